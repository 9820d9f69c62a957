/*
 * Single callback used by MPullListView to report that its content has reached the bottom.
 */
package cn.gardelin.view.pulltorefreshview;

/**
 * 内容滚动到底部的监听
 */
public interface OnContentScrollListener {
    void onScrollToBottom();
}
