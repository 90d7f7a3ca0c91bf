// Stand-in for the iPay88 payment SDK's result receiver (the SDK is not served; the app names it android.support.v4.media.session.b_2): tells the delegate handed to it that the payment was cancelled.
package android.support.v4.media.session;

import u6.PaymentResultDelegate;

public final class b_2 {
    private b_2() {
    }

    public static void a(Object delegate) {
        if (delegate instanceof PaymentResultDelegate) {
            ((PaymentResultDelegate) delegate).onPaymentCanceled("", "", "", "", "Payment cancelled");
        }
    }
}
