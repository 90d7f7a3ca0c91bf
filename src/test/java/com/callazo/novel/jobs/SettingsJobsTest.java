/*
 * Robolectric tests for the settings screens, the help centre and feedback forms, the terms and
 * info web pages, and the dashboard event sign-ups. The checks cover stored preferences, toasts,
 * the HTML handed to web views, and what the server kept. Each test gets a new ApiServer and stops
 * it, together with Koin, afterwards. The helpers page(), fromTheDashboard() and signUps() open a
 * screen and read its web view, reach a screen through the dashboard list, and pull stored
 * sign-ups out of the server's state.
 */
package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.clickIn;
import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import com.callazo.novel.activities.DashboardActivity;
import com.callazo.novel.model.DashboardItem;
import com.callazo.novel.activities.AuthorRegistrationActivity;
import com.callazo.novel.activities.FaqActivity;
import com.callazo.novel.activities.FeedbackActivity;
import com.callazo.novel.activities.HelpActivity;
import com.callazo.novel.activities.NovelPlusGotTalentActivity;
import com.callazo.novel.activities.TermsAndCondActivity;
import com.callazo.novel.ui.activity.AboutActivity;
import com.callazo.novel.ui.activity.SettingActivity;
import com.callazo.novel.ui.composeActivity.HelpCenterComposeActivity;
import org.robolectric.shadows.ShadowToast;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.SettingComposeActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import server.ApiServer;
import start.Screen;

