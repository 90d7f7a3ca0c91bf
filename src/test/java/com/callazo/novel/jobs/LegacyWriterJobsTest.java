/*
 * Exercises the legacy writer screens under Robolectric. It covers listing, creating, editing,
 * reordering, publishing, unpublishing and deleting a writer's novels and chapters, plus
 * statistics, terms, followers and sharing. Each test starts from a new server with the writer
 * logged in by setUp and drives one activity through Screen. Fields are typed by index, views are
 * clicked by text or id, and popup menu items are chosen by calling their listener. The outcome is
 * then read back through AccountJobsTest.post or the server's state. Helpers find the first
 * ListView or RecyclerView in a view tree, fill and submit the publish form, look a novel up by
 * title, and feed picture results to a picker.
 */
package com.callazo.novel.jobs;

import static com.callazo.novel.jobs.AccountJobsTest.intent;
import static com.callazo.novel.jobs.AccountJobsTest.logIn;
import static com.callazo.novel.jobs.AccountJobsTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import app.prefs.UserPrefs;
import com.callazo.novel.R;
import com.callazo.novel.activities.AuthorDetailsActivity;
import com.callazo.novel.activities.CreateNewChapterActivity;
import com.callazo.novel.activities.CreateNovelActivity;
import com.callazo.novel.activities.EditMyNovelActivity;
import com.callazo.novel.activities.FollowActivity;
import com.callazo.novel.activities.MyNovelDetailActivity;
import com.callazo.novel.activities.MyNovelsListActivity;
import com.callazo.novel.activities.PreviewActivity;
import com.callazo.novel.activities.ShareActivity;
import com.callazo.novel.activities.StatisticsActivity;
import com.callazo.novel.activities.UpdateChapterActivity;
import com.callazo.novel.activities.WriterChapterListActivity;
import com.callazo.novel.activities.WriterTermsCondActivity;
import com.callazo.novel.profile.UserProfileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import server.ApiServer;
import start.Screen;

