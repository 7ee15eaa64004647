/*
 * Runs a scripted session of the app under Robolectric, keeping its own stack of
 * ActivityControllers because Robolectric only records started intents. start pauses the front
 * activity and builds the next one. settle runs the main looper and waits for the AsyncTask pool,
 * calling updateStack after each step to close finishing activities, start the intents the app
 * queued and resume the front. doAction applies one scripted command, then settles and calls
 * print, which reports new toasts and the view tree of the front dialog or activity. TaskShadow's
 * static flag carries finishAffinity calls over to updateStack.
 */
package com.melmenia.muko;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.melmenia.muko.tube.ApiConfig;
import com.melmenia.muko.videodownloder.DownloadList;
import com.sun.net.httpserver.HttpServer;

import adsserver.AdsConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, its host here (the README's start command; not part of the
 * test suite). Starts the ads-config stand-in on 127.0.0.1 (data: -Dstart.ads, default
 * stubs/adsserver/apps.json), grants the manifest's permissions, copies the files of the folder
 * -Dstart.files into external storage, launches the launcher intent and prints the screen in front
 * once the app settles; then does each action of -Dstart.actions ("a; b; ..."), settling and
 * printing after each: "tap ID", "back", "launch", "queue URL NAME EXTENSION".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.TaskShadow.class)
public class AppStart {
    /**
     * The app object Robolectric built for this run; every lookup and started intent goes through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last element is the activity in front; only these controllers move activities through
     * their lifecycle.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Count of toasts already reported, so each print mentions only toasts shown since the last
     * one.
     */
    private int toastsSeen;

    /** Robolectric marks only the calling activity finished on finishAffinity(); this notes the task is closed. */
    @Implements(Activity.class)
    public static class TaskShadow extends ShadowActivity {
        /**
         * Static, so it is shared across activities and tests; updateStack and ScreensTest reset
         * it after reading it.
         */
        public static boolean taskClosed;

        @Implementation
        @Override
        protected void finishAffinity() {
            taskClosed = true;
            // The super call still marks the calling activity as finishing, so both paths close
            // it.
            super.finishAffinity();
        }
    }

