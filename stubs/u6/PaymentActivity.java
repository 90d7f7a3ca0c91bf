// Stand-in for the iPay88 payment SDK's payment page (the SDK is not served): no payment goes through; it tells the delegate the payment was cancelled and returns RESULT_CANCELED with the reference.
package u6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentRequest request = (PaymentRequest) getIntent().getSerializableExtra(PaymentSdk.EXTRA_REQUEST);
        Object delegate = getIntent().getSerializableExtra(PaymentSdk.EXTRA_DELEGATE);
        String refNo = request == null ? "" : request.refNo;
        if (delegate instanceof PaymentResultDelegate) {
            ((PaymentResultDelegate) delegate).onPaymentCanceled("", refNo, request == null ? "" : request.amount,
                    request == null ? "" : request.remark, "Payment cancelled");
        }
        setResult(RESULT_CANCELED, new Intent().putExtra("refNo", refNo));
        finish();
    }
}
