/*
 * Retrofit API for the user record. It logs in by device and uid and updates mony or studyTaskNO,
 * and each call returns a User.
 */
package com.zenrivan.guniaoteacher.service;

import com.zenrivan.guniaoteacher.vo.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserService {
    @GET("/guniaoteacher/login")
    Call<User> login(@Query("deviceId") String deviceId, @Query("uid") Long uid);

    /**
     * The update calls sit under /gt/user rather than /guniaoteacher and send the new value as a
     * GET query parameter.
     */
    @GET("/gt/user/updatemony")
    Call<User> updatemony(@Query("deviceId") String deviceId, @Query("uid") Long uid, @Query("mony") Integer mony);


    @GET("/gt/user/updatestudytaskno")
    Call<User> updatestudytaskno(@Query("deviceId") String deviceId, @Query("uid") Long uid, @Query("studyTaskNO") Integer studyTaskNO);
}
