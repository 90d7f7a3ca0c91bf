/*
 * Robolectric tests for a novel's details, chapter lists and supporter screens, in both Compose
 * and View versions, run against an ApiServer for the seeded novels n1 to n3. Most tests log in as
 * the reader, seed the server with post, open a screen, act on it, and then check either the
 * intent it started, read through Robolectric's shadow, or what the server now reports. A new
 * server is started before each test, and it is stopped along with Koin afterwards. Text-driven
 * steps that depend on late server answers go through await, which polls instead of waiting a
 * fixed time.
 */
package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.clickIn;
import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static com.callazo.novel.jobs.AccountJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.state.ToggleableState;
import com.callazo.novel.ui.activity.ChaptersListActivity;
import com.callazo.novel.ui.activity.RewardSupportersActivity;
import com.callazo.novel.ui.composeActivity.ChapterListComposeActivity;
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import server.ApiServer;
import start.Screen;

/** A novel's details with its chapters, resuming, auto-unlock, collecting, following, sharing and top supporters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class NovelJobsTest {
    /**
     * Set in startServer before each test and stopped in stopServer after it.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        // Koin is stopped so the next test's launch can start its global context again.
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    /** The details screen as the home's novel rows open it. */
    private static Screen details(String novelId) throws Exception {
        return Screen.launch(new Intent(RuntimeEnvironment.getApplication(), NovelDetailsComposeActivity.class).putExtra("novel_id", novelId));
    }

    /** Settles until the text shows: the screen fills in as the server's answers come back, later on a loaded machine. */
    private static boolean await(Screen screen, String text) {
        // Polls at most 40 times, settling 250 ms each time, so it waits about 10 seconds at most
        // and stops early once the text shows. It returns the final check, so callers can assert
        // on it or ignore it.
        for (int i = 0; i < 40 && !screen.texts().contains(text); i++) screen.settle(250);
        return screen.texts().contains(text);
    }

    @Test
    public void readNowResumesFromTheBookmark() throws Exception {
        String token = logIn(server, "reader", "reader123");
        // Bookmarks chapter c12 with no page, so Read now should resume there rather than at the
        // first chapter.
        post(server, "updateBookmark", token, "chapterId", "c12");
        Screen details = details("n1");
        details.click("Read now");
        // The reader screen is not launched; its intent is only read for the chapter_id extra.
        Intent read = Shadows.shadowOf(details.activity).getNextStartedActivity();
        assertEquals("c12", read.getStringExtra("chapter_id"));
    }

    @Test
    public void autoUnlockToggleIsKeptByTheServer() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen chapters = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), ChapterListComposeActivity.class).putExtra("novel_id", "n1"));
        // Flips the switch labelled "Auto unlock"; the settle gives the request time to reach the
        // server before the server is asked for n1's setting.
        BrowseJobsTest.toggleBeside(chapters, "Auto unlock");
        chapters.settle(1500);
        assertTrue(post(server, "getNovelChapterList", token, "titleId", "n1").getAsJsonObject("data").get("autoUnlock").getAsBoolean());
        await(details("n3"), "Letters to June"); // another novel's details hand on its own setting, off
        Screen.launch(new Intent(RuntimeEnvironment.getApplication(), ChapterListComposeActivity.class).putExtra("novel_id", "n3"));
        // Reads the switch's toggle state from the n3 chapter list's semantics: Off shows that
        // n1's setting did not carry over to another novel.
        assertEquals(ToggleableState.Off, SemanticsConfigurationKt.getOrNull(BrowseJobsTest.switchBeside("Auto unlock").getConfig(), SemanticsProperties.INSTANCE.getToggleableState()));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen details = details("n2");
        // u1 is the reader's user id; the server's collection is checked after each click, not
        // only the label.
        details.click("Collection");
        assertTrue(details.texts().toString(), details.texts().contains("Remove from collection"));
        assertTrue(post(server, "myCollection", token, "userId", "u1").getAsJsonObject("data").toString().contains("n2"));
        details.click("Remove from collection");
        // contains matches whole texts, so "Remove from collection" does not satisfy this check;
        // only the plain "Collection" label does.
        assertTrue(details.texts().toString(), details.texts().contains("Collection"));
        assertTrue(!post(server, "myCollection", token, "userId", "u1").getAsJsonObject("data").toString().contains("n2"));
    }

    @Test
    public void shareOffersTheChooser() throws Exception {
        Screen details = details("n3");
        details.click("Actions");
        clickIn(details, "Share novel");
        Intent chooser = Shadows.shadowOf(details.activity).getNextStartedActivity();
        // Sharing goes through a chooser that wraps the send intent in EXTRA_INTENT, whose text
        // must carry the novel's title.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Letters to June"));
    }

    @Test
    public void topSupportersListTheGivers() throws Exception {
        String token = logIn(server, "reader", "reader123");
        // Records the reader as a supporter of n1 with reward r2, so the supporters screen opened
        // next has a giver to list.
        post(server, "supportAuthor", token, "titleId", "n1", "rewardDenominationId", "r2");
        Screen details = details("n1");
        details.click("50 top fans donated to this story");
        List<String> texts = details.next().textsWith("Rita Reader");
        assertTrue(texts.toString(), texts.contains("Rita Reader"));
    }

    @Test
    public void viewGenerationChapterListShowsTheChapters() throws Exception {
        // The View chapter list takes its novel through "title_id", not the "novel_id" used by the
        // Compose screens.
        Screen chapters = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), ChaptersListActivity.class).putExtra("title_id", "n2"));
        assertTrue(chapters.texts().toString(), chapters.texts().contains("Chapter 2: The Witnesses"));
    }

    @Test
    public void viewGenerationTopSupportersListTheGivers() throws Exception {
        String token = logIn(server, "reader", "reader123");
        post(server, "supportAuthor", token, "titleId", "n1", "rewardDenominationId", "r2");
        // Fetches the server's stored user object for u1 and sets its private profileImage field
        // by reflection, since the field is not public.
        Object reader = BrowseJobsTest.byId(server, "users", "u1");
        java.lang.reflect.Field photo = reader.getClass().getDeclaredField("profileImage");
        photo.setAccessible(true);
        photo.set(reader, "images/profile/u1/p1.png"); // as a photo upload leaves it: the footer shows a giver with a photo
        Screen supporters = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RewardSupportersActivity.class).putExtra("title_id", "n1"));
        // Rows carry a rank prefix, so the only supporter shows as "1. Rita Reader".
        assertTrue(supporters.texts().toString(), supporters.texts().contains("1. Rita Reader"));
        android.view.View footer = supporters.activity.findViewById(com.callazo.novel.R.id.footer);
        assertEquals("Rita Reader", ((android.widget.TextView) footer.findViewById(com.callazo.novel.R.id.tvUserName)).getText().toString());
        // The footer row must show the reader's name and "10" in its tvFollowBtn text.
        assertEquals("10", ((android.widget.TextView) footer.findViewById(com.callazo.novel.R.id.tvFollowBtn)).getText().toString());
    }

    @Test(timeout = 120000)
    public void detailsShowInformationAndChapters() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen details = details("n2");
        assertTrue(details.texts().toString(), await(details, "A detective has until the tide returns to find the killer."));
        // containsAll needs each exact text, so the date and the follower count must each appear
        // as their own line.
        assertTrue(details.texts().toString(), details.texts().containsAll(List.of("Updated on 03 Feb 2024", "Number of followers: 2")));
        details.click("Chapters");
        assertTrue(details.texts().toString(), await(details, "Chapter 2: The Witnesses"));
    }

    @Test(timeout = 120000)
    public void followTheAuthorFromTheDetails() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen details = details("n3");
        // Waits for the button before clicking it and for the new label after, then confirms the
        // server's authorInfo marks the author as followed.
        await(details, "FOLLOW");
        details.click("FOLLOW");
        await(details, "FOLLOWING");
        assertTrue(post(server, "viewNovelDetails", token, "titleId", "n3").getAsJsonObject("data").getAsJsonObject("authorInfo").get("isFollowing").getAsBoolean());
    }
}
