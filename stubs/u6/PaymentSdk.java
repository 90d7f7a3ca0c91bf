// Stand-in for the iPay88 payment SDK's entry point (the SDK is not served; the app names it u6.PaymentSdk): the payment never goes through unless a test records one.
package u6;

import android.content.Context;
import android.content.Intent;

public final class PaymentSdk {
    static final String EXTRA_REQUEST = "request";
    static final String EXTRA_DELEGATE = "rrr";
    private static final PaymentSdk INSTANCE = new PaymentSdk();
    /** The payment on the payment page, and whether a test made it go through. */
    static PaymentRequest paying;
    static boolean paid;

    private PaymentSdk() {
    }

    public static PaymentSdk getInstance() {
        return INSTANCE;
    }

    /** Test only: the next payment goes through, as if the payer had paid at the bank. */
    @androidx.annotation.VisibleForTesting
    public static void recordPaymentForTest() {
        paid = true;
    }

    /** The payment the payment page took last. */
    public static PaymentRequest paying() {
        return paying;
    }

    /** Whether that payment went through; a recorded payment serves one payment. */
    public static boolean takePaid() {
        boolean p = paid;
        paid = false;
        return p;
    }

    /** The intent of the payment page; the page tells the delegate that the payment was cancelled and returns. */
    public Intent startPayment(PaymentRequest request, Context context, PaymentResultDelegate delegate, int environment) {
        return new Intent(context, PaymentActivity.class)
                .putExtra(EXTRA_REQUEST, request)
                .putExtra(EXTRA_DELEGATE, delegate);
    }
}
