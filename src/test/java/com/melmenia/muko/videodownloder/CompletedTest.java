/*
 * Checks the completed-downloads part of TUBE_SCDS. The grid must list the files placed in
 * TUBE_AD.saveDirectory, an empty folder must show the empty view, and Go to folder must ask for
 * the folder's videos. DownloadHistory is checked apart from the files: Clear all empties the
 * history but leaves the files and the grid, and names given to the fragment's onItemAdded are
 * written at once and written again when the screen is destroyed.
 */
package com.melmenia.muko.videodownloder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melmenia.muko.TestSupport;
import com.melmenia.muko.tube.TUBE_AD;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import videos.tube.videodownloder.R;

@RunWith(RobolectricTestRunner.class)
public class CompletedTest {
    private final Application app = TestSupport.setUp();

    private void putInSaveFolder(String... names) throws Exception {
        TUBE_AD.saveDirectory.mkdirs();
        // createNewFile returns false for a file that already exists, so each name must be new to
        // the folder; with no names this only makes sure the folder exists.
        for (String name : names) assertTrue(new File(TUBE_AD.saveDirectory, name).createNewFile());
    }

    private static ActivityController<TUBE_SCDS> open() {
        ActivityController<TUBE_SCDS> screen = Robolectric.buildActivity(TUBE_SCDS.class).setup();
        // TestSupport.run(100) lets work the screen posted during setup finish before any
        // assertion.
        TestSupport.run(100);
        return screen;
    }

    private static Set<String> cells(TUBE_SCDS screen) {
        RecyclerView grid = screen.findViewById(R.id.downloadsCompletedList);
        // A TreeSet makes the result independent of the order of the grid's children; each child
        // is taken to be a TextView.
        Set<String> cells = new TreeSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) cells.add(((TextView) grid.getChildAt(i)).getText().toString());
        return cells;
    }

    @Test
    public void gridListsTheSaveFolderTwoToARowAndGoToFolderAsksForItsVideos() throws Exception {
        putInSaveFolder("a.mp4", "b.mp4");
        TUBE_SCDS screen = open().get();
        RecyclerView grid = screen.findViewById(R.id.downloadsCompletedList);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Set.of("a.mp4", "b.mp4"), cells(screen));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.empty_download).getVisibility());

        screen.findViewById(R.id.goToFolder).performClick();
        Intent folder = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, folder.getAction());
        assertEquals(Uri.fromFile(TUBE_AD.saveDirectory), folder.getData());
        assertEquals("video/*", folder.getType());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyView() throws Exception {
        putInSaveFolder();
        TUBE_SCDS screen = open().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_download).getVisibility());
        // An empty folder leaves the list without any adapter, not with an empty one.
        assertNull(((RecyclerView) screen.findViewById(R.id.downloadsCompletedList)).getAdapter());
    }

    @Test
    public void clearAllAsksThenEmptiesTheSavedHistoryAndKeepsTheFiles() throws Exception {
        putInSaveFolder("a.mp4", "b.mp4");
        DownloadHistory.load(app).add(app, "a.mp4");
        TUBE_SCDS screen = open().get();

        screen.findViewById(R.id.clearAllFinishedButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.empty_download_list), shadowOf(dialog).getMessage().toString());
        // The negative button must close the dialog and keep the one history entry.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.run(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, DownloadHistory.load(app).getFileNames().size());

        screen.findViewById(R.id.clearAllFinishedButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run(100);
        assertEquals(List.of(), DownloadHistory.load(app).getFileNames());
        // Only the history is cleared: the file stays on disk and both cells remain.
        assertTrue(new File(TUBE_AD.saveDirectory, "a.mp4").exists());
        assertEquals(Set.of("a.mp4", "b.mp4"), cells(screen));
    }

    @Test
    public void finishedNamesAreSavedWhenAddedAndWhenLeavingTheScreenAndLoadedOnTheNextStart() throws Exception {
        putInSaveFolder("a.mp4");
        ActivityController<TUBE_SCDS> screen = open();
        CompletedListFragment list = (CompletedListFragment) screen.get().getSupportFragmentManager().findFragmentByTag("downloadsCompleted");
        // A finished name is stored in history as "clip 1.mp4" but adds no grid cell, since the
        // grid shows only files in the folder.
        list.onItemAdded("clip 1", "mp4");
        TestSupport.run(100);
        assertEquals(Set.of("a.mp4"), cells(screen.get()));
        assertEquals(List.of("clip 1.mp4"), DownloadHistory.load(app).getFileNames());
        // Deleting history.dat means the next assertion can only pass if leaving the screen writes
        // the history again.
        assertTrue(new File(app.getFilesDir(), "history.dat").delete());
        screen.pause().stop().destroy();
        assertEquals(List.of("clip 1.mp4"), DownloadHistory.load(app).getFileNames());

        TUBE_SCDS next = open().get();
        ((CompletedListFragment) next.getSupportFragmentManager().findFragmentByTag("downloadsCompleted")).onItemAdded("clip 2", "mp4");
        // The newer name comes first, ahead of the one loaded from the previous screen.
        assertEquals(List.of("clip 2.mp4", "clip 1.mp4"), DownloadHistory.load(app).getFileNames());
    }
}
