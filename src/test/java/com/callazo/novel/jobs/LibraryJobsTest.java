package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import com.callazo.novel.ui.activity.NovelReadingActivity;
import com.callazo.novel.ui.composeActivity.MainComposeActivity;
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import server.ApiServer;
import start.Screen;

/** The library tab: collections and bookmarks (recently read), opened, refreshed and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LibraryJobsTest {
    private ApiServer server;
    private String token;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
        token = ReadingJobsTest.logIn(server, "reader", "reader123").get("accessToken").getAsString();
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    private void call(String path, String key, String value, String key2, Object value2) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty(key, value);
        if (key2 != null) body.addProperty(key2, String.valueOf(value2));
        ReadingJobsTest.post(server, path, body, token);
    }

    static Screen library() throws Exception {
        Screen main = Screen.launch(new Intent(RuntimeEnvironment.getApplication(), MainComposeActivity.class));
        main.click("Library");
        main.settle(2000);
        return main;
    }

    /** Drags the list down from its top, as a pull to refresh. */
    static void pull(Screen screen) {
        View compose = composeView(screen.activity.getWindow().getDecorView());
        float x = compose.getWidth() / 2f, y = compose.getHeight() * 0.3f;
        long down = SystemClock.uptimeMillis();
        compose.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            screen.settle(20);
            compose.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * 50, 0));
        }
        compose.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 1000, 0));
        screen.settle(3000);
    }

    private static View composeView(View view) {
        if (view instanceof RootForTest) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = composeView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void collectionsShowAndOpenANovel() throws Exception {
        Screen main = library();
        assertTrue(main.texts().toString(), main.texts().contains("The Silver Gate"));
        main.click("The Silver Gate");
        Intent open = Shadows.shadowOf(main.activity).getNextStartedActivity();
        assertEquals(NovelDetailsComposeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("n1", open.getStringExtra("novel_id"));
    }

    @Test
    public void removingANovelFromTheCollectionDeletesItFromTheLibrary() throws Exception {
        Screen main = library();
        main.click("The Silver Gate");
        Screen details = main.next();
        details.click("Remove from collection");
        details.settle(2000);
        pull(main);
        assertFalse(main.texts().toString(), main.texts().contains("The Silver Gate"));
    }

    @Test
    public void recentlyReadOpensTheReaderAtTheBookmark() throws Exception {
        call("updateBookmark", "chapterId", "c32", "horizontal_bookmark", 1);
        Screen main = library();
        main.click("Bookmark");
        assertTrue(main.texts().toString(), main.texts().contains("Letters to June"));
        main.click("Letters to June");
        main.settle(2000);
        Intent read = Shadows.shadowOf(main.activity).getNextStartedActivity();
        assertEquals(NovelReadingActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("c32", read.getStringExtra("chapter_id"));
        assertEquals(1, read.getIntExtra("page_no", -1));
    }
}
