/*
 * Runs the browse screens under Robolectric against the ApiServer from Screen.server(). Each
 * activity is launched with AccountJobsTest.intent, then the test reads the texts it shows.
 * Screens are driven by clicks, either on a view by id or on shown text. Each click is followed by
 * a settle so the server's answer can arrive before texts() is read. Some tests log in first, so a
 * session exists when the screen loads.
 */
package com.callazo.novel.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import com.callazo.novel.R;
import com.callazo.novel.activities.DashboardFreeNovelsListActivity;
import com.callazo.novel.ui.activity.ChartActivity;
import com.callazo.novel.ui.activity.HomeActivity;
import com.callazo.novel.ui.activity.NovelsRankActivity;
import com.callazo.novel.ui.activity.SearchActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.ApiServer;
import start.Screen;

/** The newer View browse screens (charts, ranking, search, home, library) and the legacy free list against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewBrowseJobsTest {
    /**
     * Created before each test and stopped after it, so data one test changes does not carry into
     * the next.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        // Koin refuses a second start while a context is running, so the context the launched app
        // started is stopped here to let the next test's app start its own.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test(timeout = 90000)
    public void chartDailyTabListsNovels() throws Exception {
        Screen chart = Screen.launch(AccountJobsTest.intent(ChartActivity.class));
        chart.activity.findViewById(R.id.tvAllTime).performClick();
        // Two seconds lets the tab's request answer before the list's texts are read.
        chart.settle(2000);
        assertTrue(chart.texts().toString(), chart.texts().contains("The Silver Gate"));
    }

    @Test(timeout = 90000)
    public void novelRankingListsNovels() throws Exception {
        Screen rank = Screen.launch(AccountJobsTest.intent(NovelsRankActivity.class));
        assertTrue(rank.texts().toString(), rank.texts().contains("The Silver Gate"));
    }

    @Test(timeout = 90000)
    public void searchShowsGenresAndFindsByKeyword() throws Exception {
        Screen search = Screen.launch(AccountJobsTest.intent(SearchActivity.class));
        assertTrue(search.texts().toString(), search.texts().contains("Romance"));
        search.click("Mystery"); // a genre opens the genre's list
        List<String> genre = search.next().textsWith("Murder at Low Tide");
        // The genre page must have the Mystery novel and not the other one, so a list that ignored
        // the genre would fail.
        assertTrue(genre.toString(), genre.contains("Murder at Low Tide") && !genre.contains("The Silver Gate"));
        // The search box is the toolbar menu item's action view, so it is reached through the menu
        // rather than by findViewById on the activity.
        SearchView field = (SearchView) ((androidx.appcompat.widget.Toolbar) search.activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        field.setIconified(false);
        search.settle(500);
        android.view.View src = field.findViewById(androidx.appcompat.R.id.search_src_text);
        // Robolectric's Activity.getCurrentFocus reads only what a test sets, not the window's focus.
        src.requestFocus();
        org.robolectric.Shadows.shadowOf(search.activity).setCurrentFocus(src);
        // Passing true submits the query, as the keyboard's search key would, rather than only
        // filling the box.
        field.setQuery("Orbit", true);
        search.settle(2000);
        assertTrue(search.texts().toString(), search.texts().contains("Orbit of Ashes"));
        field.setQuery("zzz", true); // a new search that finds nothing leaves no rows of the last one
        search.settle(2000);
        assertTrue(search.texts().toString(), search.texts().contains("No record found for zzz"));
        assertFalse(search.texts().toString(), search.texts().contains("Orbit of Ashes"));
    }

    @Test(timeout = 90000)
    public void featuredHomeShowsServerRows() throws Exception {
        Screen home = Screen.launch(AccountJobsTest.intent(HomeActivity.class));
        assertTrue(home.texts().toString(), home.texts().contains("Popular now"));
    }

    /** A guest moves between the tabs in any order (the featured list's answer may come after its page is gone) and ends on the Profile page. */
    @Test(timeout = 90000)
    public void guestMovesBetweenTheTabs() throws Exception {
        Screen home = Screen.launch(AccountJobsTest.intent(HomeActivity.class));
        // Profile, Featured, Library, then Profile again, a second apart, so the Featured answer
        // can arrive after that tab has been left; the guest must still end on the Profile page.
        for (int tab : new int[] {R.id.tvProfile, R.id.tvFeatured, R.id.tvLibrary, R.id.tvProfile}) {
            home.activity.findViewById(tab).performClick();
            home.settle(1000);
        }
        assertTrue(home.texts().toString(), home.texts().contains("Tap to log in"));
    }

    @Test(timeout = 90000)
    public void libraryCollectionTabShowsCollectedNovel() throws Exception {
        // Logged in before launch so the Library's Collection tab loads that reader's collected
        // novels.
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen home = Screen.launch(AccountJobsTest.intent(HomeActivity.class));
        home.activity.findViewById(R.id.tvLibrary).performClick();
        home.settle(2000);
        home.click("Collection");
        home.settle(2000);
        assertTrue(home.texts().toString(), home.texts().contains("The Silver Gate"));
    }

    @Test(timeout = 90000)
    public void legacyFreeListSortsByTitle() throws Exception {
        Screen free = Screen.launch(AccountJobsTest.intent(DashboardFreeNovelsListActivity.class).putExtra("status", "free"));
        free.activity.findViewById(R.id.tvSorting).performClick();
        free.settle(1000);
        ListView sorts = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lvSorting);
        // Picks the sorting dialog's second row (position 1); the assertion below expects that row
        // to sort by title.
        sorts.performItemClick(sorts.getChildAt(1), 1, 1);
        free.settle(2000);
        // Title order; only n4 and n5 have every chapter free.
        java.util.List<String> shown = free.texts();
        // indexOf gives -1 for an absent title, so a missing Summer Rain makes the order check
        // fail rather than pass.
        assertTrue(shown.toString(), shown.contains("Orbit of Ashes") && shown.indexOf("Orbit of Ashes") < shown.indexOf("Summer Rain") && !shown.contains("The Silver Gate"));
    }
}
