/*
 * Retrofit API for exercises. It can fetch one by id, list those of a device and user, and save
 * one together with its canvas image.
 */
package com.zenrivan.guniaoteacher.service;

import com.zenrivan.guniaoteacher.vo.Exercise;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ExerciseService {
    @GET("/guniaoteacher/exercise/get")
    Call<Exercise> get(@Query("id") Long id);

    @GET("/guniaoteacher/exercise/list")
    Call<List<Exercise>> list(@Query("deviceId") String deviceId,@Query("uid") Long uid);



    /**
     * Unlike the other calls, save returns the raw ResponseBody, so the caller parses the reply
     * itself. The image goes in the body; title, content and canvas size go in the query.
     */
    @POST("/guniaoteacher/teacher/exercise/save")
    Call<ResponseBody> save(@Query("deviceId") String deviceId,
                               @Query("uid") Long uid,
                               @Query("exerciseId") Long exerciseId, @Query("title") String title,
                               @Query("content") String content,
                               @Body RequestBody file,
                               @Query("canvasWidth") int canvasWidth,
                               @Query("canvasHeight") int canvasHeight);
}
