// Stand-in for Fragmentation's ExtraTransaction: the fragment manager a transaction with extra
// options starts from (no options are called here).
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;

public class ExtraTransaction {
    final FragmentManager fragmentManager;

    ExtraTransaction(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