/** Settings, help centre with feedback, and the terms pages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set before every test and stopped after, so server-side lists such as feedback start empty
     * in each test.
     */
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
    public void settingsClearTheCacheAndChangeTheLanguage() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html");
        // createNewFile returns true only if the file was newly made, which proves a file sits in
        // the cache directory before it is cleared.
        assertTrue(cached.createNewFile());
        Screen settings = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SettingComposeActivity.class));
        settings.click("Clear cache");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing runs after the dialog's positive button is pressed; settle lets it finish
        // before the file is checked.
        settings.settle(500);
        assertFalse(cached.exists());
        settings.click("Language");
        clickIn(settings, "Bhasa malay");
        settings.settle(1000);
        // Choosing "Bhasa malay" stores the code "ms" and restarts the app at MainComposeActivity,
        // which the next assertion checks.
        assertEquals("ms", UserPrefs.INSTANCE.getLanguageCode());
        assertEquals(MainComposeActivity.class.getName(), Shadows.shadowOf(settings.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpCentreShowsAnswersAndTakesFeedback() throws Exception {
        logIn(server, "reader", "reader123");
        Screen help = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), HelpCenterComposeActivity.class));
        help.click("Account");
        assertTrue(help.texts().toString(), help.texts().contains("How do I reset my password?"));
        help.click("Still need help? Send us your feedback or write to support@helpdesk.example");
        // type() picks an input field by its position on the screen. Fields 0 and 2 get the text
        // and the email; field 1 is left empty.
        help.type(0, "The app forgets my bookmark.");
        help.type(2, "reader@example.com");
        help.click("Submit");
        help.settle(1500);
        // state() walks the server's state along the path handlers → store → feedback. Because
        // each test has its own server, a size of 1 means exactly this submission.
        List<?> feedback = (List<?>) BrowseJobsTest.state(server, "handlers", "store", "feedback");
        assertEquals(1, feedback.size());
        // This form stores the text under "content", while the legacy forms below store it under
        // "feedback".
        assertEquals("The app forgets my bookmark.", ((Map<?, ?>) feedback.get(0)).get("content"));
    }

    @Test
    public void aboutOpensTheTermsAndPrivacyPages() throws Exception {
        Screen settings = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SettingComposeActivity.class));
        settings.click("About us");
        // next() returns the screen started by the last click. It is called on about for each page
        // that about opens.
        Screen about = settings.next();
        about.activity.findViewById(R.id.tvTermsCond).performClick();
        Screen terms = about.next();
        assertTrue(terms.texts().toString(), terms.texts().contains("Terms and Conditions"));
        about.activity.findViewById(R.id.tvPrivacyPolicy).performClick();
        Screen privacy = about.next();
        assertTrue(privacy.texts().toString(), privacy.texts().contains("Privacy Policy"));
        settings.click("About us"); // a second tap on the same row opens the page again
        assertTrue(settings.next().activity instanceof AboutActivity);
    }
    /** Play has no update to offer here (no Play Store on the device): the settings say so. */
    @Test(timeout = 60000)
    public void checkUpdatesSaysWhenNoUpdateIsOnOffer() throws Exception {
        Screen settings = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SettingComposeActivity.class));
        // With no update on offer, the result shows up as a toast rather than as text on the
        // screen.
        settings.click("Check updates");
        settings.settle(2000);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test(timeout = 60000)
    public void viewSettingsCheckUpdatesSaysWhenNoUpdateIsOnOffer() throws Exception {
        Screen settings = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.activity.findViewById(R.id.tvCheckUpdates).performClick();
        settings.settle(2000);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    /** Log out in the View settings ends the session on the device: the screen hides its account rows. */
    @Test(timeout = 60000)
    public void viewSettingsLogOut() throws Exception {
        logIn(server, "reader", "reader123");
        Screen settings = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertTrue(settings.texts().toString(), settings.texts().contains("Account settings"));
        settings.click("Log out");
        // The login flag is cleared as soon as the row is clicked, with no settle first.
        assertFalse(UserPrefs.INSTANCE.isUserLogIn());
        assertEquals("Successfully Logout", ShadowToast.getTextOfLatestToast());
        // isShown is false once the account rows are hidden, even though the view still exists.
        assertFalse(settings.texts().toString(), settings.activity.findViewById(R.id.tvAccountSettings).isShown());
    }

    @Test(timeout = 60000)
    public void legacyHelpShowsTheHelpCentre() throws Exception {
        assertTrue(page(HelpActivity.class, R.id.load_help).contains("How do I reset my password?"));
    }

    @Test(timeout = 60000)
    public void legacyFaqShowsTheQuestions() throws Exception {
        assertTrue(page(FaqActivity.class, R.id.load_terms).contains("How do I change my display name?"));
    }

    @Test(timeout = 60000)
    public void legacyTermsShowTheServersTerms() throws Exception {
        assertTrue(page(TermsAndCondActivity.class, R.id.load_terms).contains("By using the app you agree to these terms."));
    }

    /** The HTML the screen's web view was given. */
    private static String page(Class<?> screen, int webView) throws Exception {
        Screen page = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
        // Reads the data last passed to loadDataWithBaseURL. A screen that loaded its page with
        // loadUrl instead would give no data here.
        return Shadows.shadowOf((WebView) page.activity.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test(timeout = 60000)
    public void legacyFeedbackReachesTheServer() throws Exception {
        logIn(server, "reader", "reader123");
        Screen feedback = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        ((EditText) feedback.activity.findViewById(R.id.et_feedbackDetail)).setText("Chapters load slowly.");
        ((EditText) feedback.activity.findViewById(R.id.et_contactDetail)).setText("reader@example.com");
        feedback.activity.findViewById(R.id.tv_sendBtn).performClick();
        feedback.settle(1500);
        // Takes the first stored entry. The server is fresh each test, so this is the one just
        // sent.
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) BrowseJobsTest.state(server, "handlers", "store", "feedback")).get(0);
        assertEquals("Chapters load slowly.", sent.get("feedback"));
        assertEquals("reader@example.com", sent.get("email"));
        // The version is matched as a quoted JSON fragment in the entry's text, so it may sit
        // inside a nested JSON value rather than under its own key.
        assertTrue(sent.toString(), sent.toString().contains("\"appVersion\":\"6.1.6\""));
    }

    @Test(timeout = 60000)
    public void meetUpSignUpIsKeptByTheServer() throws Exception {
        logIn(server, "reader", "reader123");
        Screen meetUp = fromTheDashboard("Writers' meet-up");
        assertEquals(AuthorRegistrationActivity.class, meetUp.activity.getClass());
        assertTrue(meetUp.texts().toString(), meetUp.texts().contains("(Deadline: 15 February 2027, 5PM)"));
        int[] fields = {R.id.etName, R.id.etAuthorName, R.id.etEmail, R.id.etPhoneNumber};
        String[] values = {"Rita Reader", "Rita", "reader@example.com", "0123456789"};
        // fields and values are paired by index, so the two arrays must keep the same length and
        // order.
        for (int i = 0; i < fields.length; i++) ((EditText) meetUp.activity.findViewById(fields[i])).setText(values[i]);
        meetUp.activity.findViewById(R.id.tvRegisterBtn).performClick();
        meetUp.settle(1500);
        // The sign-ups are kept by the server under the event key "meetup"; the first one is this
        // form's.
        assertEquals("0123456789", signUps("meetup").get(0).get("phone"));
        assertEquals("Rita", signUps("meetup").get(0).get("authorName"));
    }

    @Test(timeout = 60000)
    public void talentContestSignUpIsKeptByTheServer() throws Exception {
        logIn(server, "reader", "reader123");
        Screen contest = fromTheDashboard("Got Talent");
        assertEquals(NovelPlusGotTalentActivity.class, contest.activity.getClass());
        assertTrue(contest.texts().toString(), contest.texts().contains("Applications are open from 2027-03-01 to 2027-05-31."));
        int[] fields = {R.id.etFullName, R.id.etEmail, R.id.etPhoneNumber};
        String[] values = {"Rita Reader", "reader@example.com", "0123456789"};
        for (int i = 0; i < fields.length; i++) ((EditText) contest.activity.findViewById(fields[i])).setText(values[i]);
        contest.activity.findViewById(R.id.tvSendBtn).performClick();
        contest.settle(1500);
        // The contest form's sign-ups are under the event key "npgt".
        assertEquals("Rita Reader", signUps("npgt").get(0).get("name"));
    }

    /** Taps the image of the legacy dashboard's row of that name (m=dashboard), as a reader scrolled to it; gives back the screen it opens. */
    private static Screen fromTheDashboard(String name) throws Exception {
        Screen home = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class));
        ListView rows = home.activity.findViewById(R.id.lvHome);
        // Looks through every adapter row for a DashboardItem with the given name; header or other
        // row objects are skipped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (!(row instanceof DashboardItem) || !name.equals(((DashboardItem) row).getName())) continue;
            // setSelection scrolls the row into view, and settle lets the list lay out its
            // children before one is looked up.
            rows.setSelection(i);
            home.settle(500);
            // A ListView holds only its visible children, so subtracting the first visible
            // position turns an adapter position into a child index: row 7 with 5 first visible is
            // child 2.
            rows.getChildAt(i - rows.getFirstVisiblePosition()).findViewById(R.id.ivRowImage).performClick();
        }
        // Returns whatever screen the row's image click started.
        return home.next();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> signUps(String event) throws Exception {
        // Each event in the server's events map is an object whose sign-ups sit in a field named
        // signUps.
        Object e = ((Map<String, ?>) BrowseJobsTest.state(server, "handlers", "store", "events")).get(event);
        Field f = e.getClass().getDeclaredField("signUps");
        // getDeclaredField finds the field whatever its access; setAccessible lets get() read it
        // even if it is not public.
        f.setAccessible(true);
        return (List<Map<String, Object>>) f.get(e);
    }
}
