/*
 * Retrofit API that posts a user's text, with device and uid, to the interview endpoint and
 * returns the parsed Interview.
 */
package com.zenrivan.guniaoteacher.service;

import com.zenrivan.guniaoteacher.vo.Interview;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InterviewService {
    @POST("/guniaoteacher/interview")
    Call<Interview> interview(@Query("deviceId") String deviceId, @Query("uid") Long uid, @Query("text") String text);
}
