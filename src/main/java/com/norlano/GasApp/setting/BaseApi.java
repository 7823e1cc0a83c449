package com.norlano.GasApp.setting;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * Builds the Retrofit services of the app.
 * <p>
 * The backend is set by one setting, the system property {@code gasapp.baseUrl} (default
 * {@code http://127.0.0.1:8089/}); it is read again on every call, so it can be changed at run time.
 * All requests go through one {@link OkHttpClient} whose interceptor sends every request for another
 * host than 127.0.0.1/localhost to the host and port of the base URL (same path and query), so the
 * absolute URLs in the code reach that backend too.
 */
public final class BaseApi {
    public static final String BASE_URL_PROPERTY = "gasapp.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/";

    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();
    private static volatile OkHttpClient client;

    private BaseApi() {
    }

    /** The backend's base URL, always ending with '/'. */
    public static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /** The one HTTP client of the app (also used for file downloads). */
    public static OkHttpClient client() {
        if (client == null) {
            synchronized (BaseApi.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new BackendInterceptor())
                            .build();
                }
            }
        }
        return client;
    }

    public static <T> T getRetrofit(Class<T> service) {
        String url = baseUrl();
        Retrofit retrofit = RETROFITS.get(url);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();
            RETROFITS.put(url, retrofit);
        }
        return retrofit.create(service);
    }

    /** Sends requests for foreign hosts to the backend given by {@link #baseUrl()}. */
    static final class BackendInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(toBackend(request.url())).build());
        }
    }

    /** The URL itself for 127.0.0.1/localhost; for any other host the same path and query on the backend. */
    public static HttpUrl toBackend(HttpUrl url) {
        HttpUrl backend = HttpUrl.parse(baseUrl());
        if (backend == null || "127.0.0.1".equals(url.host()) || "localhost".equalsIgnoreCase(url.host())) {
            return url;
        }
        return url.newBuilder().scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
    }
}
