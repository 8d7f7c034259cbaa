/*
 * Runs a scripted session: it launches the manifest's launcher activity, takes it from
 * UnityPlayer.currentActivity as Unity's C# side would, installs a proxy that prints callbacks,
 * and feeds each non-blank line of a commands file to ExecCmd. After every command,
 * runStartedActivities plays Android by starting activities the app asked for and tearing down
 * those that finished. The running list is the shared record of live controllers. At the end every
 * remaining controller is paused, stopped and destroyed.
 */
package com.pridevio.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the hosts: Android launches the manifest's launcher activity, and Unity's C# side sends
 * each line "FuncName jsonStr" of the file named by -Dcommands to ExecCmd.
 * Run: mvn -q test -Dtest=UnityHostExample -Dcommands=examples/commands.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Live controllers in start order; index 0 is the launcher activity, and runStartedActivities
     * hands new intents for its class to that one.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output, including the SqSdk lines, to standard output so the run
        // reads as one transcript.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();

        // Android: launch the manifest's launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        ActivityController<? extends Activity> main = running.get(0);

        // Unity's C#: the running activity, its proxy and the static helpers.
        QYMainActivity activity = (QYMainActivity) UnityPlayer.currentActivity;
        activity.SetProxy((funcName, jsonStr) -> System.out.println("callback " + funcName + " " + jsonStr));
        System.out.println("GetPlatformVersion " + ToolActivity.GetPlatformVersion());
        System.out.println("GetIMEI " + ToolActivity.GetIMEI());

        // The path comes from -Dcommands and defaults to examples/commands.txt, relative to the
        // working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "examples/commands.txt")))) {
            if (line.isBlank()) {
                continue;
            }
            // Splitting at the first space keeps spaces inside the JSON; a line holding only a
            // name, such as "Exit", sends ("Exit", "").
            String[] parts = line.trim().split(" ", 2);
            String jsonStr = parts.length > 1 ? parts[1] : "";
            System.out.println("ExecCmd " + parts[0] + " -> \"" + activity.ExecCmd(parts[0], jsonStr) + "\"");
            runStartedActivities(app, main);
        }

        for (ActivityController<? extends Activity> controller : running) {
            controller.pause().stop().destroy();
        }
    }

    /** Android: starts what the app asked for and destroys what finished, until nothing is left to do. */
    private void runStartedActivities(Application app, ActivityController<? extends Activity> main) throws Exception {
        // Idles first so posted work, such as a splash's stop, runs before the started intents are
        // collected.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent for the main activity's class goes to the existing instance as a new
            // intent instead of building a second one.
            if (next.getComponent().getClassName().equals(main.get().getClass().getName())) {
                main.newIntent(next);
            } else {
                start(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Iterates over a copy because finished controllers are removed from running inside
            // the loop; the outer loop repeats until no started intent is left.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    running.remove(controller);
                    System.out.println("finished " + controller.get().getClass().getName());
                }
            }
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        running.add(Robolectric.buildActivity(activityClass, intent).setup());
        System.out.println("started " + activityClass.getName());
    }
}
