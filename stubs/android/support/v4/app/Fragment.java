// Stand-in for the support library's Fragment: a platform fragment, so layouts' <fragment> tags
// and the platform fragment manager host it.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
