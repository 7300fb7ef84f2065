// Stand-in for androidx.work's PeriodicWorkRequest: which worker to run, and how often.
package androidx.work;

import java.util.concurrent.TimeUnit;

public class PeriodicWorkRequest {

    final Class<? extends Worker> workerClass;
    final long periodMillis;

    private PeriodicWorkRequest(Class<? extends Worker> workerClass, long periodMillis) {
        this.workerClass = workerClass;
        this.periodMillis = periodMillis;
    }

    public static class Builder {
        private final Class<? extends Worker> workerClass;
        private final long periodMillis;

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            this.workerClass = workerClass;
            // No minimum here; androidx raises a period under 15 minutes to 15 minutes.
            this.periodMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(workerClass, periodMillis);
        }
    }
}
