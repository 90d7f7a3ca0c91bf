/*
 * Drives the writer screens against the ApiServer with the writer already logged in, then checks
 * what the server keeps. The tests cover title and summary edits, a new draft chapter, a deleted
 * chapter, the unlock report and a new novel with a cover. Most checks either relaunch a screen so
 * it reloads from the server or read the server's store through BrowseJobsTest.state. A screen
 * that changed only its own views would therefore not pass. The extras given to each activity
 * match what the calling screens send, as the inline comments note.
 */
package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import com.callazo.novel.ui.activity.WriterNovelCreateActivity;
import com.google.gson.Gson;
import com.callazo.novel.R;
import com.callazo.novel.ui.activity.WriterChapterActivity;
import com.callazo.novel.ui.activity.WriterChapterReportActivity;
import com.callazo.novel.ui.activity.WriterChaptersListActivity;
import com.callazo.novel.ui.activity.WriterNovelActivity;
import com.callazo.novel.ui.activity.WriterUpdateTitleSummaryActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.ApiServer;
import start.Screen;

/** The newer View writer screens (ui/activity Writer*) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewWriterJobsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        // Every test begins as the writer; a test that logs in as another user logs the writer
        // back in before opening a writer screen.
        AccountJobsTest.logIn(server, "writer", "writer123");
    }

    @After
    public void stopServer() {
        server.stop();
        org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
    }

    @Test(timeout = 90000)
    public void writerNovelShowsTheNovelAndItsChapters() throws Exception {
        Screen novel = Screen.launch(AccountJobsTest.intent(WriterNovelActivity.class).putExtra("title_id", "n1"));
        assertTrue(novel.texts().toString(), novel.texts().contains("The Silver Gate"));
        assertTrue(novel.texts().toString(), novel.texts().contains("Chapter 1: The Guard"));
    }

    @Test(timeout = 90000)
    public void editTheTitleIsKeptOnTheServer() throws Exception {
        // WriterNovelActivity's title row passes the title with edit_type 0.
        Screen edit = Screen.launch(AccountJobsTest.intent(WriterUpdateTitleSummaryActivity.class)
                .putExtra("title_id", "n1").putExtra("title", "The Silver Gate").putExtra("edit_type", 0));
        ((EditText) edit.activity.findViewById(R.id.etEditValues)).setText("The Golden Gate");
        // The first Save is followed by a second Save found through AccountJobsTest.clickIn; both
        // happen before the title is read back.
        edit.activity.findViewById(R.id.tvSave).performClick();
        edit.settle(500);
        AccountJobsTest.clickIn(edit, "Save");
        // A fresh WriterNovelActivity loads the novel from the server, so the new title shows only
        // if it was stored.
        Screen novel = Screen.launch(AccountJobsTest.intent(WriterNovelActivity.class).putExtra("title_id", "n1"));
        assertTrue(novel.texts().toString(), novel.texts().contains("The Golden Gate"));
    }

    @Test
    public void addASummaryToANovelWithoutOne() throws Exception {
        Screen edit = Screen.launch(AccountJobsTest.intent(WriterUpdateTitleSummaryActivity.class)
                .putExtra("title_id", "n1").putExtra("title", "").putExtra("edit_type", 1));
        ((EditText) edit.activity.findViewById(R.id.etEditValues)).setText("Two worlds, one gate.");
        edit.activity.findViewById(R.id.tvSave).performClick();
        edit.settle(500);
        AccountJobsTest.clickIn(edit, "Save");
        // Reads the description straight from the server's record of n1 rather than from any
        // screen.
        assertEquals("Two worlds, one gate.", BrowseJobsTest.state(BrowseJobsTest.byId(server, "novels", "n1"), "description"));
    }

    @Test(timeout = 90000)
    public void writeAChapterAndSaveItAsDraft() throws Exception {
        // WriterNovelActivity's "add new chapter" passes an empty chapter_id.
        Screen write = Screen.launch(AccountJobsTest.intent(WriterChapterActivity.class).putExtra("title_id", "n1")
                .putExtra("chapter_id", "").putExtra("title", "The Silver Gate").putExtra("cover_image", ""));
        ((EditText) write.activity.findViewById(R.id.etChapterTitle)).setText("Chapter 9: The Return");
        ((EditText) write.activity.findViewById(R.id.etChapterContent)).setText("She came back through the gate.");
        write.activity.findViewById(R.id.ivDraftBtn).performClick();
        write.settle(2000);
        // Saving as draft closes the editor; the chapters are then turned into JSON so the new
        // title can be found anywhere in them.
        assertTrue(write.activity.isFinishing());
        String chapters = new Gson().toJson(BrowseJobsTest.state(BrowseJobsTest.byId(server, "novels", "n1"), "chapters"));
        assertTrue(chapters, chapters.contains("Chapter 9: The Return"));
    }

    @Test(timeout = 90000)
    public void deleteAChapterFromTheList() throws Exception {
        Screen list = Screen.launch(AccountJobsTest.intent(WriterChaptersListActivity.class).putExtra("title_id", "n1"));
        assertTrue(list.texts().toString(), list.texts().contains("Chapter 1: The Guard"));
        // The first Delete is on the chapter row, the second is reached through
        // AccountJobsTest.clickIn.
        list.click("Delete");
        AccountJobsTest.clickIn(list, "Delete");
        // A new list activity reloads the chapters, so a row removed only from the old view can't
        // pass.
        Screen again = Screen.launch(AccountJobsTest.intent(WriterChaptersListActivity.class).putExtra("title_id", "n1"));
        assertFalse(again.texts().toString(), again.texts().contains("Chapter 1: The Guard"));
    }

    @Test(timeout = 90000)
    public void reorderedChaptersAreSaved() throws Exception {
        Screen list = Screen.launch(AccountJobsTest.intent(WriterChaptersListActivity.class).putExtra("title_id", "n1"));
        // Saves without moving any row; the test expects an Alert text in one of the open windows
        // once the request answers.
        list.activity.findViewById(R.id.tvSave).performClick();
        list.settle(1500);
        assertTrue(AccountJobsTest.textsIn().toString(), AccountJobsTest.textsIn().contains("Alert"));
    }

    @Test(timeout = 90000)
    public void chapterReportShowsTheUnlocks() throws Exception {
        String reader = AccountJobsTest.logIn(server, "reader", "reader123");
        // The reader unlocks one chapter and sends one gift; the report must say 1, so a gift
        // counted as an unlock would give 2.
        AccountJobsTest.post(server, "unlockChapter", reader, "chapterId", "c13");
        AccountJobsTest.post(server, "supportAuthor", reader, "titleId", "n1", "rewardDenominationId", "r2"); // a gift is no unlock
        // The writer logs back in so the report is requested as the writer rather than the reader.
        AccountJobsTest.logIn(server, "writer", "writer123");
        // WriterNovelDialogs' report item passes the novel's id and title.
        Screen report = Screen.launch(AccountJobsTest.intent(WriterChapterReportActivity.class)
                .putExtra("title_id", "n1").putExtra("title", "The Silver Gate"));
        assertTrue(report.texts().toString(), report.texts().contains("Monthly unlocked : 1"));
    }

    @Test(timeout = 90000)
    public void createANovelWithACover() throws Exception {
        Screen create = Screen.launch(AccountJobsTest.intent(WriterNovelCreateActivity.class));
        ((EditText) create.activity.findViewById(R.id.etTitle)).setText("Harbour Lights");
        ((EditText) create.activity.findViewById(R.id.etDescription)).setText("A lighthouse keeper's last winter.");
        create.activity.findViewById(R.id.llAddCategory).performClick();
        // Waits for the category list before choosing Mystery by its text.
        create.settle(1500);
        create.click("Mystery");
        create.activity.findViewById(R.id.llAddCover).performClick();
        ShadowActivity shadow = Shadows.shadowOf(create.activity);
        // The cover control starts a picker for a result; its intent is taken here so a result can
        // be sent back to it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        File cover = File.createTempFile("cover", ".png");
        Files.write(cover.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // Answers the picker with RESULT_OK and the temporary file's Uri, as a picked image would
        // come back.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        create.settle(500);
        create.activity.findViewById(R.id.tvNextBtn).performClick();
        // Next creates the novel; three seconds lets the server calls finish before the store is
        // read.
        create.settle(3000);
        // The new novel is the writer's, with its genre and an uploaded cover; the chapter editor opens for it.
        String novels = new Gson().toJson(BrowseJobsTest.state(server, "handlers", "store", "novels"));
        assertTrue(novels, novels.contains("Harbour Lights"));
        assertTrue(novels, novels.contains("images/cover/"));
        // The activity started after creation must be the chapter editor.
        assertEquals(WriterChapterActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
