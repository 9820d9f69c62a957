// Stand-in for Fragmentation's ISupportFragment: a fragment that may take the back key first.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** True when the fragment handled the back key. */
    boolean onBackPressedSupport();
}
