/*
 * Draws a square timer control made of a rounded square in the centre, a ring of 60 tick marks
 * and, while running, the same ticks recoloured up to the current progress. A ValueAnimator counts
 * from 0 to 60 over mDurationTime and repeats forever; each update stores the value in
 * currentProgress and redraws, and each repeat is forwarded to the OnAnimationRepeatListener.
 * Clicks are debounced, vibrate, and report the running state, progress and duration to the
 * OnViewClickListener. The click never starts or stops the animation itself; that takes
 * startRunning or stopRunning. Style attributes read once in init fix the colours and sizes.
 */
package com.obtafen.cameramodeui.cellview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.obtafen.cameramodeui.R
import com.obtafen.cameramodeui.base.BaseCameraModeView

class TimeLapseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0

) : BaseCameraModeView(context, attrs, defStyleAttr) {
//预留的默认大小
    private val defaultSize = 100
    //默认的颜色，半透明白色
    private val defaultColor = 0x40FFFFFF
    //ringview 刻度总个数
    private val defaultTotalProgress = 60
    //画笔
    private lateinit var mPaint: Paint
    //视图的高度
    private var mViewHeight = 0
    //视图的宽度
    private var mViewWith = 0
    //背景色
    private val mBackgroundColor: Int
    //进度刻度线的颜色
    private val mProgressColor: Int
    //内部方形的颜色
    private val mRectShapeColor: Int
    //内部方形的宽度
    private val mRectShapeWith: Int
    //刻度线条的宽度
    private val mCircleRingWith:Int
    //刻度线条长度
    private val mCircleRingLength:Int
    //当前进度走过的刻度数
    var currentProgress = 0
        /**
         * Only the animator's update listener, startRunning and stopRunning change it, and it
         * ranges from 0 to 60.
         */
        private set
    //播放动画的时间间隔
    private var mDurationTime = 3000
    //播放的内部属性动画
    private lateinit var animator: ValueAnimator
    //上次点击的时间
    private var lastTime: Long = 0
    //判断属性内部动画是否在运行
    private var isRunning = false
    //view的点击回调接口
    private var onViewClickListener: OnViewClickListener? = null
    //回调接口--属性动画每次循环播放调用接口
    private var onAnimationRepeatListener: OnAnimationRepeatListener? = null
    //判断是否可以执行SingleTap,默认是可以执行的
    private var canSingleTapUp = true

    fun isRunning(): Boolean {
        return isRunning
    }

    /**
     * Changes only the flag that gates progress drawing and is reported on click; it does not
     * start or cancel the animator.
     */
    fun setRunning(isRunning: Boolean) {
        this.isRunning = isRunning
    }

    //设置是否可以执行弹起事件
    fun setCanSingleTapUp(canSingleTapUp: Boolean) {
        this.canSingleTapUp = canSingleTapUp
    }

    init {
        // Unset attributes fall back to the default colour and to 60, 5 and 30 px for the square
        // side, tick width and tick length.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TimeLapseView)
        mBackgroundColor =
            array.getColor(R.styleable.TimeLapseView_viewbackgroundColor, defaultColor)
        mProgressColor = array.getColor(R.styleable.TimeLapseView_viewprogressColor, defaultColor)
        mRectShapeColor = array.getColor(R.styleable.TimeLapseView_viewrectShapeColor, defaultColor)
        mRectShapeWith = array.getDimensionPixelSize(R.styleable.TimeLapseView_viewrectShapeWith, 60)
        mCircleRingWith = array.getDimensionPixelSize(R.styleable.TimeLapseView_viewringWith,5)
        mCircleRingLength = array.getDimensionPixelSize(R.styleable.TimeLapseView_viewringLength,30)
        array.recycle()
        addViewClick()
        initPaint()
        initAnimator()
    }


    private fun addViewClick() {
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                //两次点击间隔小于intervalClickTime，就抛弃这个事件
                val tempTime = System.currentTimeMillis()
                // A click that arrives within intervalClickTime of the last accepted one is
                // dropped without vibrating, and an accepted click resets the timer.
                if ((tempTime - lastTime) < intervalClickTime) {
                    return
                } else {
                    lastTime = tempTime
                }
                vibrator.vibrate(vibratorMilliseconds)

                // The debounce and vibration still happen when single taps are disabled; only the
                // listener call is skipped.
                if (!canSingleTapUp) {
                    return
                }
                onViewClickListener?.onClick(isRunning, currentProgress, mDurationTime)
            }

        })
    }

    private fun initPaint() {
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
    }

    private fun initAnimator() {
        animator = ValueAnimator.ofInt(0, defaultTotalProgress)
        animator.interpolator = LinearInterpolator()
        animator.duration = mDurationTime.toLong()
        // 1 is ValueAnimator.RESTART, so each cycle jumps back to 0 rather than counting down.
        animator.repeatMode = 1
        animator.repeatCount = ValueAnimator.INFINITE



        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                currentProgress = animation.animatedValue as Int

                // Each new value schedules a redraw, so the progress ring gains one tick about
                // every mDurationTime/60 ms, which is 50 ms at the default 3000.
                postInvalidate()
            }

        })
        animator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {
                onAnimationRepeatListener?.onAnimationRepeat(animation)
            }

            override fun onAnimationEnd(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mViewWith = getSize(widthMeasureSpec)
        mViewHeight = getSize(heightMeasureSpec)
        // Both sides become the smaller of the two, so the measured size is square; e.g. an exact
        // width of 300 with a wrap_content height (100) measures as 100 by 100.
        mViewHeight = if (mViewWith < mViewHeight) mViewWith else mViewHeight
        mViewWith = if (mViewWith < mViewHeight) mViewWith else mViewHeight
        setMeasuredDimension(mViewWith, mViewHeight)
    }

    private fun getSize(measureSpec: Int): Int {
        var result = defaultSize
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)

        when (specMode) {
            View.MeasureSpec.EXACTLY -> result = specSize
            View.MeasureSpec.AT_MOST, View.MeasureSpec.UNSPECIFIED -> result = defaultSize
            else -> {
            }
        }
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画方形
        drawRoundRect(canvas)
        //画中间圆环控件
        drawRingBackground(canvas)
        //画圆环的进度
        drawRingProgress(canvas)
    }

    private fun drawRoundRect(canvas: Canvas) {
        canvas.save()
        mPaint.style = Paint.Style.FILL
        // Centres using width on both axes, matching the square size from onMeasure, then shifts
        // back by half the side so the square sits centred.
        canvas.translate(width / 2.0f, width / 2.0f)
        mPaint.color = mRectShapeColor
        canvas.translate(-mRectShapeWith / 2.0f, -mRectShapeWith / 2.0f)
        canvas.drawRoundRect(
            0f, 0f, mRectShapeWith.toFloat(),
            mRectShapeWith.toFloat(), mRectShapeWith.toFloat() / 4, mRectShapeWith.toFloat() / 4, mPaint
        )
        canvas.restore()
    }

    /**
     * 画中间圆环控件
     */
    private fun drawRingBackground(canvas: Canvas) {
        canvas.save()
        mPaint.style = Paint.Style.FILL
        canvas.translate(width / 2.0f, height / 2.0f)

        // With 60 ticks the divider is 15, so ticks 0, 15, 30 and 45 (top, right, bottom, left)
        // are major ticks.
        val divider = defaultTotalProgress / 4
        for (i in 0 until defaultTotalProgress) {
            if (i % divider == 0) {
                mPaint.color = mProgressColor
                mPaint.strokeWidth = mCircleRingWith + 3.0f
                // Major ticks are 3 px wider and run from the very edge to length+2 inward; e.g.
                // height 100 and length 30 give y from -18 to -50, while minor ticks span -20 to
                // -48.
                canvas.drawLine(
                    0f, (-height / 2 + mCircleRingLength + 2.0f), 0f,
                    (-height / 2.0f), mPaint
                )
            } else {
                mPaint.color = mBackgroundColor
                mPaint.strokeWidth = mCircleRingWith + 0f
                canvas.drawLine(
                    0f, (-height / 2 + mCircleRingLength.toFloat()), 0f,
                    (-height / 2 + 2.0f), mPaint
                )
            }
            //每画一条刻度线旋转一个刻度的角度
            canvas.rotate(360f / defaultTotalProgress)
        }

        canvas.restore()
    }

    /**
     * 画圆环进度
     */
    private fun drawRingProgress(canvas: Canvas) {
        // Only the background ring is drawn while stopped, even if currentProgress is non-zero.
        if (!isRunning) {
            return
        }
        canvas.save()
        mPaint.style = Paint.Style.FILL
        mPaint.color = mProgressColor
        canvas.translate(width / 2.0f, height / 2.0f)
        val divider = defaultTotalProgress / 4
        // Repaints the first currentProgress ticks clockwise from the top in the progress colour,
        // using the same geometry as the background so each one overlays its tick exactly; at 60
        // the whole ring is filled.
        for (i in 0 until currentProgress) {
            if (i % divider == 0) {

                mPaint.strokeWidth = mCircleRingWith + 3.0f

                canvas.drawLine(
                    0f, (-height / 2 + mCircleRingLength + 2.0f), 0f,
                    (-height / 2.0f), mPaint
                )
            } else {

                mPaint.strokeWidth = mCircleRingWith + 0f
                canvas.drawLine(
                    0f, (-height / 2 + mCircleRingLength.toFloat()), 0f,
                    (-height / 2 + 2.0f), mPaint
                )
            }
            //每画一条刻度线旋转一个刻度的角度
            canvas.rotate(360f / defaultTotalProgress.toFloat())
        }
        canvas.restore()
    }

    /**
     * 设置动画播放时间间隔
     */
    fun setDurationTime(duration: Int) {
        mDurationTime = duration
        // Also stored in mDurationTime because startRunning rebuilds the animator from that field.
        animator.duration = duration.toLong()
    }

    /**
     * 播放动画
     */
    fun startRunning() {
        isRunning = true
        currentProgress = 0
        // A fresh animator is built on each start, beginning at 0 with the current mDurationTime
        // and with its update and repeat listeners attached again.
        animator.cancel()
        initAnimator()
        animator.start()
    }

    /**
     * 停止播放动画
     */
    fun stopRunning() {
        isRunning = false
        currentProgress = 0
        // Cancel stops further updates, so currentProgress stays 0 and the next redraw shows only
        // the background ring.
        animator.cancel()
        postInvalidate()
    }

    fun setOnAnimationRepeatListener(onAnimationRepeatListener: OnAnimationRepeatListener?) {
        this.onAnimationRepeatListener = onAnimationRepeatListener
    }

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener?) {
        this.onViewClickListener = onViewClickListener
    }


    /**
     * 属性动画版添加点击回调接口
     */
    interface OnViewClickListener {
        /**
         * Receives the values from an accepted click: whether the animation is running, how many
         * ticks are filled (0 to 60) and the cycle duration in ms.
         */
        fun onClick(isRunning: Boolean, mCurrentDegrees: Int, durationTime: Int)
    }

    interface OnAnimationRepeatListener {
        fun onAnimationRepeat(animation: Animator)

    }
}
