/*
 * ViewPager subclass with no behavior of its own, offering only the (Context, AttributeSet)
 * constructor used by layout inflation.
 */
package cn.gardelin.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览用的翻页视图
 */
public class IndexViewPager extends ViewPager {
    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
