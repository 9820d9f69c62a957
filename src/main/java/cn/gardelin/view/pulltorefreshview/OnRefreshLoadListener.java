package cn.gardelin.view.pulltorefreshview;

/**
 * 下拉刷新 / 上拉加载监听
 */
public interface OnRefreshLoadListener {
    void onRefresh();

    void onLoadMore();

    /**
     * 内容滚动，offset 为第一个可见子项的 top
     */
    void onScrolled(int offset);

    /**
     * 内容滚动后的位置：refreshAble 在顶部，loadAble 在底部
     */
    void onPullStateChanged(float perX, boolean refreshAble, boolean loadAble);

    /**
     * 拉动中：x 为横向位置，y 为拉动距离（下拉为正），action 为触摸动作
     */
    void onPullProgress(float x, float y, int action);

    void onScrollStateChanged(int scrollState);
}
