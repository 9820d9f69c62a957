/*
 * Contract for a scrollable content view: report its top and bottom positions, jump to the end,
 * and accept listeners for its scroll events.
 */
package cn.gardelin.view.pulltorefreshview;

/**
 * 可放进 PullToRefreshListView 的内容列表
 */
public interface PullContent {
    boolean isAtTop();

    boolean isAtBottom();

    void scrollToBottom();

    void setOnContentViewScrollListener(OnContentScrollListener listener);

    void setOnRefreshLoadListener(OnRefreshLoadListener listener);
}
