/*
 * Runs queued downloads through TUBE_SCDS against a local HTTP server. The /slow path stops
 * halfway until the test releases a permit, so a download can be held at 50% while the screen is
 * turned, stopped, restored or destroyed. Entries are queued through DownloadList, which is saved
 * in app storage before the screen reads it. Most tests end by waiting for the in-progress
 * fragment to go and the completed pager to take its place, and the last test checks the
 * DownloadList naming rules directly.
 */
package com.melmenia.muko.videodownloder;

import static org.junit.Assert.*;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.melmenia.muko.TestSupport;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import videos.tube.videodownloder.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final Application app = TestSupport.setUp();
    /**
     * Starts with no permits, so each release() lets exactly one waiting /slow request finish;
     * without one, the handler goes on after its 10-second timeout anyway.
     */
    private final Semaphore release = new Semaphore(0);
    private HttpServer files;

    /** Serves 100 bytes, or 1000 from /slow, which stops halfway until released once for it; /missing is a 404. */
    @Before
    public void serveFiles() throws Exception {
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[path.equals("/slow") ? 1000 : 100];
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/missing") ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first half is flushed before any pause, so the client has received 50% of a
                // /slow file while it waits.
                out.write(body, 0, body.length / 2);
                out.flush();
                if (path.equals("/slow")) release.tryAcquire(10, TimeUnit.SECONDS);
                out.write(body, body.length / 2, body.length / 2);
            } catch (InterruptedException | java.io.IOException e) {
                // An interrupted wait or a failed write closes the exchange instead of ending it
                // normally.
                exchange.close();
            }
        });
        files.start();
    }

    @After
    public void stopServer() {
        files.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + path;
    }

    private void queue(String path, String name) {
        // Each call loads, adds and saves, so queued entries build up in storage across calls.
        DownloadList downloads = DownloadList.load(app);
        downloads.add(url(path), "mp4", null, name, name, false, "720p");
        downloads.save(app);
    }

    private static List<String> rows(TUBE_SCDS screen) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.downloadsInProgressList);
        // A missing list, once the in-progress fragment is gone, gives no rows rather than an
        // error.
        for (int i = 0; list != null && i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    private static void waitForTheQueueToEnd(TUBE_SCDS screen) throws InterruptedException {
        FragmentManager fragments = screen.getSupportFragmentManager();
        // The queue counts as ended only when the in-progress fragment is gone, the completed
        // pager fills the container and no entry is left.
        TestSupport.waitFor(() -> fragments.findFragmentByTag("downloadsInProgress") == null);
        assertTrue(fragments.findFragmentById(R.id.downloadsContainer) instanceof CompletedPagerFragment);
        assertNull(DownloadList.load(screen).getFirst());
    }

    @Test
    public void queuedDownloadsAreFetchedOneAfterAnotherThenTheCompletedListComesBack() throws Exception {
        queue("/fast", "First clip");
        queue("/slow", "Second clip");
        TUBE_SCDS screen = Robolectric.buildActivity(TUBE_SCDS.class).setup().get();
        // Entries are taken newest first, so "Second clip" downloads first and is held at 50%
        // while "First clip" waits at 0%.
        TestSupport.waitFor(() -> rows(screen).equals(List.of("Second clip  50%", "First clip  0%")));
        release.release();
        waitForTheQueueToEnd(screen);
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        assertEquals(1000, new File(folder, "Second clip.mp4").length());
        assertEquals(100, new File(folder, "First clip.mp4").length());
        // History lists the newest first, so "First clip", which finished last, comes first.
        assertEquals(List.of("First clip.mp4", "Second clip.mp4"), DownloadHistory.load(app).getFileNames());
    }

    @Test
    public void theDownloadsScreenSurvivesTurningStoppingRestoringAndLeavingDuringADownload() throws Exception {
        queue("/slow", "Clip");
        ActivityController<TUBE_SCDS> screen = Robolectric.buildActivity(TUBE_SCDS.class).setup();
        TestSupport.waitFor(() -> rows(screen.get()).equals(List.of("Clip  50%")));
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame shows that the turn is handled without creating a new activity.
        assertSame(screen.get(), screen.configurationChange(turned).get());

        screen.pause().saveInstanceState(new Bundle()).stop();
        release.release();
        // The download finishes while the screen is stopped; after restart the screen must show
        // the ended queue.
        TestSupport.waitFor(() -> DownloadList.load(app).getFirst() == null);
        screen.restart().resume();
        waitForTheQueueToEnd(screen.get());
        assertEquals(List.of("Clip.mp4"), DownloadHistory.load(app).getFileNames());
        screen.pause().stop().destroy();

        // leaving during a download stops the updater, and the entry stays queued
        queue("/slow", "Next");
        ActivityController<TUBE_SCDS> gone = Robolectric.buildActivity(TUBE_SCDS.class).setup();
        TestSupport.waitFor(() -> rows(gone.get()).equals(List.of("Next  50%")));
        Bundle saved = new Bundle();
        gone.pause().saveInstanceState(saved).stop().destroy();
        shadowOf(getMainLooper()).idle();
        // Duration.ZERO means nothing is left scheduled on the main looper after destroy, so no
        // progress updates are still posted.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        release.release();
        File next = new File(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)), "Next.mp4");
        TestSupport.waitFor(() -> next.length() == 1000);
        // The sleep and run give late callbacks time to act, so the entry is shown to stay queued,
        // not just not yet removed.
        Thread.sleep(200);
        TestSupport.run(100);
        assertEquals("Next", DownloadList.load(app).getFirst().fileName);

        // a screen restored after the process was gone builds its lists anew
        ActivityController<TUBE_SCDS> restored = Robolectric.buildActivity(TUBE_SCDS.class).setup(saved);
        TestSupport.waitFor(() -> rows(restored.get()).equals(List.of("Next  50%")));
        release.release();
    }

    @Test
    public void aFailedDownloadShowsItsErrorAndTheQueueGoesOn() throws Exception {
        queue("/fast", "Good");
        // "Lost" is newer, so it fails first with a 404 toast and "Good" still downloads after it.
        queue("/missing", "Lost");
        TUBE_SCDS screen = Robolectric.buildActivity(TUBE_SCDS.class).setup().get();
        waitForTheQueueToEnd(screen);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        assertEquals(List.of("Good.mp4"), DownloadHistory.load(app).getFileNames());
    }

    @Test
    public void anEmptyQueueShowsTheCompletedListAlone() {
        TUBE_SCDS screen = Robolectric.buildActivity(TUBE_SCDS.class).setup().get();
        TestSupport.run(100);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.downloadsContainer) instanceof CompletedPagerFragment);
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
    }

    private static List<String> names(DownloadList list) {
        List<String> names = new ArrayList<>();
        for (DownloadEntry entry : list.getDownloads()) names.add(entry.fileName);
        return names;
    }

    @Test
    public void downloadListMakesNamesUniqueKeepsTheNewestFirstAndSurvivesARestart() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(app.getString(R.string.app_name));
        folder.mkdirs();
        // An existing clip.mp4 in the folder makes the first "clip" entry take the suffix " 1".
        assertTrue(new File(folder, "clip.mp4").createNewFile());
        DownloadList list = new DownloadList();
        list.add("u1", "mp4", null, "clip", "t", false, null);
        list.add("u2", "mp4", null, "clip", "t", false, null);
        list.add("u3", "mp4", null, " a/b:c*? ", "t", false, null);
        list.add("u4", "mp4", null, "<>", "t", false, null);
        list.add("u5", "mp4", null, "x".repeat(200), "t", false, null);
        // Traced newest first: 200 x's are cut to 127, "<>" has nothing left and becomes "video",
        // " a/b:c*? " becomes "abc", and the two "clip" entries become "clip 2" and "clip 1".
        assertEquals(List.of("x".repeat(127), "video", "abc", "clip 2", "clip 1"), names(list));
        // Renaming index 4 to its own name leaves it as is, while index 3 becomes "abc 1" because
        // "abc" is taken.
        list.renameDownload(4, "clip 1");
        list.renameDownload(3, "abc");
        assertEquals(List.of("x".repeat(127), "video", "abc", "abc 1", "clip 1"), names(list));

        list.save(app);
        DownloadList loaded = DownloadList.load(app);
        assertEquals(names(list), names(loaded));
        assertEquals("u5", loaded.getFirst().url);
        // removeFirst saves the list, so a fresh load starts at the next entry.
        loaded.removeFirst(app);
        assertEquals("video", DownloadList.load(app).getFirst().fileName);
    }
}
