/*
 * Lets the user tip a title's author with coins and choose a gift animation. onCreate reads
 * author, author id and title id from the intent extras, and init sets up the views plus a default
 * gift. Every onResume then sends a "supportauthor" request, whose response fills a pager of gift
 * groups and the wallet balance. Picking a gift calls onRewardSelectListener, which updates the
 * shared amount, gift id and animation fields, and the reward button sends a "transfer" built from
 * those fields. A successful transfer stores the new balance, plays the chosen animation and posts
 * a donation comment, while an ERROR status opens a low-balance or recharge dialog.
 */
package com.callazo.novel.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.callazo.novel.R;
import com.callazo.novel.adapters.RewardPagerAdapter;
import com.callazo.novel.model.GiftItem;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.TipAnimationGroup;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.util.NetworkUtils;
import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipActivity extends BaseActivity implements View.OnClickListener, AppRequestListener, RewardPagerAdapter.OnRewardSelectListener {

    private final String TAG = getClass().getSimpleName();
    private boolean isAlive = false;

    /**
     * Author and title values come from the extras in onCreate. rewardAmount holds the selected
     * coin amount as the string sent in transfer requests and quoted in the comment.
     */
    private String authorName = "", authorUserId = "", authorImg = "", titleId = "", titleImg = "", rewardAmount = "";
    /**
     * Gift id sent as animId with a transfer; replaced whenever a gift is selected.
     */
    private String GIFT_ID = "";
    /**
     * Chooses which form sendActionRequest builds: "transfer" or "supportauthor". Any other value
     * sends nothing.
     */
    private String REQUEST_TYPE = "";

    private EditText etTipMessage;
    private ViewPager vpAnimationsList;
    private TabLayout vpIndicator;

    private ProgressDialog progressDialog;

    private LottieAnimationView lottieAnimView;

    /**
     * Asset name of the Lottie animation played after a successful transfer, kept in step with
     * rewardAmount by onRewardSelectListener.
     */
    private String ANIM = "";

    /**
     * Maps the stored app language to the code sent as lang. An unrecognised value falls back to
     * "my", the same as "BM"; for example "EN" gives "en" and "XX" gives "my".
     */
    private String getLanguageCode() {
        String language_code = "my";
        String language = AppSettings.getLanguage(TipActivity.this);
        switch (language) {
            case "BM":
                language_code = "my";
                break;
            case "EN":
                language_code = "en";
                break;
            case "IN":
                language_code = "id";
                break;
        }
        return language_code;
    }

    @SuppressLint("SetTextI18n")
    private void init() {

        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(R.string.rewards);

        vpIndicator = findViewById(R.id.tab_layout);

        ((TextView) findViewById(R.id.tvAuthorName)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvRewardBtn)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvTC_Text)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvRechargeBtn)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvBalance)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvMessageText)).setTypeface(BOLD);
        etTipMessage = (EditText) findViewById(R.id.etTipMessage);
        etTipMessage.setTypeface(REGULAR);

        vpAnimationsList = (ViewPager) findViewById(R.id.vpAnimationsList);

        ((TextView) findViewById(R.id.tvAuthorName)).setText("Show your support for " + authorName);

        lottieAnimView = findViewById(R.id.lottieAnimView);

        String complete_msg = getString(R.string.rewardTC);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(complete_msg);
        // Tapping the span opens the reward terms screen. The LinkMovementMethod set below is what
        // lets the text view pass taps to the span.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                switchActivity(TipActivity.this, RewardTermsAndCondActivity.class);
            }
        };

        // The span covers only the first "Terms." in the resource string. If the resource lacks
        // that text, indexOf returns -1 and setSpan throws, so every translation must keep that
        // exact word.
        spannableStringBuilder.setSpan(clickableSpan, complete_msg.indexOf("Terms."), complete_msg.indexOf("Terms.") + "Terms.".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) findViewById(R.id.tvTC_Text)).setText(spannableStringBuilder);
        ((TextView) findViewById(R.id.tvTC_Text)).setMovementMethod(LinkMovementMethod.getInstance());

        // All three clicks route to onClick, which dispatches on the view id.
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.tvRewardBtn).setOnClickListener(this);
        findViewById(R.id.llRecharge).setOnClickListener(this);

        // These are defaults so the reward button works before any gift is chosen. ANIM matches
        // the asset that onRewardSelectListener picks for the default amount.
        rewardAmount = "400";
        GIFT_ID = "14";
        ANIM = "lottie-like.json";

    }

    /**
     * Shown when the server reports insufficient coins. OK opens the recharge screen and closes
     * the dialog, while Cancel only closes it.
     */
    private void lowBalancePopUp() {
        Dialog dialog = new Dialog(TipActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_no_balance_layout);

        TextView msg1 = dialog.findViewById(R.id.tvMsg1_B);
        TextView msg2 = dialog.findViewById(R.id.tvMsg2_R);
        TextView cancel = dialog.findViewById(R.id.tvCancelBtn);
        TextView ok = dialog.findViewById(R.id.tvOkBtn);

        ImageView imgStar = dialog.findViewById(R.id.ivLabel);
        imgStar.setImageResource(R.drawable.ic_reward);

        msg1.setText(R.string.msg_sorry_bold);
        msg2.setText(R.string.msg_out_of_coins);
        ok.setText(R.string.recharge);

        msg1.setTypeface(BOLD);
        msg2.setTypeface(REGULAR);

        cancel.setTypeface(REGULAR);
        ok.setTypeface(BOLD);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivity(TipActivity.this, RechargeActivity.class);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * AppRequestListener----------------------------------------------------------------------------
     * Request senders (Function 1)
     **/
    private void sendActionRequest() {

        // When offline neither request type is sent. The retry dialog calls this method again with
        // the current REQUEST_TYPE, so a retry repeats whichever request was pending.
        if (NetworkUtils.isNetworkAvailable(TipActivity.this)) {
            Request request;

            // Any dialog still showing is closed first. onAppRequestStart assigns a new dialog to
            // the same field, which would otherwise leave the old one on screen with nothing
            // holding a reference to dismiss it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (REQUEST_TYPE.equals("transfer")) {

                // The transfer posts the current amount, receiver, title and gift id together with
                // the user's token. Whatever gift was selected last, or the init defaults, is what
                // gets sent.
                FormBody.Builder bodyBuilder = new FormBody.Builder()
                        .add("m", "transfer")
                        .add("amount", rewardAmount)
                        .add("receiver", authorUserId)
                        .add("titleId", titleId)
                        .add("animId", GIFT_ID)
                        .add("authToken", UserPrefs.getAccessToken());

                final RequestBody requestBody = bodyBuilder.build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://api.service.example/api/v2/").post(requestBody);

                request = requestBuilder.build();

                AppRequestTask appRequestTask = new AppRequestTask(TipActivity.this);
                // The "reward-transfer" tag selects the matching branch in onAppRequestComplete.
                appRequestTask.requestSend("reward-transfer", request);
                appRequestTask.execute();

            } else if (REQUEST_TYPE.equals("supportauthor")) {

                // Fetches the gift catalogue and the wallet balance for this title, in the user's
                // language.
                FormBody.Builder bodyBuilder = new FormBody.Builder()
                        .add("m", "supportauthor")
                        .add("lang", getLanguageCode())
                        .add("titleId", titleId)
                        .add("authToken", UserPrefs.getAccessToken());

                final RequestBody requestBody = bodyBuilder.build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://api.service.example/api/v2/").post(requestBody);

                request = requestBuilder.build();

                AppRequestTask appRequestTask = new AppRequestTask(TipActivity.this);
                appRequestTask.requestSend("support-author", request);
                appRequestTask.execute();
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(TipActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));

            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sendActionRequest();
                }
            });

            builder.show();

        }
    }


    /**
     * Posts a JSON comment on the title recording the tip; the only caller is the
     * successful-transfer branch. Its "create-comment" response passes through
     * onAppRequestComplete, where a SUCCESS status matches no case and so changes nothing.
     */
    private void sendTipComment() {

        // When offline the comment is silently not sent, and no retry dialog is shown.
        if (NetworkUtils.isNetworkAvailable(TipActivity.this)) {

            // Example: rewardAmount "400" with typed text "  Great story " gives "Donated 400
            // nCoins - Great story"; blank text leaves just "Donated 400 nCoins".
            String message = "Donated " + rewardAmount + " nCoins";

            if (etTipMessage.getText() != null && etTipMessage.getText().toString().trim().length() > 0)
                message += " - " + etTipMessage.getText().toString().trim();

            String request_url = ApiUrls.commentCreate();
            Request request = null;
            try {
                JSONObject requestObject = new JSONObject();
                requestObject.put("title_id", titleId);
                requestObject.put("comment", message);

                // This request sends JSON and carries the token in an auth-token header, unlike
                // the form requests above, which send it as a field.
                RequestBody requestBody = RequestBody.create(com.callazo.novel.constants.UrlConstants.JSON, requestObject.toString());

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(request_url)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(requestBody);

                request = requestBuilder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask appRequestTask = new AppRequestTask(TipActivity.this);
            appRequestTask.requestSend("create-comment", request);
            appRequestTask.execute();
        }
    }


    /**
     * AppRequestCallback----------------------------------------------------------------------------
     * Async callback from the Service (Function 2)
     **/
    @Override
    public void onAppRequestComplete(String tagValue, String response, int statusCode) {

        // The dialog is closed before parsing, so it goes away even when the body is not valid
        // JSON.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            JSONObject responseObj = new JSONObject(response);
            // A missing status key throws, and the catch at the end only prints the stack trace.
            // Status values are compared ignoring case.
            String responseStatus = responseObj.getString("status");

            if (responseStatus.equalsIgnoreCase("SUCCESS")) {

                switch (tagValue) {
                    case "support-author":
                        // Each element of "deno" is itself an array of gift objects that forms one
                        // pager page. A missing "deno" throws, which also skips the balance update
                        // below.
                        JSONArray denoArray = responseObj.getJSONArray("deno");

                        if (denoArray != null && denoArray.length() > 0) {
                            ArrayList<TipAnimationGroup> rewardAnimationList = new ArrayList<>();

                            TipAnimationGroup tipAnimationGroup;
                            for (int i = 0; i < denoArray.length(); i++) {
                                JSONArray temp = denoArray.getJSONArray(i);
                                tipAnimationGroup = new TipAnimationGroup();
                                ArrayList<GiftItem> tipRewardAnimationListItems = new ArrayList<>();

                                // An empty inner array produces no page, so the page count can be
                                // lower than the length of deno.
                                if (temp != null && temp.length() > 0) {
                                    JSONObject tempObj;
                                    for (int j = 0; j < temp.length(); j++) {
                                        tempObj = temp.getJSONObject(j);
                                        GiftItem tipRewardAnimationListItem = new GiftItem();

                                        String coins = tempObj.getString("coins_amount");
                                        String name = tempObj.getString("gift_name");
                                        String message = tempObj.getString("msg");
                                        String img = tempObj.getString("img_url");
                                        // All five keys are required. getString throws on any
                                        // missing one, which abandons the rest of the response.
                                        String id = tempObj.getString("id");

                                        tipRewardAnimationListItem.setGiftValue(coins);
                                        tipRewardAnimationListItem.setGiftName(name);
                                        tipRewardAnimationListItem.setGiftMsg(message);
                                        tipRewardAnimationListItem.setGiftImg(img);
                                        tipRewardAnimationListItem.setGiftId(id);
                                        // Every gift starts unselected; selection state is then
                                        // managed by the adapter.
                                        tipRewardAnimationListItem.setSelected(false);

                                        tipRewardAnimationListItems.add(tipRewardAnimationListItem);
                                    }

                                    tipAnimationGroup.setTipRewardAnimationListItems(tipRewardAnimationListItems);
                                    rewardAnimationList.add(tipAnimationGroup);
                                }

                            }

                            RewardPagerAdapter rewardPagerAdapter = new RewardPagerAdapter(TipActivity.this, rewardAnimationList);
                            vpAnimationsList.setAdapter(rewardPagerAdapter);
                            // Passing true keeps the tabs in sync with the adapter, so the
                            // indicator shows one tab per gift group.
                            vpIndicator.setupWithViewPager(vpAnimationsList, true);

                            // The listener is registered once the adapter is attached, and taps on
                            // gifts then reach onRewardSelectListener.
                            rewardPagerAdapter.setOnRewardSelectListener(this);
                        }

                        // The balance is shown as a plain number and saved to prefs, so the next
                        // onResume can display it before its request returns.
                        int wallet_amount = responseObj.getInt("wallet_amount");
                        ((TextView) findViewById(R.id.tvBalance)).setText(String.valueOf(wallet_amount));
                        UserPrefs.setWalletAmount(wallet_amount);
                        break;
                    case "reward-transfer":
                        // The value is unused, but getString throws when the key is missing, which
                        // skips the balance update, the animation and the comment.
                        responseObj.getString("transfer_amount");

                        int new_wallet_amount = responseObj.getInt("new_wallet_amount");
                        ((TextView) findViewById(R.id.tvBalance)).setText(String.valueOf(new_wallet_amount));
                        UserPrefs.setWalletAmount(new_wallet_amount);

                        // Plays the animation picked by onRewardSelectListener, or the init
                        // default. A repeat count of 0 means a single play, and the listener hides
                        // the view when it ends.
                        lottieAnimView.setVisibility(View.VISIBLE);
                        lottieAnimView.setAnimation(ANIM);
                        lottieAnimView.playAnimation();
                        lottieAnimView.setRepeatCount(0);
                        lottieAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                Log.e(TAG, "Animation: start");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Log.e(TAG, "Animation: end");
                                try {
                                    lottieAnimView.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                Log.e(TAG, "Animation: cancel");
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                Log.e(TAG, "Animation: repeat");
                            }
                        });

                        // The comment is sent only after the server confirms the transfer, so a
                        // failed transfer never posts a donation comment.
                        sendTipComment();
                        break;
                }

            } else if (responseStatus.equalsIgnoreCase("ERROR")) {
                // The message is compared, ignoring case, against two literal texts. Any other
                // error text gets the generic wallet dialog below.
                String errorMessage = responseObj.getString("message");

                if (errorMessage.equalsIgnoreCase("Insufficient coins") || (errorMessage.equalsIgnoreCase("Wallet Insufficient coins"))) {
                    lowBalancePopUp();
                } else {
                    // Generic error dialog: OK opens the recharge screen and Cancel just dismisses
                    // it.
                    Dialog dialog = new Dialog(TipActivity.this, R.style.Theme_AppCompat_Light_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_wallet_insufficient);
                    ((TextView) dialog.findViewById(R.id.tvSorry)).setText(R.string.msg_sorry_bold);
                    ((TextView) dialog.findViewById(R.id.tvDesc)).setText(R.string.wallet_insufficient);
                    ((Button) dialog.findViewById(R.id.btnCancel)).setText(R.string.cancel);
                    ((Button) dialog.findViewById(R.id.btnOk)).setText(R.string.ok);
                    dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switchActivity(TipActivity.this, RechargeActivity.class);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                // A status that is neither SUCCESS nor ERROR is only logged.
                Log.e(TAG, "UnKnown Response");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onAppRequestError(String error) {
        // On error the dialog is closed and the message logged; the balance and the pager keep
        // whatever they showed before.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, error);
    }

    @Override
    public void onAppRequestStart(String tagValue) {
        // Each of the three tags opens a new blocking progress dialog, stored in the shared field
        // that completion, error and the lifecycle methods dismiss.
        if (tagValue.equals("support-author") || tagValue.equals("reward-transfer") || tagValue.equals("create-comment")) {
            progressDialog = ProgressDialog.show(TipActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backBtn:
                finish();
                break;
            case R.id.tvRewardBtn:
                // rewardAmount is "400" from init until a gift is picked, so the toast is reached
                // only if the selection callback passes a null or empty amount.
                if (rewardAmount != null && !rewardAmount.isEmpty()) {
                    REQUEST_TYPE = "transfer";
                    sendActionRequest();
                } else {
                    displayToast("Please select reward amount first.");
                }

                break;
            case R.id.llRecharge:
                // Returning from recharge triggers onResume, which refetches the balance and the
                // gift list.
                switchActivity(TipActivity.this, RechargeActivity.class);
                break;
        }
    }


    /**
     * Activity Override Methods----------------------------------------------------------------------
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);

        // Extras are read before init because init writes authorName into the heading text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            authorName = bundle.getString("author");
            authorUserId = bundle.getString("authorId");
            titleId = bundle.getString("title_id");
        }
        init();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onResume() {
        super.onResume();
        isAlive = true;
        ((TextView) findViewById(R.id.tvBalance)).setText(UserPrefs.getWalletAmount() + " Available Points");
        // Every resume, including a return from recharge, refetches the gifts and the balance and
        // rebuilds the pager adapter.
        REQUEST_TYPE = "supportauthor";
        sendActionRequest();
    }

    @Override
    protected void onStop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        isAlive = false;
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Closing the dialog before the window goes to the background keeps it from outliving the
        // activity. onStop and onDestroy repeat the same check for paths that reach them.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        isAlive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        isAlive = false;
        super.onDestroy();
    }


    /**
     * Called by the pager adapter when a gift is tapped. Matching is on the exact amount string:
     * "1000" gives lottie-love-attack.json, while "500" or "1000.0" match no case and fall to the
     * default.
     */
    @Override
    public void onRewardSelectListener(String rawGiftValue, String giftId) {
        rewardAmount = rawGiftValue;
        GIFT_ID = giftId;

        switch (rewardAmount) {
            case "200":
                ANIM = "lottie-smile.json";
                break;
            case "400":
                ANIM = "lottie-like.json";
                break;
            case "600":
                ANIM = "lottie-gift-box.json";
                break;
            case "1000":
                ANIM = "lottie-love-attack.json";
                break;
            case "1600":
                ANIM = "lottie-star.json";
                break;
            case "2000":
                ANIM = "lottie-rocket.json";
                break;
            case "3000":
                ANIM = "lottie-clap.json";
                break;
            case "4000":
                ANIM = "lottie-love-explosion.json";
                break;
            case "7000":
                ANIM = "lottie-fireworks.json";
                break;
            case "12000":
                ANIM = "lottie-happy-stars.json";
                break;
            case "16000":
                ANIM = "lottie-win-result.json";
                break;
            case "20000":
                ANIM = "lottie-trophy.json";
                break;
            default:
                // The fallback uses the same asset as the 7000 case.
                ANIM = "lottie-fireworks.json";
                break;
        }
    }
}
