/*
 * Robolectric tests of the launcher, consent, main, update and exit screens. Each test starts from
 * the field initializer's TestSupport.setUp. store writes the ads config the way the splash would,
 * next takes the next intent the app started, and TaskShadow.taskClosed reports finishAffinity.
 * The assert helpers check the update texts and that every update target opens the configured link
 * and closes the task.
 */
package com.melmenia.muko.tube;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melmenia.muko.AppStart.TaskShadow;
import com.melmenia.muko.TestSupport;
import com.melmenia.muko.videodownloder.TUBE_E;
import com.melmenia.muko.videodownloder.TUBE_I;
import com.melmenia.muko.videodownloder.TUBE_SCDS;
import com.onesignal.s2;

import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import videos.tube.videodownloder.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TaskShadow.class)
public class ScreensTest {
    /**
     * A field initializer, so setup runs again for each test instance before its test body.
     */
    private final Application app = TestSupport.setUp();

    /** Stores the config as the splash does. */
    private void store(String versionCode) {
        // The version code picks the main screen's path in these tests: null shows nothing,
        // "update_FIRST" a dialog, "Update_Full" the update screen.
        new AdPrefs(app).saveAdInfo(new AdInfo().setVersionCode(versionCode).setVersionHeadline("New").setVersionSize("9 MB")
                .setVersionDescription("Fixes").setVersionUrl("https://example.com/u").setOneSignalId("push-1"));
    }

    private Intent next() {
        // Each call consumes one started intent; null means nothing new was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpensUrlAndClosesTask(IntFunction<View> screen, int... ids) {
        for (int id : ids) {
            // Cleared for every id so each click has to close the task on its own.
            TaskShadow.taskClosed = false;
            screen.apply(id).performClick();
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.com/u", view.getDataString());
            assertTrue(TaskShadow.taskClosed);
        }
    }

    private static void assertTexts(IntFunction<View> screen) {
        assertEquals("New", ((TextView) screen.apply(R.id.UpdatedApp)).getText().toString());
        assertEquals("9 MB", ((TextView) screen.apply(R.id.AppSize)).getText().toString());
        assertEquals("Fixes", ((TextView) screen.apply(R.id.AppDescription)).getText().toString());
    }

    @Test
    public void launcherOpensConsentOnTheFirstRunAndTheSplashLater() {
        // setup runs onCreate, which has already finished the launcher by the time get returns.
        assertTrue(Robolectric.buildActivity(TUBE_I.class).setup().get().isFinishing());
        assertEquals(TUBE_AP.class.getName(), next().getComponent().getClassName());
        // commit writes synchronously, so the next launch reads false.
        app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("isFirstRun", false).commit();
        Robolectric.buildActivity(TUBE_I.class).setup();
        assertEquals(TUBE_AU.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void consentAcceptOpensTheMainScreenOnceAndDeclineClosesTheTask() {
        TUBE_AP consent = Robolectric.buildActivity(TUBE_AP.class).setup().get();
        consent.findViewById(R.id.btn_accept).performClick();
        assertEquals(TUBE_AS.class.getName(), next().getComponent().getClassName());
        // Accepting clears the first-run flag that the launcher reads.
        assertFalse(app.getSharedPreferences("PREFERENCE", 0).getBoolean("isFirstRun", true));
        consent.findViewById(R.id.btn_accept).performClick();
        // A second accept starts nothing.
        assertNull(next());
        consent.findViewById(R.id.btn_not_accept).performClick();
        assertTrue(TaskShadow.taskClosed);
    }

    @Test
    public void mainScreenWithoutCodeStartsPushAndOpensDownloadsAndTheExitPrompt() {
        store(null);
        TUBE_AS main = Robolectric.buildActivity(TUBE_AS.class).setup().get();
        // The stored push id is expected in s2.appId after the main screen starts.
        assertEquals("push-1", s2.appId);
        // Without a version code neither a dialog nor another screen appears.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(next());
        main.findViewById(R.id.Go).performClick();
        assertEquals(TUBE_SCDS.class.getName(), next().getComponent().getClassName());
        // Back on the main screen opens the exit prompt instead of closing.
        main.onBackPressed();
        assertEquals(TUBE_AR.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void updateFirstInAnyCaseShowsADialogThatOnlyItsTargetsLeave() {
        store("update_FIRST");
        Robolectric.buildActivity(TUBE_AS.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTexts(dialog::findViewById);
        // Back does not dismiss this dialog; only its buttons lead away.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertOpensUrlAndClosesTask(dialog::findViewById, R.id.btn_yes, R.id.btn_no, R.id.playbuttonsgoo);
    }

    @Test
    public void updateFullOpensTheUpdateScreenWhoseTargetsOpenTheUrl() {
        store("Update_Full");
        Robolectric.buildActivity(TUBE_AS.class).setup();
        Intent update = next();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // With "Update_Full" a separate screen opens and no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        assertTexts(screen::findViewById);
        assertOpensUrlAndClosesTask(screen::findViewById, R.id.update, R.id.radioButton1, R.id.radioButton2, R.id.playbuttonsgoo);

        // no app opens the link: the screen stays
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes startActivity throw for an intent nothing resolves, so these
        // clicks pass only if the screen handles that and skips finishAffinity.
        TaskShadow.taskClosed = false;
        for (int id : new int[] {R.id.update, R.id.radioButton1, R.id.radioButton2, R.id.playbuttonsgoo}) {
            screen.findViewById(id).performClick();
        }
        assertFalse(TaskShadow.taskClosed);
    }

    @Test
    public void exitPromptClosesTheTaskOrGoesBackAndBackClosesIt() {
        TUBE_AR exit = Robolectric.buildActivity(TUBE_AR.class).setup().get();
        // Back finishes only the prompt itself, not the task.
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        exit.findViewById(R.id.noiv).performClick();
        // "No" returns by starting the main screen anew.
        assertEquals(TUBE_AS.class.getName(), next().getComponent().getClassName());
        exit.findViewById(R.id.yesiv).performClick();
        assertTrue(TaskShadow.taskClosed);
    }

    @Test
    public void projectButtonAlwaysGetsTheButtonBackground() {
        TUBE_AP consent = Robolectric.buildActivity(TUBE_AP.class).setup().get();
        // Covers both a button inflated from XML and one built in code.
        for (TUBE_E button : new TUBE_E[] {consent.findViewById(R.id.btn_accept), new TUBE_E(consent, null)}) {
            // getCreatedFromResId gives the resource the drawable was loaded from.
            assertEquals(R.drawable.button, shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }
}
