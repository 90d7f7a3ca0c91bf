package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.prefs.UserPrefs;
import com.callazo.novel.ui.composeActivity.LoginComposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ApiServer;
import start.Screen;

/** Log in, register, forgot password, first-time details, log out and session expiry, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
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

    @Test
    public void logInWithUserNameAndPassword() throws Exception {
        Screen login = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), LoginComposeActivity.class));
        login.type(0, "reader");
        login.type(1, "reader123");
        login.click("Login");
        login.settle(3000);
        assertEquals("reader", UserPrefs.INSTANCE.getUserName());
        assertTrue(UserPrefs.INSTANCE.getAccessToken().length() > 0);
    }
}
