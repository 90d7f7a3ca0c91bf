/*
 * Drives the legacy wallet and payment screens under Robolectric against a local API server, then
 * checks each outcome twice: on screen and by asking the server directly. Each test logs in (the
 * carrier flows stay logged out), launches an activity through Screen, taps views by id or by
 * text, and lets queued work run with settle before reading balances, orders or subscription
 * state. The legacy helper posts form fields to the old endpoint. AccountJobsTest.post calls a
 * named method and returns Gson JSON, and BrowseJobsTest.state reads the server's in-memory store.
 */
package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static com.callazo.novel.jobs.AccountJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.os.Bundle;
import android.widget.EditText;
import app.prefs.UserPrefs;
import com.airbnb.lottie.LottieAnimationView;
import com.callazo.novel.R;
import android.webkit.WebView;
import com.callazo.novel.activities.CelcomAocActivity;
import com.callazo.novel.activities.MyWalletActivity;
import com.callazo.novel.activities.RechargeActivity;
import com.callazo.novel.activities.RedeemVoucherActivity;
import com.callazo.novel.activities.RewardDetailActivity;
import com.callazo.novel.activities.SubscriptionActivity;
import com.callazo.novel.activities.TopUpActivity;
import com.callazo.novel.ui.activity.OrdersHistoryActivity;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import u6.PaymentSdk;
import com.callazo.novel.activities.TipActivity;
import com.callazo.novel.ui.activity.PrintedBooksActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import server.ApiServer;
import start.Screen;

