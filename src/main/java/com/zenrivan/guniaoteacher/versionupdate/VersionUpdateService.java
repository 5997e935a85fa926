/*
 * Retrofit interface for the version check: a GET sending device id and current versionCode,
 * returning VersionInfo.
 */
package com.zenrivan.guniaoteacher.versionupdate;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionUpdateService {
    @GET("/guniaoteacher/version/checkeupdate")
    Call<VersionInfo> checkeupdate(
            @Query("deviceId") String deviceId,
            @Query("v") int versionCode
    );

}
