/*
 * Runs the writer's jobs on the app's real screens as the writer account and checks every result
 * on the server through post(), reading novels and chapters back with myNovels, chapters and
 * chapter. Before each test a new server starts and the writer logs in. After it, the server and
 * Koin are stopped and Compose's cached Koin locals are reset, so the next test's screens read
 * that test's Koin. Gestures reach Compose through its semantics tree: nodes are found by content
 * description or text, then clicked by invoking their semantics actions, dragged with raw
 * MotionEvents on the Compose root view, or scrolled with the ScrollBy action. The chapter tests
 * share draftAChapter, which leaves the editor open for their next step.
 */
package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.clickIn;
import static com.callazo.novel.jobs.AccountJobsTest.intent;
import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static com.callazo.novel.jobs.AccountJobsTest.post;
import static com.callazo.novel.jobs.AccountJobsTest.restoreFrameLoops;
import static com.callazo.novel.jobs.AccountJobsTest.stopEndlessFrameLoops;
import static com.callazo.novel.jobs.AccountJobsTest.touch;
import static com.callazo.novel.jobs.AccountJobsTest.typeIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.LazyValueHolder;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import app.prefs.UserPrefs;
import com.callazo.novel.ui.composeActivity.InsightComposeActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.MyNovelsComposeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.compose.KoinApplicationKt;
import org.robolectric.RobolectricTestRunner;
import server.ApiServer;
import start.Screen;

/** Writer tools: my novels, create and edit a novel, write and publish chapters, reorder and delete them, insights. */
@RunWith(RobolectricTestRunner.class)
public class WriterJobsTest {
    /**
     * Set in startServer, where the writer also logs in, so every helper's token is the writer's.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        logIn(server, "writer", "writer123");
        // Paired with restoreFrameLoops in stopServer; both must stay, or the change carries into
        // the next test.
        stopEndlessFrameLoops();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
        forgetKoinInCompose();
        restoreFrameLoops();
    }

    /**
     * Koin starts afresh with each test's application, but Compose keeps the first Koin (and its root scope) that
     * koinViewModel() read as the default of its composition locals, for the whole JVM: let them read the new one.
     */
    private static void forgetKoinInCompose() throws Exception {
        // defaultValueHolder is the field through which each CompositionLocal yields its default
        // when nothing provides a value; replacing it makes that default be computed again.
        Field holder = CompositionLocal.class.getDeclaredField("defaultValueHolder");
        holder.setAccessible(true);
        for (String local : new String[] {"LocalKoinApplication", "LocalKoinScope"}) {
            // For each local, the nested class KoinApplicationKt$<name>$1 holds in its static
            // INSTANCE the function that produces that local's default.
            Field factory = Class.forName("org.koin.compose.KoinApplicationKt$" + local + "$1").getField("INSTANCE");
            factory.setAccessible(true);
            // The local is fetched by its static getter, e.g. getLocalKoinScope, and given a new
            // LazyValueHolder around that function, which evaluates it on the first read after the
            // reset rather than returning the first test's value.
            holder.set(KoinApplicationKt.class.getMethod("get" + local).invoke(null), new LazyValueHolder<>((Function0<?>) factory.get(null)));
        }
    }

    /** The writer's novels of one publish status, as the server now holds them. */
    private List<JsonObject> myNovels(String status) throws Exception {
        // The server is asked for all of the writer's novels by userId, and the status filter runs
        // here in the test.
        JsonArray list = post(server, "myNovel", UserPrefs.INSTANCE.getAccessToken(), "userId", UserPrefs.INSTANCE.getUserId())
                .getAsJsonObject("data").getAsJsonArray("novelList");
        List<JsonObject> out = new ArrayList<>();
        // The statuses used in these tests are "P" for published and "DF" for drafts; an entry
        // without publishStatus would throw a NullPointerException here.
        for (JsonElement e : list) if (status.equals(e.getAsJsonObject().get("publishStatus").getAsString())) out.add(e.getAsJsonObject());
        return out;
    }

