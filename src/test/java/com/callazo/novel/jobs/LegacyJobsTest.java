package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.callazo.novel.activities.BookDetailActivity;
import com.callazo.novel.activities.DashboardActivity;
import com.callazo.novel.activities.LibraryActivity;
import com.callazo.novel.activities.MyWalletActivity;
import com.callazo.novel.model.DashboardItem;
import com.callazo.novel.ui.activity.NovelDetailActivity;
import java.util.List;
import okhttp3.FormBody;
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
import org.robolectric.Shadows;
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
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The seeded reader holds 30 coins and a 5-point bonus: the wallet shows the 35 together. */
    @Test
    public void walletShowsTheServersBalance() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen wallet = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class));
        assertTrue(wallet.texts().toString(), wallet.texts().contains("35"));
    }

    /** The home dashboard lists the server's featured rows (m=dashboard) with their novels; "Continue reading" holds the reader's bookmarked one. */
    @Test
    public void dashboardShowsTheFeaturedRows() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        AccountJobsTest.post(server, "updateBookmark", token, "chapterId", "c42");
        Screen home = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
        List<String> texts = home.texts();
        assertEquals(texts.toString(), "Orbit of Ashes", texts.get(texts.indexOf("Pick up where you left off") + 1)); // the row's first novel
        android.widget.ListView rows = home.activity.findViewById(R.id.lvHome); // its next row lies below the screen's edge
        assertEquals("Popular now", ((DashboardItem) rows.getItemAtPosition(rows.getHeaderViewsCount() + 1)).getName());
    }

    /** Tapping "add to collection" on a novel's detail page (m=collection) puts it in the reader's collection on the server. */
    @Test
    public void bookDetailAddsTheNovelToTheCollection() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen detail = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("title_id", "n4"));
        detail.activity.findViewById(R.id.tvAddToCollection).performClick();
        detail.settle(2000);
        RequestBody form = new FormBody.Builder().add("m", "iscollections").add("title_id", "n4").add("token", UserPrefs.INSTANCE.getAccessToken()).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/v2/").post(form).build()).execute()) {
            assertTrue(new JSONObject(response.body().string()).getBoolean("isInCollection"));
        }
    }

    /** The dashboard's banner pager shows the server's banners (dashboard/adhoc); a tap on the first opens the novel it names. */
    @Test
    public void dashboardShowsTheBanners() throws Exception {
        Screen home = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
        ViewPager pager = home.activity.findViewById(R.id.vpBanner);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertEquals("n1", home.next().activity.getIntent().getStringExtra("title_id"));
    }

    /** Rating the novel on its detail page (rating) is kept by the server in the novel's rating. */
    @Test(timeout = 120000)
    public void bookDetailRatingIsKeptByTheServer() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        Screen detail = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("title_id", "n4"));
        ((android.widget.RatingBar) detail.activity.findViewById(R.id.rbSelectRating)).setRating(4);
        detail.activity.findViewById(R.id.tvSubmitRating).performClick();
        detail.settle(2000);
        assertTrue(AccountJobsTest.post(server, "viewNovelDetails", token, "titleId", "n4").toString().contains("\"ratings\":\"4.0\""));
    }

    /** The legacy detail page (m=details, id) shows the server's novel: its title, description and author. */
    @Test(timeout = 120000)
    public void bookDetailShowsTheServersNovel() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen detail = Screen.launch(AccountJobsTest.intent(BookDetailActivity.class).putExtra("title_id", "n4"));
        String shown = detail.texts().toString();
        assertTrue(shown, shown.contains("Orbit of Ashes") && shown.contains("The last ship leaves a dying planet."));
        assertTrue(shown, shown.contains("Walter Writer"));
    }

    /** "Read now" on the legacy and the View detail pages (m=details) opens the chapter of the reader's bookmark, as the Compose detail does. */
    @Test(timeout = 120000)
    public void readNowResumesFromTheBookmark() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        AccountJobsTest.post(server, "updateBookmark", token, "chapterId", "c12");
        Screen legacy = Screen.launch(AccountJobsTest.intent(BookDetailActivity.class).putExtra("title_id", "n1"));
        legacy.activity.findViewById(R.id.tvReadNowBtn).performClick();
        assertEquals("c12", Shadows.shadowOf(legacy.activity).getNextStartedActivity().getStringExtra("chapter_id"));
        Screen view = Screen.launch(AccountJobsTest.intent(NovelDetailActivity.class).putExtra("title_id", "n1"));
        view.activity.findViewById(R.id.tvReadNowBtn).performClick();
        view.settle(3000);
        assertEquals("c12", Shadows.shadowOf(view.activity).getNextStartedActivity().getStringExtra("chapter_id"));
    }

    /** A novel opened on the legacy detail page then shows in the legacy library's recently-read page. */
    @Test(timeout = 120000)
    public void bookDetailPutsTheNovelInTheLibrarysRecentList() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen.launch(AccountJobsTest.intent(BookDetailActivity.class).putExtra("title_id", "n4"));
        Screen library = Screen.launch(AccountJobsTest.intent(LibraryActivity.class));
        assertTrue(library.texts().toString(), library.texts().contains("Orbit of Ashes"));
    }
}
