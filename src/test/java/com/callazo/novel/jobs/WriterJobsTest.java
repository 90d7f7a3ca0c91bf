package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.activity.ComponentActivity;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import app.prefs.UserPrefs;
import com.callazo.novel.ui.composeActivity.InsightComposeActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.MyNovelsComposeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import server.ApiServer;
import start.Screen;

/** Writer tools: my novels, create and edit a novel, write and publish chapters, reorder and delete them, insights. */
@RunWith(RobolectricTestRunner.class)
public class WriterJobsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        logIn("writer", "writer123");
    }

    @After
    public void stopServer() {
        server.stop();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    /** Posts a JSON body to the server stand-in's api/v1 path with the writer's token, and gives back the envelope. */
    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        String token = UserPrefs.INSTANCE.getAccessToken();
        if (token != null && !token.isEmpty()) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Logs in through api/v1/login and keeps the session as LoginComposeActivity.setUpLogin does. */
    private void logIn(String name, String password) throws Exception {
        JsonObject data = post("login", "{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}").getAsJsonObject("data");
        JsonObject user = data.getAsJsonObject("user");
        UserPrefs.INSTANCE.setAccessToken(data.get("accessToken").getAsString());
        UserPrefs.INSTANCE.setUserName(user.get("username").getAsString());
        UserPrefs.INSTANCE.setDisplayName(user.get("displayName").getAsString());
        UserPrefs.INSTANCE.setUserId(user.get("encodedId").getAsString());
        UserPrefs.INSTANCE.setLoginWith("N");
        UserPrefs.INSTANCE.setExtendLoginInfo(true);
    }

    /** The writer's novels of one publish status, as the server now holds them. */
    private List<JsonObject> myNovels(String status) throws Exception {
        JsonArray list = post("myNovel", "{\"page\":0,\"userId\":\"" + UserPrefs.INSTANCE.getUserId() + "\",\"publishStatus\":[\"" + status + "\"]}")
                .getAsJsonObject("data").getAsJsonArray("novelList");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) out.add(e.getAsJsonObject());
        return out;
    }

    /** The chapters of a novel as the author's editor gets them. */
    private List<JsonObject> chapters(String novelId) throws Exception {
        JsonArray list = post("getNovelChapterList", "{\"titleId\":\"" + novelId + "\"}").getAsJsonObject("data").getAsJsonArray("chapterList");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) out.add(e.getAsJsonObject());
        return out;
    }

    private static void back(Screen screen) throws Exception {
        ((ComponentActivity) screen.activity).getOnBackPressedDispatcher().onBackPressed();
        settle(screen, 1500);
    }

    /** Answers the image picker the screen opened with a picture file, as the gallery would. */
    private static void pickImage(Screen screen) throws Exception {
        Intent request = Shadows.shadowOf(screen.activity).getNextStartedActivityForResult().intent;
        File file = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        }
        Shadows.shadowOf(screen.activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle(screen, 1500);
    }

    /** Drags the Compose node with the given content description down by the given distance, as a finger would. */
    private static void drag(Screen screen, String label, float distance) throws Exception {
        View root = composeRoot(screen.activity.getWindow().getDecorView());
        SemanticsNode node = find(((RootForTest) root).getSemanticsOwner().getUnmergedRootSemanticsNode(), label);
        Rect r = node.getBoundsInRoot();
        float x = (r.getLeft() + r.getRight()) / 2, y = (r.getTop() + r.getBottom()) / 2;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            settle(screen, 50);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
        }
        settle(screen, 50);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + distance, 0));
        settle(screen, 500);
    }

    private static View composeRoot(View view) {
        if (view instanceof RootForTest) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = composeRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static SemanticsNode find(SemanticsNode node, String label) {
        List<String> labels = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (labels != null && labels.contains(label)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, label);
            if (found != null) return found;
        }
        return null;
    }


    /** Every window's root view, the newest (topmost) first: the activities', dialogs' and bottom sheets'. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> out = new ArrayList<>((List<View>) views.get(global));
        java.util.Collections.reverse(out);
        return out;
    }

    /** The Compose nodes of every window, topmost window first, each window in layout order. */
    private static List<SemanticsNode> nodes() throws Exception {
        List<SemanticsNode> out = new ArrayList<>();
        for (View w : windows()) {
            View root = composeRoot(w);
            if (root != null && root.isShown()) collect(((RootForTest) root).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        }
        return out;
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> out) {
        out.add(node);
        for (SemanticsNode child : node.getChildren()) collect(child, out);
    }

    private static String text(SemanticsNode node) {
        List<androidx.compose.ui.text.AnnotatedString> lines = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        StringBuilder b = new StringBuilder();
        if (lines != null) for (androidx.compose.ui.text.AnnotatedString line : lines) b.append(line.getText());
        androidx.compose.ui.text.AnnotatedString edit = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getEditableText());
        if (edit != null) b.append(edit.getText());
        return b.toString();
    }

    /** The texts of every window, topmost first. */
    private static List<String> shown() throws Exception {
        List<String> out = new ArrayList<>();
        for (SemanticsNode n : nodes()) if (!text(n).isEmpty()) out.add(text(n));
        return out;
    }

    /** Taps the clickable holder of a text or content description in the topmost window that shows it (dialogs and sheets too). */
    @SuppressWarnings("unchecked")
    private static void tap(Screen screen, String label) throws Exception {
        for (SemanticsNode node : nodes()) {
            List<String> labels = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
            if (!label.equals(text(node)) && (labels == null || !labels.contains(label))) continue;
            for (SemanticsNode n = node; n != null; n = n.getParent()) {
                androidx.compose.ui.semantics.AccessibilityAction<kotlin.jvm.functions.Function0<Boolean>> onClick =
                        SemanticsConfigurationKt.getOrNull(n.getConfig(), androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getOnClick());
                if (onClick != null && onClick.getAction() != null) {
                    onClick.getAction().invoke();
                    settle(screen, 1500);
                    return;
                }
            }
        }
        throw new AssertionError("no clickable " + label + " in " + shown());
    }

    /** Types into the index-th text field, counting from the topmost window (a dialog's field comes first). */
    @SuppressWarnings("unchecked")
    private static void enter(Screen screen, int index, String value) throws Exception {
        List<androidx.compose.ui.semantics.AccessibilityAction<kotlin.jvm.functions.Function1<androidx.compose.ui.text.AnnotatedString, Boolean>>> fields = new ArrayList<>();
        for (SemanticsNode n : nodes()) {
            Object setText = SemanticsConfigurationKt.getOrNull(n.getConfig(), androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getSetText());
            if (setText != null) fields.add((androidx.compose.ui.semantics.AccessibilityAction) setText);
        }
        fields.get(index).getAction().invoke(new androidx.compose.ui.text.AnnotatedString(value, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        settle(screen, 300);
    }


    /** Scrolls the first scrollable list of the topmost window down by the given distance, as a swipe would. */
    @SuppressWarnings("unchecked")
    private static void scroll(Screen screen, float distance) throws Exception {
        for (SemanticsNode n : nodes()) {
            androidx.compose.ui.semantics.AccessibilityAction<kotlin.jvm.functions.Function2<Float, Float, Boolean>> by =
                    SemanticsConfigurationKt.getOrNull(n.getConfig(), androidx.compose.ui.semantics.SemanticsActions.INSTANCE.getScrollBy());
            if (by != null && by.getAction() != null) {
                by.getAction().invoke(0f, distance);
                settle(screen, 1000);
                return;
            }
        }
        throw new AssertionError("nothing scrolls in " + shown());
    }


    /**
     * Lets the screen settle, with a draw pass on every window between looper turns: Compose lays out
     * changed content when it draws, and the windows here are not drawn by themselves.
     */
    private static void settle(Screen screen, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            screen.settle(100);
            for (View w : windows()) {
                View root = composeRoot(w);
                if (root != null) ((androidx.compose.ui.node.Owner) root).measureAndLayout(true);
            }
        }
    }

    /** The write tab of the home screen, as a logged-in writer opens it. */
    private static Screen writeTab() throws Exception {
        Screen main = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainComposeActivity.class));
        tap(main, "Write");
        return main;
    }

    /** The edit screen of one of the writer's novels, opened from the write tab. */
    private static Screen editNovel(String title) throws Exception {
        Screen main = writeTab();
        tap(main, title);
        return main.next();
    }

    @Test
    public void myNovelsListsTheWritersOwnNovels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyNovelsComposeActivity.class)
                .putExtra("userName", UserPrefs.INSTANCE.getDisplayName()).putExtra("userId", UserPrefs.INSTANCE.getUserId())
                .putExtra("type", "N").putExtra("list_name", "Novels by writer");
        List<String> texts = Screen.launch(intent).texts();
        assertTrue(texts.toString(), texts.contains("The Silver Gate"));
        assertTrue(texts.toString(), texts.contains("Orbit of Ashes"));
        assertFalse(texts.toString(), texts.contains("Letters to June"));
    }

    @Test
    public void writeTabListsTheWritersPublishedNovels() throws Exception {
        List<String> texts = writeTab().texts();
        assertTrue(texts.toString(), texts.contains("The Silver Gate"));
        assertFalse(texts.toString(), texts.contains("Letters to June"));
    }

    @Test
    public void editANovelsTitle() throws Exception {
        Screen edit = editNovel("The Silver Gate");
        tap(edit, "The Silver Gate");
        enter(edit, 0, "The Golden Gate");
        tap(edit, "Commit");
        settle(edit, 1500);
        List<String> titles = new ArrayList<>();
        for (JsonObject n : myNovels("P")) titles.add(n.get("title").getAsString());
        assertTrue(titles.toString(), titles.contains("The Golden Gate"));
    }

    @Test
    public void unpublishANovel() throws Exception {
        Screen edit = editNovel("The Silver Gate");
        tap(edit, "Actions");
        tap(edit, "Draft");
        settle(edit, 1500);
        List<String> drafts = new ArrayList<>();
        for (JsonObject n : myNovels("DF")) drafts.add(n.get("title").getAsString());
        assertTrue(drafts.toString(), drafts.contains("The Silver Gate"));
        assertTrue(edit.activity.isFinishing());
    }

    @Test
    public void deleteANovel() throws Exception {
        Screen edit = editNovel("The Silver Gate");
        tap(edit, "Actions");
        tap(edit, "Delete novel");
        tap(edit, "Commit");
        settle(edit, 1500);
        List<String> titles = new ArrayList<>();
        for (JsonObject n : myNovels("P")) titles.add(n.get("title").getAsString());
        for (JsonObject n : myNovels("DF")) titles.add(n.get("title").getAsString());
        assertFalse(titles.toString(), titles.contains("The Silver Gate"));
        assertTrue(edit.activity.isFinishing());
    }

    @Test
    public void reorderAndDeleteChapters() throws Exception {
        Screen edit = editNovel("The Silver Gate");
        tap(edit, "Chapters Setting");
        drag(edit, "Chapters Edit", 300);
        tap(edit, "Save");
        settle(edit, 1500);
        assertEquals("Chapter 2: The Gate", chapters("n1").get(0).get("chapterName").getAsString());
        tap(edit, "Delete");
        tap(edit, "Chapter 4: The Other City");
        tap(edit, "(1) Delete");
        settle(edit, 1500);
        assertEquals(3, chapters("n1").size());
    }

    @Test
    public void insightsShowTheWritersTopNovels() throws Exception {
        Screen ins = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), InsightComposeActivity.class));
        scroll(ins, 600);
        List<String> texts = ins.texts();
        assertTrue(texts.toString(), texts.contains("The Silver Gate"));
        assertTrue(texts.toString(), texts.contains("1520"));
    }
}
