// Stand-in for Glide's FutureTarget: get() blocks until the load ends, as Glide's does.
package com.bumptech.glide.request;

import java.util.concurrent.Future;

public interface FutureTarget<R> extends Future<R> {
}
