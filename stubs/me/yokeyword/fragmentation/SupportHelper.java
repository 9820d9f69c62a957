// Stand-in for Fragmentation's SupportHelper: finds the added fragment of a class.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class SupportHelper {
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fragmentManager, Class<T> fragmentClass) {
        for (Fragment f : fragmentManager.getFragments()) {
            if (fragmentClass.isInstance(f)) return (T) f;
        }
        return null;
    }
}
