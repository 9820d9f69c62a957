// Stand-in for the support library's FragmentManager, over the platform one.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    /**
     * A plain platform fragment with this id throws ClassCastException here; the support library
     * never sees platform fragments.
     */
    public Fragment findFragmentById(int id) {
        return (Fragment) platform.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) platform.findFragmentByTag(tag);
    }

    public java.util.List<Fragment> getFragments() {
        java.util.List<Fragment> list = new java.util.ArrayList<>();
        for (android.app.Fragment f : platform.getFragments()) {
            if (f instanceof Fragment) list.add((Fragment) f);
        }
        return list;
    }

    public boolean executePendingTransactions() {
        return platform.executePendingTransactions();
    }

    public boolean popBackStackImmediate() {
        return platform.popBackStackImmediate();
    }
}
