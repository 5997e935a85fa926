/*
 * Retrofit API for exercise answers. It can fetch one answer by id, list the answers of an
 * exercise, or save an answer.
 */
package com.zenrivan.guniaoteacher.service;

import com.zenrivan.guniaoteacher.vo.ExerUAnswer;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ExerUAnswerService {
    @GET("/guniaoteacher/exercise/exeruanswerget")
    Call<ExerUAnswer> get(@Query("id") Long id);


    /**
     * The drawing is sent as the raw request body. Every other field, including canvas width and
     * height, travels in the query string, and the reply is parsed as an ExerUAnswer.
     */
    @POST("/guniaoteacher/teacher/exercise/exeruanswersave")
    Call<ExerUAnswer> save( @Query("deviceId") String deviceId,
                            @Query("uid") Long uid,
                            @Query("exerUAnswerId") Long exerUAnswerId,
                            @Query("exerciseId") Long exerciseId,
                            @Query("answer") String answer,
                            @Body RequestBody file,
                            @Query("canvasWidth") int canvasWidth,
                            @Query("canvasHeight") int canvasHeight);


    @GET("/guniaoteacher/exercise/exeruanswerlist")
    Call<List<ExerUAnswer>> list(@Query("exerciseId") Long exerciseId);

}