/** The legacy wallet screens: tipping an author, redeeming a voucher, printed books. */
@RunWith(RobolectricTestRunner.class)
public class LegacyWalletJobsTest {
    /**
     * Each test gets its own server from Screen.server(). Tests read and change its data both
     * through the app and through the helpers below.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        // Koin's global context is stopped as well, so the next test can start a new one. Koin
        // will not start while a context is still running.
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Takes alternating key and value arguments, such as "m", "mywallet", "token", t, and posts
     * them as a form to api/v2/, where "m" names the legacy method. With an odd count, the last
     * key has no value and indexing fails with ArrayIndexOutOfBoundsException.
     */
    private JSONObject legacy(String... form) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        // Try-with-resources closes the response after its body is read. A body that is not a JSON
        // object makes the JSONObject constructor throw.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/v2/").post(b.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** The reader (30 coins, 5 bonus) picks the 10-coin Flower for the author of n1 and sends it: the server's wallet drops to 25, and the gift's animation draws its shape. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tipSendsAGiftToTheAuthor() throws Exception {
        logIn(server, "reader", "reader123");
        Bundle bundle = new Bundle();
        bundle.putString("author", "Walter Writer");
        bundle.putString("authorId", "u2");
        bundle.putString("title_id", "n1");
        Screen tip = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), TipActivity.class).putExtras(bundle));
        tip.click("Flower");
        tip.activity.findViewById(R.id.tvRewardBtn).performClick();
        tip.settle(2000);
        // Reads the balance straight from the server using the token the app stored at login. The
        // seeded 30 coins plus 5 bonus make 35, and the 10-coin gift leaves 25.
        JSONObject wallet = legacy("m", "mywallet", "token", UserPrefs.INSTANCE.getAccessToken());
        assertEquals("25", wallet.getString("balance"));
        LottieAnimationView gift = tip.activity.findViewById(R.id.lottieAnimView);
        // The gift animation must have loaded a composition with exactly one layer.
        assertEquals(1, gift.getComposition().getLayers().size());
        Drawable shape = gift.getDrawable();
        // Renders the animation drawable into a bitmap of its intrinsic size. NATIVE graphics mode
        // produces real pixels, so a non-transparent centre pixel shows the shape was drawn.
        Bitmap drawn = Bitmap.createBitmap(shape.getIntrinsicWidth(), shape.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shape.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        shape.draw(new Canvas(drawn));
        assertTrue(Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)) > 0);
        // A fresh wallet screen, launched after the gift, must list the sent reward in its
        // history.
        List<String> history = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)).texts();
        assertTrue(history.toString(), history.contains("SENT REWARD - The Silver Gate")); // the wallet names the gift's novel
        // Logging in again as the author replaces the stored token. The reward detail screen then
        // loads transaction "0" from the receiving side.
        logIn(server, "writer", "writer123");
        List<String> detail = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity.class).putExtra("TRANS_ID", "0")).texts();
        assertTrue(detail.toString(), detail.contains("Rita Reader")); // the author sees who sent it
    }

    /** A seeded pass code redeemed on the voucher screen subscribes the reader. */
    @Test
    public void redeemVoucherSubscribes() throws Exception {
        logIn(server, "reader", "reader123");
        Screen redeem = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RedeemVoucherActivity.class));
        ((EditText) redeem.activity.findViewById(R.id.etEnterVoucherCode)).setText("PASS30");
        redeem.activity.findViewById(R.id.tvRedeemBtn).performClick();
        redeem.settle(2000);
        // The app's own prefs must report the subscription once redemption has settled.
        assertTrue(UserPrefs.INSTANCE.isSubscribed());
        // Also checks the server's answer for the same code after use, which does not depend on
        // the app's prefs.
        assertTrue(legacy("m", "voucher/verify", "token", UserPrefs.INSTANCE.getAccessToken(), "code", "PASS30").getInt("result_status") == -7);
    }

    /** Two copies of The Silver Gate to a new address, paid at the bank: the order the server confirmed is in the order history. */
    @Test(timeout = 120000)
    public void printedBooksOrderPaidAtTheBankShowsInTheOrders() throws Exception {
        logIn(server, "reader", "reader123");
        Screen books = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), PrintedBooksActivity.class));
        books.click("The Silver Gate");
        // Tapping the book opens an add-to-cart dialog. The add button is pressed twice, and the
        // order check later expects a quantity of two.
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.tvAddItem).performClick();
        add.findViewById(R.id.tvAddItem).performClick();
        add.findViewById(R.id.tvAddToCartBtn).performClick();
        books.activity.findViewById(R.id.llCheckout).performClick();
        books.settle(1500);
        // Checkout opens the address form first, and next() picks up that started screen.
        Screen address = books.next();
        // The two arrays are paired by index, so they must keep the same length and order.
        int[] fields = {R.id.etFullName, R.id.etPhone, R.id.etEmail, R.id.etAddress1, R.id.etPostcode, R.id.etCity, R.id.etState, R.id.etCountry};
        String[] values = {"Rita Reader", "0123456789", "reader@example.com", "1 Jalan Buku", "50000", "Kuala Lumpur", "Selangor", "Malaysia"};
        for (int i = 0; i < fields.length; i++) ((EditText) address.activity.findViewById(fields[i])).setText(values[i]);
        address.activity.findViewById(R.id.tvSaveBtn).performClick();
        address.settle(1500);
        Screen checkout = address.next();
        // The total is checked on the checkout screen before any payment is tried.
        assertTrue(checkout.texts().toString(), checkout.texts().contains("Total RM 85.80"));
        // A cancelled payment comes first and must show its toast. The paid one follows. The
        // server later holds exactly one order, so the cancelled attempt created none.
        payAtTheBank(checkout, false);
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        payAtTheBank(checkout, true);
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast());
        List<String> orders = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), OrdersHistoryActivity.class)).texts();
        assertTrue(orders.toString(), orders.contains("RM 85.80") && orders.toString().contains("2 x The Silver Gate"));
        assertEquals(1, legacy("m", "getprintedbookorderhistory", "token", UserPrefs.INSTANCE.getAccessToken()).getJSONArray("orders").length());
    }

    /** Picks a bank on the checkout and goes through the iPay88 payment page; paid only when the test records a payment. */
    private static void payAtTheBank(Screen checkout, boolean paid) throws Exception {
        // Each call presses checkout again, so it can run once for the cancelled attempt and again
        // for the paid one.
        checkout.activity.findViewById(R.id.tvCheckoutBtn).performClick();
        // Chooses the entry at index 11 of the bank list dialog.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11);
        checkout.settle(1500);
        ShadowActivity shadow = Shadows.shadowOf(checkout.activity);
        // The checkout starts the payment page for a result. Its intent is kept so the result can
        // be delivered against it afterwards.
        Intent payment = shadow.getNextStartedActivityForResult().intent;
        // Removes the same launch from the plain started-activity queue, so the lookups below see
        // only launches made later.
        shadow.getNextStartedActivity();
        // The payment is recorded before the page is launched, so it is already in place when the
        // page runs. Without it the page reports an unpaid result.
        if (paid) PaymentSdk.recordPaymentForTest();
        Screen page = Screen.launch(payment);
        // Launches the screen that the payment page itself started, as the platform would.
        Screen.launch(Shadows.shadowOf(page.activity).getNextStartedActivity());
        // Hands the page's result code and data back to the checkout as the answer to its request.
        // This is how the checkout learns whether the payment went through.
        shadow.receiveResult(payment, Shadows.shadowOf(page.activity).getResultCode(), Shadows.shadowOf(page.activity).getResultIntent());
        checkout.settle(2000);
    }

    /** The legacy recharge screen lists the server's coin packs; the HMS purchase answers unpaid, so nothing is topped up. */
    @Test(timeout = 60000)
    public void rechargeListsThePacksAndAnUnpaidPurchaseTopsUpNothing() throws Exception {
        logIn(server, "reader", "reader123");
        Screen recharge = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        // The pack label is matched inside the joined text of all views, not as one view's exact
        // text.
        assertTrue(recharge.texts().toString(), recharge.texts().toString().contains("580 coins - USD 0.99"));
        recharge.activity.findViewById(R.id.tvRechargeBtn).performClick();
        recharge.settle(1500);
        // The balance stays at the seeded 35 (30 coins plus 5 bonus), so the unpaid purchase
        // credited nothing.
        assertEquals("35", legacy("m", "mywallet", "token", UserPrefs.INSTANCE.getAccessToken()).getString("balance"));
    }

    /** The wallet says when the reader's 5 bonus coins expire. */
    @Test(timeout = 60000)
    public void walletShowsWhenTheBonusExpires() throws Exception {
        logIn(server, "reader", "reader123");
        Screen wallet = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        assertTrue(wallet.texts().toString(), wallet.texts().contains("5 points will expire on 31 Mar 2027"));
    }

    /** The top-up history lists the reader's top-ups from the wallet history. */
    @Test(timeout = 60000)
    public void topUpHistoryListsTheTopUps() throws Exception {
        logIn(server, "reader", "reader123");
        Screen history = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), TopUpActivity.class));
        // The seeded top-up is shown with a leading plus sign.
        assertTrue(history.texts().toString(), history.texts().contains("+30"));
    }

    /** Logged out, on U Mobile over Wi-Fi: the number typed, a wrong code refused, then the code the carrier sent subscribes the number's new account, once the carrier accepts the charge. */
    @SuppressWarnings("unchecked")
    @Test(timeout = 60000)
    public void telcoSubscriptionByOneTimeCode() throws Exception {
        // The subscription screen decides which carrier flow to offer from the operator name and
        // SIM state, so both are set before it launches.
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        Shadows.shadowOf(telephony).setNetworkOperatorName("U Mobile");
        Shadows.shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // An active Wi-Fi connection is reported. The code flow below must work without mobile
        // data.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Screen subscription = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class));
        // Choosing the carrier option opens a dialog asking for the mobile number.
        subscription.activity.findViewById(R.id.llUmobile).performClick();
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.etMobileNumber)).setText("123456789");
        number.findViewById(R.id.tvNextBtn).performClick();
        subscription.settle(1500);
        // The number step brings up a code dialog. A made-up code that the server did not issue is
        // entered first.
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText("12345");
        otp.findViewById(R.id.tvNextBtn).performClick();
        subscription.settle(1500);
        // The latest dialog is fetched again after the refusal. Its error text must be visible,
        // and nothing may be subscribed yet.
        otp = ShadowDialog.getLatestDialog();
        assertEquals("a wrong code is refused", View.VISIBLE, otp.findViewById(R.id.tvErrorMsg).getVisibility());
        assertFalse(UserPrefs.INSTANCE.isSubscribed());
        ((Set<String>) BrowseJobsTest.state(server, "handlers", "store", "carrierChargesAcceptedForTest")).add("60123456789");
        ((EditText) otp.findViewById(R.id.etOTP)).setText(((Map<String, String>) BrowseJobsTest.state(server, "handlers", "store", "otps")).get("60123456789"));
        // Before this submit, the number was marked as charge-accepted in the server's store, and
        // the code the server issued was typed in. The server keys both by the typed digits with
        // 60 in front, so 123456789 becomes 60123456789.
        otp.findViewById(R.id.tvNextBtn).performClick();
        subscription.settle(2500);
        assertTrue(UserPrefs.INSTANCE.isSubscribed());
        // The server's own user record must also show the subscription, not just the app's prefs.
        assertTrue(post(server, "masterData", UserPrefs.INSTANCE.getAccessToken()).getAsJsonObject("data").getAsJsonObject("user").get("isSubscribed").getAsBoolean());
    }

    /** The carrier's page answers through the page bridge, on a thread of its own: a failed subscription shows its dialog, a done one closes the page. */
    @Test(timeout = 60000)
    public void carrierPageTellsHowTheSubscriptionWent() throws Exception {
        // The carrier page is pointed at the local server, so nothing outside the test is loaded.
        Screen page = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), CelcomAocActivity.class).putExtra("WEB_URL", server.baseUrl()));
        WebView web = page.activity.findViewById(R.id.myWebView);
        // The page bridge is the object registered on the WebView under the name "Android".
        CelcomAocActivity.JsInterface bridge = (CelcomAocActivity.JsInterface) Shadows.shadowOf(web).getJavascriptInterface("Android");
        // The bridge is called from a separate thread and joined. settle then runs any work it
        // queued on the main looper before the checks.
        Thread script = new Thread(() -> bridge.subscriptionStatus("{\"status\":\"FAIL\"}"));
        script.start();
        script.join();
        page.settle(500);
        // A failed status stores its text in the prefs and shows the generic error dialog.
        assertEquals("FAIL", UserPrefs.INSTANCE.getSubscriptionMessage());
        assertEquals(page.activity.getString(R.string.something_went_wrong), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The success payload carries a result status, a token and a username alongside the
        // status.
        script = new Thread(() -> bridge.subscriptionStatus("{\"status\":\"SUCCESS\",\"result_status\":0,\"token\":\"t-1\",\"username\":\"reader\"}"));
        script.start();
        script.join();
        page.settle(500);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Subscribed Status"));
        // A successful subscription shows a toast and finishes the page.
        assertTrue(page.activity.isFinishing());
    }
}
