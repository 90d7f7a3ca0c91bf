package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static com.callazo.novel.jobs.AccountJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import com.callazo.novel.R;
import com.callazo.novel.activities.AboutUsActivity;
import com.callazo.novel.activities.BannerWebPageActivity;
import com.callazo.novel.activities.MyRewardsActivity;
import com.callazo.novel.activities.PrivacyPolicyActivity;
import com.callazo.novel.activities.RewardTermsAndCondActivity;
import com.callazo.novel.activities.TipInfoActivity;
import com.callazo.novel.activities.RewardDetailActivity;
import com.callazo.novel.activities.RankRewardsActivity;
import com.callazo.novel.ui.activity.AboutActivity;
import com.callazo.novel.ui.activity.HelpCenterSupportActivity;
import com.callazo.novel.ui.activity.RewardsActivity;
import com.callazo.novel.ui.composeActivity.ArticleComposeActivity;
import java.util.List;
import java.util.Map;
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

/** The rewards screens, help-centre support and the info pages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardsInfoJobsTest {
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

    /** The reader sends the writer a 10-coin Flower on n1; the writer's rewards screen shows the total and the novel. */
    @Test(timeout = 90000)
    public void rewardsShowTheGiftsTheWriterReceived() throws Exception {
        post(server, "supportAuthor", logIn(server, "reader", "reader123"), "titleId", "n1", "rewardDenominationId", "r2");
        logIn(server, "writer", "writer123");
        Screen rewards = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RewardsActivity.class));
        String shown = rewards.texts().toString();
        assertTrue(shown, shown.contains("10") && shown.contains("The Silver Gate"));
    }

    /** The same gift, seen on the legacy rewards screen the profile opens: the total and the novel's rank. */
    @Test(timeout = 90000)
    public void legacyRewardsShowTheGiftsTheWriterReceived() throws Exception {
        post(server, "supportAuthor", logIn(server, "reader", "reader123"), "titleId", "n1", "rewardDenominationId", "r2");
        logIn(server, "writer", "writer123");
        Screen rewards = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MyRewardsActivity.class));
        String shown = rewards.texts().toString();
        assertTrue(shown, shown.contains("50") && shown.contains("The Silver Gate"));
    }

    /** The reader sends a gift on n1, then opens the novel's fans ranking as its detail page does: the reader is listed with the coins given. */
    @Test(timeout = 90000)
    public void rankRewardsListTheNovelsFans() throws Exception {
        post(server, "supportAuthor", logIn(server, "reader", "reader123"), "titleId", "n1", "rewardDenominationId", "r2");
        Screen fans = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RankRewardsActivity.class).putExtra("title_id", "n1"));
        String shown = fans.texts().toString();
        assertTrue(shown, shown.contains("Rita Reader") && shown.contains("10"));
    }

    /** The writer opens the reader's gift by its transaction id (the writer's first, "0", as the rewards list names it): the sender, the amount and the novel show. */
    @Test(timeout = 90000)
    public void rewardDetailShowsTheGift() throws Exception {
        post(server, "supportAuthor", logIn(server, "reader", "reader123"), "titleId", "n1", "rewardDenominationId", "r2");
        logIn(server, "writer", "writer123");
        Screen detail = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity.class).putExtra("TRANS_ID", "0"));
        String shown = detail.texts().toString();
        assertTrue(shown, shown.contains("Rita Reader") && shown.contains("+10") && shown.contains("The Silver Gate"));
    }

    /** Tip info (from the wallet) and the reward terms (from the tip screen) load the server's gift terms into their pages. */
    @Test(timeout = 90000)
    public void tipInfoAndRewardTermsShowTheGiftTerms() throws Exception {
        for (Class<?> page : new Class<?>[] {TipInfoActivity.class, RewardTermsAndCondActivity.class}) {
            Screen terms = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), page));
            String shown = Shadows.shadowOf((WebView) terms.activity.findViewById(R.id.load_terms)).getLastLoadDataWithBaseURL().data;
            assertTrue(page + shown, shown.contains("The coins of a gift go to the author of the novel."));
        }
    }

    /** The legacy about page shows the version and loads the server's about text; the privacy policy it opens loads the server's policy. */
    @Test(timeout = 90000)
    public void aboutUsAndPrivacyPolicyShowTheServersPages() throws Exception {
        Screen about = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        String shown = Shadows.shadowOf((WebView) about.activity.findViewById(R.id.load_about)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Publish your story chapter by chapter and meet your readers."));
        assertTrue(about.texts().toString(), about.texts().contains("Version 6.1.6"));
        Screen policy = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class));
        shown = Shadows.shadowOf((WebView) policy.activity.findViewById(R.id.load_terms)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Your account details and reading activity."));
    }

    /** A web banner opens its page with the banner's address, as the banner pager starts it. */
    @Test(timeout = 90000)
    public void bannerWebPageLoadsTheBannersAddress() throws Exception {
        Screen page = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), BannerWebPageActivity.class).putExtra("web_url", "https://events.example/contest"));
        assertEquals("https://events.example/contest", Shadows.shadowOf((WebView) page.activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The reader fills in the support form and sends it: the server keeps the feedback with the device information. */
    @Test(timeout = 90000)
    public void helpCenterSupportSendsFeedbackWithDeviceInformation() throws Exception {
        logIn(server, "reader", "reader123");
        Screen support = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), HelpCenterSupportActivity.class));
        ((EditText) support.activity.findViewById(R.id.etFeedbackDetail)).setText("Chapters load slowly.");
        ((EditText) support.activity.findViewById(R.id.etPhone)).setText("0123456789");
        ((EditText) support.activity.findViewById(R.id.etEmail)).setText("reader@example.com");
        support.activity.findViewById(R.id.tvSendBtn).performClick();
        support.settle(1500);
        List<?> feedback = (List<?>) BrowseJobsTest.state(server, "handlers", "store", "feedback");
        assertEquals(1, feedback.size());
        Map<?, ?> sent = (Map<?, ?>) feedback.get(0);
        assertEquals("Chapters load slowly.", sent.get("feedback"));
        assertTrue(sent.toString(), sent.get("deviceInfo") != null && !sent.get("deviceInfo").toString().isEmpty());
    }

    /** About shows the version and opens the terms, which show the server's terms. */
    @Test(timeout = 90000)
    public void aboutShowsTheVersionAndOpensTheTerms() throws Exception {
        Screen about = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        assertTrue(about.texts().toString(), about.texts().contains("v6.1.6"));
        about.activity.findViewById(R.id.tvTermsCond).performClick();
        Screen terms = about.next();
        assertEquals(ArticleComposeActivity.class, terms.activity.getClass());
        assertTrue(terms.texts().toString(), terms.texts().toString().contains("Authors keep the rights to their work."));
    }
}
