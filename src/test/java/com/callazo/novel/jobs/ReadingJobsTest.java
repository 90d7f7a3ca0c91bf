/*
 * Robolectric tests that drive the novel reader, the coin unlock, the bookmark and read-count
 * timers, the after-reading page and the home-screen widget. Before each test a new ApiServer is
 * started. After each test it is stopped and the global Koin context is torn down, so no state
 * from one test reaches the next. Each test logs in through AccountJobsTest.logIn, opens the
 * reader with read(), acts with tap(), and then checks either the screen text from shown() or the
 * server's data through AccountJobsTest.post.
 */
package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.core.os.BundleKt;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.callazo.novel.ui.activity.MyWidgetProvider;
import com.callazo.novel.ui.activity.NovelReadingActivity;
import com.callazo.novel.ui.activity.TopUpCoinsActivity;
import com.callazo.novel.ui.composeActivity.ShareAfterComposeActivity;
import java.time.Duration;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import server.ApiServer;
import start.Screen;

/** Read a chapter, unlock it with coins, bookmark and read counting, after-reading page, home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
    /**
     * Replaced before every test by startServer and stopped in stopServer, so each test sees a
     * server with fresh data.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        // Stopping Koin after the server means the next test's app launch starts from an empty
        // global Koin context.
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Opens the reader as the novel details screen does. */
    static Screen read(String titleId, String chapterId) throws Exception {
        // Builds the same extras the reader expects. The title "A novel" is what the widget test
        // later looks for on the widget. Entry point 0 and an empty cover are enough for the
        // reader to open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelReadingActivity.class);
        intent.putExtras(BundleKt.bundleOf(new Pair<>("cover_image", ""), new Pair<>("title", "A novel"),
            new Pair<>("title_id", titleId), new Pair<>("chapter_id", chapterId), new Pair<>("novel_entry_point", 0)));
        return Screen.launch(intent);
    }

    static void tap(Screen screen, int id) {
        // The click only queues work. settle gives that work time to run so the assertions that
        // follow see the new screen state.
        screen.activity.findViewById(id).performClick();
        screen.settle(2000);
    }

    static String shown(Screen screen) {
        // Joining with newlines lets one contains() search the whole screen, and the joined text
        // doubles as the failure message.
        return String.join("\n", screen.texts());
    }

    @Test
    public void readChapterWithNextPreviousAndSettings() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen reader = read("n1", "c11");
        assertTrue(shown(reader), shown(reader).contains("Chapter 1: The Guard"));
        tap(reader, R.id.tvNextBtn);
        assertTrue(shown(reader), shown(reader).contains("Chapter 2: The Gate"));
        tap(reader, R.id.tvPreviousBtn);
        assertTrue(shown(reader), shown(reader).contains("Chapter 1: The Guard"));
        // Switching to scrolling mode and then picking a background colour should store "scroll"
        // in UserPrefs and fill the vertical list.
        tap(reader, R.id.tvScrolling);
        tap(reader, R.id.tvBgColorB);
        assertEquals("scroll", UserPrefs.INSTANCE.getReadingMode());
        assertEquals(View.VISIBLE, reader.activity.findViewById(R.id.mRefreshLayout).getVisibility());
        assertTrue(((androidx.recyclerview.widget.RecyclerView) reader.activity.findViewById(R.id.verticalScrolling)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void unlockChapterWithCoins() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        // The balance is read before c13 is opened, so the expected result is relative: a balance
        // of 100 should become 95.
        int coins = AccountJobsTest.post(server, "myWallet", token).getAsJsonObject("data").get("walletBalance").getAsInt();
        Screen reader = read("n1", "c13");
        // Opening the locked chapter c13 shows an unlock dialog; its continue button confirms
        // spending the coins.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvContinueBtn).performClick();
        reader.settle(3000);
        assertEquals(coins - 5, AccountJobsTest.post(server, "myWallet", token).getAsJsonObject("data").get("walletBalance").getAsInt());
        assertTrue(shown(reader), shown(reader).contains("Chapter 3: Across"));
    }

    @Test
    public void unlockFailsWithTooFewCoins() throws Exception {
        // This account lacks the coins, so confirming the unlock starts TopUpCoinsActivity instead
        // of showing the chapter.
        AccountJobsTest.logIn(server, "broke", "broke123");
        Screen reader = read("n1", "c13");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvContinueBtn).performClick();
        reader.settle(3000);
        Intent next = Shadows.shadowOf(reader.activity).getNextStartedActivity();
        assertEquals(TopUpCoinsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bookmarkAndReadCountOnTimers() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        // Baseline hit count of n3, read before the reader opens it.
        int hits = AccountJobsTest.post(server, "viewNovelDetails", token, "titleId", "n3").getAsJsonObject("data").getAsJsonObject("novel").get("totalHits").getAsInt();
        Screen reader = read("n3", "c32");
        // Moves the main looper's clock forward five minutes, so the reader's delayed bookmark and
        // read-count tasks fire without any real waiting.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        reader.settle(2000);
        assertEquals("c32", AccountJobsTest.post(server, "retrieveBookmark", token, "titleId", "n3").getAsJsonObject("data").getAsJsonObject("bookmark").get("encodedChapterId").getAsString());
        // Exactly one hit is added even though five minutes passed: a baseline of 7 must end at 8.
        assertEquals(hits + 1, AccountJobsTest.post(server, "viewNovelDetails", token, "titleId", "n3").getAsJsonObject("data").getAsJsonObject("novel").get("totalHits").getAsInt());
    }

    @Test
    public void afterTheLastChapterTheAfterReadingPageOpens() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        // c42 is n4's last chapter, so "next" leaves the reader, and reader.next() returns the
        // after-reading screen that was started.
        Screen reader = read("n4", "c42");
        tap(reader, R.id.tvNextBtn);
        Screen after = reader.next();
        assertTrue(after.activity instanceof ShareAfterComposeActivity);
        assertTrue(shown(after), after.texts().contains("Orbit of Ashes"));
        after.click("Share");
        Intent share = Shadows.shadowOf(after.activity).getNextStartedActivity();
        // The share intent is pinned to a single app package and carries the novel's title in
        // EXTRA_TEXT.
        assertEquals("com.facebook.katana", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Orbit of Ashes"));
    }

    @Test
    public void widgetShowsTheLastBookReadAndOpensIt() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen reader = read("n3", "c31");
        // The reader is left first, before the widget is created, so the widget finds this book as
        // the last one read.
        reader.activity.onBackPressed();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The shadow creates the widget with the provider and layout and returns its id. settle
        // then lets the provider's update work finish.
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        reader.settle(3000);
        View widget = widgets.getViewFor(id);
        assertEquals("A novel", ((TextView) widget.findViewById(R.id.tvTitle)).getText().toString());
        widget.findViewById(R.id.tvClickable).performClick();
        // The widget's click starts the activity through the application context, so the intent is
        // read from the application's shadow rather than from an activity's.
        Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("c31", open.getStringExtra("chapter_id"));
        Screen again = Screen.launch(open);
        assertTrue(shown(again), shown(again).contains("Chapter 1: The First Letter"));
    }
}
