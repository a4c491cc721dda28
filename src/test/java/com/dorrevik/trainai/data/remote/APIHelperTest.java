/*
 * Checks APIHelper.enqueueWithRetry with a fake Call that fails at once on every enqueue. Clones
 * share one counter, so the test can count attempts across retries. A normal call must be tried 1
 * + RETRIES times and then pass on a single failure. A call cancelled beforehand must be tried
 * once and still pass on one failure.
 */
package com.dorrevik.trainai.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.junit.Test;

public class APIHelperTest {

    /** A call whose every attempt fails at once; its clones share the attempt count. */
    private static class FailingCall implements Call<String> {
        /**
         * A one-element array shared with each clone, so every attempt on any clone adds to the
         * same count.
         */
        private final int[] attempts;
        private boolean canceled;

        FailingCall(int[] attempts) {
            this.attempts = attempts;
        }

        @Override public void enqueue(Callback<String> callback) {
            attempts[0]++;
            // The failure is delivered inside enqueue, so all retries finish before
            // enqueueWithRetry returns and the asserts can follow at once.
            callback.onFailure(this, new IOException("connection refused"));
        }
        /**
         * A clone shares the counter but starts uncancelled.
         */
        @Override public Call<String> clone() { return new FailingCall(attempts); }
        @Override public void cancel() { canceled = true; }
        @Override public boolean isCanceled() { return canceled; }
        /**
         * Counts as executed once any call sharing the counter has been enqueued.
         */
        @Override public boolean isExecuted() { return attempts[0] > 0; }
        @Override public Response<String> execute() { throw new UnsupportedOperationException(); }
        @Override public Request request() { return null; }
        @Override public Timeout timeout() { return Timeout.NONE; }
    }

    @Test
    public void failedAttemptsAreRetriedThenOneFailureIsPassedOn() {
        int[] attempts = {0};
        final List<Throwable> failures = new ArrayList<>();
        Callback<String> callback = new Callback<String>() {
            // Every attempt fails, so a response means the test has failed.
            @Override public void onResponse(Call<String> call, Response<String> response) { fail(); }
            @Override public void onFailure(Call<String> call, Throwable t) { failures.add(t); }
        };

        APIHelper.enqueueWithRetry(new FailingCall(attempts), callback);
        assertEquals(1 + APIHelper.RETRIES, attempts[0]);
        assertEquals(1, failures.size());

        // The counter is reset, but the failures list is not, so the second case must bring it to
        // 2.
        attempts[0] = 0;
        FailingCall cancelled = new FailingCall(attempts);
        cancelled.cancel();
        APIHelper.enqueueWithRetry(cancelled, callback);
        assertEquals(1, attempts[0]);
        assertEquals(2, failures.size());
    }
}
