// Stand-in for the iPay88 payment SDK's payment page (the SDK is not served): no payment goes through unless a test recorded one; it hands the delegate to the SDK's result screen (IPayIHAcitivityR), which tells it the outcome, and returns with the reference.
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
        PaymentSdk.paying = request;
        startActivity(new Intent(this, com.dorbetor.IPayIHAcitivityR.class).putExtra(PaymentSdk.EXTRA_DELEGATE, (java.io.Serializable) delegate));
        setResult(PaymentSdk.paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("refNo", refNo));
        finish();
    }
}
