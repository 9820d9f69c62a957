// Stand-in for the support library's DrawerLayout: children laid out with a horizontal
// layout_gravity (start/end/left/right) are drawers, hidden until openDrawer shows one over the
// content; closeDrawers hides them again.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity != LayoutParams.UNSPECIFIED_GRAVITY && (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & ~Gravity.CENTER_HORIZONTAL) != 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeDrawers();
    }

    public void openDrawer(View drawer) {
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
    }

    public void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) getChildAt(i).setVisibility(GONE);
        }
    }
}
