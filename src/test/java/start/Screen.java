package start;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import server.ApiServer;

/** Starts the server stand-in and an activity under Robolectric, and reads what its screen shows. */
@SuppressWarnings("unchecked")
public final class Screen {
    public final Activity activity;

    private Screen(Activity activity) {
        this.activity = activity;
    }

    /** Points every host of the app at a new server stand-in. */
    public static ApiServer server() throws java.io.IOException {
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.server", server.baseUrl());
        return server;
    }

    /** Launches the activity the intent names, as the system would, and lets it settle. */
    public static Screen launch(Intent intent) throws ClassNotFoundException {
        startDevice();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Screen screen = new Screen(controller.get());
        screen.settle(3000);
        return screen;
    }

    private static Application started;

    /**
     * Once for the app's process, the system's part before any activity starts: the device has Google
     * Play services (see PlayServicesShadow), which answer the sign-in client, an ANDROID_ID, and the content providers
     * the manifest declares are set up.
     */
    private static void startDevice() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (app == started) return;
        started = app;
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        Shadows.shadowOf(app.getPackageManager()).installPackage(gms);
        PlayServicesShadow.bindSignInService(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        try {
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with its clock, while the app's background requests come back. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            relayout(activity.getWindow().getDecorView());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lays Compose out again, as a drawn frame would (Robolectric draws none), so lists show the rows that came in. */
    private static void relayout(View view) {
        if (view instanceof androidx.compose.ui.node.Owner) ((androidx.compose.ui.node.Owner) view).measureAndLayout(true);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) relayout(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The texts on the screen: of text views, and of Compose text nodes, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts on the screen once the given one shows, or after 15 s, for a list whose request a loaded machine answers late. */
    public List<String> textsWith(String text) {
        for (int i = 0; i < 30 && !texts().contains(text); i++) settle(500);
        return texts();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RootForTest) {
            collect(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void collect(SemanticsNode node, List<String> texts) {
        List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (text != null) for (AnnotatedString line : text) texts.add(line.getText());
        AnnotatedString edit = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getEditableText());
        if (edit != null) texts.add(edit.getText());
        for (SemanticsNode child : node.getChildren()) collect(child, texts);
    }

    /** Taps the nearest clickable holder of the first text that equals the given one (Compose or View). */
    public void click(String text) {
        if (!click(activity.getWindow().getDecorView(), text)) throw new AssertionError("no clickable " + text + " in " + texts());
        settle(1500);
    }

    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof RootForTest && click(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text)) return true;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.isClickable()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static boolean click(SemanticsNode node, String text) {
        List<AnnotatedString> lines = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        List<String> labels = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        boolean match = labels != null && labels.contains(text);
        if (lines != null) for (AnnotatedString line : lines) match |= line.getText().equals(text);
        if (match) {
            for (SemanticsNode n = node; n != null; n = n.getParent()) {
                AccessibilityAction<Function0<Boolean>> onClick = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
                if (onClick != null && onClick.getAction() != null) {
                    onClick.getAction().invoke();
                    return true;
                }
            }
        }
        for (SemanticsNode child : node.getChildren()) if (click(child, text)) return true;
        return false;
    }

    /** Types the value into the index-th text field of the screen (Compose fields, then EditTexts). */
    public void type(int index, String value) {
        List<Object> fields = new ArrayList<>();
        fields(activity.getWindow().getDecorView(), fields);
        Object field = fields.get(index);
        if (field instanceof EditText) ((EditText) field).setText(value);
        else ((AccessibilityAction<Function1<AnnotatedString, Boolean>>) field).getAction().invoke(new AnnotatedString(value, java.util.Collections.emptyList(), java.util.Collections.emptyList()));
        settle(300);
    }

    private static void fields(View view, List<Object> fields) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof RootForTest) fields(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), fields);
        if (view instanceof EditText) fields.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fields(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    private static void fields(SemanticsNode node, List<Object> fields) {
        Object setText = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getSetText());
        if (setText != null) fields.add(setText);
        for (SemanticsNode child : node.getChildren()) fields(child, fields);
    }

    /** The next activity this screen started, launched as the system would. */
    public Screen next() throws ClassNotFoundException {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started from " + texts());
        return launch(intent);
    }

    /** Draws the window into a PNG file. */
    public void png(String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
