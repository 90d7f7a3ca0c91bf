// Stand-in for the iPay88 payment SDK's result receiver (the SDK is not served; the app names it android.support.v4.media.session.b_2): tells the delegate handed to it how the payment on the payment page ended.
package android.support.v4.media.session;

import u6.PaymentRequest;
import u6.PaymentResultDelegate;
import u6.PaymentSdk;

public final class b_2 {
    private b_2() {
    }

    public static void a(Object delegate) {
        if (!(delegate instanceof PaymentResultDelegate)) return;
        PaymentRequest paying = PaymentSdk.paying();
        if (PaymentSdk.takePaid()) {
            ((PaymentResultDelegate) delegate).onPaymentSucceeded("T" + paying.getRefNo(), paying.getRefNo(), paying.getAmount(), paying.getRemark(), "AUTH");
        } else {
            ((PaymentResultDelegate) delegate).onPaymentCanceled("", paying == null ? "" : paying.getRefNo(), "", "", "Payment cancelled");
        }
    }
}
