// Stand-in for androidx's FragmentManager: wraps the activity's framework FragmentManager, fetched on each use.
package androidx.fragment.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike androidx, whose manager keeps its own fragments and back stack, this reads and changes
 * the activity's framework manager.
 */
public class FragmentManager {
    private final Activity activity;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    private android.app.FragmentManager manager() {
        return activity.getFragmentManager();
    }

    public int getBackStackEntryCount() {
        return manager().getBackStackEntryCount();
    }

    public void popBackStack() {
        manager().popBackStack();
    }

    public boolean popBackStackImmediate() {
        return manager().popBackStackImmediate();
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager().beginTransaction());
    }

    public List<Fragment> getFragments() {
        List<Fragment> result = new ArrayList<>();
        for (android.app.Fragment f : manager().getFragments()) {
            if (f instanceof Fragment) {
                result.add((Fragment) f);
            }
        }
        return result;
    }
}
