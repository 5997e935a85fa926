/*
 * Retrofit API for gifts. It can fetch a gift's details, list the gifts of a device and user, and
 * record a gift for them.
 */
package com.zenrivan.guniaoteacher.service;

import com.zenrivan.guniaoteacher.vo.GiftBase;
import com.zenrivan.guniaoteacher.vo.GiftPhoto;
import com.zenrivan.guniaoteacher.vo.GiftStory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GiftService {
    /**
     * giftphoto and giftstory call the same endpoint with the same giftId. Only the type the JSON
     * is parsed into differs, so the caller picks the one that fits the gift.
     */
    @GET("/guniaoteacher/gift")
    Call<GiftPhoto> giftphoto(@Query("giftId") String giftId);
    @GET("/guniaoteacher/gift")
    Call<GiftStory> giftstory(@Query("giftId") String giftId);

    @GET("/guniaoteacher/mygiftlist")
    Call<List<GiftBase>> mygiftlist(@Query("deviceId") String deviceId, @Query("uid") Long uid);

    @POST("/guniaoteacher/savemygift")
    Call<GiftBase> saveMyGift(@Query("deviceId") String deviceId,
                           @Query("uid") Long uid,
                           @Query("giftId") Long giftId);

}
