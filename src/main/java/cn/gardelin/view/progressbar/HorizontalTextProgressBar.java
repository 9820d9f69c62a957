/*
 * Progress bar built on TextView that takes its progress from the view's own text, parsed as an
 * integer out of a fixed maximum of 100. init loads the colours from resources, and onMeasure
 * stores the size in fields. onDraw paints a rounded background, a stroked outline and an inset
 * progress fill. onDraw does not call super, so the text itself is never drawn.
 */
package cn.gardelin.view.progressbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvovik.ysx.R;
import cn.gardelin.util.ScreenUtil;
import cn.gardelin.util.StringUtil2;

/**
 * 以TextView的文字作为进度值的横向进度条，绘制背景、轮廓和进度
 */
@SuppressLint("NewApi")
public class HorizontalTextProgressBar extends TextView {

    //背景颜色，实际进度前面剩余部分颜色
    private int backColor;
    //实际的进度颜色
    private int beforeColor;
    //轮廓颜色
    private int lineColor;

    //最大进度100
    private float maxProgress = 100;
    //当前进度
    private float currentProgress = 0;

    //控件测量宽度
    private int measuredWidth = 0;
    //控件测量高度
    private int measuredHeight = 0;

    private Paint paint;
    private RectF backRect;
    private RectF beforeRect;
    private RectF lineRect;

    private Context context;

    public HorizontalTextProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalTextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HorizontalTextProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * attrs is accepted but not read; all three colours come from colour resources.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        backColor = context.getResources().getColor(R.color.transparent);
        beforeColor = context.getResources().getColor(R.color.color_progressbar_default_force);
        lineColor = context.getResources().getColor(R.color.color_progressbar_default_force);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        lineRect = new RectF();
        backRect = new RectF();
        beforeRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //宽度
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            // Same sizing rule as HorizontalProgressBar2: width takes the parent's size unless the
            // mode is UNSPECIFIED (then 0), and height uses its size only for EXACTLY, otherwise
            // ScreenUtil.dp2px(context, 15.0F).
            measuredWidth = widthSize;
        } else {
            measuredWidth = 0;
        }
        //高度
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
            measuredHeight = heightSize;
        } else {
            measuredHeight = ScreenUtil.dp2px(context, 15.0F);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while the text is empty. Otherwise the text must be a plain integer,
        // since Integer.parseInt throws NumberFormatException for anything else, such as "50%".
        if (!StringUtil2.isEmpty(this.getText().toString())) {
            this.currentProgress = Integer.parseInt(this.getText().toString());
            // 画背景
            paint.setColor(backColor);
            paint.setStyle(Paint.Style.FILL);
            // A radius of half the height makes both ends semicircles.
            float round = measuredHeight / 2.0F;
            backRect.left = 0.0F;
            backRect.top = 0.0F;
            backRect.right = measuredWidth;
            backRect.bottom = measuredHeight;
            canvas.drawRoundRect(backRect, round, round, paint);
            // 画轮廓
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5.0F);
            // Inset by 2 so most of the 5 px stroke, which is centred on the rectangle's edge,
            // lands inside the view.
            lineRect.left = 2.0F;
            lineRect.top = 2.0F;
            lineRect.right = measuredWidth - 2;
            lineRect.bottom = measuredHeight - 2;
            canvas.drawRoundRect(lineRect, round, round, paint);

            // 画前景
            // 1.恢复画笔的属性
            paint.reset();
            // 2.绘制画笔属性
            paint.setColor(beforeColor);
            // reset cleared the stroke style and 5 px width left from the outline, so the fill
            // paint is set up from scratch, including anti-aliasing again.
            paint.setStyle(Paint.Style.FILL);
            // 3.去掉锯齿
            paint.setAntiAlias(true);
            paint.setDither(true);
            // The fill end scales the width minus 4. For example, width 204 and text "50" give 50
            // / 100 * 200 = 100, so the fill spans x 3 to 100.
            final float currentX = currentProgress / this.maxProgress * (measuredWidth - 4);
            beforeRect.left = 3.0F;
            beforeRect.top = 3.0F;
            beforeRect.right = currentX;
            beforeRect.bottom = measuredHeight - 3;
            // The radius matches the fill's height after the 3 px insets at top and bottom, so its
            // ends are semicircles too; the int subtraction happens before the float division.
            final float befRound = (measuredHeight - 6) / 2.0F;
            canvas.drawRoundRect(beforeRect, befRound, befRound, paint);
            // Requesting a new frame from inside onDraw keeps the view redrawing, and reparsing
            // its text, for as long as the text is non-empty.
            invalidate();
        }
    }
}
