/*
 * Retrofit API for tuya records. It can get one by id, list the records of a device and user, and
 * save one with its canvas image.
 */
package com.zenrivan.guniaoteacher.service;

import com.zenrivan.guniaoteacher.vo.Tuya;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TuyaService {
    @GET("/guniaoteacher/tuya/get")
    Call<Tuya> get(@Query("id") Long id);

    @GET("/guniaoteacher/tuya/list")
    Call<List<Tuya>> list(@Query("deviceId") String deviceId,@Query("uid") Long uid);

    /**
     * The image file is the raw request body; ids, title, content and canvas size go in the query,
     * and the reply is parsed as a Tuya.
     */
    @POST("/guniaoteacher/teacher/tuya/save")
    Call<Tuya> save(@Query("deviceId") String deviceId,
                            @Query("uid") Long uid,
                            @Query("tuyaId") Long tuyaId, @Query("title") String title,
                            @Query("content") String content,
                            @Body RequestBody file,
                            @Query("canvasWidth") int canvasWidth,
                            @Query("canvasHeight") int canvasHeight);
}
