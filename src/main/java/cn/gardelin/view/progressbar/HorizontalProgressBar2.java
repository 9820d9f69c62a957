/*
 * Draws a horizontal progress bar with a centred percentage label whose covered part changes
 * colour. init reads colours, border width, corner radius, text size and progress from XML
 * attributes. onMeasure stores the size fields that onDraw then uses for every rectangle, and
 * setCurrentProgress triggers a redraw. onDraw paints in three stages: first an outline rectangle,
 * then an offscreen layer where the progress fill is masked to the background shape, then a second
 * layer where the label is drawn and its part under the progress is recoloured by the same SRC_IN
 * mode.
 */
package cn.gardelin.view.progressbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenvovik.ysx.R;
import cn.gardelin.util.ScreenUtil;

/**
 * 横向进度条View,支持自定义3种颜色,可显示百分比进度,文字显示大小可定制
 */
@SuppressLint("NewApi")
public class HorizontalProgressBar2 extends View {

    //背景颜色，实际进度前面剩余部分颜色
    private int backColor = 0xff9bcd05;
    //实际的进度颜色
    private int beforeColor = 0xff9bcd05;
    //轮廓颜色
    private int lineColor = 0xff9bcd05;
    //未完成区域的文字颜色
    private int textColor = 0xff000000;
    //完成区域的文字颜色
    private int overTextColor = 0xffffffff;
    //轮廓粗细
    private int outsideBorderWidth;
    //圆角半径
    private int round;
    //进度条里文字大小
    private int textSize = 40;

    //最大进度100，可以通过setMaxProgress进行设置
    private float maxProgress = 100;
    //当前进度
    private float currentProgress = 0;

    //控件测量宽度
    private int measuredWidth = 0;
    //控件测量高度
    private int measuredHeight = 0;

    /**
     * paint draws the outline, progressPaint draws the background and the progress, and textPaint
     * draws the label and its recolouring mask.
     */
    private Paint paint;
    private Paint progressPaint;
    private Paint textPaint;

    /**
     * Allocated once in init and refilled with new coordinates in each onDraw.
     */
    private RectF backRect;
    private RectF beforeRect;
    private RectF overRect;
    private RectF boundsRect;

    /**
     * SRC_IN keeps a drawn pixel only where the layer already has content, which is how the
     * progress is clipped to the background and the over-colour to the label's glyphs.
     */
    private PorterDuffXfermode xfermode;

    private Context context;

