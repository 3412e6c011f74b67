/*
 * A display-only circular gauge. Callers push an angle and a minute count through update, and
 * onDraw paints a filled wedge from 12 o'clock, a pointer rotated to that angle and a
 * remaining-time label beside the dial. The view changes only through update, setAngle or
 * setProgress, which keep angle, progress and percent in step through CALLED_FROM_ANGLE and notify
 * the listener on a change. onMeasure sizes the dial from the current view height, shrinking the
 * images to fit, and centres it (height - 10) / 2 from the top-left corner with the label to its
 * right. init supplies a fallback height for when the view has no height yet.
 */
package com.galravo.quickanswerteacher.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galravo.quickanswerteacher.R;

public class CircularSeekBar2 extends View
{

    /** 当前角度 */
    private int angle = 0;
    /**
     * The wedge starts at Canvas angle 270, which is 12 o'clock, and sweeps clockwise by angle
     * degrees.
     */
    private int startAngle = 270;
    /** 圆环宽度 */
    private int barWidth = 15;
    /** 最大数值 */
    private int maxProgress = 100;
    /** 数值 */
    private int progress;
    /** 百分比 */
    private int progressPercent;
    /** 回调 */
    private OnSeekChangeListener mListener = new OnSeekChangeListener()
    {
        @Override
        public void onProgressChange(CircularSeekBar2 view, int newProgress)
        {
        }
    };
    /** 画笔 */
    private Paint circleColor, innerColor, circleRing, textPaint;
    
    /**
     * pointBitmap is the hand, which onDraw rotates about its bottom-centre.
     */
    private Bitmap outBitmap, innerBitmap, pointBitmap;
    /**
     * right is the dial's right edge, set in onMeasure and used to place the label text.
     */
    private float innerleft, innertop,  right;
    private float cx, cy;
    private int width, height;
    // 默认内外圆圆环之间要缩进的大小
    private float adjustmentFactor = 50;
    // 内部的那个圆
    private RectF rect;
    /** 区分是通过角度设置完成 或 是通过进度条完成 */
    private boolean CALLED_FROM_ANGLE = false;
    /** 判断是否点击了那个开始做题按钮 */
    public boolean IS_PRESSED = false;
    /** 判断是否是在开始按钮上面放开了鼠标 */
    public boolean IS_UPED = false;
    /**
     * Minutes shown in the label; set only through update.
     */
    private int useTime;
 
    /**
     * Each constructor builds the same paints, with white text, and loads the bitmaps through
     * mContext, which must be set first.
     */
    public CircularSeekBar2(Context context)
    {
        super(context);
        rect = new RectF();
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        textPaint = new Paint();
        circleColor.setColor(Color.parseColor("#e87d17"));
        innerColor.setColor(Color.BLACK);
        circleRing.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(23);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circleColor.setStrokeWidth(5);
        innerColor.setStrokeWidth(5);
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);
        this.mContext = context;
        initDrawable();
    }


    private Context mContext;

    public CircularSeekBar2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        rect = new RectF();
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        textPaint = new Paint();
        circleColor.setColor(Color.parseColor("#e87d17"));
        innerColor.setColor(Color.BLACK);
        circleRing.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(23);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circleColor.setStrokeWidth(5);
        innerColor.setStrokeWidth(5);
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);
        this.mContext = context;
        initDrawable();
    }

    public CircularSeekBar2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        rect = new RectF();
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        textPaint = new Paint();
        circleColor.setColor(Color.parseColor("#e87d17"));
        innerColor.setColor(Color.BLACK);
        circleRing.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(23);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circleColor.setStrokeWidth(5);
        innerColor.setStrokeWidth(5);
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);
        this.mContext = context;
        initDrawable();
    }
    
    /** 初始化 */
    public void initDrawable()
    {
    	outBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.main_choosetime_out);
    	innerBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.main_choosetime_inner);
    	pointBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.main_choosetime_point);
    }

