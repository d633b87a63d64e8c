/*
 * Declares the ad API endpoints for Retrofit, plus two calls that take a full URL. Wrapped results
 * arrive in an ApiResponse envelope, and calls typed Void ignore the body.
 */
package com.seldara.android.internal.network;

import com.seldara.android.internal.data.CacheItem;
import com.seldara.android.internal.data.Offer;
import com.seldara.android.internal.data.Session;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import java.util.List;

import okhttp3.ResponseBody;

public interface ApiService {
    @GET("session")
    Call<ApiResponse<Session>> getSession();

    @GET("statuscheck")
    Call<ApiResponse<Boolean>> checkStatus(@Query("ids") String cachedIds);

    @GET("cache")
    Call<ApiResponse<List<CacheItem>>> getCache(@Query("standard") boolean useStandard, @Query("rewarded") boolean useRewarded);

    @GET("click")
    Call<Void> recordClick(@Query("cid") long cacheId);

    @GET("checkforoffercompletion")
    Call<ApiResponse<Offer.OfferCompletion>> checkOfferCompletion(@Query("salt") String salt);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    @GET("videoplay")
    Call<Void> recordVideoPlay(@Query("cid") long cacheId);

    @GET("videocomplete")
    Call<Void> recordVideoComplete(@Query("cid") long cacheId);
}
