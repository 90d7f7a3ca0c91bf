package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import app.prefs.UserPrefs;
import com.callazo.novel.fcm.MyFirebaseMessagingService;
import com.callazo.novel.ui.composeActivity.InboxComposeActivity;
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import server.ApiServer;
import start.Screen;

/** Inbox, receiving a push, and opening what a push points to, against the server and Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class InboxJobsTest {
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

    /** Posts a JSON body to the server stand-in's api/v1 path with the session's token, and gives back the envelope. */
    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (!UserPrefs.INSTANCE.getAccessToken().isEmpty()) c.setRequestProperty("Authorization", "Bearer " + UserPrefs.INSTANCE.getAccessToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs in through api/v1/login and keeps the session as LoginComposeActivity.setUpLogin does. */
    private void logIn(String name, String password) throws Exception {
        JsonObject data = post("login", "{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}").getAsJsonObject("data");
        JsonObject user = data.getAsJsonObject("user");
        UserPrefs.INSTANCE.setAccessToken(data.get("accessToken").getAsString());
        UserPrefs.INSTANCE.setUserName(user.get("username").getAsString());
        UserPrefs.INSTANCE.setUserId(user.get("encodedId").getAsString());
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

    /** The Compose root of a screen. */
    private static RootForTest root(Screen screen) {
        android.view.View root = screen.activity.findViewById(android.R.id.content);
        while (!(root instanceof RootForTest)) root = ((android.view.ViewGroup) root).getChildAt(0);
        return (RootForTest) root;
    }

    /** Lays the screen out again, as a drawn frame would, so lazy lists show the rows that came in. */
    private static void layout(Screen screen) {
        ((androidx.compose.ui.node.Owner) root(screen)).measureAndLayout(true);
        screen.settle(500);
    }

    /** Ticks the index-th checkbox of a Compose screen. */
    private static void tick(Screen screen, int index) {
        List<SemanticsNode> boxes = new ArrayList<>();
        boxes(root(screen).getSemanticsOwner().getUnmergedRootSemanticsNode(), boxes);
        SemanticsConfigurationKt.getOrNull(boxes.get(index).getConfig(), SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        screen.settle(1000);
    }

    private static void boxes(SemanticsNode node, List<SemanticsNode> boxes) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getToggleableState()) != null) boxes.add(node);
        for (SemanticsNode child : node.getChildren()) boxes(child, boxes);
    }

    /** Hands a push to the Firebase service as the platform does: a start intent with the message's extras. */
    private static void push(String id, String title, String body) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", id).putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void inboxListsMarksReadDeletesAndOpens() throws Exception {
        logIn("reader", "reader123");
        Screen inbox = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), InboxComposeActivity.class));
        layout(inbox);
        assertTrue(inbox.texts().toString(), inbox.texts().contains("Welcome!") && inbox.texts().contains("The Silver Gate"));
        inbox.click("Select");
        tick(inbox, 0);
        inbox.click("FAB");
        layout(inbox);
        assertFalse(inbox.texts().toString(), inbox.texts().contains("Welcome!"));
        inbox.click("The Silver Gate");
        Intent opened = Shadows.shadowOf(inbox.activity).getNextStartedActivity();
        assertEquals(NovelDetailsComposeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n1", opened.getStringExtra("novel_id"));
        assertEquals(0, post("getNotificationCount", "{}").getAsJsonObject("data").get("notificationCount").getAsInt());
        assertEquals(1, post("getNotifications", "{\"page\":0,\"type\":[]}").getAsJsonObject("data").getAsJsonArray("notifications").size());
    }

    @Test
    public void pushIsShownOnceAndTraced() throws Exception {
        push("msg-1", "New chapter", "Chapter 5 of The Silver Gate is out");
        push("msg-1", "New chapter", "Chapter 5 of The Silver Gate is out");
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New chapter", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(UserPrefs.INSTANCE.isNotificationAlert());
        assertEquals(1, ((List<?>) held("pushTraces")).size());
    }

    @Test
    public void tappingAPushOpensTheInbox() throws Exception {
        push("msg-2", "Reply", "Walter replied to your comment");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        tap.setComponent(tap.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        Screen main = Screen.launch(tap);
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = Shadows.shadowOf(main.activity).getNextStartedActivity()) != null; ) opened.add(String.valueOf(i.getComponent()));
        assertTrue(opened.toString(), opened.toString().contains(InboxComposeActivity.class.getName()));
    }
}
