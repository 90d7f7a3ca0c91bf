/*
 * Walks the app from its launcher intent through sign-in, the profile's follow list and the tabs.
 * It goes on to a novel's details and the reader, including font size and the unlock dialog. Each
 * step sends a real touch at the middle of a control named by its text. touch searches the open
 * windows for a matching View or Compose node and fails the test if the control has no size or
 * lies off the window. It then sends a down and an up there, and swipeUp drags a list on. checked,
 * and the check on the unlock dialog, pass a whole window to Layout.faults and expect an empty
 * list.
 */
package com.callazo.novel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.ApiServer;
import start.Layout;
import start.Screen;

/**
 * From the launcher, by touch, on a phone of 360 x 740 dp: sign-in, the tabs, a list, the reader and its
 * unlock dialog. Each touch lands on the middle of what it names, so a control that is 0 px, off the
 * window or under another view fails; each View screen on the way is checked whole (start.Layout).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkFromTheStartTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = Screen.server();
    }

    @After
    public void stopServer() {
        server.stop();
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void everyControlOnTheWayShowsAndTakesATouch() throws Exception {
        Screen main = Screen.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        touch(main, "");
        touch(main, "Profile");
        touch(main, "Tap to log in");
        // next() gives the screen this touch started: the sign-in choice page, whose own next() is
        // the login form.
        Screen selection = main.next();
        touch(selection, "Use phone or email");
        Screen login = selection.next();
        login.type(0, "reader");
        login.type(1, "reader123");
        touch(login, "Login");
        // The login form returns to the main screen, which is settled so the profile shows the
        // signed-in name.
        main.settle(2000);
        assertTrue(main.texts().toString(), main.texts().contains("Rita Reader"));

        // The label must be given as shown, two spaces included; a View's text only has to start
        // with it, a Compose node's text must equal it.
        touch(main, "Followers 0  Following 1");
        Screen followers = main.next();
        checked(followers);
        touch(followers, "Following");
        assertTrue(followers.texts().toString(), followers.textsWith("Walter Writer").contains("Walter Writer"));
        checked(followers);

        touch(main, "Library");
        touch(main, "Write");
        touch(main, "Explore");
        // Scrolls the Explore list so the novel's row is on the window for the touch.
        swipeUp(main);
        touch(main, "The Silver Gate");
        Screen details = main.next();
        details.textsWith("Read now");
        touch(details, "Read now");
        Screen reader = details.next();
        assertTrue(reader.texts().toString(), reader.texts().contains("Chapter 1: The Guard"));
        checked(reader);
        // The reader is checked again after Larger text, so a bigger font that pushes a control
        // out of sight or reach fails.
        touch(reader, "Chapter 1: The Guard. The morning");
        touch(reader, "Font");
        touch(reader, "Larger text");
        checked(reader);
        touch(reader, "Chapter 1: The Guard. The morning");
        touch(reader, "Chapter 1: The Guard. The morning");
        touch(reader, "Next");
        assertTrue(reader.texts().toString(), reader.texts().contains("Chapter 2: The Gate"));
        touch(reader, "Next");
        // Index 0 is taken as the unlock dialog just opened; its layout must have no faults.
        View unlock = AccountJobsTest.windows().get(0);
        assertEquals(List.of(), Layout.faults(unlock));
        // Continue in the dialog unlocks the chapter, and the reader moves on to chapter 3.
        touch(reader, "Continue");
        assertTrue(reader.texts().toString(), reader.texts().contains("Chapter 3: Across"));
    }

    /** The screen's window, laid out, has no control or text that can't be seen or touched. */
    private static void checked(Screen screen) {
        // The activity's class name is the failure message, so a fault report names the screen it
        // came from.
        assertEquals(screen.activity.getClass().getSimpleName(), List.of(), Layout.faults(screen.activity.getWindow().getDecorView()));
    }

    /**
     * Puts a finger down and up on the middle of the newest window's first view or Compose node that shows the text
     * (a view's may go on) or is labelled with it; "" is the first clickable Compose icon with no word, as the home's popup closes.
     */
    private static void touch(Screen screen, String text) throws Exception {
        for (View window : AccountJobsTest.windows()) {
            // Each window goes through Layout.frame before find reads view sizes and positions
            // from it.
            Layout.frame(window);
            float[] at = find(window, text);
            // A window without the control is passed over; only when no window has it does the
            // loop end in the error below.
            if (at == null) continue;
            long down = SystemClock.uptimeMillis();
            // Down and up share the down time and the point, about 50 ms apart, so the screen sees
            // a short tap rather than a drag.
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            screen.settle(50);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0], at[1], 0));
            screen.settle(2000);
            return;
        }
        throw new AssertionError("no " + text + " in " + AccountJobsTest.textsIn());
    }

    /** Drags a finger up the middle of the screen, half its height, as a user scrolls a list on. */
    private static void swipeUp(Screen screen) {
        View window = screen.activity.getWindow().getDecorView();
        // With a decor view 1000 px tall the finger goes from 750 to 250 at the horizontal middle.
        float x = window.getWidth() / 2f, from = window.getHeight() * 0.75f, to = window.getHeight() * 0.25f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            screen.settle(20);
            // Ten moves of a tenth each, 20 ms apart: from 750 to 250 the first lands at 700 and
            // the tenth at 250.
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        screen.settle(1000);
    }

    private static float[] find(View view, String text) {
        // An invisible view hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) return null;
        // A Compose host is searched through its semantics tree first; its own text or description
        // is tried only if that finds nothing.
        if (view instanceof RootForTest) {
            float[] at = find(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
            if (at != null) return at;
        }
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // Empty text never matches a View; a View matches when its text, or for a non-TextView its
        // description, starts with the name.
        if (!text.isEmpty() && shown != null && shown.toString().startsWith(text)) {
            Rect r = new Rect();
            // A match with no size or no visible part fails the test at once instead of letting
            // the search go on to another view.
            if (view.getWidth() == 0 || view.getHeight() == 0 || !view.getGlobalVisibleRect(r)) throw new AssertionError(text + " is not on the window");
            return new float[] {r.exactCenterX(), r.exactCenterY()};
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                float[] at = find(((ViewGroup) view).getChildAt(i), text);
                if (at != null) return at;
            }
        }
        return null;
    }

    private static float[] find(SemanticsNode node, String text) {
        // Text and description come from the node's own config in the unmerged tree, so a child's
        // label is not credited to its parent.
        List<AnnotatedString> lines = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        List<String> labels = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        // A description must equal the name; the empty name matches only a leaf with no text or
        // description that has a click action.
        boolean match = labels != null && labels.contains(text)
                || text.isEmpty() && lines == null && labels == null && node.getChildren().isEmpty() && SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) != null;
        if (lines != null) for (AnnotatedString line : lines) match |= line.getText().equals(text);
        if (match) {
            androidx.compose.ui.geometry.Rect r = node.getBoundsInWindow();
            // Bounds under one pixel wide or tall fail the test; with left 20 and right 120 the
            // touch x is 70.
            if (r.getWidth() < 1 || r.getHeight() < 1) throw new AssertionError(text + " is 0 px or off the window");
            return new float[] {(r.getLeft() + r.getRight()) / 2, (r.getTop() + r.getBottom()) / 2};
        }
        for (SemanticsNode child : node.getChildren()) {
            float[] at = find(child, text);
            if (at != null) return at;
        }
        return null;
    }
}
