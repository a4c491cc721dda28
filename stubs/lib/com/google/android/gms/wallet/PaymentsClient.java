// Stand-in for Google Pay's PaymentsClient (com.google.android.gms.wallet). Google Pay is a payment
// service, so this stand-in answers unpaid: isReadyToPay completes with false and loadPaymentData
// ends cancelled. Only tests may set testPayer; then the payer is ready, and loadPaymentData pays
// with a Visa test card and answers the Stripe card token JSON the gateway would give.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.identity.intents.model.UserAddress;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.UUID;

public class PaymentsClient {
    /** Test switch: null (the default) leaves every payment unpaid. Set only by tests. */
    public static UserAddress testPayer;

    private final int environment;

    PaymentsClient(int environment) {
        this.environment = environment;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(testPayer != null
                && request.allowedPaymentMethods.contains(WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD));
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        UserAddress payer = testPayer;
        if (payer == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        UserAddress billing = null;
        if (request.cardRequirements != null && request.cardRequirements.billingAddressRequired) {
            billing = new UserAddress(payer.getName(), payer.getEmailAddress(),
                    request.phoneNumberRequired ? payer.getPhoneNumber() : null, payer.getAddress1());
        }
        try {
            return Tasks.forResult(new PaymentData(new CardInfo(billing),
                    new PaymentMethodToken(cardToken(billing).toString())));
        } catch (JSONException e) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage())));
        }
    }

    /** A Stripe card token for the test card, live only in the production environment. */
    private JSONObject cardToken(UserAddress billing) throws JSONException {
        JSONObject card = new JSONObject()
                .put("id", "card_" + randomId())
                .put("object", "card")
                .put("brand", "Visa")
                .put("funding", "credit")
                .put("last4", "4242")
                .put("exp_month", 12)
                .put("exp_year", Calendar.getInstance().get(Calendar.YEAR) + 2);
        if (billing != null) {
            card.put("name", billing.getName()).put("address_line1", billing.getAddress1());
        }
        return new JSONObject()
                .put("id", "tok_" + randomId())
                .put("object", "token")
                .put("type", "card")
                .put("created", System.currentTimeMillis() / 1000)
                .put("livemode", environment == WalletConstants.ENVIRONMENT_PRODUCTION)
                .put("used", false)
                .put("card", card);
    }

    private static String randomId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }
}
