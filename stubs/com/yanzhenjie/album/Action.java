// Stand-in for Album's callback (the library is served only as an AAR).
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(T result);
}