    /** The chapters of a novel as the author's editor gets them. */
    private List<JsonObject> chapters(String novelId) throws Exception {
        // Kept in the server's order, so index 0 is the first chapter, which
        // reorderAndDeleteChapters relies on.
        JsonArray list = post(server, "getNovelChapterList", UserPrefs.INSTANCE.getAccessToken(), "titleId", novelId).getAsJsonObject("data").getAsJsonArray("chapterList");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) out.add(e.getAsJsonObject());
        return out;
    }

    /** Drags the Compose node with the given content description down by the given distance, as a finger would. */
    private static void drag(Screen screen, String label, float distance) throws Exception {
        // The node's bounds are in the Compose root view's coordinates, which is why the events
        // are dispatched to that view.
        View root = AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView());
        // An unknown label makes find return null, and the next line then throws.
        SemanticsNode node = find(((RootForTest) root).getSemanticsOwner().getUnmergedRootSemanticsNode(), label);
        Rect r = node.getBoundsInRoot();
        float x = (r.getLeft() + r.getRight()) / 2, y = (r.getTop() + r.getBottom()) / 2;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth further, with 50 ms settled before each: for 300 px they land at
        // y+30, y+60, up to y+300, so the gesture sees motion spread over time rather than one
        // jump.
        for (int i = 1; i <= 10; i++) {
            screen.settle(50);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
        }
        screen.settle(50);
        // Released at the full distance after one more settle; every event shares the down time,
        // which makes them one gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + distance, 0));
        // The last settle lets the drop's result, such as a reorder, take effect before the caller
        // goes on.
        screen.settle(500);
    }

    /**
     * Depth-first, with each node checked before its children, so the first match in tree order
     * wins; null when no node carries the label.
     */
    private static SemanticsNode find(SemanticsNode node, String label) {
        List<String> labels = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (labels != null && labels.contains(label)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, label);
            if (found != null) return found;
        }
        return null;
    }


    /** Taps the calendar sheet's next-month chevron: the sheet labels both its chevrons "Next month", and the next one comes last. */
    private static void nextMonth(Screen screen) throws Exception {
        // Searches the window at index 0 of AccountJobsTest.windows() rather than the activity's
        // decor view.
        SemanticsNode chevron = findLast(((RootForTest) AccountJobsTest.composeRoot(AccountJobsTest.windows().get(0))).getSemanticsOwner().getUnmergedRootSemanticsNode(), "Next month");
        // The click action is read from the chevron's parent, so the labelled node itself need not
        // be clickable; a parent without OnClick would throw here.
        SemanticsConfigurationKt.getOrNull(chevron.getParent().getConfig(), SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        screen.settle(1500);
    }

    /**
     * Children are tried last to first, and each node only after its children, which yields the
     * node that comes last in a pre-order walk; null when nothing matches.
     */
    private static SemanticsNode findLast(SemanticsNode node, String label) {
        for (int i = node.getChildren().size() - 1; i >= 0; i--) {
            SemanticsNode found = findLast(node.getChildren().get(i), label);
            if (found != null) return found;
        }
        List<String> labels = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        return labels != null && labels.contains(label) ? node : null;
    }

    /** Scrolls the first scrollable list of the screen down by the given distance, as a swipe would. */
    private static void scroll(Screen screen, float distance) throws Exception {
        View root = AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView());
        // ScrollBy takes x and y offsets in pixels, so (0, distance) scrolls down only; its
        // Boolean result is ignored, and a screen with no scrollable node throws here.
        scrollable(((RootForTest) root).getSemanticsOwner().getUnmergedRootSemanticsNode()).getAction().invoke(0f, distance);
        screen.settle(1000);
    }

    private static AccessibilityAction<Function2<Float, Float, Boolean>> scrollable(SemanticsNode node) {
        AccessibilityAction<Function2<Float, Float, Boolean>> by = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getScrollBy());
        // The loop stops at the first match and checks a node before its children, so the
        // outermost and earliest scrollable node wins.
        for (int i = 0; by == null && i < node.getChildren().size(); i++) by = scrollable(node.getChildren().get(i));
        return by;
    }

    /** The write tab of the home screen, as a logged-in writer opens it. */
    private static Screen writeTab() throws Exception {
        Screen main = Screen.launch(intent(MainComposeActivity.class));
        // The home screen itself is returned, now on its Write tab; no new activity is involved.
        clickIn(main, "Write");
        return main;
    }

    /** The edit screen of one of the writer's novels, opened from the write tab. */
    private static Screen editNovel(String title) throws Exception {
        Screen main = writeTab();
        clickIn(main, title);
        // The title is clicked on the write tab, and next() gives the activity that this click
        // started.
        return main.next();
    }

    @Test
    public void myNovelsListsTheWritersOwnNovels() throws Exception {
        // The list belongs to the writer now logged in, whose name and id come from UserPrefs.
        Intent intent = intent(MyNovelsComposeActivity.class)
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

    /**
     * The 120 s timeout bounds the whole flow, which passes through several screens and pickers.
     */
    @Test(timeout = 120000)
    public void createANovel() throws Exception {
        Screen main = writeTab();
        clickIn(main, "Actions");
        Screen create = main.next();
        // Field 0 takes the title and field 1 the description.
        create.type(0, "Tide of Stars");
        create.type(1, "A sailor follows the stars home.");
        // Each "Choose" opens a picker: the first is answered with the genre, the second with the
        // language.
        create.click("Choose");
        clickIn(create, "Fantasy");
        create.click("Choose");
        clickIn(create, "Bahasa Melayu");
        create.click("Actions");
        JsonObject novel = null;
        // The new novel must be among the drafts; if no entry has this title, novel stays null and
        // the next line throws instead of failing an assertion.
        for (JsonObject n : myNovels("DF")) if (n.get("title").getAsString().equals("Tide of Stars")) novel = n;
        // Fantasy must be stored as genre id "g2", and Bahasa Melayu as the ISO 639-1 code "ms".
        assertEquals("g2", novel.get("genreId").getAsString());
        assertEquals("ms", novel.get("language").getAsString());
        // Creating the novel also closes the create screen.
        assertTrue(create.activity.isFinishing());
    }

    /** Writes a new chapter of The Silver Gate in the editor and saves it as a draft; gives back the editor. */
    private static Screen draftAChapter() throws Exception {
        Screen edit = editNovel("The Silver Gate");
        edit.click("New chapter");
        // Field 0 takes the chapter's name, which chapter() later matches on, and field 1 its
        // text.
        edit.type(0, "Chapter 5: Home");
        edit.type(1, "The guard walks back through the gate.");
        edit.click("Actions");
        clickIn(edit, "Save as draft");
        // Returned still open, so callers can publish or schedule the draft from the same editor.
        return edit;
    }

    /** The chapter of n1 with the given name, as the server now holds it. */
    private JsonObject chapter(String name) throws Exception {
        for (JsonObject c : chapters("n1")) if (c.get("chapterName").getAsString().equals(name)) return c;
        // null when the server has no chapter of that name; the callers then throw on get.
        return null;
    }

    @Test(timeout = 120000)
    public void writeAChapterAndSaveItAsADraft() throws Exception {
        draftAChapter();
        assertEquals("DF", chapter("Chapter 5: Home").get("publishStatus").getAsString());
    }

    @Test(timeout = 120000)
    public void publishAChapterNow() throws Exception {
        Screen edit = draftAChapter();
        edit.click("Actions");
        clickIn(edit, "Publish");
        // "Ok" confirms the publish dialog before the server is read.
        clickIn(edit, "Ok");
        assertEquals("P", chapter("Chapter 5: Home").get("publishStatus").getAsString());
    }

    @Test(timeout = 120000)
    public void scheduleAChapter() throws Exception {
        LocalDate today = LocalDate.now(), day = today.plusDays(1);
        Screen edit = draftAChapter();
        edit.click("Actions");
        clickIn(edit, "Schedule publish");
        // The date field shows today's date as LocalDate.toString prints it, yyyy-MM-dd, and
        // clicking it opens the calendar sheet.
        clickIn(edit, today.toString());
        // On the last day of a month, tomorrow is day 1 of the next month (or of the next year),
        // so the sheet must move on one month before the day is touched.
        if (day.getMonth() != today.getMonth()) nextMonth(edit);
        // touch, not clickIn, presses the day's number in the calendar.
        touch(edit, String.valueOf(day.getDayOfMonth()));
        clickIn(edit, "OK");
        clickIn(edit, "Ok");
        JsonObject chapter = chapter("Chapter 5: Home");
        assertEquals("S", chapter.get("publishStatus").getAsString());
        // The schedule is stored at noon of the chosen day: tomorrow's yyyy-MM-dd followed by "
        // 12:00:00".
        assertEquals(day + " 12:00:00", chapter.get("publishDate").getAsString());
    }

    @Test
    public void editANovelsTitle() throws Exception {
        Screen edit = editNovel("The Silver Gate");
        assertTrue(edit.texts().toString(), edit.texts().contains("Chapter 1: The Guard")); // the novel's chapters, listed under its fields
        // Clicking the title opens its edit field, which typeIn at index 0 then fills with the new
        // title.
        clickIn(edit, "The Silver Gate");
        typeIn(edit, 0, "The Golden Gate");
        clickIn(edit, "Commit");
        // Gives the save time to reach the server before the published list is read.
        edit.settle(1500);
        List<String> titles = new ArrayList<>();
        for (JsonObject n : myNovels("P")) titles.add(n.get("title").getAsString());
        assertTrue(titles.toString(), titles.contains("The Golden Gate"));
    }

    /** The texts the screen shows: a pager keeps the page it left, unplaced, with what that page last showed. */
    private static List<String> shown(Screen screen) {
        // Reads the unmerged semantics tree of the Compose root, so every text node counts on its
        // own.
        List<String> texts = new ArrayList<>();
        shown(((RootForTest) AccountJobsTest.composeRoot(screen.activity.getWindow().getDecorView())).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        return texts;
    }

    private static void shown(SemanticsNode node, List<String> texts) {
        // An unplaced node is skipped along with its whole subtree, which drops the page a pager
        // left, together with its stale texts.
        if (!node.getLayoutInfo().isPlaced()) return;
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        // A node's Text property is a list, and each entry is added as its own string.
        if (text != null) for (AnnotatedString line : text) texts.add(line.getText());
        for (SemanticsNode child : node.getChildren()) shown(child, texts);
    }

    /** Unpublishing moves the novel to the drafts: on the server, and on the write tab, which turns to its Draft page. */
    @Test
    public void unpublishANovel() throws Exception {
        Screen main = writeTab();
        clickIn(main, "The Silver Gate");
        Screen edit = main.next();
        clickIn(edit, "Actions");
        // "Draft" in the Actions menu unpublishes the novel.
        clickIn(edit, "Draft");
        edit.settle(1500);
        List<String> drafts = new ArrayList<>();
        for (JsonObject n : myNovels("DF")) drafts.add(n.get("title").getAsString());
        assertTrue(drafts.toString(), drafts.contains("The Silver Gate"));
        assertTrue(edit.activity.isFinishing());
        main.settle(1500);
        // After the edit screen finishes, the write tab shows its Draft page, where the novel must
        // now appear.
        assertTrue(shown(main).toString(), shown(main).contains("The Silver Gate"));
        // Turning to the Publish page must show the other published novel but not the unpublished
        // one.
        main.click("Publish");
        assertFalse(shown(main).toString(), shown(main).contains("The Silver Gate"));
        assertTrue(shown(main).toString(), shown(main).contains("Orbit of Ashes"));
    }

    @Test
    public void deleteANovel() throws Exception {
        Screen edit = editNovel("The Silver Gate");
        clickIn(edit, "Actions");
        // "Commit" confirms the deletion.
        clickIn(edit, "Delete novel");
        clickIn(edit, "Commit");
        edit.settle(1500);
        List<String> titles = new ArrayList<>();
        for (JsonObject n : myNovels("P")) titles.add(n.get("title").getAsString());
        // Both lists are read, so the novel must be gone from the server, not just moved to the
        // drafts.
        for (JsonObject n : myNovels("DF")) titles.add(n.get("title").getAsString());
        assertFalse(titles.toString(), titles.contains("The Silver Gate"));
        assertTrue(edit.activity.isFinishing());
    }

    @Test
    public void reorderAndDeleteChapters() throws Exception {
        Screen edit = editNovel("The Silver Gate");
        // Opens the chapter settings, where each chapter has a drag handle labelled "Chapters
        // Edit"; find takes the first of these, so the first chapter is dragged 300 px down.
        clickIn(edit, "Chapters Setting");
        drag(edit, "Chapters Edit", 300);
        clickIn(edit, "Save");
        edit.settle(1500);
        // The first chapter must have moved below the second on the server.
        assertEquals("Chapter 2: The Gate", chapters("n1").get(0).get("chapterName").getAsString());
        clickIn(edit, "Delete");
        clickIn(edit, "Chapter 4: The Other City");
        // The delete button's label counts the selected chapters, here one.
        clickIn(edit, "(1) Delete");
        edit.settle(1500);
        // Exactly one chapter must be gone, leaving 3.
        assertEquals(3, chapters("n1").size());
    }

    @Test
    public void insightsShowTheWritersTopNovels() throws Exception {
        Screen ins = Screen.launch(intent(InsightComposeActivity.class));
        // The top novels sit below the first screenful, so the list is scrolled by 600 px before
        // the texts are read.
        scroll(ins, 600);
        List<String> texts = ins.texts();
        assertTrue(texts.toString(), texts.contains("The Silver Gate"));
        assertTrue(texts.toString(), texts.contains("1520"));
    }
}
