/*
 * Runs the app's account flows end to end under Robolectric. Screens are launched and operated
 * through Screen, and each outcome is checked both in UserPrefs and by calling the test
 * ApiServer's HTTP API directly. Each test gets a fresh server and a recomposer factory that
 * cancels endless frame loops; afterwards these and Koin's global context are undone, so later
 * test classes in the same JVM start clean. The static helpers reach past the current activity:
 * windows lists every window root, newest first, and textsIn, clickIn, typeIn and touch search
 * those roots, so dialogs and menus opened over a screen can be read and operated. Several helpers
 * call Screen's private collect, click and fields by reflection and depend on those exact
 * signatures.
 */
package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.platform.InfiniteAnimationPolicy;
import androidx.compose.ui.platform.WindowRecomposerPolicy;
import androidx.compose.ui.platform.WindowRecomposer_androidKt;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import app.prefs.UserPrefs;
import com.callazo.novel.ui.composeActivity.LoginComposeActivity;
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.SettingComposeActivity;
import com.callazo.novel.ui.composeActivity.UserDetailsComposeActivity;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CancellationException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import org.junit.After;
import org.koin.core.context.GlobalContext;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import server.ApiServer;
import start.Screen;

/** Log in, register, forgot password, first-time details, log out and session expiry, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class AccountJobsTest {
    /**
     * The server for the current test; every request helper takes it and builds its URLs from
     * baseUrl.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        // Installed before any screen launches, so every window created during the test gets a
        // recomposer from this factory.
        stopEndlessFrameLoops();
    }

    @After
    public void stopServer() {
        server.stop();
        // Koin is stopped so that the next Screen launch can start it again.
        GlobalContext.INSTANCE.stopKoin();
        // The recomposer factory is a process-wide setting and would otherwise carry over into
        // later test classes.
        AccountJobsTest.restoreFrameLoops();
    }

    @Test
    public void logInWithUserNameAndPassword() throws Exception {
        Screen login = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), LoginComposeActivity.class));
        // Indexes follow the order in which Screen.type finds the text fields: 0 is the user name
        // and 1 is the password.
        login.type(0, "reader");
        login.type(1, "reader123");
        login.click("Login");
        // Gives the login round trip time to finish before the prefs are read.
        login.settle(3000);
        assertEquals("reader", UserPrefs.INSTANCE.getUserName());
        // The token's value is chosen by the server, so only its presence is checked.
        assertTrue(UserPrefs.INSTANCE.getAccessToken().length() > 0);
    }

    /** Logging in from the launcher's Profile tab: back on the tab, it shows the user, not "Tap to log in". */
    @Test
    public void logInFromTheProfileTabShowsMeThere() throws Exception {
        Screen main = Screen.launch(intent(MainComposeActivity.class));
        // The login runs in further activities, and main is kept so it can be checked after they
        // finish.
        Screen selection = logInFromTheProfileTab(main);
        selection.click("Use phone or email");
        Screen login = selection.next();
        login.type(0, "writer");
        login.type(1, "writer123");
        login.click("Login");
        login.settle(3000);
        // main is settled on its own, because the Profile tab updates inside that activity after
        // the login screen is done.
        main.settle(2000);
        assertTrue(main.texts().toString(), main.texts().contains("Walter Writer") && !main.texts().contains("Tap to log in"));
    }

    /** The launcher's Profile tab, logged out: "Tap to log in" opens the choice of logins. */
    private static Screen logInFromTheProfileTab(Screen main) throws Exception {
        main.click("Profile");
        main.click("Tap to log in");
        // The screen opened by the tap, where the login methods are chosen.
        return main.next();
    }

    @Test
    public void registerWithASecurityQuestion() throws Exception {
        Screen login = Screen.launch(intent(LoginComposeActivity.class));
        // This link responds to a pointer press and not to a semantic click action, so it is
        // touched rather than clicked.
        touch(login, "Dont have account");
        Screen register = login.next();
        register.type(0, "newbie");
        register.type(1, "newbie@example.com");
        register.type(2, "newbie123");
        register.type(3, "newbie123");
        register.click("Security question");
        // The question list opens in its own window, so the option is clicked through clickIn,
        // which searches every window.
        clickIn(register, "What is your favourite colour?");
        register.type(4, "red");
        register.click("Sign up");
        register.settle(3000);
        assertEquals("newbie", UserPrefs.INSTANCE.getUserName());
        // The account is checked at the server itself: logging in with the chosen password must
        // answer statusCode 1000.
        assertEquals("1000", post(server, "login", null, "username", "newbie", "password", "newbie123").get("statusCode").getAsString());
    }

    @Test
    public void forgotPasswordInThreeSteps() throws Exception {
        Screen login = Screen.launch(intent(LoginComposeActivity.class));
        touch(login, "Forgot password");
        // Each step of the reset runs in a dialog over the login screen, so every step goes
        // through typeIn and clickIn, and each dialog's field index starts again at 0.
        typeIn(login, 0, "reader");
        clickIn(login, "Ok");
        // The second dialog must show the question stored for this user before the answer is
        // typed.
        assertTrue(textsIn().toString(), textsIn().contains("What is your favourite colour?"));
        typeIn(login, 0, "blue");
        clickIn(login, "Ok");
        typeIn(login, 0, "fresh456");
        typeIn(login, 1, "fresh456");
        clickIn(login, "Ok");
        // The new password must work at the server, which shows the reset took effect.
        assertEquals("1000", post(server, "login", null, "username", "reader", "password", "fresh456").get("statusCode").getAsString());
    }

    /**
     * From the launcher's Profile tab: Google's sign-in screen is the play-services one, which the manifest
     * declares; what reaches the app is its result, which goes to loginGoogle. The push token is the one the
     * launcher fetched at start. Logging out from the settings then signs out of Google first, which Play
     * services answer.
     */
    @Test
    public void signInWithGoogleThenFillTheFirstTimeDetails() throws Exception {
        Screen main = Screen.launch(intent(MainComposeActivity.class));
        Screen selection = logInFromTheProfileTab(main);
        selection.click("Continue with google");
        ShadowActivity shadow = Shadows.shadowOf(selection.activity);
        Intent signIn = shadow.getNextStartedActivityForResult().intent;
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(signIn, 0));
        // Removes the sign-in start from the plain list of started activities, so selection.next
        // below sees the screen that opens after the result.
        shadow.getNextStartedActivity();
        // A signed-in account built through the sign-in library's factory. The result extra
        // carries it back the way the sign-in activity would.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-77", null, "gina@example.com", "Gina", null, null, null, 4102444800L, "g-77", new HashSet<>());
        // Delivers RESULT_OK to the selection activity as if the sign-in screen had just finished.
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        selection.settle(3000);
        // G is the login kind stored for this sign-in, whereas logIn below stores N for name and
        // password logins.
        assertEquals("G", UserPrefs.INSTANCE.getLoginWith());
        Screen details = selection.next();
        // A first sign-in leads to the details screen, so its class is checked before anything is
        // typed into it.
        assertEquals(UserDetailsComposeActivity.class, details.activity.getClass());
        details.type(0, "gina@example.com");
        details.type(1, "Gina G");
        details.click("Create user");
        details.settle(2000);
        // The profile is read back from the server with the session token, to prove that Create
        // user saved both fields.
        JsonObject user = post(server, "userProfile", UserPrefs.INSTANCE.getAccessToken()).getAsJsonObject("data").getAsJsonObject("user");
        assertEquals("Gina G", user.get("displayName").getAsString());
        assertEquals("gina@example.com", user.get("email").getAsString());
        // Launchers of earlier tests in this JVM, never destroyed, still hear "log_in" and take the Profile
        // tab's context; coming back to the tab gives it to this one.
        main.click("Explore");
        main.click("Profile");
        main.click("Settings");
        Screen settings = main.next();
        settings.click("Log out");
        settings.settle(2000);
        // The local session must be cleared before the launcher is checked.
        assertTrue(!UserPrefs.INSTANCE.isUserLogIn());
        main.settle(1000);
        // After it settles, the launcher's Profile tab must show the logged-out prompt again.
        assertTrue(main.texts().contains("Tap to log in"));
    }

    /** Facebook's login is the SDK's own activity; Facebook's servers can't be reached here, so the login stops there. */
    @Test
    public void continueWithFacebookOpensTheSdksLogin() throws Exception {
        Screen selection = Screen.launch(intent(LoginSelectionComposeActivity.class));
        selection.click("Continue with facebook");
        // Only the class of the opened activity is checked, because no part of the login can run
        // beyond the SDK's screen.
        assertEquals(FacebookActivity.class, selection.next().activity.getClass());
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        // Logs in at the server and seeds UserPrefs directly, skipping the login screen.
        String token = logIn(server, "reader", "reader123");
        Screen settings = Screen.launch(intent(SettingComposeActivity.class));
        settings.click("Log out");
        settings.settle(2000);
        assertTrue(!UserPrefs.INSTANCE.isUserLogIn());
        // The old token must now be refused with 4001, which shows that the logout reached the
        // server and not just the prefs.
        assertEquals("4001", post(server, "userProfile", token).get("statusCode").getAsString());
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensTheLogin() throws Exception {
        String token = logIn(server, "reader", "reader123");
        // Ends the session at the server behind the app's back, leaving a stale token in
        // UserPrefs.
        post(server, "logout", token);
        Screen main = Screen.launch(intent(MainComposeActivity.class));
        main.click("Profile");
        // Opening Profile makes the app use the stale token, and the server's refusal must clear
        // the session and open the login choice.
        main.settle(2000);
        assertTrue(!UserPrefs.INSTANCE.isUserLogIn());
        assertEquals(LoginSelectionComposeActivity.class, main.next().activity.getClass());
    }

    // ---- Helpers: the server's API as the app calls it, and the windows a screen opens over itself ----

    /**
     * Ends Compose's endless frame loops (a popup polling its place on screen each frame) as Compose's own
     * test rule does, so that the paused looper can go idle while a menu is open.
     */
    static void stopEndlessFrameLoops() {
        // Every window recomposer gets EndlessLoopsEnd in its coroutine context, so work run as an
        // infinite operation is cancelled instead of scheduling frames forever.
        WindowRecomposerPolicy.INSTANCE.setFactory(view -> WindowRecomposer_androidKt.createLifecycleAwareWindowRecomposer(view, new EndlessLoopsEnd(), null));
    }

    /** Puts Compose's own window recomposer back, for the test classes that follow in this JVM. */
    static void restoreFrameLoops() {
        WindowRecomposerPolicy.INSTANCE.setFactory(androidx.compose.ui.platform.WindowRecomposerFactory.Companion.getLifecycleAware());
    }

    /**
     * A coroutine context element keyed as InfiniteAnimationPolicy, which is how Compose looks the
     * policy up.
     */
    private static final class EndlessLoopsEnd implements InfiniteAnimationPolicy {
        @Override
        public <R> Object onInfiniteOperation(Function1<? super Continuation<? super R>, ?> block, Continuation<? super R> continuation) {
            // Throwing CancellationException ends the looping coroutine as a normal cancellation
            // rather than as a failure.
            throw new CancellationException("endless frame loop");
        }

        @Override
        public CoroutineContext.Key<?> getKey() {
            // Returning the policy's key is what lets Compose find this element in the context.
            return InfiniteAnimationPolicy.Key;
        }

        @Override
        public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
            // This member and the ones below forward to the interface's defaults, since a Java
            // class does not inherit them.
            return InfiniteAnimationPolicy.DefaultImpls.get(this, key);
        }

        @Override
        public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
            return InfiniteAnimationPolicy.DefaultImpls.fold(this, initial, operation);
        }

        @Override
        public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
            return InfiniteAnimationPolicy.DefaultImpls.minusKey(this, key);
        }

        @Override
        public CoroutineContext plus(CoroutineContext context) {
            return InfiniteAnimationPolicy.DefaultImpls.plus(this, context);
        }
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Posts a JSON body of name/value pairs to the server stand-in's api/v1 path, with the session token if given. */
    static JsonObject post(ApiServer server, String path, String token, Object... fields) throws Exception {
        JsonObject body = new JsonObject();
        // fields alternates name and value, so ("username", "reader", "password", "x") becomes
        // {"username":"reader","password":"x"}. An odd count throws
        // ArrayIndexOutOfBoundsException, and every value is sent as a string, so a null value
        // becomes "null".
        for (int i = 0; i < fields.length; i += 2) body.addProperty((String) fields[i], String.valueOf(fields[i + 1]));
        // baseUrl is joined directly to the path, so it must end with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // With a null token no Authorization header is sent, which is how login is called.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException for an HTTP error status, so a failing call fails the
        // test instead of returning a body.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs in at the server and keeps the session as LoginComposeActivity.setUpLogin does; gives back the token. */
    static String logIn(ApiServer server, String username, String password) throws Exception {
        // If the response has no data, getAsJsonObject returns null and the next line throws.
        JsonObject data = post(server, "login", null, "username", username, "password", password).getAsJsonObject("data");
        JsonObject user = data.getAsJsonObject("user");
        UserPrefs.INSTANCE.setAccessToken(data.get("accessToken").getAsString());
        UserPrefs.INSTANCE.setUserName(user.get("username").getAsString());
        UserPrefs.INSTANCE.setDisplayName(user.get("displayName").getAsString());
        UserPrefs.INSTANCE.setEmail(user.get("email").getAsString());
        UserPrefs.INSTANCE.setUserId(user.get("encodedId").getAsString());
        UserPrefs.INSTANCE.setLoginWith("N");
        UserPrefs.INSTANCE.setExtendLoginInfo(true);
        // The token is returned so a test can still call the server with it after the app has
        // dropped its copy.
        return data.get("accessToken").getAsString();
    }

    /** The root views of the windows on screen, newest first: dialogs, menus and sheets before the activities under them. */
    @SuppressWarnings("unchecked")
    static List<View> windows() throws Exception {
        // WindowManagerGlobal is hidden platform API, reached by reflection; its mViews list holds
        // the root view of each attached window in the order the windows were added.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // The list is copied before it is reversed, so the window manager's own list stays
        // untouched; afterwards index 0 is the newest window.
        List<View> out = new ArrayList<>((List<View>) views.get(global));
        Collections.reverse(out);
        return out;
    }

    private static Method screenMethod(String name, Class<?>... types) throws Exception {
        // Screen's helper methods are private; a change to their signatures shows up here as
        // NoSuchMethodException.
        Method m = Screen.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    /** The texts of every window, newest first. */
    @SuppressWarnings("unchecked")
    static List<String> textsIn() throws Exception {
        List<String> texts = new ArrayList<>();
        // collect is invoked with a null receiver, so it must be static. It appends each window's
        // texts to the one shared list, in window order.
        for (View w : windows()) screenMethod("collect", View.class, List.class).invoke(null, w, texts);
        return texts;
    }

    /** Screen.click over every window, newest first. */
    static void clickIn(Screen screen, String text) throws Exception {
        for (View w : windows()) {
            // The first window whose click succeeds ends the search, so a dialog's button wins
            // over a button with the same name on the screen beneath it.
            if ((Boolean) screenMethod("click", View.class, String.class).invoke(null, w, text)) {
                screen.settle(1500);
                return;
            }
        }
        // All texts of all windows go into the message, to show what could have been clicked.
        throw new AssertionError("no clickable " + text + " in " + textsIn());
    }

    /** Screen.type into the newest window that has text fields. */
    @SuppressWarnings("unchecked")
    static void typeIn(Screen screen, int index, String value) throws Exception {
        for (View w : windows()) {
            List<Object> fields = new ArrayList<>();
            screenMethod("fields", View.class, List.class).invoke(null, w, fields);
            // Windows without fields, such as a menu, are skipped, so the newest window that has
            // fields takes the text. An index past its fields throws IndexOutOfBoundsException.
            if (fields.isEmpty()) continue;
            ((AccessibilityAction<Function1<AnnotatedString, Boolean>>) fields.get(index)).getAction()
                    .invoke(new AnnotatedString(value, Collections.emptyList(), Collections.emptyList()));
            screen.settle(300);
            return;
        }
        throw new AssertionError("no text field in " + textsIn());
    }

    /** Touches a Compose text near its start, as a finger does: for texts that take taps by pointer input, not by a click action. */
    static void touch(Screen screen, String text) throws Exception {
        for (View w : windows()) {
            // Windows built only from plain views have no Compose root and are skipped.
            View root = composeRoot(w);
            // The unmerged tree is searched, so a text inside a merged clickable row can still be
            // found as its own node.
            SemanticsNode node = root == null ? null : find(((RootForTest) root).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
            if (node == null) continue;
            Rect r = node.getBoundsInRoot();
            // A point a quarter in from the top left lands inside the text even when it is short;
            // bounds of 200 by 40 at the origin give the point (50, 10).
            float x = r.getLeft() + r.getWidth() / 4, y = r.getTop() + r.getHeight() / 4;
            long down = SystemClock.uptimeMillis();
            // Down and up share the same down time, as a real gesture's events do, and the settle
            // between them lets Compose handle the press before the release.
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.settle(50);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            screen.settle(1500);
            return;
        }
        throw new AssertionError("no " + text + " in " + textsIn());
    }

    static View composeRoot(View view) {
        // Depth first, so the first RootForTest found is returned; for an activity this is its
        // Compose view beneath the decor view.
        if (view instanceof RootForTest) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = composeRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SemanticsNode find(SemanticsNode node, String text) {
        List<AnnotatedString> lines = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        // Only a whole-text match counts, and a node is checked before its children, so the
        // outermost matching node is the one returned.
        if (lines != null) for (AnnotatedString line : lines) if (line.getText().equals(text)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) return found;
        }
        return null;
    }
}
