/*
 * Retrofit API that fetches the Pet record for a device and user.
 */
package com.zenrivan.guniaoteacher.service;

import com.zenrivan.guniaoteacher.vo.Pet;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PetMessageService {
    @GET("/guniaoteacher/pet")
    Call<Pet> pet(@Query("deviceId") String deviceId, @Query("uid") Long uid);
}
