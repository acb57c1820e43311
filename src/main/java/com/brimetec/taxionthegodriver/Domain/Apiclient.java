package com.brimetec.taxionthegodriver.Domain;

import android.os.Handler;
import android.os.Looper;

import com.brimetec.taxionthegodriver.Util.Urlutil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on Urlutil.COMMON_URL with the Gson converter, answering on the main thread. It is built
 * again when COMMON_URL has changed since the last call.
 */
public class Apiclient {

    private static Retrofit retrofit;
    private static String baseUrl;

    public static synchronized Retrofit getRetrofitInstance() {
        if (retrofit == null || !Urlutil.COMMON_URL.equals(baseUrl)) {
            baseUrl = Urlutil.COMMON_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
