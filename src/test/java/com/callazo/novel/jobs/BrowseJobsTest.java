package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import app.prefs.UserPrefs;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.SearchComposeActivity;
import com.callazo.novel.ui.composeActivity.SearchedComposeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import server.ApiServer;
import start.Screen;

/** Featured home, a whole section, rankings, exclusives, hot deals with a claim, and search, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class BrowseJobsTest {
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

    private static Screen home() throws Exception {
        return Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainComposeActivity.class));
    }

    @Test
    public void sectionViewAllOpensTheWholeSection() throws Exception {
        Screen home = home();
        tapBeside("Popular now", "Arrow");
        Screen section = home.next();
        assertTrue(section.texts().toString(), section.texts().contains("Orbit of Ashes"));
    }

    @Test
    public void rankingListsTheTopNovels() throws Exception {
        Screen home = home();
        tapBeside("Title Image", "Ranking"); // the Ranking tile under the banner
        List<String> texts = home.next().texts();
        assertTrue(texts.toString(), texts.contains("Letters to June"));
    }

    @Test
    public void exclusivesListOnlyExclusiveNovels() throws Exception {
        Screen home = home();
        home.click("Exclusive");
        List<String> texts = home.next().texts();
        assertTrue(texts.toString(), texts.contains("Letters to June"));
        assertFalse(texts.toString(), texts.contains("Murder at Low Tide"));
    }

    @Test
    public void hotDealClaimSpendsCoins() throws Exception {
        logIn("reader", "reader123");
        Screen home = home();
        tapBeside("Hot deals", "Arrow");
        Screen deals = home.next();
        deals.click("The Silver Gate");
        Screen details = deals.next();
        details.click("Claim deal");
        tap("Claim");
        details.settle(2000);
        assertEquals(35 - 6, UserPrefs.INSTANCE.getWalletAmount()); // 30 coins and 5 bonus, less the deal's 10 at 40% off
    }

    @Test
    public void searchByKeywordAndByGenre() throws Exception {
        Screen search = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SearchComposeActivity.class));
        search.type(0, "gate");
        tap("Search");
        List<String> found = search.next().texts();
        assertTrue(found.toString(), found.contains("The Silver Gate"));
        assertFalse(found.toString(), found.contains("Summer Rain"));
        Screen byGenre = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), SearchedComposeActivity.class)
                .putExtra("title_id", "Mystery").putExtra("search_genre_id", "g3")); // as the Genre tab's cards start it
        List<String> genre = byGenre.texts();
        assertTrue(genre.toString(), genre.contains("Murder at Low Tide"));
        assertFalse(genre.toString(), genre.contains("The Silver Gate"));
    }

    // ---- helpers the job tests of this area share ----

    /** Logs in through the server's api/v1/login and fills UserPrefs as LoginComposeActivity.setUpLogin does. */
    static void logIn(String name, String password) throws Exception {
        JsonObject data = post("login", "{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}");
        JsonObject user = data.getAsJsonObject("user");
        UserPrefs.INSTANCE.setAccessToken(data.get("accessToken").getAsString());
        UserPrefs.INSTANCE.setUserName(user.get("username").getAsString());
        UserPrefs.INSTANCE.setUserId(user.get("encodedId").getAsString());
        UserPrefs.INSTANCE.setWalletAmount(user.getAsJsonObject("wallet").get("totalWalletBalance").getAsInt());
        UserPrefs.INSTANCE.setExtendLoginInfo(true);
    }

    /** Posts to the server's api/v1 path as the logged-in user and returns the answer's data. */
    static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.server") + "api/v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (UserPrefs.INSTANCE.isUserLogIn()) c.setRequestProperty("Authorization", "Bearer " + UserPrefs.INSTANCE.getAccessToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(answer.toString(), "1000", answer.get("statusCode").getAsString());
        return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
    }

    /** Flips the switch that sits in the same row as the given text. */
    static void toggleBeside(String title) {
        for (View w : windows()) for (SemanticsNode n : roots(w)) {
            for (SemanticsNode up = find(n, title); up != null; up = up.getParent()) {
                SemanticsNode toggle = toggle(up);
                if (toggle != null && clickUp(toggle)) {
                    settle();
                    return;
                }
            }
        }
        throw new AssertionError("no switch beside " + title + " in " + shown());
    }

    private static SemanticsNode toggle(SemanticsNode node) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getToggleableState()) != null) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = toggle(child);
            if (found != null) return found;
        }
        return null;
    }

    /** The windows on screen, topmost first (activities, dialogs, sheets). */
    private static List<View> windows() {
        List<View> views = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        java.util.Collections.reverse(views);
        views.sort(java.util.Comparator.comparing(v -> ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type
                == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
        return views;
    }

    /** The texts of every window, topmost first. */
    static List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (View w : windows()) for (SemanticsNode n : roots(w)) texts(n, texts);
        return texts;
    }

    /** Taps the nearest clickable holder of a text or label in the topmost window that has one. */
    static void tap(String label) {
        for (View w : windows()) for (SemanticsNode n : roots(w)) {
            SemanticsNode found = find(n, label);
            if (found != null && clickUp(found)) {
                settle();
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + shown());
    }

    /** Taps the first control with the label that follows the given text on screen (e.g. a header's arrow). */
    static void tapBeside(String title, String label) {
        for (View w : windows()) for (SemanticsNode n : roots(w)) {
            List<SemanticsNode> order = new ArrayList<>();
            flatten(n, order);
            boolean seen = false;
            for (SemanticsNode node : order) {
                if (seen && find(node, label) == node && clickUp(node)) {
                    settle();
                    return;
                }
                seen |= find(node, title) == node;
            }
        }
        throw new AssertionError("no " + label + " beside " + title + " in " + shown());
    }

    private static void flatten(SemanticsNode node, List<SemanticsNode> order) {
        order.add(node);
        for (SemanticsNode child : node.getChildren()) flatten(child, order);
    }

    private static void settle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
    }

    private static List<SemanticsNode> roots(View view) {
        List<SemanticsNode> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof RootForTest) out.add(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(roots(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static void texts(SemanticsNode node, List<String> texts) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null) for (AnnotatedString line : text) texts.add(line.getText());
        for (SemanticsNode child : node.getChildren()) texts(child, texts);
    }

    private static SemanticsNode find(SemanticsNode node, String label) {
        List<AnnotatedString> lines = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        List<String> labels = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (labels != null && labels.contains(label)) return node;
        if (lines != null) for (AnnotatedString line : lines) if (line.getText().equals(label)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, label);
            if (found != null) return found;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static boolean clickUp(SemanticsNode node) {
        for (SemanticsNode n = node; n != null; n = n.getParent()) {
            AccessibilityAction<Function0<Boolean>> onClick = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (onClick != null && onClick.getAction() != null) {
                onClick.getAction().invoke();
                return true;
            }
        }
        return false;
    }
}
