/*
 * Static helpers shared by the tests and AppStart. setUp arranges storage and permissions and is
 * called before anything touches files. adsServer serves given JSON and repoints the app's config
 * URL. run and waitFor advance Robolectric's main looper, and waitFor also gives background
 * threads real time.
 */
package com.melmenia.muko;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.melmenia.muko.tube.ApiConfig;
import com.melmenia.muko.tube.TUBE_AD;
import com.sun.net.httpserver.HttpServer;

import adsserver.AdsConfigServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the tests share: the device as a phone has it, the ads-config stand-in, and time passing. */
public final class TestSupport {

    /**
     * One shared storage as on a phone (Robolectric keeps the public folders apart from it), the app's
     * save folder in this run's storage, and the storage permissions granted.
     */
    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The parent of the public DCIM folder is where Robolectric keeps public folders; making
        // it the external storage root gives one shared tree as on a phone.
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // A static field, so it keeps this value until another setUp call replaces it.
        TUBE_AD.saveDirectory = new File(root, "DCIM/Vidmad");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Starts the ads-config stand-in on the given data and points the app at it. */
    public static HttpServer adsServer(String json) throws IOException {
        // The JSON goes to a temporary file because AdsConfigServer.start serves from a File.
        File data = File.createTempFile("apps", ".json");
        Files.writeString(data.toPath(), json);
        HttpServer server = AdsConfigServer.start(data);
        // Each call repoints the static URL, so the latest server started wins.
        ApiConfig.ADS_JSON_URL = AdsConfigServer.url(server);
        // The caller must stop the returned server.
        return server;
    }

    /** Lets the given time pass on the main looper. */
    public static void run(long millis) {
        // idleFor advances the looper's clock by millis and runs every task that falls due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass in 100 ms steps, giving background threads real time, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round gives 100 ms of looper time and 10 ms of real sleep; a condition that holds
        // after three rounds costs 300 ms of looper time.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            // The 10 s deadline is measured in real time, not looper time.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            run(100);
        }
    }
}
