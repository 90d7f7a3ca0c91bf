package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.callazo.novel.R;
import com.callazo.novel.activities.BookReadingActivity;
import com.callazo.novel.activities.ChapterListActivity;
import com.callazo.novel.activities.CommentListActivity;
import com.callazo.novel.activities.DashboardTitlesListActivity;
import com.callazo.novel.activities.ShareAfterReadActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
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

/** The legacy reader, the dashboard's full lists and the comment list against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyReadingJobsTest {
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

    private JSONObject legacy(String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "api/v2/").post(form.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * The reader opens chapter 2 from the chapter list (m=getchaptercontent); "Next" on the locked chapter 3 unlocks it for 5 coins
     * with auto-unlock switched on, so the next "Next" opens chapter 4 and pays for it without asking.
     */
    @Test
    public void readerReadsAChapterAndUnlocksTheNextWithCoins() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        Bundle extras = new Bundle();
        extras.putString("title", "The Silver Gate");
        extras.putString("title_id", "n1");
        extras.putString("chapter_id", "c12");
        extras.putString("chapter_name", "Chapter 2: The Gate");
        extras.putInt("page_no", 0);
        extras.putBoolean("is_from_chapter_list", true);
        Screen reader = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), BookReadingActivity.class).putExtras(extras));
        assertEquals("Chapter 2: The Gate", ((TextView) reader.activity.findViewById(R.id.tvChapterName)).getText().toString());
        reader.activity.findViewById(R.id.tvNextBtn).performClick();
        reader.settle(1000);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.switchBtn).performClick(); // "Auto-unlock"
        AccountJobsTest.clickIn(reader, "Continue");
        reader.settle(2000);
        assertEquals("Chapter 3: Across", ((TextView) reader.activity.findViewById(R.id.tvChapterName)).getText().toString());
        assertEquals("30", legacy("m", "mywallet", "token", token).getString("balance"));
        reader.activity.findViewById(R.id.tvNextBtn).performClick();
        reader.settle(2000);
        assertEquals("Chapter 4: The Other City", ((TextView) reader.activity.findViewById(R.id.tvChapterName)).getText().toString());
        assertEquals("25", legacy("m", "mywallet", "token", token).getString("balance"));
    }

    /** With too few coins, even with auto-unlock on, "Next" asks to unlock, the unlock fails, and the reader stays on its chapter and offers to top up. */
    @Test
    public void readerUnlockWithTooFewCoinsOffersTopUp() throws Exception {
        String token = AccountJobsTest.logIn(server, "broke", "broke123");
        AccountJobsTest.post(server, "toggleAutoUnlock", token, "titleId", "n1", "enable_auto_unlock", true);
        Screen reader = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), BookReadingActivity.class)
            .putExtra("title_id", "n1").putExtra("chapter_id", "c12").putExtra("page_no", 0));
        reader.activity.findViewById(R.id.tvNextBtn).performClick();
        reader.settle(1000);
        AccountJobsTest.clickIn(reader, "Continue");
        reader.settle(2000);
        assertEquals("Chapter 2: The Gate", ((TextView) reader.activity.findViewById(R.id.tvChapterName)).getText().toString());
        assertTrue(AccountJobsTest.textsIn().toString(), AccountJobsTest.textsIn().contains(reader.activity.getString(R.string.top_up_now)));
    }

    /** The chapter list (m=chapters) lists the novel's chapters; a free one opens in the reader, a locked one offers its unlock first. */
    @Test
    public void chapterListListsTheChaptersAndOpensAFreeOne() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen list = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), ChapterListActivity.class).putExtra("title_id", "n1"));
        assertTrue(list.texts().toString(), list.texts().contains("Chapter 1: The Guard"));
        ListView rows = list.activity.findViewById(R.id.lvAllChap);
        assertEquals(4, rows.getCount() - rows.getHeaderViewsCount());
        rows.performItemClick(null, 3, 3); // chapter 3 costs coins
        assertEquals(null, Shadows.shadowOf(list.activity).getNextStartedActivity());
        rows.performItemClick(null, 2, 2); // chapter 2 is free
        assertEquals("c12", Shadows.shadowOf(list.activity).getNextStartedActivity().getStringExtra("chapter_id"));
    }

    /** A dashboard row's "view all" opens its whole list (dashboard/novellist) with every novel in it. */
    @Test
    public void dashboardListShowsTheRowsNovels() throws Exception {
        Screen list = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), DashboardTitlesListActivity.class)
            .putExtra("list_name", "Editor's picks").putExtra("list_id", "s3"));
        assertTrue(list.texts().toString(), list.texts().contains("Editor's picks"));
        // The rows come in random order and only the first fits on screen: the list holds all three of the row's novels.
        ListView rows = list.activity.findViewById(R.id.lvDashboard);
        assertEquals(3, rows.getCount() - rows.getFooterViewsCount());
    }

    /** The novel's comment list shows its comments (m=comments), and a posted one (comment/create) joins the list. */
    @Test
    public void commentListShowsAndPostsComments() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen comments = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("title_id", "n1"));
        assertTrue(comments.texts().toString(), comments.texts().contains("I love the world building!"));
        ((EditText) comments.activity.findViewById(R.id.etComment)).setText("A gate worth waiting for");
        comments.activity.findViewById(R.id.ivSendBtn).performClick();
        comments.settle(2000);
        assertTrue(comments.texts().toString(), comments.texts().contains("A gate worth waiting for"));
    }

    /** Opens the legacy reader on a chapter, as the chapter list does. */
    private static Screen legacyReader(String titleId, String chapterId) throws Exception {
        return Screen.launch(new Intent(RuntimeEnvironment.getApplication(), BookReadingActivity.class)
            .putExtra("title_id", titleId).putExtra("chapter_id", chapterId).putExtra("page_no", 0));
    }

    /** The settings change the font size and the background; scroll mode shows the chapter on one page, and scrolling past it reads on. */
    @Test(timeout = 120000)
    public void readerSettingsAndScrollMode() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen reader = legacyReader("n3", "c31");
        String size = app.prefs.UserPrefs.getFontSize();
        reader.click("Larger text");
        reader.activity.findViewById(R.id.tvBgColorB).performClick();
        reader.activity.findViewById(R.id.tvScrolling).performClick();
        reader.settle(500);
        assertTrue(!size.equals(app.prefs.UserPrefs.getFontSize()));
        assertEquals("N", app.prefs.UserPrefs.getVision());
        assertEquals(android.graphics.Color.BLACK, ((android.graphics.drawable.ColorDrawable) reader.activity.findViewById(R.id.flParentReadingBg).getBackground()).getColor());
        androidx.viewpager.widget.ViewPager scroll = reader.activity.findViewById(R.id.vvpChapterScrolling);
        assertEquals(android.view.View.VISIBLE, scroll.getVisibility());
        scroll.setCurrentItem(1);
        reader.settle(2000);
        assertEquals("Chapter 2: The Reply", ((TextView) reader.activity.findViewById(R.id.tvChapterName)).getText().toString());
    }

    /** The bookmark button keeps the chapter read (m=bookmark); the reader's read is counted once (m=readtrack). */
    @Test(timeout = 120000)
    public void readerBookmarksAndCountsTheRead() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        Screen reader = legacyReader("n3", "c32");
        reader.activity.findViewById(R.id.ivBookmarkBtn).performClick();
        reader.settle(2000);
        assertTrue(legacy("m", "isbookmark", "token", token, "title_id", "n3", "chapter_id", "c32").getBoolean("is_bookmark"));
        assertTrue(legacy("m", "readtrack", "authToken", token, "titleId", "n3", "chapterId", "c32").getBoolean("repeated"));
    }

    /** From the reader's reward popup, a gift beyond the balance brings the low-balance popup, whose "Recharge" opens the recharge screen. */
    @Test(timeout = 120000)
    public void tipLowBalanceRechargeOpensRecharge() throws Exception {
        AccountJobsTest.logIn(server, "broke", "broke123");
        Screen tip = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), com.callazo.novel.activities.TipActivity.class)
            .putExtra("author", "Walter Writer").putExtra("authorId", "u2").putExtra("title_id", "n1"));
        tip.click("Flower");
        tip.activity.findViewById(R.id.tvRewardBtn).performClick();
        tip.settle(2000);
        AccountJobsTest.clickIn(tip, tip.activity.getString(R.string.recharge));
        assertEquals(com.callazo.novel.activities.RechargeActivity.class, tip.next().activity.getClass());
    }

    /** A reply to a novel comment (comment/create with refer_comment_id) shows in its thread and is kept under it. */
    @Test(timeout = 120000)
    @org.robolectric.annotation.Config(qualifiers = "w400dp-h2000dp")
    public void replyToANovelComment() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        Screen comments = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("title_id", "n1"));
        ListView list = comments.activity.findViewById(R.id.lvComments);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View reply = list.getChildAt(i).findViewById(R.id.tvReply);
            if (reply != null && reply.getVisibility() == android.view.View.VISIBLE) {
                reply.performClick();
                break;
            }
        }
        Screen thread = comments.next();
        ((EditText) thread.activity.findViewById(R.id.etComment)).setText("Same here");
        thread.activity.findViewById(R.id.ivSendBtn).performClick();
        thread.settle(2000);
        assertTrue(thread.texts().toString(), thread.texts().contains("Same here"));
        assertTrue(legacy("m", "comments", "token", token, "title_id", "n1").getJSONArray("comments").toString().contains("Same here"));
    }

    /** The reader's comments button opens the chapter's comments, where a comment posted (m=insert_chapcomments) joins the list. */
    @Test(timeout = 120000)
    public void chapterCommentFromTheReader() throws Exception {
        AccountJobsTest.logIn(server, "reader", "reader123");
        Screen reader = legacyReader("n1", "c11");
        reader.activity.findViewById(R.id.tvVision).performClick();
        Screen comments = reader.next();
        assertTrue(comments.texts().toString(), comments.texts().contains("What a start."));
        ((EditText) comments.activity.findViewById(R.id.etComment)).setText("The guard is great");
        comments.activity.findViewById(R.id.ivSendBtn).performClick();
        comments.settle(2000);
        assertTrue(comments.texts().toString(), comments.texts().contains("The guard is great"));
    }

    /** After the last chapter the legacy after-reading page lists novels of the same genre and takes a rating, which the server keeps. */
    @Test(timeout = 90000)
    public void afterReadingPageListsRelatedNovelsAndTakesARating() throws Exception {
        String token = AccountJobsTest.logIn(server, "reader", "reader123");
        Bundle extras = new Bundle();
        for (String key : new String[] {"cover_image", "author", "authorId", "authorImg", "description"}) extras.putString(key, "");
        extras.putString("title_id", "n5");
        extras.putString("title", "Summer Rain");
        extras.putString("category_id", "g1");
        extras.putString("novel_language", "en");
        Screen after = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), ShareAfterReadActivity.class).putExtras(extras));
        assertTrue(after.texts().toString(), after.texts().contains("Letters to June"));
        ((RatingBar) after.activity.findViewById(R.id.rbSelectRating)).setRating(4);
        after.activity.findViewById(R.id.tvSubmitRating).performClick();
        after.settle(2000);
        assertTrue(AccountJobsTest.post(server, "viewNovelDetails", token, "titleId", "n5").toString().contains("\"ratings\":\"4.0\""));
    }
}
