// Stand-in for Glide's transition options. Loads appear at once, so they hold nothing.
package com.bumptech.glide;

public abstract class TransitionOptions<CHILD extends TransitionOptions<CHILD, TranscodeType>, TranscodeType> {
}
