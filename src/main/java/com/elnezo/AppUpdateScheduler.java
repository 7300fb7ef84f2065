/*
 * Schedules UpdateCheckWorker through WorkManager to run every six hours in the background.
 */
package com.elnezo;

import android.content.Context;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class AppUpdateScheduler {
    public static void scheduleUpdateCheck(Context context) {
        PeriodicWorkRequest workRequest = new PeriodicWorkRequest
                .Builder(UpdateCheckWorker.class, 6, TimeUnit.HOURS)
                .build();

        // Each call enqueues another unnamed periodic job; earlier ones are not replaced.
        WorkManager.getInstance(context).enqueue(workRequest);
    }
}
