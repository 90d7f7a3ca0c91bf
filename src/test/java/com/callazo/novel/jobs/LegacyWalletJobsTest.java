package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.callazo.novel.activities.RedeemVoucherActivity;
import com.callazo.novel.activities.TipActivity;
import com.callazo.novel.ui.activity.PrintedBooksActivity;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ApiServer;
import start.Screen;

/** The legacy wallet screens: tipping an author, redeeming a voucher, printed books. */
@RunWith(RobolectricTestRunner.class)
public class LegacyWalletJobsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Logs in through api/v1/login and stores the session as LoginComposeActivity.setUpLogin does. */
    private void logIn(String user, String password) throws Exception {
        RequestBody body = RequestBody.create(new JSONObject().put("username", user).put("password", password).toString(),
            MediaType.parse("application/json"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/v1/login").post(body).build()).execute()) {
            JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
            UserPrefs.INSTANCE.setAccessToken(data.getString("accessToken"));
            UserPrefs.INSTANCE.setUserName(data.getJSONObject("user").getString("username"));
            UserPrefs.INSTANCE.setUserId(data.getJSONObject("user").getString("encodedId"));
        }
    }

    private JSONObject legacy(String... form) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) b.add(form[i], form[i + 1]);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/v2/").post(b.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** The reader (30 coins, 5 bonus) picks the 10-coin Flower for the author of n1 and sends it: the server's wallet drops to 25. */
    @Test
    public void tipSendsAGiftToTheAuthor() throws Exception {
        logIn("reader", "reader123");
        Bundle bundle = new Bundle();
        bundle.putString("author", "Walter Writer");
        bundle.putString("authorId", "u2");
        bundle.putString("title_id", "n1");
        Screen tip = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), TipActivity.class).putExtras(bundle));
        tip.click("Flower");
        tip.activity.findViewById(R.id.tvRewardBtn).performClick();
        tip.settle(2000);
        JSONObject wallet = legacy("m", "mywallet", "token", UserPrefs.INSTANCE.getAccessToken());
        assertEquals("25", wallet.getString("balance"));
    }

    /** A seeded pass code redeemed on the voucher screen subscribes the reader. */
    @Test
    public void redeemVoucherSubscribes() throws Exception {
        logIn("reader", "reader123");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Screen redeem = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RedeemVoucherActivity.class));
        ((EditText) redeem.activity.findViewById(R.id.etEnterVoucherCode)).setText("PASS30");
        redeem.activity.findViewById(R.id.tvRedeemBtn).performClick();
        redeem.settle(2000);
        assertTrue(UserPrefs.INSTANCE.isSubscribed());
        assertTrue(legacy("m", "voucher/verify", "token", UserPrefs.INSTANCE.getAccessToken(), "code", "PASS30").getInt("result_status") == -7);
    }

    /** The printed-books screen lists the server's books. */
    @Test
    public void printedBooksListsTheServersBooks() throws Exception {
        Screen books = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), PrintedBooksActivity.class));
        assertTrue(books.texts().toString(), books.texts().contains("The Silver Gate"));
    }
}
