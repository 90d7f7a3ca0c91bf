// Stand-in for the iPay88 payment SDK's payment request (the SDK is not served; the app names it u6.PaymentRequest): the details of one payment.
package u6;

import java.io.Serializable;

public final class PaymentRequest implements Serializable {
    String merchantCode, paymentId, currency, refNo, amount, prodDesc, userName, userEmail, remark, lang, country, backendUrl;

    public void setMerchantCode(String merchantCode) { this.merchantCode = merchantCode; }

    public void setPaymentId(String paymentId) { this.paymentId = paymentId; }

    public void setCurrency(String currency) { this.currency = currency; }

    public void setRefNo(String refNo) { this.refNo = refNo; }

    public void setAmount(String amount) { this.amount = amount; }

    public void setProdDesc(String prodDesc) { this.prodDesc = prodDesc; }

    public void setUserName(String userName) { this.userName = userName; }

    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }

    public void setRemark(String remark) { this.remark = remark; }

    public void setLang(String lang) { this.lang = lang; }

    public void setCountry(String country) { this.country = country; }

    public void setBackendUrl(String backendUrl) { this.backendUrl = backendUrl; }

    public String getRefNo() { return refNo; }

    public String getAmount() { return amount; }

    public String getRemark() { return remark; }
}
