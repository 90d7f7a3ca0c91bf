/*
 * Loads coin packs from the server, lets a signed-in user pick one, buys it through HUAWEI In-App
 * Purchases, then asks the server to credit the wallet. On create, the screen checks the IAP
 * environment and sends the "getdeno" request, and onAppRequestComplete fills the shared pack
 * list. The recharge button drives getProductInfo, then createPurchaseIntentReq, then buyItem,
 * which opens the payment page. onActivityResult reads the outcome, and on success confirmPurchase
 * consumes the purchase and sends the "topup" request. REQUEST_TYPE, productId and purchaseData
 * carry values between these asynchronous steps, so each must be set before sendActionRequest
 * reads it.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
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
import com.callazo.novel.R;
import com.callazo.novel.adapters.RechargeCoinsAdapter;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.model.CoinPackItem;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
/**
 * Serves as its own click listener and as the callback target of every AppRequestTask it starts.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Holds the runtime simple class name, used both as the log tag and as the screen and event
     * name sent to analytics.
     */
    private final String TAG = getClass().getSimpleName();
    private RechargeCoinsAdapter mRechargeListAdapter;
    /**
     * The adapter receives this same list instance in init, so items added in onAppRequestComplete
     * show after onDataSetChanged, and onClick scans it for the selected pack.
     */
    private ArrayList<CoinPackItem> nCoinsListData;
    /**
     * Chooses which form sendActionRequest builds: "getdeno" for the pack list and "topup" for
     * crediting the wallet; with any other value and a network present it sends nothing.
     */
    private String REQUEST_TYPE = "";

    /**
     * Set in onClick from the selected pack, then overwritten in createPurchaseIntentReq with the
     * id the IAP catalogue returned; it is later sent as product_id and logged in the Top Up
     * event.
     */
    private String productId = "";
    /**
     * JSON text built in onActivityResult from the purchase data, its signature and the product
     * id, and posted as the receipt field of the topup request.
     */
    private String purchaseData = "";

    //Huawei related
    private IapClient iapClient;
    /**
     * Request code given to startResolutionForResult for the payment page, so that
     * onActivityResult can tell the purchase result apart.
     */
    private int REQ_CODE_BUY = 1003;
    /**
     * Price type used for both the product query and the purchase intent, matching the consumable
     * value in the comments below.
     */
    private int TYPE_CONSUMABLE = 0;

    /**
     * Every view is looked up by id, so this must run after setContentView, as onCreate does.
     */
    @SuppressLint("SetTextI18n")
    private void init() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(R.string.recharge);

        ((TextView) findViewById(R.id.tvRechargeBtn)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvTermsCond)).setTypeface(REGULAR);

        String text = getString(R.string.rechargeTC);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View v) {
                switchActivity(RechargeActivity.this, RewardTermsAndCondActivity.class);
            }
        };
        // Only the last six characters of the rechargeTC string become the link to the terms
        // screen, so changing the end of that string moves the link.
        builder.setSpan(clickableSpan, text.length() - 6, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.tvTermsCond)).setText(builder);
        ((TextView) findViewById(R.id.tvTermsCond)).setMovementMethod(LinkMovementMethod.getInstance());

        nCoinsListData = new ArrayList<>();
        // The adapter keeps a reference to nCoinsListData, so the list must be created before the
        // adapter and must not be replaced later.
        mRechargeListAdapter = new RechargeCoinsAdapter(this, nCoinsListData);
        ((ExpandableHeightListView) findViewById(R.id.lvRecharge)).setAdapter(mRechargeListAdapter);
        ((ExpandableHeightListView) findViewById(R.id.lvRecharge)).setExpanded(true);

        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.tvRechargeBtn).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backBtn:
                finish();
                break;
            // Users who are not signed in are sent to the login screen, and no purchase starts.
            case R.id.tvRechargeBtn:
                if (UserPrefs.isUserLogIn()) {
                    // The loop checks every pack, so if more than one is marked selected, the last
                    // one wins.
                    for (int i = 0; i < nCoinsListData.size(); i++) {
                        if (nCoinsListData.get(i).isSelected())
                            productId = nCoinsListData.get(i).getProductId();
                    }
                    Log.e(TAG , "ProductId : " + productId);
                    // A null or empty id only shows a toast. Otherwise the IAP flow starts by
                    // looking the id up in the store catalogue.
                    if (productId == null || productId.isEmpty())
                        displayToast("Please select topUp amount.");
                    else
                        getProductInfo(productId);
                } else
                    startActivity(new Intent(this, SocialLoginActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        init();

        // The client must exist before checkHuaweiLogin and the purchase methods, which all use
        // this field.
        iapClient = Iap.getIapClient(this);
        checkHuaweiLogin();

        // REQUEST_TYPE is set first because sendActionRequest branches on it.
        REQUEST_TYPE = "getdeno";
        sendActionRequest();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
        // Runs on every resume. The result is only logged and does not change the purchase flow.
        checkSandbox();
    }

    /**
     * Shared by onAppRequestStart, which shows it, and by the completion and error callbacks,
     * which dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onAppRequestStart(String requestType) {
        // Only the two request names sent by this screen show a blocking progress dialog.
        if (requestType.equals("recharge-values") || requestType.equals("top-up-wallet"))
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.fetching_data));
    }

    private void sendActionRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Any dialog still showing is dismissed before a new request starts.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (REQUEST_TYPE.equals("getdeno")) {
                FormBody requestBody = new FormBody.Builder()
                        .add("m", "getdeno")
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.url("https://api.example/api/v2/")
                        .post(requestBody);
                AppRequestTask mRechargeRequest = new AppRequestTask(this);
                // The name "recharge-values" is passed back to onAppRequestStart and
                // onAppRequestComplete and selects their branch; it is separate from the
                // REQUEST_TYPE value.
                mRechargeRequest.requestSend("recharge-values", builder.build());
                mRechargeRequest.execute();
            } else if (REQUEST_TYPE.equals("topup")) {
                // The topup form needs productId and purchaseData, which are filled in earlier by
                // onActivityResult and createPurchaseIntentReq, plus the stored access token.
                FormBody requestBody = new FormBody.Builder()
                        .add("m", "topup")
                        .add("product_id", productId)
                        .add("receipt", purchaseData)
                        .add("pm", "huawei")
                        .add("authToken", UserPrefs.getAccessToken())
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.url("https://api.example/api/v2/")
                        .post(requestBody);
                AppRequestTask mRechargeRequest = new AppRequestTask(this);
                mRechargeRequest.requestSend("top-up-wallet", builder.build());
                mRechargeRequest.execute();
            }
        } else {
            // With no network, the Retry button calls this method again with the current
            // REQUEST_TYPE, so a retry repeats the same kind of request.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendActionRequest();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onAppRequestComplete(String requestType, String response, int statusCode) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        try {
            // A malformed body or a missing key throws JSONException. The catch below only prints
            // it, so the user sees no message.
            JSONObject object = new JSONObject(response);
            String status = object.getString("status");
            // The status is compared ignoring case, so "success" and "Success" both count. A value
            // other than SUCCESS or ERROR is only logged.
            if (status.equalsIgnoreCase("SUCCESS")) {
                switch (requestType) {
                    case "recharge-values":
                        // getJSONArray throws if "deno" is absent, so a success reply without
                        // packs ends in the catch block.
                        JSONArray jsonArray = object.getJSONArray("deno");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CoinPackItem item = new CoinPackItem();
                                item.setnCoins(jsonObject.getInt("coins_amount"));
                                item.setCoinCost(jsonObject.getString("coins_costs"));
                                item.setMessage(jsonObject.getString("extra_message"));
                                item.setProductId(jsonObject.getString("product_id"));
                                // The pack at index 1 starts out selected. With three packs, the
                                // second is preselected; with a single pack, none is.
                                item.setSelected(i == 1);
                                nCoinsListData.add(item);
                            }
                        }
                        mRechargeListAdapter.onDataSetChanged(nCoinsListData);
                        break;
                    case "top-up-wallet":
                        // Overwrites the purchase data stored in onActivityResult with "na" once
                        // the server has credited the wallet.
                        UserPrefs.setPurchaseData("na");
                        String topUpAmount = object.getString("topup_amount");
                        // The wallet amount from the server replaces the locally stored value
                        // rather than being added to it.
                        int walletAmount = object.getInt("wallet_amount");
                        AnalyticsEvents.sendEvent(TAG, "Top Up", productId);
                        UserPrefs.setWalletAmount(walletAmount);

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.topUp));
                        builder.setMessage("TopUp Success!\nTopUp Amount : " + topUpAmount + "\nWallet Amount : " + walletAmount);
                        // Pressing OK closes the dialog and also finishes the screen.
                        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        builder.show();
                        break;
                }
            } else if (status.equalsIgnoreCase("ERROR")) {
                // An ERROR reply must carry a message field; otherwise getString throws and no
                // alert is shown.
                String message = object.getString("message");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(message);
                builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                builder.show();
            } else
                Log.e(TAG, "UnKnown Response");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppRequestError(String error) {
        // Transport errors only dismiss the dialog and log the error, with no feedback to the
        // user.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Log.e(TAG, error);
    }

    //HUAWEI BILLING INTEGRATION
    private void checkHuaweiLogin() {
        // Check whether your app is in the country/region where HUAWEI IAP is supported.
        Task<IsEnvReadyResult> task = iapClient.isEnvReady();
        // On success only the carrier id is logged. On failure the status code decides between a
        // sign-in prompt and a region toast.
        task.addOnSuccessListener(result -> {
            String countryCode = result.getCarrierId();
            Log.e(TAG, "CarrierId : " + countryCode);
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                    // HUAWEI ID is not signed in.
                    displayToast("HUAWEI ID is not signed in.");
                    // you must sign in HUAWEI ID.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(RechargeActivity.this, 6666);
                        } catch (IntentSender.SendIntentException exp) {
                            Log.e(TAG, "IsEnvReadyResult exp : " + exp.getMessage());
                        }
                    }
                } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                    // The current country/region does not support HUAWEI IAP.
                    displayToast("The current country/region does not support HUAWEI IAP");
                }
            } else {
                // Other external errors
                Log.e(TAG, "Other Error");
            }
        });
    }

    private void checkSandbox() {
        // Obtains its own client from Iap.getIapClient instead of using the iapClient field.
        Task<IsSandboxActivatedResult> task = Iap.getIapClient(this).isSandboxActivated(new IsSandboxActivatedReq());
        task.addOnSuccessListener(result -> {
            Log.e(TAG, "isSandboxActivated success : " + result.getIsSandboxApk());
        }).addOnFailureListener(e -> {
            Log.e(TAG, "isSandboxActivated fail");
            if (e instanceof IapApiException) {
                int returnCode = ((IapApiException) e).getStatusCode();
                Log.e(TAG, "isSandboxActivated fail code : " + returnCode);
            } else {
                // Other external errors
                Log.e(TAG, "isSandboxActivated fail ,Other external errors");
            }
        });
    }

    /**
     * Queries a single id as a consumable product. A failure is only logged, so the button then
     * appears to do nothing.
     */
    private void getProductInfo(String pId) {
        List<String> skuIds = new ArrayList<>();
        skuIds.add(pId);
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0: consumable; 1: non-consumable; 2: auto-renewable subscription
        req.setPriceType(TYPE_CONSUMABLE);
        req.setProductIds(skuIds);
        // Obtain details of in-app product.
        Task<ProductInfoResult> task = iapClient.obtainProductInfo(req);
        task.addOnSuccessListener(productInfoResult -> {
            // Obtain the result if the API call is successful.
            Log.e(TAG, "Product Info success ");
            List<ProductInfo> productList = productInfoResult.getProductInfoList();
            Log.e(TAG , "Product Info List size : " + productList.size());
            for (int i = 0; i < productList.size(); i++) {
                Log.e(TAG, "INFO PriceType : " + productList.get(i).getPriceType() + " , Price : " +
                        productList.get(i).getPrice() + " , ProductId : " + productList.get(i).getProductId());
            }
            // The purchase uses the first returned product. If the list is empty, no purchase
            // starts.
            if (productList.size() > 0)
                createPurchaseIntentReq(productList.get(0).getProductId());
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                int returnCode = apiException.getStatusCode();
                Log.e(TAG, "Error Return Code : " + returnCode + " , msg : " + e.getMessage());
            } else {
                Log.e(TAG, "Error : " + e.getMessage());
            }
        });
    }

    private void createPurchaseIntentReq(String pId) {
        PurchaseIntentReq request = new PurchaseIntentReq();
        request.setProductId(pId);
        // productId now holds the id returned by the catalogue, which is the id later sent with
        // topup.
        productId = pId;
        // priceType: 0: consumable; 1: non-consumable; 2: auto-renewable subscription
        request.setPriceType(TYPE_CONSUMABLE);
        buyItem(request);
    }

    /**
     * Asks the IAP client for a purchase intent. Its resolution opens the payment page, whose
     * result arrives in onActivityResult under REQ_CODE_BUY.
     */
    private void buyItem(PurchaseIntentReq request) {
        Task<PurchaseIntentResult> task = iapClient.createPurchaseIntent(request);
        task.addOnSuccessListener(result -> {
            Status status = result.getStatus();
            // If the status has no resolution, nothing happens and nothing is logged.
            if (status.hasResolution()) {
                try {
                    Log.e(TAG, "createPurchaseIntent, onSuccess");
                    // Opens the payment page; the result arrives in onActivityResult.
                    status.startResolutionForResult(this, REQ_CODE_BUY);
                } catch (IntentSender.SendIntentException exp) {
                    Log.e(TAG, "Purchase Error : " + exp.getMessage());
                }
            }
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                // Handle error scenarios.
                int returnCode = apiException.getStatusCode();
                Log.e(TAG, "createPurchaseIntent, onFail Status : " + status + " returnCode : " + returnCode);
            } else {
                // Other external errors.
                Log.e(TAG, "createPurchaseIntent, onFail ,Other external errors");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "resultCode : " + resultCode + " , requestCode : " + requestCode);

        // The data parameter returned on the page.
        if ((requestCode == REQ_CODE_BUY || requestCode == 6666) && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
                return;
            }

            // Results from the sign-in page are parsed only for logging.
            if (requestCode == 6666) {
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                String countryCode = IapClientHelper.parseCarrierIdFromIntent(data);
                Log.e(TAG, "returnCode : " + returnCode + " , carrierId : " + countryCode);
            }

            if (requestCode == REQ_CODE_BUY) {
                // Obtain the data parameter returned on the payment page.
                PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
                // The payment page return code decides the outcome. Codes not listed here are
                // ignored silently.
                switch (purchaseResultInfo.getReturnCode()) {
                    case OrderStatusCode.ORDER_STATE_CANCEL:
                        displayToast("User cancels the purchase.");
                        break;
                    case OrderStatusCode.ORDER_STATE_FAILED:
                    // These codes show the same toast and take no further action.
                    case 1:
                    case OrderStatusCode.ORDER_PRODUCT_OWNED:
                        displayToast("Check whether the delivery is successful.");
                        break;
                    // Only this case stores the receipt and goes on to consume the purchase.
                    case OrderStatusCode.ORDER_STATE_SUCCESS:
                        Log.e(TAG, "The payment is successful.");
                        // Obtain the payment result details.
                        JSONObject object = new JSONObject();
                        try {
                            // If the purchase data is not valid JSON, the signature and product id
                            // puts are skipped, but purchaseData is still saved with whatever
                            // object remains.
                            object.put("inAppPurchaseData", new JSONObject(purchaseResultInfo.getInAppPurchaseData()));
                            object.put("inAppPurchaseDataSignature", purchaseResultInfo.getInAppDataSignature());
                            object.put("productId", productId);
                        } catch (JSONException exp) {
                            exp.printStackTrace();
                        }
                        purchaseData = object.toString();
                        // The receipt is persisted before consumption and topup, and is replaced
                        // with "na" only after a successful top-up reply.
                        UserPrefs.setPurchaseData(purchaseData);
                        // Passes the raw purchase data string rather than the wrapper JSON,
                        // because confirmPurchase reads the purchase token from it.
                        confirmPurchase(purchaseResultInfo.getInAppPurchaseData());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Consumes the purchase with the IAP server, so that a consumable item can be bought again,
     * and then asks the app server to credit the wallet.
     */
    private void confirmPurchase(String purchaseData) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // If parsing fails, the empty token is still sent, and the consumption call decides the
        // outcome.
        String pToken = "";
        try {
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseData);
            pToken = inAppPurchaseData.getPurchaseToken();
        } catch (JSONException e) {
            Log.e(TAG, "Confirm purchase Error : " + e.getMessage());
        }
        req.setPurchaseToken(pToken);
        Task<ConsumeOwnedPurchaseResult> task = iapClient.consumeOwnedPurchase(req);
        task.addOnSuccessListener(result -> {
            // The purchase information is successfully updated on the HUAWEI IAP server.
            // Deliver the product.
            Log.e(TAG, "Confirm purchase Success.");
            // The wallet is credited only after consumption succeeds. If consumption fails, the
            // outcome is only logged and no topup is sent.
            REQUEST_TYPE = "topup";
            sendActionRequest();
        }).addOnFailureListener(e -> {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                Status status = apiException.getStatus();
                int returnCode = apiException.getStatusCode();
                Log.e(TAG, "Confirm purchase Fail , Status : " + status + " return code : " + returnCode);
            } else {
                // Other external errors.
                Log.e(TAG, "Confirm purchase Fail , other error ");
            }
        });
    }

}
