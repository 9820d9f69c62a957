// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface: the calls its listeners may make back.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setEnableLoadMore(boolean enabled);
}
