package start;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, not a test (README): the server stand-in starts, then Robolectric, the host
 * here, launches the manifest's launcher activity with the real NovelApplication, or the activity
 * given as -Dstart.activity with -Dstart.extras=key=value,..., and prints the screen's texts.
 * A picture of the screen goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        Screen.server();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String activity = System.getProperty("start.activity", "");
        if (activity.isEmpty()) {
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activity);
        }
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        Screen screen = Screen.launch(intent);
        System.out.println("== " + screen.activity.getClass().getName());
        for (String text : screen.texts()) System.out.println(text);
        screen.png("target/start.png");
        System.out.println("== picture: target/start.png");
    }
}