    public HorizontalProgressBar2(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalProgressBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public HorizontalProgressBar2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * All constructors end here. With attrs, each attribute is read in two ways: if it references
     * a resource (id > 0) the value is loaded through Resources, otherwise it is read as an inline
     * value with the field's default. Without attrs the field initialisers stay in force.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar);
            //背景颜色
            int backColorId = typedArray.getResourceId(R.styleable.ProgressBar_progressbar_back_color, 0);
            if (backColorId > 0) {
                backColor = typedArray.getResources().getColor(backColorId);
            } else {
                backColor = typedArray.getColor(R.styleable.ProgressBar_progressbar_back_color, 0xff9bcd05);
            }
            //进度颜色
            int beforeColorId = typedArray.getResourceId(R.styleable.ProgressBar_progressbar_before_color, 0);
            if (beforeColorId > 0) {
                beforeColor = typedArray.getResources().getColor(beforeColorId);
            } else {
                beforeColor = typedArray.getColor(R.styleable.ProgressBar_progressbar_before_color, 0xff9bcd05);
            }
            //轮廓颜色
            int lineColorId = typedArray.getResourceId(R.styleable.ProgressBar_progressbar_line_color, 0);
            if (lineColorId > 0) {
                lineColor = typedArray.getResources().getColor(lineColorId);
            } else {
                lineColor = typedArray.getColor(R.styleable.ProgressBar_progressbar_line_color, 0xff9bcd05);
            }
            //文字颜色
            int textColorId = typedArray.getResourceId(R.styleable.ProgressBar_progressbar_text_color, 0);
            if (textColorId > 0) {
                textColor = typedArray.getResources().getColor(textColorId);
            } else {
                textColor = typedArray.getColor(R.styleable.ProgressBar_progressbar_text_color, 0xff000000);
            }
            //重叠区域(已完成区域)文字颜色
            int overTextColorId = typedArray.getResourceId(R.styleable.ProgressBar_progressbar_over_text_color, 0);
            if (overTextColorId > 0) {
                overTextColor = typedArray.getResources().getColor(overTextColorId);
            } else {
                overTextColor = typedArray.getColor(R.styleable.ProgressBar_progressbar_over_text_color, 0xffffffff);
            }
            //轮廓粗细
            int outsideBorderWidthId = typedArray.getResourceId(R.styleable.ProgressBar_progressbar_outside_border_width, 0);
            if (outsideBorderWidthId > 0) {
                outsideBorderWidth = typedArray.getResources().getDimensionPixelSize(outsideBorderWidthId);
            } else {
                outsideBorderWidth = typedArray.getDimensionPixelSize(R.styleable.ProgressBar_progressbar_outside_border_width, 0);
            }
            //圆角半径
            int roundId = typedArray.getResourceId(R.styleable.ProgressBar_progressbar_round, 0);
            if (roundId > 0) {
                round = typedArray.getResources().getDimensionPixelSize(roundId);
            } else {
                round = typedArray.getDimensionPixelSize(R.styleable.ProgressBar_progressbar_round, 0);
            }
            //文字大小
            int textSizeId = typedArray.getResourceId(R.styleable.ProgressBar_progressbar_text_size, 0);
            if (textSizeId > 0) {
                textSize = typedArray.getResources().getDimensionPixelSize(textSizeId);
            } else {
                textSize = typedArray.getDimensionPixelSize(R.styleable.ProgressBar_progressbar_text_size, 40);
            }
            //最大进度
            maxProgress = typedArray.getInteger(R.styleable.ProgressBar_progressbar_max_progress, 100);
            //当前进度
            currentProgress = typedArray.getInteger(R.styleable.ProgressBar_progressbar_current_progress, 0);
            // Recycle only after every attribute has been read, because the TypedArray must not be
            // used afterwards.
            typedArray.recycle();
        }
        //遮罩属性
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint = new Paint();
        paint.setStrokeWidth(1.0F);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Its anti-aliasing, dithering, colour, style and xfermode are set again in every onDraw.
        progressPaint = new Paint();

