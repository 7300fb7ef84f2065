// Stand-in for androidx.work's WorkManager: runs each enqueued periodic request on a background
// thread, the first time at once and then once every period, for as long as the process lives.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WorkManager {

    private static WorkManager instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "work-manager");
        thread.setDaemon(true);
        return thread;
    });

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    public void enqueue(PeriodicWorkRequest request) {
        executor.scheduleAtFixedRate(() -> {
            try {
                request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(context, new WorkerParameters()).doWork();
            } catch (Exception e) {
                Log.e("WorkManager", "Worker failed", e);
            }
        }, 0, request.periodMillis, TimeUnit.MILLISECONDS);
    }
}
