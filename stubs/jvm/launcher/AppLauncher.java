/*
 * Host stand-in: launches the app under Robolectric as a device would, from its manifest. The
 * Application is made by Robolectric before this runs; then the launcher activity is started, the
 * app runs for launch.seconds of its own time (20 by default), and the screen's view tree is
 * printed. Run by stubs/start.sh, with the app's log going to stdout. The app's cache folder is
 * kept in target/device-cache between launches, as a device keeps it.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        var context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("[host] launching " + launch.getComponent().getClassName());
        var activityClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Path kept = Paths.get("target/device-cache");
        copyTree(kept, context.getCacheDir().toPath());
        var activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        long seconds = Long.getLong("launch.seconds", 20);
        for (long ms = 0; ms < seconds * 1000; ms += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("[host] view tree after " + seconds + " s:");
        print(activity.getWindow().getDecorView(), "");
        copyTree(context.getCacheDir().toPath(), kept);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " @" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = " #" + view.getId();
            }
        }
        System.out.println("[host] " + indent + view.getClass().getName() + id
                + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        if (view instanceof ViewGroup) {
            var group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
