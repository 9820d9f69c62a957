// Stand-in for Fragmentation's SupportActivityDelegate (the library is not served): the back key
// goes first to the top fragment that takes it, then pops the fragment back stack, then finishes
// the activity; it keeps the activity's fragment animator.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {
    private final ISupportActivity support;
    private final FragmentActivity activity;
    private FragmentAnimator fragmentAnimator;

    public SupportActivityDelegate(ISupportActivity support) {
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    public void onCreate(Bundle savedInstanceState) {
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    /** Touches are held back only during fragment animations, which never run here. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public void onBackPressed() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isResumed() && ((ISupportFragment) f).onBackPressedSupport()) return;
        }
        support.onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (activity.getFragmentManager().getBackStackEntryCount() > 1) {
            activity.getFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(activity.getSupportFragmentManager());
    }

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator.copy();
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }
}
