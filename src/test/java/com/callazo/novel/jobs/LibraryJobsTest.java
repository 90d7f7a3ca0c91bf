/*
 * Robolectric tests that drive the library screens against an ApiServer, logged in as the reader
 * account. Each test either seeds the server with AccountJobsTest.post before opening a screen, or
 * acts on a screen and then queries the server to check what it stored. The Compose library tab is
 * reached through library(), and pull() refreshes it with raw touch events. The legacy
 * LibraryActivity tests work through view ids, popup menus and fragments instead. Setup starts the
 * server, logs in, then stops the endless frame loops; teardown stops the server, then Koin, then
 * restores the loops.
 */
package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.callazo.novel.activities.DashboardActivity;
import com.callazo.novel.activities.LibraryActivity;
import com.callazo.novel.activities.MyNovelsListActivity;
import com.callazo.novel.fragments.CollectionsFragment;
import com.callazo.novel.profile.ProfileActivity;
import com.callazo.novel.ui.activity.NotificationsListActivity;
import com.callazo.novel.ui.activity.NovelReadingActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import server.ApiServer;
import start.Screen;

/** The library tab: collections and bookmarks (recently read), opened, refreshed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LibraryJobsTest {
    /**
     * Set in startServer before each test and stopped in stopServer after it.
     */
    private ApiServer server;
    /**
     * Access token from logging in as the reader, passed to every direct server call so they act
     * as the same user.
     */
    private String token;

    /**
     * The order matters: logIn needs the server already running, and the frame loops are only
     * stopped once login is done.
     */
    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        token = AccountJobsTest.logIn(server, "reader", "reader123");
        // Paired with restoreFrameLoops in stopServer, so the change does not outlive the test.
        AccountJobsTest.stopEndlessFrameLoops();
    }

    @After
    public void stopServer() {
        server.stop();
        // Koin allows one started global context at a time, so it is stopped here to let the next
        // test's launch start it again.
        GlobalContext.INSTANCE.stopKoin();
        AccountJobsTest.restoreFrameLoops();
    }

    static Screen library() throws Exception {
        // Opens the Compose main screen, switches to the Library tab, and waits 2000 ms so the
        // server's answer is drawn before callers read texts.
        Screen main = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainComposeActivity.class));
        main.click("Library");
        main.settle(2000);
        return main;
    }

    /** Drags the list down from its top, as a pull to refresh. */
    static void pull(Screen screen) {
        View compose = AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView());
        // The touch starts at the horizontal centre, 30% of the way down the Compose root, well
        // inside the list.
        float x = compose.getWidth() / 2f, y = compose.getHeight() * 0.3f;
        long down = SystemClock.uptimeMillis();
        compose.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, each 50 px lower than the first touch, so the finger ends 1000 px below
        // where it started, matching the y + 1000 of the release.
        for (int i = 1; i <= 20; i++) {
            // A short settle between moves spreads the gesture over frames, so it reads as a drag
            // rather than a jump.
            screen.settle(20);
            compose.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * 50, 0));
        }
        compose.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 1000, 0));
        // Gives the refresh request and the redraw time to finish before callers inspect the list.
        screen.settle(3000);
    }

    @Test
    public void collectionsShowAndOpenANovel() throws Exception {
        Screen main = library();
        assertTrue(main.texts().toString(), main.texts().contains("The Silver Gate"));
        main.click("The Silver Gate");
        // Robolectric records the started intent without launching it, so its target class and
        // novel_id extra can be checked directly.
        Intent open = Shadows.shadowOf(main.activity).getNextStartedActivity();
        assertEquals(NovelDetailsComposeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n1", open.getStringExtra("novel_id"));
    }

    @Test
    public void removingANovelFromTheCollectionDeletesItFromTheLibrary() throws Exception {
        Screen main = library();
        main.click("The Silver Gate");
        // The details screen is the activity the click started, and it is driven on its own.
        Screen details = main.next();
        details.click("Remove from collection");
        details.settle(2000);
        // The library screen is refreshed by pulling, so the assertion reads the server's
        // collection after the removal.
        pull(main);
        assertFalse(main.texts().toString(), main.texts().contains("The Silver Gate"));
    }

    @Test
    public void recentlyReadOpensTheReaderAtTheBookmark() throws Exception {
        // Bookmarks chapter c32 at page 1 on the server before the library opens, so the Bookmark
        // tab has that row to list.
        AccountJobsTest.post(server, "updateBookmark", token, "chapterId", "c32", "horizontal_bookmark", 1);
        Screen main = library();
        main.click("Bookmark");
        assertTrue(main.texts().toString(), main.texts().contains("Letters to June"));
        main.click("Letters to June");
        main.settle(2000);
        Intent read = Shadows.shadowOf(main.activity).getNextStartedActivity();
        assertEquals(NovelReadingActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("c32", read.getStringExtra("chapter_id"));
        // The default of -1 makes a missing page_no extra fail the check instead of passing as 0.
        assertEquals(1, read.getIntExtra("page_no", -1));
    }

    @Test(timeout = 120000)
    public void pullToRefreshShowsWhatTheServerNowHolds() throws Exception {
        Screen main = library();
        // Checked absent first, so the later assertion proves the refresh brought in the novel
        // added on the server.
        assertFalse(main.texts().toString(), main.texts().contains("Orbit of Ashes"));
        AccountJobsTest.post(server, "addNovelToCollection", token, "titleId", "n4");
        pull(main);
        assertTrue(main.texts().toString(), main.texts().contains("Orbit of Ashes"));
    }

    @Test(timeout = 120000)
    @Config(qualifiers = "w400dp-h360dp") // a small phone, where the list's last row can reach its top
    public void collectionsPageInAsTheListScrolls() throws Exception {
        // Adds ten more novels to the reader's collection, so the list runs past its first page.
        for (String id : BrowseJobsTest.addNovels(server, 10)) AccountJobsTest.post(server, "addNovelToCollection", token, "titleId", id);
        Screen main = library();
        assertFalse(main.texts().toString(), main.texts().contains("Extra novel 10")); // the 11th, on page 1
        // Scrolls the list down in two steps before checking that a later page has been added.
        BrowseJobsTest.scrollBeside(main, null, true, 9);
        BrowseJobsTest.scrollBeside(main, null, true, 10);
        assertTrue(main.texts().toString(), main.texts().contains("Extra novel 10"));
    }

    /** A reader from before the new login: the set-up screen extends the login and moves the old API's bookmarks over, then the library lists them. */
    @Test(timeout = 120000)
    public void aMigratedBookmarkShowsInTheLibrary() throws Exception {
        AccountJobsTest.post(server, "updateBookmark", token, "chapterId", "c32", "horizontal_bookmark", 1); // the server keeps one store of bookmarks for both APIs
        // Marks the login as not yet extended, so launching the main screen leads first to the
        // set-up screen, which next() returns.
        UserPrefs.INSTANCE.setExtendLoginInfo(false);
        Screen setUp = Screen.launch(AccountJobsTest.intent(MainComposeActivity.class)).next();
        setUp.settle(3000);
        // A new access token shows the set-up screen did extend the login before the library is
        // opened.
        assertFalse(token.equals(UserPrefs.INSTANCE.getAccessToken()));
        Screen main = setUp.next();
        main.click("Library");
        main.click("Bookmark");
        assertTrue(main.texts().toString(), main.texts().contains("Letters to June"));
    }

    @Test(timeout = 120000)
    public void legacyLibraryListsCollectionsAndBookmarks() throws Exception {
        AccountJobsTest.post(server, "updateBookmark", token, "chapterId", "c32", "horizontal_bookmark", 1);
        Screen library = Screen.launch(AccountJobsTest.intent(LibraryActivity.class));
        library.click("Collection");
        assertTrue(library.texts().toString(), library.texts().contains("The Silver Gate"));
        library.click("Bookmark");
        // The legacy bookmark row joins the novel title and the chapter title into one text.
        assertTrue(library.texts().toString(), library.texts().contains("Letters to June - Chapter 2: The Reply"));
    }

    @Test(timeout = 120000)
    public void legacyLibraryRemovesATickedNovel() throws Exception {
        Screen library = Screen.launch(AccountJobsTest.intent(LibraryActivity.class));
        library.click("Collection");
        // The menu is driven through Robolectric's shadow: its click listener is called with the
        // Edit item, which puts the list into selection mode.
        library.activity.findViewById(R.id.ivMore).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuEdit));
        // Searches the activity's fragments for CollectionsFragment, whose root view is cast to a
        // ListView, and clicks position 0 with no row view.
        for (Fragment page : ((FragmentActivity) library.activity).getSupportFragmentManager().getFragments()) {
            if (page instanceof CollectionsFragment) ((ListView) page.getView()).performItemClick(null, 0, 0); // ticks The Silver Gate
        }
        library.activity.findViewById(R.id.ivDelete).performClick();
        library.settle(2000);
        assertFalse(library.texts().toString(), library.texts().contains("The Silver Gate"));
        // Asks the server for the collection of the stored user id: an empty novelList shows the
        // delete reached the server, given that the collection held only that novel.
        assertEquals(0, AccountJobsTest.post(server, "myCollection", token, "userId", UserPrefs.INSTANCE.getUserId())
                .getAsJsonObject("data").getAsJsonArray("novelList").size());
    }

    @Test(timeout = 120000)
    public void legacyLibraryBottomBarOpensTheOtherScreens() throws Exception {
        Screen library = Screen.launch(AccountJobsTest.intent(LibraryActivity.class));
        // The two arrays are parallel: clicking bar[i] must start opens[i].
        int[] bar = {R.id.tvFeatured, R.id.tvProfile, R.id.tvNotifications, R.id.tvWrite};
        Class<?>[] opens = {DashboardActivity.class, ProfileActivity.class, NotificationsListActivity.class, MyNovelsListActivity.class};
        for (int i = 0; i < bar.length; i++) {
            library.activity.findViewById(bar[i]).performClick();
            // Each getNextStartedActivity call consumes the intent, so the next iteration reads
            // only the intent its own click started.
            assertEquals(opens[i].getName(), Shadows.shadowOf(library.activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
