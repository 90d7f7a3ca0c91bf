// Stand-in for the iPay88 payment SDK's entry point (the SDK is not served; the app names it u6.PaymentSdk): the payment never goes through.
package u6;

import android.content.Context;
import android.content.Intent;

public final class PaymentSdk {
    static final String EXTRA_REQUEST = "request";
    static final String EXTRA_DELEGATE = "rrr";
    private static final PaymentSdk INSTANCE = new PaymentSdk();

    private PaymentSdk() {
    }

    public static PaymentSdk getInstance() {
        return INSTANCE;
    }

    /** The intent of the payment page; the page tells the delegate that the payment was cancelled and returns. */
    public Intent startPayment(PaymentRequest request, Context context, PaymentResultDelegate delegate, int environment) {
        return new Intent(context, PaymentActivity.class)
                .putExtra(EXTRA_REQUEST, request)
                .putExtra(EXTRA_DELEGATE, delegate);
    }
}
