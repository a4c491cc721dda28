package com.dorrevik.trainai.data.remote;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends calls asynchronously. Any HTTP answer, error codes included, goes to onResponse; the
 * callback is called once.
 */
public class APIHelper {

    /**
     * How many times enqueueWithRetry sends a call again after a failed network attempt.
     */
    static final int RETRIES = 3;

    /**
     * One attempt; for payments and bookings, where a repeat would do harm.
     */
    public static <T> void enqueueWithoutRetry(Call<T> call, Callback<T> callback) {
        call.enqueue(callback);
    }

    /**
     * Sends a clone of the call again after a network failure, up to RETRIES times, then passes
     * the last failure on. A cancelled call is not sent again.
     */
    public static <T> void enqueueWithRetry(Call<T> call, final Callback<T> callback) {
        call.enqueue(new Callback<T>() {
            private int retriesLeft = RETRIES;

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (retriesLeft-- > 0 && !call.isCanceled()) {
                    call.clone().enqueue(this);
                } else {
                    callback.onFailure(call, t);
                }
            }
        });
    }
}
