// Stand-in for Google Pay's AutoResolveHelper (com.google.android.gms.wallet): when the payment
// task completes, hands its outcome to the activity's onActivityResult under the caller's request
// code: RESULT_OK with the PaymentData, RESULT_CANCELED when the payer cancelled, RESULT_ERROR
// with the Status otherwise.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    /**
     * Unlike Google Play services, which shows the payment sheet and returns the payer's choice
     * through a later activity result, this stub shows nothing to the user and reports the task's
     * own outcome as soon as the task completes.
     */
    public static void resolveTask(Task<PaymentData> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(new OnCompleteListener<PaymentData>() {
            @Override
            public void onComplete(@NonNull Task<PaymentData> task) {
                Intent data = new Intent();
                int resultCode;
                Exception e = task.getException();
                if (task.isSuccessful()) {
                    data.putExtra(PaymentData.EXTRA, task.getResult());
                    resultCode = Activity.RESULT_OK;
                } else if (e instanceof ApiException && ((ApiException) e).getStatusCode() == CommonStatusCodes.CANCELED) {
                    resultCode = Activity.RESULT_CANCELED;
                } else {
                    data.putExtra(EXTRA_STATUS, e instanceof ApiException
                            ? new Status(((ApiException) e).getStatusCode(), ((ApiException) e).getStatusMessage())
                            : new Status(CommonStatusCodes.ERROR, String.valueOf(e)));
                    resultCode = RESULT_ERROR;
                }
                // Called directly: no payment screen was started for a result to come back from.
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod(
                            "onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, resultCode, data);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data.getParcelableExtra(EXTRA_STATUS);
    }
}
