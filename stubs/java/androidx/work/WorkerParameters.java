// Stand-in for androidx.work's WorkerParameters; WorkManager hands one to each worker it makes.
package androidx.work;

public class WorkerParameters {
}
