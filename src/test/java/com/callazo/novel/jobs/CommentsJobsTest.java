/*
 * Runs the comment and report screens end to end under Robolectric, against an ApiServer that each
 * test starts fresh and stops afterwards. Before each test the seeded reader is logged in. Each
 * test launches a screen through open, drives it with Screen's type, click and settle helpers, and
 * checks the texts shown. The report tests pick options with choose, which walks the Compose
 * semantics tree. They then read what the server recorded by following its private fields through
 * reports.
 */
package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.callazo.novel.R;
import com.callazo.novel.ui.activity.CommentsActivity;
import com.callazo.novel.ui.composeActivity.ChapterCommentsComposeActivity;
import com.callazo.novel.ui.composeActivity.CommentsComposeActivity;
import com.callazo.novel.ui.composeActivity.ReportComposeActivity;
import com.callazo.novel.ui.composeActivity.ReportNovelComposeActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.jvm.functions.Function0;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ApiServer;
import start.Screen;

/** Read, post and reply to comments on a novel or a chapter; report a chapter or a comment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CommentsJobsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        // logIn is given this server, so it can only run once the server has been started on the
        // line above.
        AccountJobsTest.logIn(server, "reader", "reader123");
        // setUpLogin also keeps the login's picture, which the seeded reader has empty; the reply rows show it.
        app.prefs.UserPrefs.INSTANCE.setProfilePic("");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears Koin's global context so that nothing registered while this test ran carries into
        // the next test's launch.
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Extras come as key/value pairs: even indices hold String keys and odd indices their values.
     * For example, open(CommentsActivity.class, "id", "n1", "type", 0) puts id="n1" as a String
     * and type=0 as an int. An odd count throws ArrayIndexOutOfBoundsException at extras[i + 1]. A
     * value that is neither Integer nor String throws ClassCastException.
     */
    static Screen open(Class<?> screen, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            // The (int) unboxing makes Java pick the int overload of putExtra, so the screen can
            // read the value back with getIntExtra.
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return Screen.launch(intent);
    }

    /** The reports the server stand-in keeps. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> reports(ApiServer server) throws Exception {
        // Follows three private fields by name: ApiServer.handlers, then its store, then the
        // store's reports list. It returns that list object itself, so callers see what the server
        // has recorded up to now. A renamed field makes getDeclaredField throw
        // NoSuchFieldException.
        Field handlers = ApiServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        Object h = handlers.get(server);
        Field store = h.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(h);
        Field reports = s.getClass().getDeclaredField("reports");
        reports.setAccessible(true);
        return (List<Map<String, Object>>) reports.get(s);
    }

    /** Taps the index-th radio button of a Compose screen. */
    @SuppressWarnings("unchecked")
    static void choose(Screen screen, int index) {
        List<SemanticsNode> radios = new ArrayList<>();
        // Collects candidates from the whole window in tree order, so index counts every
        // selectable node on the screen, not only one radio group.
        radios(screen.activity.getWindow().getDecorView(), radios);
        ((AccessibilityAction<Function0<Boolean>>) SemanticsConfigurationKt.getOrNull(radios.get(index).getConfig(),
            SemanticsActions.INSTANCE.getOnClick())).getAction().invoke();
        // Invokes the node's OnClick action directly instead of simulating a touch. The settle
        // lets the new selection recompose before the next step. A node without OnClick makes
        // getOrNull return null and the call throw NullPointerException.
        screen.settle(300);
    }

    private static void radios(View view, List<SemanticsNode> out) {
        // A Compose host view hands off to its unmerged semantics tree, so each radio shows up as
        // its own node rather than folded into its parent.
        if (view instanceof RootForTest) radios(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), out);
        // Ordinary ViewGroups are still walked, so Compose hosts nested inside classic layouts are
        // found too.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) radios(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void radios(SemanticsNode node, List<SemanticsNode> out) {
        // Only the presence of Selected is checked: an unselected radio has the value false, not
        // null, so it still counts.
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getSelected()) != null) out.add(node);
        for (SemanticsNode child : node.getChildren()) radios(child, out);
    }

    @Test
    public void novelCommentsListPostAndReply() throws Exception {
        // The seeded comment and its reply are expected right after launch, with no settle
        // beforehand.
        Screen comments = open(CommentsComposeActivity.class, "novel_id", "n1");
        assertTrue(comments.texts().contains("I love the world building!"));
        assertTrue(comments.texts().contains("Thank you, more soon."));
        // Text field 0 is the comment input. After Reply is pressed, it is again field 0 that
        // takes the reply.
        comments.type(0, "Great read");
        comments.click("Send");
        comments.settle(2000);
        assertTrue(comments.texts().toString(), comments.texts().contains("Great read"));
        comments.click(comments.activity.getString(R.string.btn_reply));
        comments.type(0, "Me too");
        comments.click("Send");
        comments.settle(2000);
        assertTrue(comments.texts().toString(), comments.texts().contains("Me too"));
    }

    @Test
    public void chapterCommentsListPostAndReply() throws Exception {
        Screen comments = open(ChapterCommentsComposeActivity.class, "novel_id", "c11");
        assertTrue(comments.texts().toString(), comments.texts().contains("What a start."));
        // Sending with the field empty reaches the server, and the toast repeats the server's
        // validation message word for word.
        comments.click("Send"); // an empty comment is refused, in the server's words
        assertEquals("The field content is required", ShadowToast.getTextOfLatestToast());
        comments.type(0, "Gripping opening");
        comments.click("Send");
        comments.settle(2000);
        assertTrue(comments.texts().toString(), comments.texts().contains("Gripping opening"));
        comments.click(comments.activity.getString(R.string.btn_reply));
        comments.type(0, "Agreed");
        comments.click("Send");
        comments.settle(2000);
        assertTrue(comments.texts().toString(), comments.texts().contains("Agreed"));
    }

    @Test
    public void newerViewCommentsListPostAndReply() throws Exception {
        // The type extra goes in as an int through open's Integer branch.
        Screen comments = open(CommentsActivity.class, "id", "n1", "type", 0);
        assertTrue(comments.texts().toString(), comments.texts().contains("I love the world building!"));
        ((EditText) comments.activity.findViewById(R.id.etComment)).setText("Lovely prose");
        comments.activity.findViewById(R.id.ivSendBtn).performClick();
        comments.settle(2000);
        assertTrue(comments.texts().toString(), comments.texts().contains("Lovely prose"));
        RecyclerView list = comments.activity.findViewById(R.id.lvComments);
        // Child 0 is the first visible row. Its reply link opens an AlertDialog rather than an
        // inline field.
        list.getChildAt(0).findViewById(R.id.tvReply).performClick();
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input is found by searching its view tree, since no id for it is used here.
        findEdit(reply.getWindow().getDecorView()).setText("Thanks");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        comments.settle(2000);
        // The texts are joined before the substring check, so a reply shown inside a longer text
        // still matches.
        assertTrue(comments.texts().toString(), String.join("\n", comments.texts()).contains("Thanks"));
        // Pausing and resuming acts as a return from another screen. The row count must not
        // change, so reloading on resume cannot add rows twice.
        int shown = list.getAdapter().getItemCount();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(comments.activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(comments.activity); // back from another screen
        comments.settle(2000);
        assertEquals(shown, list.getAdapter().getItemCount());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void reportAChapterComment() throws Exception {
        Screen comments = open(ChapterCommentsComposeActivity.class, "novel_id", "c11");
        comments.click("More");
        // next() wraps the activity that the More tap started.
        Screen report = comments.next();
        assertTrue(report.activity instanceof ReportComposeActivity);
        choose(report, 0);
        report.type(0, "Posted the same thing ten times");
        report.type(1, "reader@example.com");
        report.click(report.activity.getString(R.string.btn_submit));
        report.settle(2000);
        // get(0) relies on the list being empty at start, which holds because each test gets a new
        // server.
        Map<String, Object> kept = reports(server).get(0);
        assertEquals("chapter comment", kept.get("what"));
        // For a comment report, titleId holds the reported comment's id (k3), not the chapter's
        // id.
        assertEquals("k3", kept.get("titleId"));
        assertEquals("spam", kept.get("reason"));
    }

    @Test
    public void reportAChapterFromTheReader() throws Exception {
        // Opens the reader on chapter c11 of novel n1.
        Screen reader = ReadingJobsTest.read("n1", "c11");
        ReadingJobsTest.tap(reader, R.id.tvReport);
        Screen report = reader.next();
        assertTrue(report.activity instanceof ReportNovelComposeActivity);
        assertTrue(report.texts().contains("Reports are reviewed within three working days."));
        // Three options are tapped in turn, yet the stored reason is a single value, checked below
        // as plagiarism.
        choose(report, 0);
        choose(report, 3);
        choose(report, 7);
        report.type(0, "Half the chapter is missing");
        report.type(1, "reader@example.com");
        report.click(report.activity.getString(R.string.btn_submit));
        report.settle(2000);
        Map<String, Object> kept = reports(server).get(0);
        assertEquals("chapter", kept.get("what"));
        assertEquals("c11", kept.get("titleId"));
        assertEquals("plagiarism", kept.get("reason"));
    }
}
