/*
 * Checks under Robolectric that the app's launcher entry is MainComposeActivity and that, once
 * started, it shows the home served by the test ApiServer. A fresh server is started before the
 * test. Afterwards the server is stopped and Koin's global context is shut, so the next app start
 * does not find Koin already running.
 */
package com.callazo.novel;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.ApiServer;
import start.Screen;

/** The start: the launcher, through the app's own Koin module, shows the server's featured home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void launcherShowsTheFeaturedHomeFromTheServer() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class names are compared as strings, because the launch intent's component holds
        // only a class name.
        assertTrue(MainComposeActivity.class.getName().equals(launcher.getComponent().getClassName()));
        List<String> texts = Screen.launch(launcher).texts();
        // The whole text list is the failure message, so a failing run shows what was on screen.
        assertTrue(texts.toString(), texts.contains("Popular now"));
        // Both a section title and a novel title from the server's data must appear, so the home
        // must really have loaded from the server.
        assertTrue(texts.toString(), texts.contains("The Silver Gate"));
    }
}
