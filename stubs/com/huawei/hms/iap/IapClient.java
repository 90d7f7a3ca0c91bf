// Stand-in for HUAWEI IAP's IapClient (HMS is not served): it answers unpaid; products are described from the ids asked, and no purchase goes through.
package com.huawei.hms.iap;

import android.content.Intent;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;
import java.util.ArrayList;
import java.util.List;

public final class IapClient {
    IapClient() {
    }

    /**
     * Always succeeds here, carrying the device locale's country; HMS can instead fail, for
     * example when no HUAWEI ID is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult(java.util.Locale.getDefault().getCountry()));
    }

    public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        return Task.forResult(new IsSandboxActivatedResult(false));
    }

    /**
     * Every id asked for gets a product with no price, without checking the store.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String id : req.getProductIds()) products.add(new ProductInfo(id, req.getPriceType()));
        return Task.forResult(new ProductInfoResult(products));
    }

    /** The payment is not made: the request fails as cancelled. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_STATE_CANCEL, null)));
    }

    /** Nothing was bought, so there is nothing to consume. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return Task.forException(new IapApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, null)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data),
                data == null ? null : data.getStringExtra("inAppPurchaseData"),
                data == null ? null : data.getStringExtra("inAppDataSignature"));
    }
}
