// Stand-in for androidx's EdgeToEdge: lets the activity's content draw behind the system bars.
package androidx.activity;

import android.app.Activity;

public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    public static void enable(Activity activity) {
        activity.getWindow().setDecorFitsSystemWindows(false);
    }
}
