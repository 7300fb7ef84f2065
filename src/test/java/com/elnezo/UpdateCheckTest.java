/*
 * Checks the update check that SplashActivity schedules. With the server's version_code equal to
 * BuildConfig.VERSION_CODE, no notification is posted. With it one higher, a single notification
 * appears whose tap opens the server's download link.
 */
package com.elnezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.elnezo.activity.SplashActivity;
import com.elnezo.app.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

/** SplashActivity schedules the update check; the worker asks the server and notifies a newer version. */
public class UpdateCheckTest extends AppHarness {

    @Test
    public void startingTheAppNotifiesOnlyANewerVersion() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // The server's version is the installed one: the app starts with no notification
        SplashActivity splash = open(SplashActivity.class, new Intent());
        waitUntil("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // waitUntil serves as a half-second pause here: its condition turns true only once 500 ms
        // have passed, giving the check time to answer before the count is read.
        long until = System.currentTimeMillis() + 500;
        waitUntil("the update check's answer", () -> System.currentTimeMillis() > until);
        assertEquals(0, notifications.size());

        // VERSION_CODE + 1 makes the server's version newer than the installed build.
        server.db().getJSONObject("version").put("version_code", String.valueOf(BuildConfig.VERSION_CODE + 1));
        open(SplashActivity.class, new Intent());
        waitUntil("the update notification", () -> notifications.size() == 1);

        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New Update Available!", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        // The expected link joins SERVER_URL, downloads/ and the server's download_url; a
        // download_url of app.apk would give SERVER_URL + downloads/app.apk.
        assertEquals(Config.SERVER_URL + "downloads/" + server.db().getJSONObject("version").getString("download_url"), tap.getDataString());
    }
}
