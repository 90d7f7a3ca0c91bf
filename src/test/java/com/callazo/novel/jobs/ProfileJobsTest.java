/*
 * Robolectric tests for my profile and account settings, for an author's profile (follow,
 * unfollow, block), and for the followers lists, in both Compose and View screens, run against an
 * ApiServer. Each test logs in as the reader or the writer, opens a screen with
 * AccountJobsTest.intent, acts on it, and then checks the server through post or user(). Screens
 * are driven by Compose text clicks, view ids, popup menus driven through their shadows, and
 * dialogs. The private helpers at the end walk trees: edits and dialogField search window view
 * hierarchies for a text field, while all and clickLast search the Compose semantics tree. Setup
 * and teardown match LibraryJobsTest's order.
 */
package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.clickIn;
import static com.callazo.novel.jobs.AccountJobsTest.intent;
import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static com.callazo.novel.jobs.AccountJobsTest.post;
import static com.callazo.novel.jobs.AccountJobsTest.touch;
import static com.callazo.novel.jobs.AccountJobsTest.typeIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.callazo.novel.R;
import com.callazo.novel.ui.activity.AccountSettingsActivity;
import com.callazo.novel.ui.activity.FollowersActivity;
import com.callazo.novel.ui.activity.HomeActivity;
import com.callazo.novel.ui.activity.ProfileActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import com.callazo.novel.ui.composeActivity.AccSettingsComposeActivity;
import com.callazo.novel.ui.composeActivity.AuthorProfileComposeActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.SettingComposeActivity;
import com.google.gson.JsonObject;
import org.junit.After;
import org.koin.core.context.GlobalContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;
import server.ApiServer;
import start.Screen;

