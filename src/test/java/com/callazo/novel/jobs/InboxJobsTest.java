/*
 * Tests the inbox, incoming pushes and link routing under Robolectric, with a fresh ApiServer for
 * each test. Pushes are delivered by building the Firebase or Huawei service with an intent shaped
 * like the platform's. The notifications they show are then read from the shadow
 * NotificationManager. A tap is imitated by relaunching a notification's content intent. Routing
 * is checked with opened, which drains the activities a screen started and returns the first of a
 * wanted class. Server-side effects are read through AccountJobsTest.post and the reflection
 * helper BrowseJobsTest.state.
 */
package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.intent;
import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static com.callazo.novel.jobs.AccountJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import android.net.Uri;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import app.store.NovelStore;
import com.callazo.novel.R;
import com.callazo.novel.activities.DashboardTitlesListActivity;
import com.callazo.novel.profile.UserProfileActivity;
import com.callazo.novel.ui.activity.NotificationsListActivity;
import com.callazo.novel.activities.DashboardActivity;
import com.callazo.novel.activities.PremiumActivity;
import com.callazo.novel.fcm.MyFirebaseMessagingService;
import com.callazo.novel.gcm.HuaweiPushService;
import com.callazo.novel.ui.activity.HomeActivity;
import com.callazo.novel.ui.activity.NovelDetailActivity;
import com.callazo.novel.ui.activity.ProfileActivity;
import com.callazo.novel.ui.composeActivity.AuthorProfileComposeActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity;
import java.lang.reflect.Method;
import com.callazo.novel.ui.composeActivity.InboxComposeActivity;
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity;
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
    /**
     * Started anew before each test and stopped after it, so notifications, tokens and traces
     * never leak between tests.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears Koin's global context so that the next test's launch starts with its own.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    /** Ticks the index-th checkbox of a Compose screen. */
    private static void tick(Screen screen, int index) {
        List<SemanticsNode> boxes = new ArrayList<>();
        // Searches the unmerged semantics tree under the Compose root that
        // AccountJobsTest.composeRoot finds in the window.
        boxes(((RootForTest) AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView())).getSemanticsOwner().getUnmergedRootSemanticsNode(), boxes);
        // Runs the node's OnClick action directly. A node without one makes getOrNull return null
        // and the call throw.
        SemanticsConfigurationKt.getOrNull(boxes.get(index).getConfig(), SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        screen.settle(1000);
    }

    private static void boxes(SemanticsNode node, List<SemanticsNode> boxes) {
        // Any node with a ToggleableState counts, whether it is on or off, so the index counts
        // every toggleable node in tree order.
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getToggleableState()) != null) boxes.add(node);
        for (SemanticsNode child : node.getChildren()) boxes(child, boxes);
    }

    /** Hands a push to the Firebase service as the platform does: a start intent with the message's extras. */
    private static void push(String id, String title, String body) {
        // Uses the Firebase messaging action and the google./gcm.notification. extra keys that FCM
        // reads a message's id, title and body from.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("google.message_id", id).putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", body);
        // startCommand(0, 1) delivers the intent as the service's first start, with startId 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** The push service hands the legacy service a new token, which it registers (devicetoken): the server keeps it on the user. */
    @Test
    public void aNewPushTokenIsKeptOnTheUser() throws Exception {
        logIn(server, "reader", "reader123");
        // This is the gcm package's service, a different class from the fcm one imported above.
        // Creating it is enough to obtain and register a token.
        Robolectric.buildService(com.callazo.novel.gcm.MyFirebaseMessagingService.class).create();
        assertTrue(UserPrefs.INSTANCE.getFcmRegistrationId().length() > 0);
        // The registration id kept locally must equal the deviceToken stored on user u1, the
        // seeded reader.
        assertEquals(UserPrefs.INSTANCE.getFcmRegistrationId(), BrowseJobsTest.state(BrowseJobsTest.byId(server, "users", "u1"), "deviceToken"));
    }

    @Test
    public void inboxListsMarksReadDeletesAndOpens() throws Exception {
        // The returned token is kept for the direct API calls at the end of the test.
        String token = logIn(server, "reader", "reader123");
        Screen inbox = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), InboxComposeActivity.class));
        inbox.settle(500);
        assertTrue(inbox.texts().toString(), inbox.texts().contains("Welcome!") && inbox.texts().contains("The Silver Gate"));
        inbox.click("Select");
        // In select mode, checkbox 0 belongs to the first row, the Welcome! notice, which the FAB
        // then deletes.
        tick(inbox, 0);
        inbox.click("FAB");
        inbox.settle(500);
        assertFalse(inbox.texts().toString(), inbox.texts().contains("Welcome!"));
        inbox.click("The Silver Gate");
        Intent opened = Shadows.shadowOf(inbox.activity).getNextStartedActivity();
        assertEquals(NovelDetailsComposeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n1", opened.getStringExtra("novel_id"));
        // After one notice was deleted and the other opened, the server counts none unread, yet
        // one notice remains listed.
        assertEquals(0, post(server, "getNotificationCount", token).getAsJsonObject("data").get("notificationCount").getAsInt());
        assertEquals(1, post(server, "getNotifications", token, "page", 0).getAsJsonObject("data").getAsJsonArray("notifications").size());
    }

    @Test
    public void pushIsShownOnceAndTraced() throws Exception {
        push("msg-1", "New chapter", "Chapter 5 of The Silver Gate is out");
        // The same message id arrives twice, and the test expects only one notification and one
        // trace.
        push("msg-1", "New chapter", "Chapter 5 of The Silver Gate is out");
        // Loops in real time for two seconds, idling the main looper 50 ms per pass. This gives
        // work running off the main thread, such as the trace request, time to finish.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New chapter", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(UserPrefs.INSTANCE.isNotificationAlert());
        // Reads the server's private pushTraces list by following handlers, then store.
        assertEquals(1, ((List<?>) BrowseJobsTest.state(server, "handlers", "store", "pushTraces")).size());
    }

    @Test
    public void tappingAPushOpensTheInbox() throws Exception {
        push("msg-2", "Reply", "Walter replied to your comment");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        // The saved intent may be implicit, so it is resolved against the package manager to give
        // it a component before it is launched.
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        tap.setComponent(tap.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        Screen main = Screen.launch(tap);
        assertTrue(opened(main, InboxComposeActivity.class) != null);
    }

    /** A tapped push reaches the launcher with its data: the type picks the screen, here a novel (N2). */
    @Test
    public void tappingAPushOpensWhatItsTypePointsTo() throws Exception {
        // The launcher maps type N2 to the novel screen, carrying title_id over as novel_uuid.
        Screen main = Screen.launch(intent(MainComposeActivity.class).putExtra("type", "N2").putExtra("title_id", "n1"));
        assertEquals("n1", opened(main, NovelDetailsComposeActivity.class).getStringExtra("novel_uuid"));
    }

    /** Huawei pushes: a tap opens the dashboard with the type and the id, which opens the premium page (N4), the list (N3) or the profile (N5). */
    @Test
    public void tappingHuaweiPushesOpensWhatTheirTypesPointTo() throws Exception {
        logIn(server, "reader", "reader123");
        assertTrue(opened(Screen.launch(huaweiPush("hms-1", "N4", "premium_id", "p1")), PremiumActivity.class) != null);
        // An N3 push opens the titles list for reading list s3, which is launched in turn. Footer
        // views are subtracted, so only the list's three items count.
        ListView rows = Screen.launch(opened(Screen.launch(huaweiPush("hms-2", "N3", "reading_list_id", "s3")), DashboardTitlesListActivity.class)).activity.findViewById(R.id.lvDashboard);
        assertEquals(3, rows.getCount() - rows.getFooterViewsCount());
        // An N5 push opens the profile of from_user_id u3, and the launched profile must show that
        // user's name.
        Screen profile = Screen.launch(opened(Screen.launch(huaweiPush("hms-3", "N5", "from_user_id", "u3")), UserProfileActivity.class));
        assertTrue(profile.texts().toString(), profile.texts().contains("Penny Poet"));
    }

    /** The newer View inbox lists a push's notice; a tap marks it read and opens what it points to, through HomeActivity as the push's tap does. */
    @Test
    public void viewInboxOpensANoticeAndMarksItRead() throws Exception {
        // The returned tap intent is ignored here. The push is sent only so that the service
        // stores the notice the View inbox then lists.
        huaweiPush("hms-4", "N2", "title_uuid", "n1");
        Screen inbox = Screen.launch(intent(NotificationsListActivity.class));
        // A row's text starts with the push's title, a newline, then its message.
        assertTrue(inbox.texts().toString(), inbox.texts().stream().anyMatch(t -> t.startsWith("News\nSomething new")));
        ((ListView) ((FragmentActivity) inbox.activity).getSupportFragmentManager().getFragments().get(0).getView()).performItemClick(null, 0, 0);
        // inbox.next() is the activity the row started. That activity must in turn have started
        // NovelDetailActivity.
        Screen novel = Screen.launch(opened(inbox.next(), NovelDetailActivity.class));
        assertTrue(novel.texts().toString(), novel.texts().contains("The Silver Gate"));
        NovelStore store = new NovelStore(RuntimeEnvironment.getApplication());
        store.open();
        // The notice's status is read from the app's local NovelStore, not from the server.
        assertEquals("read", store.getNotifications().get(0).getStatus());
    }

    /** Hands a push to the Huawei service as HMS does (its data as extras); the tap of the notification it shows is the intent returned. */
    private static Intent huaweiPush(String id, String type, String key, String value) {
        Intent message = new Intent().putExtra("title", "News").putExtra("message", "Something new").putExtra("message_id", id)
                .putExtra("type", type).putExtra(key, value).putExtra("notification_id", "7");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes get(0) below the notification of this push alone, even after
        // earlier pushes in the same test.
        manager.cancelAll();
        Robolectric.buildService(HuaweiPushService.class, message).create().startCommand(0, 1);
        // The content intent holds a back stack of intents. The last one is the screen the tap
        // brings to the front.
        Intent[] tap = Shadows.shadowOf(Shadows.shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntents();
        return tap[tap.length - 1];
    }

    /** HMS hands the service a new token; login sends UserPrefs' push token, so that is where it is kept. */
    @Test
    public void aNewHuaweiTokenIsKeptForLogin() throws Exception {
        Robolectric.buildService(HuaweiPushService.class).create();
        // The token must be the same in the "hms_push" preferences and in UserPrefs, from which
        // login sends it.
        assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("hms_push", 0).getString("token", null), UserPrefs.INSTANCE.getFcmRegistrationId());
    }

    /** A link opens its novel at a cold start (init(uri)), and a profile when it reaches the running app (onNewIntent). */
    @Test
    public void aLinkOpensItsScreenAtColdStartAndWhileRunning() throws Exception {
        logIn(server, "reader", "reader123");
        // A cold start with ACTION_VIEW and the id n1 must route straight to the novel details.
        Screen main = Screen.launch(intent(MainComposeActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(LINK + "n1")));
        assertEquals("n1", opened(main, NovelDetailsComposeActivity.class).getStringExtra("novel_uuid"));
        // onNewIntent is protected, so it is reached by reflection to deliver a link to the
        // activity while it is running.
        Method onNewIntent = MainComposeActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main.activity, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "u3NPU")));
        // The id u3NPU opens author profile u3, so the NPU suffix is stripped before the id is
        // passed on.
        assertEquals("u3", opened(main, AuthorProfileComposeActivity.class).getStringExtra("id"));
    }

    /** The View home's links: an id with NPU opens that profile, "subs" the subscription, any other id the novel. */
    @Test
    public void viewHomeLinksOpenAProfileTheSubscriptionOrANovel() throws Exception {
        logIn(server, "reader", "reader123");
        assertEquals("u3", opened(Screen.launch(intent(HomeActivity.class).setData(Uri.parse(LINK + "u3NPU"))), ProfileActivity.class).getStringExtra("id"));
        assertTrue(opened(Screen.launch(intent(HomeActivity.class).setData(Uri.parse(LINK + "subs"))), SubscriptionComposeActivity.class) != null);
        assertEquals("n1", opened(Screen.launch(intent(HomeActivity.class).setData(Uri.parse(LINK + "n1"))), NovelDetailActivity.class).getStringExtra("title_id"));
        // A link with no id query starts no NovelDetailActivity.
        assertNull(opened(Screen.launch(intent(HomeActivity.class).setData(Uri.parse("https://m.reader-app.example/details"))), NovelDetailActivity.class));
    }

    /** A legacy link without an id leaves the dashboard open with its rows. */
    @Test
    public void aLegacyLinkWithoutAnIdOpensTheDashboard() throws Exception {
        Screen home = Screen.launch(intent(DashboardActivity.class).setData(Uri.parse("https://m.reader-app.example/details")));
        assertTrue(home.texts().toString(), home.texts().contains("Popular now"));
    }

    /**
     * Ends with "id=", so each test appends the id it routes.
     */
    private static final String LINK = "https://m.reader-app.example/details?id=";

    /** The activity of the given type that the screen started, if any. */
    private static Intent opened(Screen screen, Class<?> type) {
        // Each getNextStartedActivity call removes the intent it returns. Any intents skipped here
        // are lost, and a second call on the same screen sees only later starts. Intents without a
        // component are skipped. The method returns null when no started activity matches.
        for (Intent i; (i = Shadows.shadowOf(screen.activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }
}
