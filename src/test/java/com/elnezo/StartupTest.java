/*
 * Drives SplashActivity's start-up against the harness's test server and steers which path it
 * takes by editing server.db() before the start. The paths are: straight to MainActivity with the
 * settings loaded into AppController, an update dialog, a forced-update dialog, the maintenance
 * message, or the network error. Most tests open the splash with startSplash, then poll with
 * waitUntil for a dialog or the next started activity. They then check the dialog buttons, the
 * started intent or whether the splash is finishing.
 */
package com.elnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.widget.Button;

import com.elnezo.activity.MainActivity;
import com.elnezo.activity.SplashActivity;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start-up job: SplashActivity loads the server's data, checks the version, opens MainActivity. */
public class StartupTest extends AppHarness {

    /**
     * Holds the activity from the latest startSplash call, so startSplash must run before
     * awaitMainActivity or any test reads it.
     */
    private SplashActivity splash;

    private SplashActivity startSplash() {
        splash = open(SplashActivity.class, new Intent());
        return splash;
    }

    private AlertDialog awaitDialog() {
        // Polls until the shadow has recorded any alert dialog, then returns the latest one, so a
        // dialog left from an earlier start would count unless ShadowAlertDialog.reset() runs
        // first.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void awaitMainActivity() {
        // peekNextStartedActivity only looks, leaving the intent for the class-name check on the
        // next line.
        waitUntil("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void reachesMainActivityWithSettingsAndAdConfiguration() {
        startSplash();
        awaitMainActivity();
        AppController controller = (AppController) app();
        assertEquals("1", controller.getShow_advertising());
        assertEquals("0", controller.getMaintenance_android());
        assertEquals("1", controller.getInterstitial_ad_status());
        assertTrue(controller.getBanner_ad_unit_id() != null);
        assertNull("nobody is signed in", controller.getId());
    }

    @Test
    public void mainActivityOpensTheAllFilesAccessSettingsUntilAllowed() {
        // MODE_ERRORED for the manage-external-storage op makes the app lack all-files access, so
        // MainActivity should send the user to that settings screen for this package.
        shadowOf(app().getSystemService(AppOpsManager.class))
                .setMode("android:manage_external_storage", Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        Intent settings = nextStarted(open(MainActivity.class, new Intent()));
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() throws Exception {
        JSONObject version = server.db().getJSONObject("version");
        version.put("version_code", "13");
        startSplash();
        AlertDialog dialog = awaitDialog();
        assertEquals(app().getString(R.string.txt_download), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        Button later = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(app().getString(R.string.txt_later), later.getText());
        // Later goes on to the maintenance check, then MainActivity
        tap(later);
        awaitMainActivity();

        // Download opens the server's download URL
        ShadowAlertDialog.reset();
        // The dialog history was just reset, so awaitDialog waits for this start's dialog rather
        // than returning the first one.
        startSplash();
        tap(awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().startsWith(Config.SERVER_URL + "downloads/"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void forcedUpdateOffersOnlyDownloadOrClose() throws Exception {
        // Setting upgrade_alarm to 1 as well makes the update forced: the neutral button reads
        // Close instead of Later.
        server.db().getJSONObject("version").put("version_code", "13").put("upgrade_alarm", "1");
        startSplash();
        AlertDialog dialog = awaitDialog();
        Button close = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(app().getString(R.string.txt_close), close.getText());
        tap(close);
        assertTrue(splash.isFinishing());
        // No started intent: Close neither opens the download nor goes on to MainActivity.
        assertNull(nextStarted(splash));
    }

    @Test
    public void maintenanceModeShowsTheMaintenanceText() throws Exception {
        JSONObject settings = server.db().getJSONArray("settings").getJSONObject(0);
        // maintenance_android set to 1 in the first settings row switches the splash to its
        // maintenance dialog.
        settings.put("maintenance_android", "1");
        startSplash();
        AlertDialog dialog = awaitDialog();
        assertEquals(settings.getString("maintenance_text"), shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }

    @Test
    public void serverDownShowsTheErrorAndTryAgain() {
        // With the harness server stopped, the splash's request fails, so it must show the network
        // error instead of moving on.
        server.stop();
        startSplash();
        Button tryAgain = splash.findViewById(R.id.btn_try_again_splash_activity);
        // Waits for the button to become visible, the sign that the failed load was handled,
        // before checking the toast.
        waitUntil("the Try again button", () -> shown(tryAgain));
        assertEquals(app().getString(R.string.txt_network_connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(splash));
    }
}
