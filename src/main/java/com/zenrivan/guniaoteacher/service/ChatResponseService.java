/*
 * Retrofit API for the chat endpoint. It sends a message with user, log and session ids as query
 * parameters and returns the parsed ChatResponse.
 */
package com.zenrivan.guniaoteacher.service;

import com.zenrivan.guniaoteacher.vo.ChatResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChatResponseService {
    @GET("/guniaoteacher/chat")
    Call<ChatResponse> chat(@Query("message") String message, @Query("user_id") String userId,@Query("log_id") String logId,@Query("session_id") String sessionId);
}
