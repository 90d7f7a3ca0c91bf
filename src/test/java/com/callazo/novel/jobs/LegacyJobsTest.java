package com.callazo.novel.jobs;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.prefs.UserPrefs;
import com.callazo.novel.activities.MyWalletActivity;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ApiServer;
import start.Screen;

/** The legacy View screens against the server stand-in's old form API (v2, m=). */
@RunWith(RobolectricTestRunner.class)
public class LegacyJobsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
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

    /** The seeded reader holds 30 coins and a 5-point bonus: the wallet shows the 35 together. */
    @Test
    public void walletShowsTheServersBalance() throws Exception {
        logIn("reader", "reader123");
        Screen wallet = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        assertTrue(wallet.texts().toString(), wallet.texts().contains("35"));
    }
}
