package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import kotlin.jvm.functions.Function0;
import org.robolectric.shadows.ShadowDialog;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.callazo.novel.ui.composeActivity.HelpCenterComposeActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.SettingComposeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import server.ApiServer;
import start.Screen;

/** Settings, help centre with feedback, and the terms pages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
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

    /** Logs in through api/v1/login and keeps the session as LoginComposeActivity.setUpLogin does. */
    private void logIn(String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/v1/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data;
        try (InputStream in = c.getInputStream()) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
        UserPrefs.INSTANCE.setAccessToken(data.get("accessToken").getAsString());
        UserPrefs.INSTANCE.setUserName(data.getAsJsonObject("user").get("username").getAsString());
        UserPrefs.INSTANCE.setLoginWith("N");
        UserPrefs.INSTANCE.setExtendLoginInfo(true);
    }

    /** What the server stand-in's store holds under a name. */
    private Object held(String name) throws Exception {
        Object at = server;
        for (String field : new String[] {"handlers", "store", name}) {
            Field f = at.getClass().getDeclaredField(field);
            f.setAccessible(true);
            at = f.get(at);
        }
        return at;
    }

    /** Taps the clickable holder of a text in the Compose dialog shown last. */
    private static void clickInDialog(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        while (!(root instanceof RootForTest)) root = ((ViewGroup) root).getChildAt(0);
        if (!click(((RootForTest) root).getSemanticsOwner().getUnmergedRootSemanticsNode(), text)) throw new AssertionError("no clickable " + text);
    }

    private static boolean click(SemanticsNode node, String text) {
        List<AnnotatedString> lines = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (lines != null && lines.get(0).getText().equals(text)) {
            for (SemanticsNode n = node; n != null; n = n.getParent()) {
                AccessibilityAction<Function0<Boolean>> onClick = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
                if (onClick != null) return onClick.getAction().invoke();
            }
        }
        for (SemanticsNode child : node.getChildren()) if (click(child, text)) return true;
        return false;
    }

    @Test
    public void settingsClearTheCacheAndChangeTheLanguage() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        Screen settings = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SettingComposeActivity.class));
        settings.click("Clear cache");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settings.settle(500);
        assertFalse(cached.exists());
        settings.click("Language");
        clickInDialog("Bhasa malay");
        settings.settle(1000);
        assertEquals("ms", UserPrefs.INSTANCE.getLanguageCode());
        assertEquals(MainComposeActivity.class.getName(), Shadows.shadowOf(settings.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpCentreShowsAnswersAndTakesFeedback() throws Exception {
        logIn("reader", "reader123");
        Screen help = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), HelpCenterComposeActivity.class));
        help.click("Account");
        assertTrue(help.texts().toString(), help.texts().contains("How do I reset my password?"));
        help.click("Help center support text");
        help.type(0, "The app forgets my bookmark.");
        help.type(2, "reader@example.com");
        help.click("Btn submit");
        help.settle(1500);
        List<?> feedback = (List<?>) held("feedback");
        assertEquals(1, feedback.size());
        assertEquals("The app forgets my bookmark.", ((Map<?, ?>) feedback.get(0)).get("content"));
    }

    @Test
    public void aboutOpensTheTermsAndPrivacyPages() throws Exception {
        Screen settings = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SettingComposeActivity.class));
        settings.click("About us");
        Screen about = settings.next();
        about.activity.findViewById(R.id.tvTermsCond).performClick();
        Screen terms = about.next();
        assertTrue(terms.texts().toString(), terms.texts().contains("Terms and Conditions"));
        about.activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        Screen privacy = about.next();
        assertTrue(privacy.texts().toString(), privacy.texts().contains("Privacy Policy"));
    }
}