/**初始化*/
    int mHeight;
    /**
     * Used by onMeasure only while the view's height is still 0: height 1000 gives
     * 1000*85/100*22/100 = 187. invalidate does not re-measure, so the value applies at the next
     * measure pass.
     */
    public void init(int height){
    	mHeight=height;
    	invalidate();
    }
    
   
    /** 测量并设置相应参数 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight return the last laid-out size, which is 0 before the first
        // layout, hence the fallback below.
        width = this.getWidth();
        height = this.getHeight();
        if(height==0){
        	height=mHeight*85/100*22/100;
        }
        // Integer math: height 187 gives cx = cy = 88, so the dial lies on the diagonal near the
        // top-left and is sized to height - 10.
        cy=(height-10) / 2;
        cx=(height-10) / 2;
        Log.i("Circular", "height = " + height+"cy="+cy);
        if (width > 0)
        {
        	// Shrinking happens only when the view has a width and outBitmap is taller than height
        	// - 10. extractThumbnail scales and centre-crops both images to that square and
        	// replaces the fields, so later measures compare against the shrunk image.
        	if (outBitmap.getHeight()>(height-10)) {
        		outBitmap=ThumbnailUtils.extractThumbnail(outBitmap, height-10, height-10);
    			innerBitmap=ThumbnailUtils.extractThumbnail(innerBitmap, height-10, height-10);
			}
        	
        }
        innerleft = cx - innerBitmap.getWidth() / 2;
        innertop = cy - innerBitmap.getHeight() / 2;
        // This sets the field; the local right declared below shadows it, and the local left,
        // right, top and bottom only feed rect.
        right = cx + outBitmap.getWidth() / 2;
        // The wedge square has half-side t, 2 px less than half the outer image, so a 177 px image
        // gives t = 86 and the wedge stays inside the rim.
        int t=outBitmap.getWidth() / 2-2;
        float left =cx-t;
        float right =cx+t;
        float top=cy-t;
        float bottom=cy+t;
        rect.set(left, top, right, bottom);
        if (width > 0)
        {
            invalidate();
        }
    }
    
   
    /**
     * 画区域
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas)
    {
       
        Matrix matrix = new Matrix();

        // Shifting by half the pointer's width and its full height puts its bottom-centre at (cx,
        // cy), and rotating about that same point swings the hand around the dial centre.
        matrix.setTranslate(cx-pointBitmap.getWidth()/2, cy-pointBitmap.getHeight());
        
        // 通过Matrix矩阵对象设置旋转角度，px,py代表旋转的中心
        matrix.preRotate(angle, (float) pointBitmap.getWidth() / 2, (float) pointBitmap.getHeight());
        // Layering: outer image, wedge, label, inner image, then the pointer on top.
        canvas.drawBitmap(outBitmap, cx - outBitmap.getWidth() / 2, cy - outBitmap.getHeight() / 2, null);
        // At angle 180 the wedge fills the right half, from 12 to 6 o'clock.
        canvas.drawArc(rect, startAngle, angle, true, circleColor);
        // The size is set back to 22 here and after the number, so each draw starts and ends at
        // the same size.
        textPaint.setTextSize(22);
        canvas.drawText("剩余时间:", right+30, cy+5, textPaint);
        textPaint.setTextSize(30);
        // Minutes below 10 get a leading zero, so 5 shows as 05; the number sits 95 px right of
        // the label start, and the unit 35 px further.
        if (useTime<10) canvas.drawText("0"+useTime, right+30+95, cy+5, textPaint);
        else canvas.drawText(""+useTime, right+30+95, cy+5, textPaint);
        textPaint.setTextSize(22);
        canvas.drawText("分钟", right+30+95+35, cy+5, textPaint);
        
        canvas.drawBitmap(innerBitmap, innerleft, innertop, null);
        canvas.drawBitmap(pointBitmap, matrix, null);
        super.onDraw(canvas);
    }

    /** 获取当前角度 */
    public int getAngle()
    {
        return angle;
    }

    /** 设置角度 */
    public void setAngle(int angle)
    {
        // Same conversion as the picker: angle 270 gives 75 percent and, out of 100, progress 75.
        this.angle = angle;
        float donePercent = (((float) this.angle) / 360) * 100;
        float progress = (donePercent / 100) * getMaxProgress();
        setProgressPercent(Math.round(donePercent));
        this.CALLED_FROM_ANGLE = true;
        setProgress(Math.round(progress));
        // setProgress clears the flag only when the progress changes.
        this.CALLED_FROM_ANGLE = false;
    }
    
    /** 注册回调 */
    public void setSeekBarChangeListener(OnSeekChangeListener l)
    {
        // A null listener makes the next progress change throw, since setProgress calls it without
        // a check.
        mListener = l;
    }

    /** 获取回调 */
    public OnSeekChangeListener getSeekBarChangeListener()
    {
        return mListener;
    }

    /** 获取宽度 */
    public int getBarWidth()
    {
        return barWidth;
    }

    /** 设置宽度 */
    public void setBarWidth(int px)
    {
        this.barWidth = px;
    }

    /** 获取最大进度 */
    public int getMaxProgress()
    {
        return maxProgress;
    }

    /** 设置最大进度 */
    public void setMaxProgress(int maxProgress)
    {
        // Must not be zero when setProgress is called directly, since it divides by this value.
        this.maxProgress = maxProgress;
    }

    /** 获取当前进度 */
    public int getProgress()
    {
        return progress;
    }
    /**设置进度*/
    public void setProgress(int progress)
    {
        // When progress is unchanged there is no listener call; a direct call maps progress 25 of
        // 100 to angle 90.
        if (this.progress != progress)
        {
            this.progress = progress;
            if (!CALLED_FROM_ANGLE)
            {
                int newAngle, newPercent;
                newPercent = this.progress * 100 / maxProgress;
                newAngle = this.progress * 360 / maxProgress;
                this.angle = newAngle;
                setProgressPercent(newPercent);
            }
            mListener.onProgressChange(this, getProgress());
            CALLED_FROM_ANGLE = false;
        }
    }
    /**获取百分比*/
    public int getProgressPercent()
    {
        return progressPercent;
    }
    /**设置百分比*/
    public void setProgressPercent(int progressPercent)
    {
        this.progressPercent = progressPercent;
    }
    /**设置圆环背景颜色*/
    public void setRingBackgroundColor(int color)
    {
        this.circleRing.setColor(color);
    }
    /**设置背景色，中间的背景*/
    public void setBackGroundColor(int color)
    {
        this.innerColor.setColor(color);
    }
    /**设置进度条颜色*/
    public void setProgressColor(int color)
    {
        this.circleColor.setColor(color);
    }
    /** 更新 */
    public void update(int angle,int time)
    {
    	// The label's minutes and the hand's angle are set separately; neither is derived from the
    	// other here.
    	useTime=time;
    	 
        setAngle(angle);
        invalidate();
    }

    /** 回调 */
    public static interface OnSeekChangeListener
    {
        /**
         * Notified after each actual progress change.
         */
        public void onProgressChange(CircularSeekBar2 view, int newProgress);
    }

    public float getAdjustmentFactor()
    {
        return adjustmentFactor;
    }

    /** 画内外圆环之间的距离 */
    public void setAdjustmentFactor(float adjustmentFactor)
    {
        this.adjustmentFactor = adjustmentFactor;
    }
}