        boundsRect = new RectF();
        backRect = new RectF();
        beforeRect = new RectF();
        overRect = new RectF();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text size is fixed here, from the attribute or the default of 40 px.
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        //宽度
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            // EXACTLY and AT_MOST both take the parent's size, so wrap_content fills the available
            // width; UNSPECIFIED gives 0.
            measuredWidth = widthSize;
        } else {
            measuredWidth = 0;
        }
        //高度
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
            // Height uses the given size only for EXACTLY; AT_MOST and UNSPECIFIED fall back to
            // ScreenUtil.dp2px(context, 15.0F).
            measuredHeight = heightSize;
        } else {
            measuredHeight = ScreenUtil.dp2px(context, 15.0F);
        }
        // The sizes are kept in fields because onDraw builds every rectangle from measuredWidth
        // and measuredHeight.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turns on anti-aliasing and bitmap filtering for every paint drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //===============轮廓===================
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        // The outline is the full-size rounded rectangle in lineColor. The background is drawn
        // over it, inset by outsideBorderWidth, so only a ring of lineColor stays visible.
        boundsRect.left = 0.0F;
        boundsRect.top = 0.0F;
        boundsRect.right = measuredWidth;
        boundsRect.bottom = measuredHeight;
        canvas.drawRoundRect(boundsRect, round, round, paint);

        // The offscreen layer lets SRC_IN below composite only against the background shape, not
        // against the outline already on the canvas.
        int mLayerCount = canvas.saveLayer(0, 0, measuredWidth, measuredHeight, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        //===============背景填充===================
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(backColor);
        progressPaint.setStyle(Paint.Style.FILL);
        // The background is inset by outsideBorderWidth on every side; with a width of 0 it covers
        // the outline entirely.
        backRect.left = 1 * outsideBorderWidth;
        backRect.top = 1 * outsideBorderWidth;
        backRect.right = measuredWidth - (1 * outsideBorderWidth);
        backRect.bottom = measuredHeight - (1 * outsideBorderWidth);
        canvas.drawRoundRect(backRect, round, round, progressPaint);
        //===============进度填充===================
        progressPaint.setColor(beforeColor);
        // The end x of the progress scales the inner width. For example, width 300, border 5 and
        // progress 40 of 100 give 0.4 * 295 = 118; at full progress the end reaches 295, the
        // background's right edge.
        final float currentX = currentProgress / maxProgress * (measuredWidth - (1 * outsideBorderWidth));
        beforeRect.left = 1 * outsideBorderWidth;
        beforeRect.top = 1 * outsideBorderWidth;
        beforeRect.right = currentX;
        beforeRect.bottom = measuredHeight - (1 * outsideBorderWidth);

        //===============设置遮罩===================
        progressPaint.setXfermode(xfermode);
        canvas.drawRoundRect(beforeRect, round, round, progressPaint);
        // Cleared so the background fill in the next onDraw draws normally.
        progressPaint.setXfermode(null);
        // setFlags replaces all of paint's flags with anti-aliasing alone, and dithering is then
        // added back; the outline uses these flags on the next draw.
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);

        // Composites the masked background and progress onto the canvas over the outline.
        canvas.restoreToCount(mLayerCount);

        /**
         * 设置文字遮罩
         */
        int mLayerCount1 = canvas.saveLayer(0, 0, measuredWidth, measuredHeight, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // A second layer holds the label on its own, so the recolouring mask below acts only on
        // text pixels.
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        //===============绘制文字===================
        textPaint.setColor(textColor);
        // The label is currentProgress as a whole percentage of maxProgress, so 3 of 5 reads "60%".
        String text = (int) (currentProgress * 100 / maxProgress) + "%";
        // The label is centred horizontally: drawTextX is half of the width the text leaves free.
        float textWidth = textPaint.measureText(text);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        final float drawTextY = measuredHeight / 2.0F;
        final float drawTextX = (measuredWidth - textWidth) * 0.5F;
        // The baseline puts the font's top-to-bottom box at the vertical centre. With top -40,
        // bottom 10 and height 60 it is 30 - 25 + 40 = 45, so the box spans 5 to 55.
        canvas.drawText(text, drawTextX, drawTextY - (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.top, textPaint);

        //===============重叠部分绘制文字:只有当前进度超过文字起点的时候===================
        if (currentX > drawTextX) {
            //===============设置文字颜色===================
            textPaint.setColor(overTextColor);
            // overRect runs from the label's left edge to the progress end. Drawn with SRC_IN, it
            // recolours only the text pixels inside it, so the covered part of the label shows
            // overTextColor and the rest keeps textColor. This branch is skipped while the
            // progress has not reached the label.
            overRect.left = (measuredWidth - textWidth) * 0.5F;
            overRect.top = 1 * outsideBorderWidth;
            overRect.right = currentX;
            overRect.bottom = measuredHeight - (1 * outsideBorderWidth);
            textPaint.setXfermode(xfermode);
            canvas.drawRoundRect(overRect, round, round, textPaint);
            // Cleared so the next label draw is not masked.
            textPaint.setXfermode(null);
        }
        // Composites the label layer; restoring by saved count keeps the canvas save stack
        // balanced.
        canvas.restoreToCount(mLayerCount1);
    }

    /**
     * Stored as a float so onDraw divides without integer truncation; the new value is used on the
     * next redraw.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * This is the only setter that requests a redraw. Values are not clamped: above maxProgress
     * the fill rectangle extends past the background and SRC_IN clips it there, while the label
     * reads over 100%.
     */
    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    /**
     * Colour setters only store the value, which shows on the next redraw, such as one triggered
     * by setCurrentProgress.
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setBeforeColor(int beforeColor) {
        this.beforeColor = beforeColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
}
