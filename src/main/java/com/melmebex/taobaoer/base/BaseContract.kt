/*
 * MVP contracts: a presenter attaches to and detaches from a view, and a view shows loading,
 * success or error, handles retry and binds Rx streams to its lifecycle.
 */
package com.melmebex.taobaoer.base

import com.trello.rxlifecycle2.LifecycleTransformer

interface BaseContract {

    interface BasePresenter {
        fun attachView(view: BaseView)

        fun detachView()
    }

    interface BaseView {
        fun showLoading()

        fun showSuccess()

        fun showError()

        fun onRetry()

        fun <T> bindToLife(): LifecycleTransformer<T>
    }
}