/** The legacy writer screens against the server stand-in's old API. */
@RunWith(RobolectricTestRunner.class)
public class LegacyWriterJobsTest {
    /**
     * A new server is created for each test. setUp also logs the writer in, so every test and
     * helper here acts with the writer's stored token unless it passes another.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        // The login must follow the server start because it talks to that server. Tests that need
        // the reader fetch a separate token rather than logging out.
        logIn(server, "writer", "writer123");
    }

    @After
    public void stopServer() {
        server.stop();
        // Stopping Koin lets the next test's launch start a new global context.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test(timeout = 60000)
    public void myNovelsListsTheWritersNovels() throws Exception {
        // Only the logged-in writer's list is shown: one seeded title must be listed and the other
        // must not.
        List<String> texts = Screen.launch(intent(MyNovelsListActivity.class)).texts();
        assertTrue(texts.toString(), texts.contains("The Silver Gate"));
        assertFalse(texts.toString(), texts.contains("Letters to June"));
    }

    @Test(timeout = 60000)
    public void statisticsShowEachChaptersUniqueReaders() throws Exception {
        // The reader's token comes straight from the login method, so the writer's session stored
        // in the prefs is left as it is.
        String reader = post(server, "login", null, "username", "reader", "password", "reader123").getAsJsonObject("data").get("accessToken").getAsString();
        // Records one read of chapter c11 by the reader, which the statistics should count as one
        // unique reader.
        post(server, "trackNovelReadCount", reader, "titleId", "n1", "chapterId", "c11");
        Screen stats = Screen.launch(intent(StatisticsActivity.class).putExtra("title_id", "n1"));
        ExpandableListView days = stats.activity.findViewById(R.id.expandableList);
        // Expands the first day group, so its chapter rows become views whose texts can be read.
        days.performItemClick(days.getChildAt(0), 0, days.getItemIdAtPosition(0));
        stats.settle(500);
        List<String> texts = stats.texts();
        int row = texts.indexOf("Chapter 1: The Guard");
        // A "1" anywhere at or after the chapter title's position satisfies the check, so the
        // figure is looked for among the texts that follow that row.
        assertTrue(texts.toString(), row >= 0 && texts.subList(row, texts.size()).contains("1"));
    }

    @Test(timeout = 60000)
    public void reorderChaptersByDragging() throws Exception {
        Screen list = Screen.launch(intent(WriterChapterListActivity.class).putExtra("title_id", "n1"));
        // Takes the first RecyclerView found in the window's view tree as the chapter list.
        RecyclerView rows = recycler(list.activity.getWindow().getDecorView());
        View first = rows.getChildAt(0);
        // x and y are the centre of the first row in the list's coordinates.
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The pause after the press, before any move, gives the list time to treat the press as a
        // long press and start a drag.
        list.settle(1000);
        // Moves down in ten equal steps to 1.2 row heights below the start. With 100-pixel rows,
        // the finger goes from 50 to 170, past the second row's middle at 150, so the two rows
        // swap.
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + first.getHeight() * 1.2f * i / 10, 0));
            list.settle(100);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.2f, 0));
        list.settle(500);
        list.click("Save");
        list.settle(1000);
        // The new order is read back from the server after Save, not from the screen.
        JsonArray chapters = post(server, "getNovelChapterList", null, "titleId", "n1").getAsJsonObject("data").getAsJsonArray("chapterList");
        assertEquals("Chapter 2: The Gate", chapters.get(0).getAsJsonObject().get("chapterName").getAsString());
        assertEquals("Chapter 1: The Guard", chapters.get(1).getAsJsonObject().get("chapterName").getAsString());
    }

    @Test(timeout = 60000)
    public void editANovelsTitle() throws Exception {
        Screen edit = Screen.launch(intent(EditMyNovelActivity.class).putExtra("title_id", "n1").putExtra("title", "The Silver Gate")
                .putExtra("template", "0").putExtra("edit_type", 0));
        // On this screen, input field 0 is the title.
        edit.type(0, "The Golden Gate");
        edit.click("Save");
        // Save asks for confirmation in a separate window, and its update button sends the change.
        AccountJobsTest.windows().get(0).findViewById(R.id.tv_updateBtn).performClick();
        edit.settle(1500);
        String title = post(server, "viewNovelDetails", null, "titleId", "n1").getAsJsonObject("data").getAsJsonObject("novel").get("title").getAsString();
        assertEquals("The Golden Gate", title);
        // A successful update also closes the edit screen.
        assertTrue(edit.activity.isFinishing());
    }

    @Test(timeout = 60000)
    public void createANovelWithACover() throws Exception {
        // Storage permission is granted up front, so tapping the cover goes straight to the picker
        // without a permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screen create = Screen.launch(intent(CreateNovelActivity.class));
        create.activity.findViewById(R.id.llAddCover).performClick();
        // Must run right after the tap that starts the picker, because it answers the pending
        // launches in order.
        pickAndCrop(create.activity);
        // On this screen, field 1 is the title and field 0 the description.
        create.type(1, "Tide of Stars");
        create.type(0, "A sailor follows the stars home.");
        create.activity.findViewById(R.id.llAddCategory).performClick();
        create.settle(1500);
        ((ListView) create.activity.findViewById(R.id.lvCategoryName)).performItemClick(null, 1, 0);
        // The category at list position 1 was picked above, and the server later stores it as
        // genre g2.
        create.click("Next");
        create.settle(1500);
        // Scans the writer's novels on the server for the new title. novel stays null if the title
        // is absent.
        JsonObject novel = null;
        for (com.google.gson.JsonElement n : post(server, "myNovel", UserPrefs.INSTANCE.getAccessToken(), "userId", UserPrefs.INSTANCE.getUserId())
                .getAsJsonObject("data").getAsJsonArray("novelList")) {
            if (n.getAsJsonObject().get("title").getAsString().equals("Tide of Stars")) novel = n.getAsJsonObject();
        }
        assertEquals("g2", novel.get("genreId").getAsString());
        assertFalse(novel.get("coverPage").getAsString().isEmpty());
        // After creation, the app moves on to writing the first chapter.
        assertEquals(CreateNewChapterActivity.class, create.next().activity.getClass());
    }

    @Test(timeout = 60000)
    public void writeAChapterAndLeaveSavesADraft() throws Exception {
        Screen write = Screen.launch(intent(CreateNewChapterActivity.class).putExtra("title_id", "n1").putExtra("title", "The Silver Gate"));
        write.type(1, "Chapter 5: Home");
        write.type(0, "The guard walks back through the gate.");
        // Leaving the screen with unsent text saves it as a draft, with status "DF".
        write.activity.onBackPressed();
        write.settle(1500);
        // Walks the whole list, so last ends up holding the final chapter in the server's order.
        JsonObject last = null;
        for (com.google.gson.JsonElement c : post(server, "getNovelChapterList", UserPrefs.INSTANCE.getAccessToken(), "titleId", "n1")
                .getAsJsonObject("data").getAsJsonArray("chapterList")) last = c.getAsJsonObject();
        assertEquals("Chapter 5: Home", last.get("chapterName").getAsString());
        assertEquals("DF", last.get("publishStatus").getAsString());
        assertTrue(write.activity.isFinishing());
    }

    @Test(timeout = 60000)
    public void submitAChapterAndPublishIt() throws Exception {
        Screen write = Screen.launch(intent(CreateNewChapterActivity.class).putExtra("title_id", "n1").putExtra("title", "The Silver Gate"));
        write.type(1, "Chapter 5: Home");
        write.type(0, "The guard walks back through the gate.");
        // The overflow button opens a popup menu. The item is chosen by calling the popup's click
        // listener with it directly.
        write.activity.findViewById(R.id.iv_searchBtn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuReview));
        write.settle(1500);
        Screen publish = write.next();
        submitAndCheckPublished(publish);
        // The name typed on the publish form also becomes the writer's display name on the server.
        assertEquals("Writer W", post(server, "userProfile", UserPrefs.INSTANCE.getAccessToken()).getAsJsonObject("data").getAsJsonObject("user").get("displayName").getAsString());
    }

    @Test(timeout = 90000)
    public void writerTermsShowTheServersTerms() throws Exception {
        Screen terms = Screen.launch(intent(WriterTermsCondActivity.class));
        WebView page = terms.activity.findViewById(R.id.load_terms);
        // The terms arrive through loadDataWithBaseURL, so the shadow's record of that call holds
        // the page text.
        assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("By using the app you agree to these terms."));
    }

    @Test(timeout = 90000)
    public void followersListOpensAFollower() throws Exception {
        Screen follow = Screen.launch(intent(FollowActivity.class).putExtra("userId", UserPrefs.INSTANCE.getUserId())
                .putExtra("userName", UserPrefs.INSTANCE.getDisplayName()).putExtra("page_no", 0));
        assertTrue(follow.texts().toString(), follow.texts().contains("Penny Poet"));
        ListView rows = listView(follow.activity.getWindow().getDecorView());
        // The first follower row must open a profile screen for user u1.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Screen profile = follow.next();
        assertEquals(UserProfileActivity.class, profile.activity.getClass());
        assertEquals("u1", profile.activity.getIntent().getStringExtra("id"));
    }

    @Test(timeout = 90000)
    public void shareCopiesTheNovelsLink() throws Exception {
        Screen share = Screen.launch(intent(ShareActivity.class).putExtra("title_id", "n1").putExtra("cover_image", "")
                .putExtra("chapter_name", "Chapter 1: The Guard").putExtra("title", "The Silver Gate"));
        assertTrue(share.texts().toString(), share.texts().contains("Chapter 1: The Guard"));
        share.activity.findViewById(R.id.llShare).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied text must end with the novel's id query.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("details?id=n1"));
    }

    @Test(timeout = 90000)
    public void previewPublishesTheChapter() throws Exception {
        Screen preview = Screen.launch(intent(PreviewActivity.class).putExtra("title_id", "n1").putExtra("title", "The Silver Gate")
                .putExtra("call_from", "NEW").putExtra("chapter_name", "Chapter 5: Home").putExtra("description", "The guard walks back through the gate.")
                .putExtra("cover_image", ""));
        assertTrue(preview.texts().toString(), preview.texts().contains("The guard walks back through the gate."));
        // Saving from the preview leads to the publish form, which is submitted the same way as
        // from the editor.
        preview.activity.findViewById(R.id.tvSave).performClick();
        Screen publish = preview.next();
        submitAndCheckPublished(publish);
    }

    /** The publish page of a written chapter shows its author's note (m=getauthorthought), and saves a new one with the chapter (m=saveauthorthought). */
    @Test(timeout = 90000)
    public void publishPageShowsAndSavesTheAuthorsNote() throws Exception {
        Screen publish = Screen.launch(intent(AuthorDetailsActivity.class).putExtra("title_id", "n1").putExtra("chapter_id", "c11")
                .putExtra("chapter_name", "Chapter 1: The Guard").putExtra("chapter_content", "The guard stands at the gate."));
        EditText note = publish.activity.findViewById(R.id.etAuthorThought);
        // The note field is filled from the server before anything is typed.
        assertEquals("Thank you for reading!", note.getText().toString());
        note.setText("Thanks for reading the first chapter!");
        submit(publish);
        // Reads the first chapter of n1 straight from the server's store, so only the server's
        // copy of the note is checked.
        assertEquals("Thanks for reading the first chapter!", BrowseJobsTest.state(((List<?>) BrowseJobsTest.state(BrowseJobsTest.byId(server, "novels", "n1"), "chapters")).get(0), "authorThought"));
    }