    @Test
    public void run() throws Exception {
        HttpServer server = AdsConfigServer.start(new File(System.getProperty("start.ads", "stubs/adsserver/apps.json")));
        // Set before the launch so the app's first config request reaches the local server.
        ApiConfig.ADS_JSON_URL = AdsConfigServer.url(server);
        // Grants every permission the manifest requests, so no permission prompt stops the
        // session.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Runs before the copy so the files land in the shared storage root that setUp installs.
        TestSupport.setUp();
        String files = System.getProperty("start.files");
        if (files != null) {
            Path from = Path.of(files);
            try (Stream<Path> paths = Files.walk(from)) {
                // The stream's iterator is wrapped as an Iterable so the loop can run Files.copy,
                // whose IOException a lambda could not throw.
                for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                    // Keeps the layout below the folder: a file at DCIM/a.mp4 under the source
                    // ends up at DCIM/a.mp4 under external storage.
                    Path to = Environment.getExternalStorageDirectory().toPath().resolve(from.relativize(path).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(path, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The launch always comes first, whatever the actions property holds.
        doAction("launch");
        for (String action : System.getProperty("start.actions", "").split(";")) {
            // Blank pieces are skipped, so a trailing semicolon or an unset property is harmless.
            if (!action.isBlank()) doAction(action.trim());
        }
        server.stop(0);
    }

    private void doAction(String action) {
        System.out.println("\n>> " + action);
        // The first word picks the command; the rest are its arguments.
        String[] words = action.split("\\s+");
        // Looked up before the action runs, because the action may show or dismiss a dialog.
        Dialog dialog = dialogInFront();
        switch (words[0]) {
            case "launch":
                // Closing every activity first makes a launch start from scratch instead of
                // stacking on old screens.
                closeAll();
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                break;
            case "back":
                // A dialog in front takes Back before its activity does.
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            case "tap":
                // getIdentifier returns 0 when the app has no such id, and then the framework's
                // ids are tried.
                int id = app.getResources().getIdentifier(words[1], "id", app.getPackageName());
                if (id == 0) id = app.getResources().getIdentifier(words[1], "id", "android");
                // The dialog wins when it contains the id; an id found in neither makes
                // performClick throw a NullPointerException and ends the run.
                View view = dialog != null && dialog.findViewById(id) != null ? dialog.findViewById(id) : top().findViewById(id);
                view.performClick();
                break;
            case "queue":
                DownloadList downloads = DownloadList.load(app);
                // The name is every word between the URL and the last word: "queue U My Clip mp4"
                // gives name "My Clip" and extension "mp4"; fewer than three words make subList
                // throw.
                String name = String.join(" ", List.of(words).subList(2, words.length - 1));
                downloads.add(words[1], words[words.length - 1], null, name, name, false, null);
                // Written to disk so screens that load the queue later see the new entry.
                downloads.save(app);
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        // Every action is followed by a settle and a print, so the output shows its effect.
        settle();
        print();
    }

    /** Runs the main looper in 250 ms steps until 4 s pass with no background work and no screen change (60 s at most). */
    private void settle() {
        // Work handed to AsyncTask runs on this pool; its active count and queue show whether any
        // is left.
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // quiet counts consecutive uneventful 250 ms steps and drops back to 0 whenever anything
        // happens.
        for (int quiet = 0, step = 0; quiet < 16 && step < 240; step++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            boolean busy = false;
            // Waits up to 30 s of real time for the pool to drain, idling the looper so posted
            // results run; the update clause sets busy only after the body has run at least once.
            for (long end = System.currentTimeMillis() + 30000; (background.getActiveCount() > 0 || !background.getQueue().isEmpty())
                    && System.currentTimeMillis() < end; busy = true) {
                sleep();
                shadowOf(getMainLooper()).idle();
            }
            quiet = updateStack() || busy ? 0 : quiet + 1;
        }
    }

    /** Closes finished activities and starts the ones the app asked for; true when anything changed. */
    private boolean updateStack() {
        boolean changed = false;
        // A closed task is handled first, and the flag is cleared so it triggers only once.
        if (TaskShadow.taskClosed) {
            TaskShadow.taskClosed = false;
            closeAll();
            changed = true;
        }
        // Iterates over a copy because close removes controllers from the stack.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                close(controller);
                changed = true;
            }
        }
        // Drains every queued intent, counting each one as a change.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            // Only explicit intents into this package are started; any other, such as a browser
            // view, is only printed.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) start(intent);
            else System.out.println("   intent to outside the app: " + intent + " data=" + intent.getData());
        }
        // After closes and starts, the new front may still be paused; resuming it lets later taps
        // reach it.
        if (top() != null && !isAtLeast(top(), Lifecycle.State.RESUMED)) topController().resume();
        return changed;
    }

    private void start(Intent intent) {
        try {
            // The old front is paused but not stopped, which is as far as start takes it.
            if (top() != null) topController().pause();
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("   opens " + type.getName());
            // setup drives the activity through create, start, post-create, resume and becoming
            // visible.
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(ActivityController<? extends Activity> controller) {
        // Checking the current state lets close work from any point, skipping steps the activity
        // never reached.
        if (isAtLeast(controller.get(), Lifecycle.State.RESUMED)) controller.pause();
        if (isAtLeast(controller.get(), Lifecycle.State.STARTED)) controller.stop();
        controller.destroy();
        stack.remove(controller);
    }

    private void closeAll() {
        while (!stack.isEmpty()) close(topController());
    }

    private static boolean isAtLeast(Activity activity, Lifecycle.State state) {
        return ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(state);
    }

    private ActivityController<? extends Activity> topController() {
        // Throws on an empty stack, so callers check top() or the stack's size first.
        return stack.get(stack.size() - 1);
    }

    private Activity top() {
        return stack.isEmpty() ? null : topController().get();
    }

    /** The latest dialog while it shows over the activity in front. */
    private Dialog dialogInFront() {
        // The latest dialog may belong to an activity that is gone or behind, hence the checks
        // below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        // The dialog's context is usually a wrapper around its activity; unwrapping until an
        // Activity is reached finds the owner.
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context == top() ? dialog : null;
    }

    private void print() {
        // Only the latest text is printed, with the count of toasts shown since the last print.
        if (toastsSeen < ShadowToast.shownToastCount()) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast() + " (" + (ShadowToast.shownToastCount() - toastsSeen) + " shown)");
            toastsSeen = ShadowToast.shownToastCount();
        }
        System.out.println("== screen: " + (top() == null ? "none (the task is closed)" : top().getClass().getName()));
        Dialog dialog = dialogInFront();
        if (dialog != null) {
            System.out.println("== dialog: " + dialog.getClass().getName());
            // A dialog's tree is read from its window's decor view, which does not sit under the
            // activity's content.
            printViews(dialog.getWindow().getDecorView(), "   ");
        } else if (top() != null) {
            printViews(top().findViewById(android.R.id.content), "   ");
        }
    }

    private void printViews(View view, String indent) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) return;
        // Views without an id are walked but not printed, and children keep the same indent, so
        // the listing is flat.
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
            String name;
            try {
                // Ids generated at runtime have no resource entry and are printed in hex instead.
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = "#" + Integer.toHexString(view.getId());
            }
            System.out.println(indent + name + " (" + view.getClass().getSimpleName() + ")"
                    + (view instanceof TextView ? ": \"" + ((TextView) view).getText() + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printViews(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
