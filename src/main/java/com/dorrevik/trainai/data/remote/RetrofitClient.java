package com.dorrevik.trainai.data.remote;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit that every screen's APIService comes from. The JVM system property
 * trainai.api.url, when set, replaces the base URL (e.g. a stand-in server on this machine).
 */
public class RetrofitClient {

    /**
     * The client every call runs on; SearchDetailActivity cancels all its calls at once. Read and
     * write timeouts outlast the app's own 3- and 5-minute countdowns.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .build();

    private static Retrofit retrofit;

    public static Retrofit getClient(String baseUrl) {
        String url = System.getProperty("trainai.api.url", baseUrl);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            // A plain Gson writes every field, not only @Expose ones, and reads a Call<String>
            // answer as a JSON string. Callbacks run on the main thread, since they touch views.
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
