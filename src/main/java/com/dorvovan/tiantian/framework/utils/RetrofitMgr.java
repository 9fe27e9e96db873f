package com.dorvovan.tiantian.framework.utils;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocol.ProtocolMgr;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the Retrofit service of the few calls not made through ProtocolMgr, on the same client
 * (timeouts, session headers) and the same base URL.
 */
public class RetrofitMgr {

    private static RetrofitMgr instance;

    public static synchronized RetrofitMgr getInstance() {
        if (instance == null)
            instance = new RetrofitMgr();

        return instance;
    }

    /**
     * Built on each call, because Constants.DEV_MODE may change the base URL while the app runs.
     */
    public NetUtils getNetUtils() {
        String baseUrl = Constants.DEV_MODE ? Constants.PROTOCOL_DEV_BASE_PROTOCOL + Constants.PROTOCOL_DEV_BASE_URL : Constants.PROTOCOL_BASE_PROTOCOL + Constants.PROTOCOL_BASE_URL;
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(ProtocolMgr.getInstance(BaseApplication.getContext()).getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(NetUtils.class);
    }
}
