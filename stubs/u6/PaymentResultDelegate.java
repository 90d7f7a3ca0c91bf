// Stand-in for the iPay88 payment SDK's result delegate (the SDK is not served): what the payment service tells the app about a payment.
package u6;

import java.io.Serializable;

public interface PaymentResultDelegate extends Serializable {
    void onPaymentSucceeded(String transId, String refNo, String amount, String remarks, String authCode);

    void onPaymentCanceled(String transId, String refNo, String amount, String remarks, String errDesc);
}
