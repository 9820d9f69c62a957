/*
 * Names the two kinds of list request; the constants carry no data beyond their identity.
 */
package cn.gardelin.view.pulltorefreshview;

/**
 * 列表请求方式：刷新（从第一页重新加载）或加载更多
 */
public enum Operation {
    REFRESH, LOAD
}
