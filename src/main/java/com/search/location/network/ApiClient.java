/*
 * Builds, once when the class first loads, the single Retrofit-backed ApiImpl that getApi returns
 * to the rest of the app. Every request passes through an interceptor that adds bearer headers
 * from GlobalSetting's two tokens. After the response arrives, the interceptor stores any token
 * the server sent back, so the next call carries the new value. Replies are parsed by Gson through
 * LenientGsonConverterFactory and delivered as RxJava Observables.
 */
package com.search.location.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.search.location.application.MyApplication;
import com.search.location.factory.LenientGsonConverterFactory;
import com.search.location.global.GlobalSetting;
import com.search.location.utils.MyDns;

import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 类描述：网络请求客户端
 */
public class ApiClient {
    /**
     * Assigned once in the static block below, so the base URL from MyApplication.getApiUrl() is
     * read only at class load; later changes to that URL do not reach this instance.
     */
    private static final ApiImpl api;

    static {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        OkHttpClient okHttpClient = builder
                // 添加拦截器
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    okhttp3.Request.Builder newBuilder = request.newBuilder();

                    //设置公共header信息
                    if (GlobalSetting.getInstance().getAccessToken() != null) {
                        // Tokens are read from GlobalSetting on each request, so a token saved
                        // from an earlier response is used here. OkHttp's addHeader appends, so a
                        // header of the same name already on the request is kept as well.
                        newBuilder.addHeader("Authorization", "Bearer " + GlobalSetting.getInstance().getAccessToken());
                    }
                    if (GlobalSetting.getInstance().getxAccessToken() != null) {
                        newBuilder.addHeader("X-Authorization", "Bearer " + GlobalSetting.getInstance().getxAccessToken());
                    }

                    //重新组装
                    Response originalResponse = chain.proceed(newBuilder.build());

                    //更新
                    if (originalResponse.header("access-token") != null) {
                        // A token header in the response overwrites the stored value; a response
                        // without it leaves the previous token in place.
                        GlobalSetting.getInstance().setAccessToken(originalResponse.header("access-token"));
                    }
                    if (originalResponse.header("x-access-token") != null) {
                        GlobalSetting.getInstance().setxAccessToken(originalResponse.header("x-access-token"));
                    }
                    // The response goes back unchanged, and reading its headers above does not
                    // consume the body.
                    return originalResponse;
                })
                // 网络连接的时候失败是否重连的
                .retryOnConnectionFailure(true)
                // 设置自定义的DNS解析类
                .dns(new MyDns(60))
                // 设置链接超时时间为60秒
                .connectTimeout(60, TimeUnit.SECONDS)
                // 设置从主机读信息超时时间为60秒
                .readTimeout(60, TimeUnit.SECONDS)
                .build() ;

        GsonBuilder gsonBuilder = new GsonBuilder();
        // This replaces Gson's default exclusions, so final fields are skipped in both directions
        // too; model classes must keep server data in non-final, non-static fields.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        Gson gson = gsonBuilder.create();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getApiUrl())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(LenientGsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
        api = retrofit.create(ApiImpl.class);
    }

    private static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception ignored) {
        }
        return sSLSocketFactory;
    }

    public static ApiImpl getApi() {
        return api;
    }
}
