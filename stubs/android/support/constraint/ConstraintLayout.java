// Stand-in for constraint-layout's ConstraintLayout (an AAR): a container that stacks its children
// as a FrameLayout does; it solves no constraints.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
