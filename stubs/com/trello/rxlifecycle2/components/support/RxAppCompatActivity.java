// Stand-in for rxlifecycle-components' RxAppCompatActivity (served only as an AAR): an
// AppCompatActivity that reports its lifecycle events, so a stream bound with bindToLifecycle()
// ends when the activity is destroyed. LifecycleTransformer and RxLifecycle are the real jar's.
package com.trello.rxlifecycle2.components.support;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

public class RxAppCompatActivity extends AppCompatActivity {
    private static final String CREATE = "create";
    private static final String DESTROY = "destroy";
    private final BehaviorSubject<String> lifecycle = BehaviorSubject.create();

    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycle.bindUntilEvent(lifecycle, DESTROY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onNext(CREATE);
    }

    @Override
    protected void onDestroy() {
        lifecycle.onNext(DESTROY);
        super.onDestroy();
    }
}
