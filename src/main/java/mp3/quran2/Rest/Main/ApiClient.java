/*
 * Supplies one lazily built Retrofit instance that uses BASE_URL, Gson conversion, and an OkHttp
 * client with body-level logging, retry on connection failure and an 8-second read timeout. The
 * builder is configured on every call, but the client is built only while retrofit is null, so the
 * first call fixes the settings.
 */
package mp3.quran2.Rest.Main;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Endpoint paths in ApiInterface are resolved against this value. It is public and not final,
     * but changing it after the first getClient call has no effect.
     */
    public static String BASE_URL = "https://www.audio-service.example/service/api/v1/";
    public static String WEB_URL = "https://www.audio-service.example/";
     private static Retrofit retrofit;
    static HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
    public static Retrofit getClient() {
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(logging);
        httpClient.retryOnConnectionFailure(true);
        httpClient.readTimeout(8, TimeUnit.SECONDS);
         if (retrofit==null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
              .addConverterFactory(GsonConverterFactory.create())
              .client(httpClient.build())
              .build();
        }
        return retrofit;
    }
}
