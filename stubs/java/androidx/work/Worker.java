// Stand-in for androidx.work's Worker: the work a WorkManager request runs, off the main thread.
package androidx.work;

import android.content.Context;

public abstract class Worker {

    private final Context context;

    public Worker(Context context, WorkerParameters workerParams) {
        this.context = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return context;
    }

    public abstract Result doWork();

    public static class Result {
        public static Result success() {
            return new Result();
        }
    }
}
