/*
 * Checks the novel detail page against the ApiServer. It shows a novel's title and its genre and
 * status line. A collection added by a logged-in reader is seen by a fresh page, and a submitted
 * rating is stored. Each test starts its own server and stops it, with the Koin context,
 * afterwards.
 */
package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.callazo.novel.R;
import com.callazo.novel.ui.activity.NovelDetailActivity;
import com.callazo.novel.ui.composeActivity.LoginComposeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.ApiServer;
import start.Screen;

/** The newer View screens (ui/activity, ui/fragment) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewScreensJobsTest {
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
    public void novelDetailShowsTheNovelFromTheServer() throws Exception {
        // The novel lists' rows open the detail page with the novel's title_id.
        Screen detail = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class).putExtra("title_id", "n1"));
        assertTrue(detail.texts().toString(), detail.texts().contains("The Silver Gate"));
        // The status codes: "S" for a series still being written, "C" for a completed one.
        assertTrue(category(detail), category(detail).startsWith("Fantasy | Series | "));
        Screen completed = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class).putExtra("title_id", "n2"));
        // Only the prefix is pinned; whatever follows the second separator is not checked.
        assertTrue(category(completed), category(completed).startsWith("Mystery | Completed | "));
    }

    /**
     * Reads the genre and status line as plain text, used both as the value checked and as the
     * failure message.
     */
    private static String category(Screen detail) {
        return ((android.widget.TextView) detail.activity.findViewById(R.id.tvCategoryName)).getText().toString();
    }

    @Test
    public void addToCollectionIsKeptOnTheServer() throws Exception {
        // Logs in through the Compose login form, field 0 then field 1, so the detail page's
        // collection request is made as the reader.
        Screen login = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), LoginComposeActivity.class));
        login.type(0, "reader");
        login.type(1, "reader123");
        login.click("Login");
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class).putExtra("title_id", "n1");
        Screen first = Screen.launch(detail);
        first.activity.findViewById(R.id.tvAddToCollection).performClick();
        // Lets the add request reach the server before a second page is opened.
        first.settle(2000);
        // A fresh page asks the server whether the novel is collected; a second tap then says so.
        Screen again = Screen.launch(detail);
        again.activity.findViewById(R.id.tvAddToCollection).performClick();
        assertEquals("Already in collection.", ShadowToast.getTextOfLatestToast());
    }

    @Test(timeout = 120000)
    public void rateTheNovelFromTheDetail() throws Exception {
        // The token is kept to ask the server directly for the novel once the rating is sent.
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        Screen detail = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), NovelDetailActivity.class).putExtra("title_id", "n4"));
        ((android.widget.RatingBar) detail.activity.findViewById(R.id.rbSelectRating)).setRating(4);
        detail.activity.findViewById(R.id.tvSubmitRating).performClick();
        detail.settle(2000);
        // Reads the novel back with the reader's token; the 4 set on the bar must come back as the
        // string 4.0.
        assertEquals("4.0", AccountJobsTest.post(server, "viewNovelDetails", token, "titleId", "n4").getAsJsonObject("data").getAsJsonObject("novel").get("ratings").getAsString());
    }
}
