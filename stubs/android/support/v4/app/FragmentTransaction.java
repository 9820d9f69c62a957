// Stand-in for the support library's FragmentTransaction, over the platform one.
package android.support.v4.app;

/**
 * Forwards each call to the platform transaction; the library's attach, detach, commitNow and
 * setCustomAnimations are not present here.
 */
public class FragmentTransaction {
    private final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        platform.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        platform.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        platform.replace(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        platform.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        platform.remove(fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        platform.show(fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        platform.hide(fragment);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        platform.addToBackStack(name);
        return this;
    }

    public int commit() {
        return platform.commit();
    }

    public int commitAllowingStateLoss() {
        return platform.commitAllowingStateLoss();
    }
}