/** My profile and account settings, an author's profile (follow, block), and the followers lists, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class ProfileJobsTest {
    /**
     * Set in startServer before each test and stopped in stopServer after it.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        // Undone by restoreFrameLoops in stopServer, after the server and Koin are stopped.
        AccountJobsTest.stopEndlessFrameLoops();
    }

    @After
    public void stopServer() {
        server.stop();
        // Koin is stopped so the next test's launch can start its global context again.
        GlobalContext.INSTANCE.stopKoin();
        AccountJobsTest.restoreFrameLoops();
    }

    @Test
    public void editMyDisplayNameInTheAccountSettings() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen settings = Screen.launch(intent(AccSettingsComposeActivity.class));
        assertTrue(settings.texts().toString(), settings.texts().contains("Rita Reader"));
        touch(settings, "Display Name");
        typeIn(settings, 0, "Rita R.");
        clickIn(settings, "Submit");
        settings.settle(2000);
        // The new name is checked both on the server, through userProfile, and on the screen.
        assertEquals("Rita R.", user(token, "userProfile").get("displayName").getAsString());
        assertTrue(settings.texts().toString(), settings.texts().contains("Rita R."));
        touch(settings, "Email"); // an email another user has is refused, with the server's word for it
        typeIn(settings, 0, "writer@example.com");
        clickIn(settings, "Submit");
        settings.settle(2000);
        assertEquals("This email is already used by another account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeMyProfilePictureFromTheGallery() throws Exception {
        // External storage is reported as mounted for the rest of the test, before the settings
        // screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String token = logIn(server, "reader", "reader123");
        Screen settings = Screen.launch(intent(AccSettingsComposeActivity.class));
        settings.click("Profile picture");
        clickIn(settings, "Gallery");
        ShadowActivity shadow = Shadows.shadowOf(settings.activity);
        // The gallery is started for a result, so the test answers it itself: it registers a 64×64
        // PNG under a content Uri so the app's content resolver reads those bytes, then returns
        // RESULT_OK with that Uri as the data.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Shadows.shadowOf(settings.activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        settings.settle(3000);
        // Only the prefix is checked: the server stores the upload under the user's folder,
        // images/profile/u1/, with a file name the test does not fix.
        assertTrue(user(token, "userProfile").get("profileImg").getAsString().startsWith("images/profile/u1/"));
    }

    @Test
    public void followAnAuthorFromTheirProfile() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen profile = Screen.launch(intent(AuthorProfileComposeActivity.class).putExtra("id", "u3"));
        assertTrue(profile.texts().toString(), profile.texts().contains("Penny Poet"));
        profile.click("Follow");
        profile.settle(2000);
        assertTrue(profile.texts().toString(), profile.texts().contains("Following"));
        // u1 is the reader, so the reader's following list must now name the author.
        assertTrue(post(server, "viewFollowingList", token, "userId", "u1").toString().contains("Penny Poet"));
    }

    /** Unfollowing asks first: the confirmation dialog was never composed, so the button did nothing. */
    @Test
    public void unfollowAnAuthorAfterConfirming() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen profile = Screen.launch(intent(AuthorProfileComposeActivity.class).putExtra("id", "u2"));
        // Walter starts with 2 followers on the server; after the unfollow the shown count must
        // drop to 1.
        assertEquals("2", followers(profile)); // the server's count of Walter's followers
        // "Following" appears both as a count label and as the button, so the last match, which is
        // the button, is clicked.
        clickLast(profile, "Following");
        // The confirmation is read through AccountJobsTest.textsIn, not the screen's texts, before
        // Ok is pressed.
        assertTrue(AccountJobsTest.textsIn().toString(), AccountJobsTest.textsIn().contains("Unfollow Walter Writer ?"));
        clickIn(profile, "Ok");
        profile.settle(2000);
        assertTrue(profile.texts().toString(), profile.texts().contains("Follow"));
        assertTrue(!post(server, "viewFollowingList", token, "userId", "u1").toString().contains("Walter Writer"));
        assertEquals("1", followers(profile));
    }

    /** The number the profile shows above "Followers". */
    private static String followers(Screen profile) {
        List<String> texts = profile.texts();
        // Takes the text just before the label: for texts [..., "2", "Followers"] it returns "2".
        // If the label is missing, indexOf gives -1, get(-2) throws, and the test fails.
        return texts.get(texts.indexOf("Followers") - 1);
    }

    @Test
    public void blockAnAuthorFromTheMoreActionsSheet() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen profile = Screen.launch(intent(AuthorProfileComposeActivity.class).putExtra("id", "u2"));
        profile.click("More actions");
        clickIn(profile, "Block user");
        profile.settle(2000);
        assertTrue(profile.texts().toString(), profile.texts().contains("Unblock"));
        assertTrue(post(server, "viewBlockedUserList", token).toString().contains("Walter Writer"));
        // A fresh launch shows the blocked state comes from the server's answer, not from the
        // earlier screen's memory.
        List<String> again = Screen.launch(intent(AuthorProfileComposeActivity.class).putExtra("id", "u2")).texts(); // opened anew, from the server's answer
        assertTrue(again.toString(), again.contains("Unblock"));
    }

    @Test
    public void followBackFromMyFollowersList() throws Exception {
        // The writer, u2, views their own followers list, so its rows offer Follow buttons for
        // following back.
        String token = logIn(server, "writer", "writer123");
        Screen followers = Screen.launch(intent(FollowersActivity.class)
                .putExtra("userId", "u2").putExtra("display_name", "Walter Writer").putExtra("own_profile", true));
        assertTrue(followers.texts().toString(), followers.texts().contains("Rita Reader"));
        followers.click("Follow");
        followers.settle(2000);
        // Reads only the followingUserList part of the answer, so the name must appear among the
        // users the writer follows.
        assertTrue(post(server, "viewFollowingList", token, "userId", "u2").getAsJsonObject("data").get("followingUserList").toString().contains("Rita Reader"));
    }

    /** The View profile (ui/activity ProfileActivity, "id" as HomeActivity's links pass it): Follow, then FOLLOWING again to unfollow. */
    @Test
    public void followAndUnfollowOnTheViewProfile() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen profile = Screen.launch(intent(ProfileActivity.class).putExtra("id", "u3"));
        assertTrue(profile.texts().toString(), profile.texts().contains("Penny Poet"));
        profile.click("Follow");
        // The server is checked after each tap: the first must add Penny Poet to the reader's
        // following list, and the FOLLOWING tap must remove her.
        assertTrue(post(server, "viewFollowingList", token, "userId", "u1").toString().contains("Penny Poet"));
        profile.click("FOLLOWING");
        assertTrue(!post(server, "viewFollowingList", token, "userId", "u1").toString().contains("Penny Poet"));
    }

    /** The View profile's menu: Block asks first, then Unblock lifts it. */
    @Test
    public void blockAndUnblockFromTheViewProfileMenu() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen profile = Screen.launch(intent(ProfileActivity.class).putExtra("id", "u2"));
        pickFromMenu(profile, R.id.menuBlock);
        // Block asks for confirmation, so the dialog's positive button is pressed to go through
        // with it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        profile.settle(1500);
        assertTrue(post(server, "viewBlockedUserList", token).toString().contains("Walter Writer"));
        // pickFromMenu asserts the item is visible, so this passes only once the menu has switched
        // to offering Unblock.
        pickFromMenu(profile, R.id.menuUnBlock);
        assertTrue(!post(server, "viewBlockedUserList", token).toString().contains("Walter Writer"));
    }

    /** The View account settings: the display name is edited in its dialog and saved on the server. */
    @Test
    public void editMyDisplayNameInTheViewAccountSettings() throws Exception {
        String token = logIn(server, "reader", "reader123");
        Screen settings = Screen.launch(intent(AccountSettingsActivity.class));
        settings.activity.findViewById(R.id.tvDisplayName).performClick();
        // Gives the dialog time to appear before dialogField looks for its text field among the
        // windows.
        settings.settle(500);
        dialogField().setText("Rita R.");
        clickIn(settings, "Save");
        assertEquals("Rita R.", user(token, "userProfile").get("displayName").getAsString());
    }

    /** The View home's profile tab (ProfileFragment) shows my profile; its arrow expands a long about text. */
    @Test
    public void theProfileTabShowsMeAndExpandsMyAbout() throws Exception {
        logIn(server, "reader", "reader123");
        Screen home = Screen.launch(intent(HomeActivity.class));
        home.activity.findViewById(R.id.tvProfile).performClick();
        home.settle(2000);
        assertTrue(home.texts().toString(), home.texts().contains("I read every night."));
        View arrow = home.activity.findViewById(R.id.ivMoreDesc);
        // The arrow shows only when the about text is long enough to be cut; clicking it lifts the
        // line limit to Integer.MAX_VALUE.
        assertEquals(View.VISIBLE, arrow.getVisibility());
        arrow.performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) home.activity.findViewById(R.id.tvAboutText)).getMaxLines());
    }

    /** The launcher's Profile tab, logged in: my name, following, novels and collections, then Settings. */
    @Test
    public void myProfileTabShowsMeAndOpensTheSettings() throws Exception {
        String token = logIn(server, "writer", "writer123");
        // Seeds the writer's following and collections on the server, so the Profile tab has each
        // kind of row to show.
        post(server, "followUser", token, "userId", "u3", "follow", true);
        post(server, "addNovelToCollection", token, "titleId", "n3");
        Screen main = Screen.launch(intent(MainComposeActivity.class));
        main.click("Profile");
        main.settle(2000);
        List<String> texts = main.texts();
        for (String shown : new String[] {"Walter Writer", "Penny Poet", "The Silver Gate", "Letters to June"}) assertTrue(texts.toString(), texts.contains(shown));
        main.click("Settings");
        // Settings must open SettingComposeActivity, which next() returns as the newly started
        // screen.
        assertEquals(SettingComposeActivity.class, main.next().activity.getClass());
    }

    /** Opens the View profile's menu (ivMore) and taps an item it shows. */
    private static void pickFromMenu(Screen profile, int item) {
        profile.activity.findViewById(R.id.ivMore).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly, which would also fire a hidden item, so visibility is
        // asserted first.
        assertTrue(menu.getMenu().findItem(item).isVisible());
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        profile.settle(1500);
    }

    /** The text field of the newest window that has one (a dialog over the screen). */
    private static EditText dialogField() throws Exception {
        // Returns the first EditText found, checking windows in the order
        // AccountJobsTest.windows() gives them, depth-first within each, and throws an
        // AssertionError if no window has one.
        for (View w : AccountJobsTest.windows()) {
            List<View> found = new ArrayList<>();
            edits(w, found);
            if (!found.isEmpty()) return (EditText) found.get(0);
        }
        throw new AssertionError("no text field");
    }

    private static void edits(View view, List<View> out) {
        // Pre-order walk: the view itself is checked first, then its children in index order, so
        // earlier fields come first in out.
        if (view instanceof EditText) out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) edits(((ViewGroup) view).getChildAt(i), out);
    }

    /** Clicks the last text that equals the given one: the follow button comes after the following count. */
    private static void clickLast(Screen screen, String text) {
        // The whole unmerged semantics tree is collected in pre-order, so the last match is the
        // one latest in tree order.
        List<SemanticsNode> nodes = new ArrayList<>();
        all(((RootForTest) AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView())).getSemanticsOwner().getUnmergedRootSemanticsNode(), nodes);
        SemanticsNode last = null;
        for (SemanticsNode n : nodes) {
            List<AnnotatedString> lines = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsProperties.INSTANCE.getText());
            // The text property holds a list of lines: comparing its string form with "[" + text +
            // "]" matches only nodes whose single line is exactly that text, so ["Following"]
            // matches but ["Following", "2"] does not.
            if (lines != null && lines.toString().equals("[" + text + "]")) last = n;
        }
        // The matched text node need not be clickable itself, so the walk goes up to the nearest
        // ancestor with an onClick action, invokes it, and waits 1500 ms. With no match, last is
        // null and the loop ends at once.
        for (SemanticsNode n = last; n != null; n = n.getParent()) {
            AccessibilityAction<Function0<Boolean>> onClick = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (onClick != null && onClick.getAction() != null) {
                onClick.getAction().invoke();
                screen.settle(1500);
                return;
            }
        }
        throw new AssertionError("no clickable " + text + " in " + screen.texts());
    }

    private static void all(SemanticsNode node, List<SemanticsNode> out) {
        // The parent is added before its children, which gives the pre-order clickLast relies on.
        out.add(node);
        for (SemanticsNode child : node.getChildren()) all(child, out);
    }

    private JsonObject user(String token, String path) throws Exception {
        // Posts to the given path with the token and returns the user object inside data.
        return post(server, path, token).getAsJsonObject("data").getAsJsonObject("user");
    }
}
