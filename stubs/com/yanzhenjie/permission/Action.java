// Stand-in for AndPermission's callback (the library is not served as a JAR).
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
