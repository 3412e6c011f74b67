/*
 * A circular time picker drawn from bitmaps: the user drags around the ring to choose an angle,
 * and every 6 degrees is one minute, so a full turn is 60 minutes. The constructors load the
 * images. onMeasure centres them and sizes the square that holds the arc. onDraw paints the
 * gradient wedge and the inner dial, rotated by angle. onTouchEvent sends drags to moved, which
 * turns the touch position into an angle through setAngle; setAngle and setProgress keep angle,
 * progress and percent in step through the CALLED_FROM_ANGLE flag and notify the listener.
 * Pressing and then releasing the centre button starts the task with the chosen minutes, or shows
 * a toast when fewer than one minute is set.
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
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.galravo.quickanswerteacher.R;
import com.galravo.quickanswerteacher.menu.RunToAnswer;

@SuppressLint("DrawAllocation")
public class CircularSeekBar extends View
{

    /** 当前角度 */
    private int angle = 90;
    /**
     * The wedge starts at Canvas angle 270, which is 12 o'clock, and sweeps clockwise by angle
     * degrees; angle / 6 gives the minutes, so the default 90 means 15 minutes.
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
        public void onProgressChange(CircularSeekBar view, int newProgress)
        {
        }
    };
    /** 画笔 */
    private Paint circleColor, innerColor, circleRing, textPaint;

    Bitmap bit;

    /**
     * Loaded in initDrawable; onDraw swaps among the three begin-button images according to the
     * minutes and the press state.
     */
    private Bitmap outBitmap, innerBitmap, midBitmap, beginbtinit, beginbt, beginbtPressed;
    /**
     * Layout positions set in onMeasure; left, top, right and bottom bound the arc square and also
     * place the minute labels and the ignored top-left touch corner.
     */
    private float outleft, outtop, innerleft, innertop, left, right, top, bottom;
    private float cx, cy;
    private int width, height;
    // 默认内外圆圆环之间要缩进的大小
    private float adjustmentFactor = 50;
    /**
     * outerRadius is half the mid bitmap's width and innerRadius is that minus barWidth; together
     * with adjustmentFactor they bound the ring that accepts drags.
     */
    private float outerRadius, innerRadius;
    // 内部的那个圆
    private RectF rect;
    /** 区分是通过角度设置完成 或 是通过进度条完成 */
    private boolean CALLED_FROM_ANGLE = false;
    /** 判断是否点击了那个开始做题按钮 */
    public boolean IS_PRESSED = false;
    /** 判断是否是在开始按钮上面放开了鼠标 */
    public boolean IS_UPED = false;
    
   

    /**
     * Each constructor builds the same paints and loads the bitmaps, because onMeasure and onDraw
     * read bitmap sizes and would fail before initDrawable has run.
     */
    public CircularSeekBar(Context context)
    {
        super(context);
        rect = new RectF();
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        textPaint = new Paint();
        circleColor.setColor(getResources().getColor(R.color.choosetimestart));
        innerColor.setColor(Color.BLACK);
        circleRing.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(23);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circleColor.setStrokeWidth(5);
        innerColor.setStrokeWidth(5);
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);
        mShader = null;
        matrix = new Matrix();
        bit = null;
        // mContext must be set before initDrawable, which reads resources through it.
        this.mContext = context;
        initDrawable();
    }
    /**
     * Replaced by a new SweepGradient on every draw.
     */
    Shader mShader;
    Matrix matrix;
    public CircularSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        rect = new RectF();
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        textPaint = new Paint();
        circleColor.setColor(getResources().getColor(R.color.choosetimestart));
        innerColor.setColor(Color.BLACK);
        circleRing.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(23);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circleColor.setStrokeWidth(5);
        innerColor.setStrokeWidth(5);
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);
        mShader = null;
      
        matrix = new Matrix();
        bit = null;
        this.mContext = context;
        initDrawable();
    }

    private Context mContext;

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        rect = new RectF();
        circleColor = new Paint();
        innerColor = new Paint();
        circleRing = new Paint();
        textPaint = new Paint();
        circleColor.setColor(getResources().getColor(R.color.choosetimestart));
        innerColor.setColor(Color.BLACK);
        circleRing.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(23);
        circleColor.setAntiAlias(true);
        innerColor.setAntiAlias(true);
        circleRing.setAntiAlias(true);
        circleColor.setStrokeWidth(5);
        innerColor.setStrokeWidth(5);
        circleRing.setStrokeWidth(5);
        circleColor.setStyle(Paint.Style.FILL);
        
        mShader = null;
      
        matrix = new Matrix();
        bit = null;
        this.mContext = context;
        initDrawable();
    }
    
    /** 初始化 */
    public void initDrawable()
    {
    	outBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.choosetime_out);
    	midBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.choosetime_midd);
    	innerBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.choosetime_inner2);
    	beginbtinit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.choosetime_beginbtinit);
    	beginbt = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.choosetime_beginbt);
    	beginbtPressed = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.choosetime_beginbtpressed);
    }

    /** 测量并设置相应参数 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Integer division happens first, so a width of 481 gives cx 240.
        cx = width / 2;
        cy = height / 2;
        outleft = cx - midBitmap.getWidth() / 2;
        outtop = cy - midBitmap.getHeight() / 2;
        innerleft = cx - innerBitmap.getWidth() / 2;
        innertop = cy - innerBitmap.getHeight() / 2;
        // The ring's size comes from the mid bitmap rather than the view size, so it does not
        // scale with the view.
        outerRadius = midBitmap.getWidth() / 2;
        innerRadius = outerRadius - barWidth;
        // Top and bottom also use the bitmap's width, so rect is always a square centred on (cx,
        // cy).
        left = cx - midBitmap.getWidth() / 2;
        right = cx + midBitmap.getWidth() / 2;
        top = cy - midBitmap.getWidth() / 2;
        bottom = cy + midBitmap.getWidth() / 2;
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
    protected void onDraw(Canvas canvas)
    {
        // Built on each draw from the two theme colours around the latest measured centre.
        mShader = new SweepGradient(cx, cy, getResources().getColor(R.color.choosetimestart), getResources().getColor(R.color.choosetimeend));
        /***
         * 旋转渐变，不旋转时颜色变换范围是从0--angle，
         * 旋转后变为startAngle--(angle+startAngle)
         */
        Matrix localM = new Matrix();
        localM.setRotate(startAngle, cx, cy);
        mShader.setLocalMatrix(localM);
        circleColor.setShader(mShader);
        // Translating and then pre-rotating turns the inner bitmap about its own centre before
        // placing it at (innerleft, innertop), so it spins in place by angle degrees.
        Matrix matrix = new Matrix();
        matrix.setTranslate(innerleft, innertop);
        // 通过Matrix矩阵对象设置旋转角度，px,py代表旋转的中心
        matrix.preRotate(angle, (float) innerBitmap.getWidth() / 2, (float) innerBitmap.getHeight() / 2);
        // The draw order sets the layering: outer and mid rings, the filled wedge, the labels, the
        // rotated inner dial, then the start button on top.
        canvas.drawBitmap(outBitmap, cx - outBitmap.getWidth() / 2, cy - outBitmap.getHeight() / 2, null);
        canvas.drawBitmap(midBitmap, outleft, outtop, null);
        // useCenter true draws a pie wedge clockwise from 12 o'clock; at angle 90 it fills the
        // top-right quarter.
        canvas.drawArc(rect, startAngle, angle, true, circleColor);
        // Labels sit at fixed pixel offsets from rect: 60 at the top, 15 at the right, 30 at the
        // bottom and 45 at the left, matching angle / 6 measured clockwise from the top.
        canvas.drawText("请选择做题时间", cx - 80, top - 80, textPaint);
        canvas.drawText("60分钟", cx - 35, top - 10, textPaint);
        canvas.drawText("15分钟", right + 10, cy, textPaint);
        canvas.drawText("30分钟", cx - 35, bottom + 30, textPaint);
        canvas.drawText("45分钟", left - 80, cy, textPaint);
        // The dial comes before the start button. The button shows the idle image while angle / 6
        // is 0 (angles 0 to 5), the pressed image while IS_PRESSED, and the normal image
        // otherwise; all three are placed using beginbtPressed's size and shifted right by 2/25 of
        // its width.
        canvas.drawBitmap(innerBitmap, matrix, null);
        /*根据分钟的大小，进行显示对应的图片*/
        if (angle / 6 == 0)	{	canvas.drawBitmap(beginbtinit, cx - beginbtPressed.getWidth() / 2 + beginbtPressed.getWidth() * 2 / 25, cy - beginbtPressed.getHeight() / 2, null);}
        else if (IS_PRESSED){canvas.drawBitmap(beginbtPressed, cx - beginbtPressed.getWidth() / 2 + beginbtPressed.getWidth() * 2 / 25, cy - beginbtPressed.getHeight() / 2, null);}
        else				{canvas.drawBitmap(beginbt, cx - beginbtPressed.getWidth() / 2 + beginbtPressed.getWidth() * 2 / 25, cy - beginbtPressed.getHeight() / 2, null);}
        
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
        // Percent and progress are derived from the angle: angle 90 gives 25 percent and, with
        // maxProgress 100, progress 25. The flag stops setProgress from recomputing angle, so the
        // exact degrees are not lost to rounding.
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
        // Read only in onMeasure, so a new width takes effect on the next measure pass.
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
        // When progress is unchanged nothing happens, not even a listener call. A direct call
        // derives angle and percent with integer division: progress 50 of 100 gives angle 180 and
        // 50 percent; progress 1 of 3 gives angle 120 and 33 percent.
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
    /**
     * 点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returns true, consuming the gesture, for every touch outside the square's top-left
        // corner; a down event inside that corner returns false, so the view gets no further
        // events from that gesture.
        boolean b = false;
        boolean up = false;
        float x = event.getX();
        float y = event.getY();
        // 忽略左上角区域内的触摸
        if (!(x < left && y < top))
        {
            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                	IS_UPED = false;
                	// The button hit box is beginbt's bounds shrunk by 20 px on each side. A press
                	// inside it only redraws with the pressed image; a press anywhere else is
                	// handled as a drag.
                	if (x >= cx - beginbt.getWidth() / 2+20 && x <= cx + beginbt.getWidth() / 2-20
                            && y >= cy - beginbt.getHeight() / 2+20 && y <= cy + beginbt.getHeight() / 2-20)
                    {IS_PRESSED = true;invalidate();/*按下按键后，改成按下的那张图模样*/}
                	else {IS_PRESSED = false;moved(x, y, up);}
                    break;
                case MotionEvent.ACTION_UP:
                	// A release starts the task only if the press also began inside the hit box.
                	// With one minute or more it calls dotask with angle / 6, so 135 degrees gives
                	// 22 minutes.
                	if (x >= cx - beginbt.getWidth() / 2+20 && x <= cx + beginbt.getWidth() / 2-20
                            && y >= cy - beginbt.getHeight() / 2+20 && y <= cy + beginbt.getHeight() / 2-20)
                    {
                        if (IS_PRESSED)
                        {
                        	IS_UPED = true;
                            if (angle / 6>0)RunToAnswer.runToAnswerInstance.dotask(angle / 6);
                            else Toast.makeText(mContext, "时间不能为零", Toast.LENGTH_SHORT).show();
                        }
                        
                        // Clearing the press and redrawing brings back the normal or idle button
                        // image.
                        IS_PRESSED = false;
                        invalidate();
                    }
                	else {IS_PRESSED = false;up = true;moved(x, y, up);}
                    break;
                case MotionEvent.ACTION_MOVE:
                	// Moves are ignored while the button is held, so sliding off it does not turn
                	// the dial.
                	if (!IS_PRESSED) {moved(x, y, up);}
                    break;
            }
            b = true;
        }

        return b;
    }
    /**根据触摸位置更新角度*/
    private void moved(float x, float y, boolean up)
    {
        // Only touches whose distance from the centre lies strictly between innerRadius -
        // adjustmentFactor and outerRadius + adjustmentFactor change the angle; with outerRadius
        // 150, barWidth 15 and the default factor 50, that band is 85 to 200 px.
        float distance = (float) Math.sqrt(Math.pow((x - cx), 2) + Math.pow((y - cy), 2));
        if (distance < (outerRadius + adjustmentFactor) && distance > (innerRadius - adjustmentFactor))
        {
            // A release inside the ring keeps the angle and only redraws.
            if (!up)
            {
                float angleDiff = 0;
               
                // atan2(dx, -dy) measures clockwise from 12 o'clock because screen y grows
                // downward. A touch right of centre gives 90 (15 minutes) and one below gives 180
                // (30); one to the left gives -90, which the next line maps to 270 (45).
                angleDiff = (float) Math.toDegrees(Math.atan2(x - cx, cy - y));
                angleDiff = (360 + angleDiff) % 360;
                if (angleDiff < 0)
                {
                    angleDiff += 2 * Math.PI;
                }
                	// Rounding to whole degrees turns 359.6 into 360, a full 60 minutes.
                	setAngle(Math.round(angleDiff));
                 
                invalidate();
            }
            else
            {
            	invalidate();
                
            }
        }
        else
        {
           
            // 松开
            invalidate();
        }
    }

    /** 更新 */
    public void update(final int angle)
    {
        // Lets code set the angle directly; unlike setAngle alone, it also requests a redraw.
        setAngle(angle);
        invalidate();
    }

    /** 回调 */
    public static interface OnSeekChangeListener
    {
        /**
         * Receives the new progress after each actual change, whether it came from a drag,
         * setAngle or setProgress.
         */
        public void onProgressChange(CircularSeekBar view, int newProgress);
    }

    public float getAdjustmentFactor()
    {
        return adjustmentFactor;
    }

    /** 画内外圆环之间的距离 */
    public void setAdjustmentFactor(float adjustmentFactor)
    {
        // Widens the accepted drag ring by this many pixels inside and outside the bar; moved
        // reads it on each touch, so a change applies at once.
        this.adjustmentFactor = adjustmentFactor;
    }
}