    @Test(timeout = 90000)
    public void editAChapterAndSaveADraft() throws Exception {
        Screen edit = Screen.launch(intent(UpdateChapterActivity.class).putExtra("title_id", "n1").putExtra("chapter_id", "c11")
                .putExtra("page_no", "0").putExtra("cover_image", "").putExtra("title", "The Silver Gate"));
        edit.type(1, "Chapter 1: The Old Guard");
        edit.activity.findViewById(R.id.iv_searchBtn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Chooses the draft item, which saves the renamed chapter with status "DF".
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuDraft));
        edit.settle(1500);
        JsonObject first = post(server, "getNovelChapterList", UserPrefs.INSTANCE.getAccessToken(), "titleId", "n1")
                .getAsJsonObject("data").getAsJsonArray("chapterList").get(0).getAsJsonObject();
        assertEquals("Chapter 1: The Old Guard", first.get("chapterName").getAsString());
        // On failure, the assertion message shows the whole chapter record.
        assertEquals(first.toString(), "DF", first.get("publishStatus").getAsString());
    }

    @Test(timeout = 90000)
    public void unpublishANovel() throws Exception {
        Screen detail = Screen.launch(intent(MyNovelDetailActivity.class).putExtra("title_id", "n1"));
        assertTrue(detail.texts().toString(), detail.texts().containsAll(List.of("The Silver Gate", "Chapter 1: The Guard")));
        detail.activity.findViewById(R.id.iv_searchBtn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Unpublishing turns the novel's status on the server into "DF".
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuUnPublish));
        detail.settle(1500);
        assertEquals("DF", myNovel("The Silver Gate").get("publishStatus").getAsString());
    }

    @Test(timeout = 90000)
    public void deleteANovel() throws Exception {
        Screen detail = Screen.launch(intent(MyNovelDetailActivity.class).putExtra("title_id", "n1"));
        detail.activity.findViewById(R.id.iv_searchBtn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuDelete));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete item asks for confirmation, and the positive button pressed above confirms
        // it.
        detail.settle(1500);
        // The deleted novel is gone from the writer's list, so the lookup finds nothing.
        assertEquals(null, myNovel("The Silver Gate"));
        assertTrue(detail.activity.isFinishing());
    }

    /**
     * Returns the first of the writer's novels whose title matches exactly, or null when none
     * does. The delete test relies on that null.
     */
    private JsonObject myNovel(String title) throws Exception {
        for (com.google.gson.JsonElement n : post(server, "myNovel", UserPrefs.INSTANCE.getAccessToken(), "userId", UserPrefs.INSTANCE.getUserId())
                .getAsJsonObject("data").getAsJsonArray("novelList")) {
            if (n.getAsJsonObject().get("title").getAsString().equals(title)) return n.getAsJsonObject();
        }
        return null;
    }

    /**
     * Depth-first search through child views in order. Returns the first ListView met, or null if
     * the tree has none.
     */
    private static ListView listView(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The same search as listView, but for a RecyclerView.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Fills the publish screen (writer name, e-mail, phone, terms) and submits it. */
    private static void submit(Screen publish) {
        // Fields 1 to 3 are the writer name, e-mail and phone. Field 0 is not typed, so a note
        // already there, as in the author's-note test, is kept.
        publish.type(1, "Writer W");
        publish.type(2, "writer@example.com");
        publish.type(3, "0123456789");
        ((CheckBox) publish.activity.findViewById(R.id.cbTermsCond)).setChecked(true);
        // The terms box is ticked before submitting, and settle then gives the send time to reach
        // the server.
        publish.activity.findViewById(R.id.tvSubmit).performClick();
        publish.settle(2000);
    }

    /** Submits the publish screen and checks n1's last chapter is "Chapter 5: Home", published. */
    private void submitAndCheckPublished(Screen publish) throws Exception {
        // Any chapter the flow adds is expected to land last in n1's list and be published with
        // status "P".
        submit(publish);
        JsonObject last = null;
        for (com.google.gson.JsonElement c : post(server, "getNovelChapterList", null, "titleId", "n1")
                .getAsJsonObject("data").getAsJsonArray("chapterList")) last = c.getAsJsonObject();
        assertEquals("Chapter 5: Home", last.get("chapterName").getAsString());
        assertEquals("P", last.get("publishStatus").getAsString());
    }

    /** Hands the screen a one-pixel gallery picture, then the crop screen's result, as the legacy picture pickers ask for them. */
    static void pickAndCrop(Activity screen) throws Exception {
        // Answers two launches in order: first the gallery request with a picture file, then the
        // crop request.
        ShadowActivity shadow = Shadows.shadowOf(screen);
        File picture = File.createTempFile("picture", ".png");
        // Writes fixed image bytes to a temporary file, so the gallery answer points at a real,
        // readable picture.
        Files.write(picture.toPath(), java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        // The first result launch is the gallery request. Its answer carries the file's URI as the
        // intent data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop answer echoes the "image-path" extra that the crop request itself carried, as
        // the screen expects the cropped file there.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", crop.getStringExtra("image-path")));
    }
}
