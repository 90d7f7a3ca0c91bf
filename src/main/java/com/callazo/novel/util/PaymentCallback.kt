package com.callazo.novel.util

import com.callazo.novel.ui.activity.CheckoutActivity
import u6.PaymentResultDelegate

/**
 * Hands the payment service's result to the checkout screen: the message and reference number
 * land on CheckoutActivity's companion, which the screen reads when the payment page returns.
 */
class PaymentCallback : PaymentResultDelegate {
    override fun onPaymentSucceeded(transId: String?, refNo: String?, amount: String?, remarks: String?, authCode: String?) {
        CheckoutActivity.msg = "Payment success"
        CheckoutActivity.refNo = refNo ?: ""
    }

    override fun onPaymentCanceled(transId: String?, refNo: String?, amount: String?, remarks: String?, errDesc: String?) {
        CheckoutActivity.msg = errDesc ?: ""
        CheckoutActivity.refNo = refNo ?: ""
    }
}
