package com.gardeto.teacher.tiantian;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService of the older screens. Each request reads the access token stored under
 * "accesstoken" in the "tokens" preferences and sends it as a Bearer header; with
 * no token stored the header is left out. The screens call init under three names and take the
 * service under six.
 */
public class ServiceFactory {
    Context context;
    ApiService apiService;

    public ServiceFactory(Context context) {
        this.context = context;
    }

    public void init() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                String token = context.getSharedPreferences("tokens", Context.MODE_PRIVATE).getString("accesstoken", "");
                Request request = chain.request();
                if (!token.isEmpty()) {
                    request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                }
                return chain.proceed(request);
            }
        }).build();
        apiService = new Retrofit.Builder().baseUrl("https://signup-api.example/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }

    public void initialize() { init(); }

    public void build() { init(); }

    public ApiService getApiService() { return apiService; }

    public ApiService getService() { return apiService; }

    public ApiService createApiService() { return apiService; }

    public ApiService getApi() { return apiService; }

    public ApiService create() { return apiService; }

    public ApiService createService() { return apiService; }
}
