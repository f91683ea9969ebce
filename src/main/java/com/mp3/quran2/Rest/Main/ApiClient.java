/*
 * Lazily creates one shared Retrofit instance for BASE_URL that parses JSON with Gson. Its OkHttp
 * client logs full request and response bodies, retries on connection failure and uses an 8-second
 * read timeout.
 */
package com.mp3.quran2.Rest.Main;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

    static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private static Retrofit retrofit = null;

    public static String BASE_URL = "https://www.sample-host.example/app/api/v1/";
    public static String WEB_URL = "https://www.sample-host.example/";

    public static Retrofit getClient() {

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(logging);
        httpClient.retryOnConnectionFailure(true);
        httpClient.readTimeout(8, TimeUnit.SECONDS);

        // Only the first call builds the client, so the builder settings in force at that moment
        // are the ones the shared instance keeps.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient.build())
                    .build();
        }
        return retrofit;
    }
}
