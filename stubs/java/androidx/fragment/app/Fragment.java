// Stand-in for androidx's Fragment: the framework Fragment under the androidx name.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
    public Fragment() {
    }
}
