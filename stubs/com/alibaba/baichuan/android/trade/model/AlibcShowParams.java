// Stand-in for Baichuan's page-opening options: how to open (natively or in a web view).
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public final OpenType openType;
    public final boolean backButton;

    public AlibcShowParams(OpenType openType, boolean backButton) {
        this.openType = openType;
        this.backButton = backButton;
    }
}
