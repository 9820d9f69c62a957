// Stand-in for Glide's transition contract (Glide 4 is served only as an AAR).
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
