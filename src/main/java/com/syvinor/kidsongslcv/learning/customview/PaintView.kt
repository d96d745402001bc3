/*
 * Draws letter-tracing dots into an offscreen bitmap and lets a child arrow image be dragged along
 * them, or moves it along them in a self-playing demo. getPointsFromActivity loads the strokes
 * from TracingWordLayout, densifies the current stroke, and sizes, colours and places the arrow.
 * onDraw copies the bitmap to the screen, then either paints the current stroke's dots once or
 * advances the demo one point per frame. A touch that starts on the arrow drives
 * setHolderTouchedFun, which steps through the dense points according to finger distance and draws
 * into the bitmap; setMultiplePointFs then moves on to the next stroke and letter and reports
 * progress through TracingCallback. setWidthHeight must come first, because the drawing canvas has
 * no bitmap until it runs.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import listener.AnimEndCallback
import app.log.BitmapLoader
import app.log.Logger
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.model.LActTracingCharObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.util.AnimationHelper
import com.syvinor.kidsongslcv.learning.util.PackUtil as LearnActivityUtils
import com.syvinor.kidsongslcv.learning.util.TracingWordLayout
import com.syvinor.kidsongslcv.utility.RegexUtils
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Implements AnimEndCallback so animation helpers can report back through animEnd, which either
 * resumes a paused demo or restarts the idle hint timer.
 */
class PaintView : RelativeLayout, AnimEndCallback {

    private var isOneShot = false
    private var obj: LActTracingObj? = null

    private var mPointFScale = 0f
    private var imageHeight = 0
    private var mBitmap: Bitmap? = null
    private var mCanvas: Canvas? = null
    private var mPath: Path? = null
    private var mPaint: Paint? = null
    private var mStrokePaint: Paint? = null
    private var mDrawPaint: Paint? = null
    private var mStrokeWidth = 10
    private var mPointFWidth = 0f
    private var mTouchTolerance = 10
    private var mCurrPoint: PointF? = null
    private var mLastPoint: PointF? = null
    private var showAllDots = false
    /**
     * Index of the stroke inside mAutoDrawSet that the demo is currently extending; only
     * animationDemo advances it.
     */
    private var mPathPos = 0
    /**
     * Shared cursor: in the demo it is the last revealed point of stroke mPathPos, and in manual
     * tracing it is the index in mTempPoints that the arrow has reached.
     */
    private var mLastPointFIndex = 0
    /**
     * Every stroke of every letter in order, in the coordinates used both for bitmap drawing and
     * for the holder's margins; count indexes it during manual tracing.
     */
    private var mDrawSet: ArrayList<ArrayList<PointF>> = ArrayList()
    /**
     * Copy of the first sizeOfOneSet strokes used only by the demo, with midpoints inserted the
     * first time it is filled.
     */
    private var mAutoDrawSet: ArrayList<ArrayList<PointF>> = ArrayList()
    /**
     * Densified points of the stroke being traced; it is cleared when that stroke is done, and
     * being empty after the last stroke is the signal that tracing is complete.
     */
    private var mTempPoints: ArrayList<PointF> = ArrayList()
    private lateinit var mDrawPoints: ArrayList<PointF>
    private var mCharObjList: ArrayList<LActTracingCharObj> = ArrayList()
    /**
     * Index in mDrawSet of the stroke being traced by hand.
     */
    private var count = 0
    private var firstIn = false
    /**
     * Index in mCharObjList of the letter being traced; it picks the colour and the stroke count
     * added to sizeOfOneSet.
     */
    private var imageCount = 0
    private var startAnimating = false
    private var holderAnimHandler: Handler? = null
    private var holderImage: ImageView? = null

    private var isLinkedObject = false
    private var isCursiveLetter = false
    private var isCursiveDemoScreen = false
    private var isHolderTouched = false
    private var isTracingFinished = false
    private var isTracingStarted = false
    private var mViewWidth = 0
    private var mViewHeight = 0
    private var isFirstTime = true
    /**
     * Id of the pointer that began on the holder; -1 means no finger is tracing, so move events
     * are ignored.
     */
    private var activepointer = -1
    private var mCallback: TracingCallback? = null
    private var isAutoAnimating = false
    /**
     * Starts as an unconfigured player; playTracingSoundInitialize releases it and replaces it
     * with the tracing sound on the first touch on the holder.
     */
    private var mTracingSound = MediaPlayer()
    private var mediaInitialized = false
    private var isStopTracing = false
    private lateinit var tracingUtil: TracingWordLayout


    /**
     * In cursive alphabet activities calculateMidPoints only ever raises this, so it holds the
     * longest nonzero segment seen; it sets the scale of skipPoints in setHolderTouchedFun.
     */
    private var minimumDistance = 0f
    /**
     * Running total of strokes up to the end of the current letter; a stroke index reaching it
     * means the letter is finished.
     */
    private var sizeOfOneSet: Int = 0

    /**
     * Progress events: onFinishDrawing after the last stroke, onSingleLetterFinished per earlier
     * letter, and demo start, end and restart notifications.
     */
    interface TracingCallback {
        fun onAutoTraceStart()
        fun onOneShotStop()
        fun onSingleLetterFinished(index : Int)
        fun onManualTraceStart()
        fun onTracingRestart()
        fun onFinishDrawing(autoDrawTimes: Int)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * Builds the three paints: mPaint fills the dots, mStrokePaint gives them a white rim and
     * mDrawPaint draws the traced line. The canvas is bitmap-less until initializeBitmap attaches
     * one.
     */
    fun init() {
        mCanvas = Canvas()
        mPath = Path()

        mPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = mStrokeWidth.toFloat()
        }
        holderAnimHandler = Handler()

        mDrawPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = mStrokeWidth.toFloat()
        }

        mStrokePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = 2f
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * Entry point that loads a word: it copies letters and strokes, selects the first stroke, then
     * colours and sizes the holder, line and dots. Flags such as linked, cursive and
     * auto-animating are read here, so they must be set beforehand to take effect.
     */
    fun getPointsFromActivity(mCharObjList: ArrayList<LActTracingCharObj>, isOneShot: Boolean, tracingUtil: TracingWordLayout) {
        this.tracingUtil = tracingUtil
        this.mCharObjList.clear()
        this.mCharObjList.addAll(mCharObjList)
        this.isOneShot = isOneShot
        mDrawSet.clear()
        mDrawSet.addAll(tracingUtil.mArraySet)
        isTracingFinished = false

        // With no strokes or no letters it stops after clearing, leaving colours, sizes and holder
        // unchanged.
        if (mDrawSet.isEmpty() || mCharObjList.isEmpty()) return

        mDrawPoints = mDrawSet[0]

        // Set color
        val tracingColor = if (isLinkedObject) {
            RegexUtils.returnValidColor("#00FF00", Color.RED)
        } else if (!isCursiveDemoScreen) {
            RegexUtils.returnValidColor(mCharObjList[imageCount].tracingColor, Color.RED)
        } else {
            RegexUtils.returnValidColor(mCharObjList[imageCount].tracingColor, Color.RED)
        }

        mPaint?.color = tracingColor
        mDrawPaint?.color = tracingColor
        // Stroke count of the letter at imageCount, so the first letter's strokes are indices 0
        // until sizeOfOneSet.
        sizeOfOneSet = tracingUtil.getSize(imageCount).toInt()

        // setImageHolder must run before the stroke width is computed, because it sets
        // imageHeight.
        setTempPoints()
        setImageHolder()

        // Line width follows the arrow's scaled height: with imageHeight 25, a plain letter gets
        // 15 px and a cursive letter outside the demo screen gets 7 px.
        mStrokeWidth = if (isLinkedObject) {
            (imageHeight * 0.3f).toInt()
        } else {
            if(isCursiveDemoScreen || !isCursiveLetter){
                (imageHeight * 0.6f).toInt()
            }else{
                (imageHeight * 0.3f).toInt()
            }
        }

        mDrawPaint!!.strokeWidth = mStrokeWidth.toFloat()

        // Auto animation values
        setAutoAnimationValues()
        // Only the first scale entry is used; it divides finger distance in setHolderTouchedFun.
        mPointFScale = tracingUtil.mPointScale[0].toFloat()
    }

    /**
     * Rebuilds mTempPoints from the current stroke; it is called again for each new stroke.
     */
    private fun setTempPoints() {
        mTempPoints.clear()
        mTempPoints.addAll(mDrawPoints)
        mTempPoints = calculateMidPoints(mTempPoints)
    }

    /**
     * Splits each segment into eighths: for p1 (0,0) and p2 (8,0) it emits x = 0,1,2,3,4,5,6,7 in
     * that order. The final input point is never appended by itself, so n points give 8(n-1)
     * results and a single point gives an empty list.
     */
    private fun calculateMidPoints(points: ArrayList<PointF>): ArrayList<PointF> {
        val resultArray = ArrayList<PointF>()
        points.indices.forEach { i ->
            if (i + 1 < points.size) {
                val p1 = points[i]
                val p2 = points[i + 1]

                if (LearnActivityUtils.isCursiveAlphabetActivity(
                        obj?.type, obj?.tracingType
                    )
                ) {
                    Logger.info(
                        "PaintView",
                        "calculateMidPoints:" + LearnActivityUtils.isCursiveAlphabetActivity(
                            obj?.type,
                            obj?.tracingType
                        )
                    )
                    // Only in cursive alphabet activities; whenever a longer nonzero segment
                    // appears it replaces the stored value.
                    val result = CGPointDistance(p1, p2)
                    if (minimumDistance < result && result != 0f) {
                        minimumDistance = result
                    } else if (minimumDistance == 0f && result != 0f) {
                        minimumDistance = result
                    }
                }
                // Add the original point (to maintain order)
                resultArray.add(points[i])

                // Add quarter points by halving the segments
                val midPoint = getMidPointF(p1, p2)
                val p0 = getMidPointF(p1, midPoint) // quarter point between p1 and mid
                val pa1 = getMidPointF(p1, p0)      // midpoint between p1 and the quarter point
                val pa2 = getMidPointF(p0, midPoint) // midpoint between the quarter point and mid
                resultArray.add(pa1)
                resultArray.add(p0)
                resultArray.add(pa2)
                //mid point
                resultArray.add(midPoint)
                // pb1 is the three-quarter point, pb2 the five-eighths point and pb3 the
                // seven-eighths point; they are added in ascending order so the list runs
                // monotonically along the segment.
                val pb1 = getMidPointF(midPoint, p2) // midpoint between mid and p2
                val pb2 = getMidPointF(midPoint, pb1) // midpoint between mid and pb1
                val pb3 = getMidPointF(pb1, p2) // midpoint between pb1 and p2

                resultArray.add(pb2)
                resultArray.add(pb1)
                resultArray.add(pb3)

            }
        }

        return resultArray
    }

    /**
     * Looks up the arrow child, sizes it from the holder height reported by TracingWordLayout,
     * tints it with the letter colour, and sets the dot width.
     */
    private fun setImageHolder() {
        holderImage = findViewById(R.id.id_image_holder)
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow)

        // The holder height is halved for linked and normal screens and reduced to 20 percent on
        // the cursive demo screen; this value becomes the arrow's width.
        val imageViewHeight = when {
            isLinkedObject -> (tracingUtil.getHolderHeight().toFloat() * 0.5f).toInt()
            !isCursiveDemoScreen -> (tracingUtil.getHolderHeight().toDouble() * 0.5).toInt()
            else -> (tracingUtil.getHolderHeight().toFloat() * 0.2f).toInt()
        }

        // Keeps the arrow bitmap's aspect ratio: a width of 50 and a 200x100 bitmap give
        // imageHeight = 50/200*100 = 25.
        imageHeight = ((imageViewHeight.toFloat() / bitmap.width) * bitmap.height).toInt()

        holderImage?.setImageResource(R.drawable.arrow)
        holderImage?.setColorFilter(
            if (isLinkedObject) {
                RegexUtils.returnValidColor("#00FF00", Color.RED)
            } else if (isCursiveDemoScreen) {
                RegexUtils.returnValidColor(
                    mCharObjList[imageCount].tracingColor,
                    Color.RED
                )
            } else {
                RegexUtils.returnValidColor(
                    mCharObjList[imageCount].tracingColor,
                    Color.RED
                )
            }, PorterDuff.Mode.SRC_IN
        )

        val backgroundShape = GradientDrawable().apply {
            setColor(Color.WHITE)
            // A corner radius of twice the holder height is larger than the view, so the white
            // background is drawn fully rounded.
            cornerRadius = (tracingUtil.getHolderHeight().toInt() * 2).toFloat()
        }

        holderImage?.background = backgroundShape
        val points = mDrawSet[0]
        Logger.info("TraceCursive", points.toString())
        Logger.info("TraceCursive", imageHeight.toString())
        setImageParams(imageViewHeight, imageHeight, points)
        // The checks are ordered, so a cursive letter gets 2 percent even when it is also linked.
        // With imageViewHeight 50, a normal letter gets dots 10 px wide.
        mPointFWidth = when {
            isCursiveLetter -> imageViewHeight * 0.02f
            isLinkedObject -> imageViewHeight * 0.07f
            !isCursiveDemoScreen -> {
                Logger.info("Cursive", "CursiveLetter")
                imageViewHeight * 0.2f
            }

            else -> imageViewHeight * 0.08f
        }
    }

    /**
     * Centres the holder on the first point and turns it toward the second, so the stroke needs at
     * least two points.
     */
    private fun setImageParams(width: Int, height: Int, position: ArrayList<PointF>) {
        val currentPoint = position[0]
        val initialPoint = position[0]
        val secondPoint = position[1]

        val layoutParams = holderImage?.layoutParams as? LayoutParams
        layoutParams?.apply {
            this.width = width
            this.height = height
            leftMargin = (currentPoint.x - width / 2).toInt()
            topMargin = (currentPoint.y - height / 2).toInt()
        }
        holderImage?.layoutParams = layoutParams
        setAngle(secondPoint, initialPoint)
    }

    /**
     * In demo mode it prepares the first letter's strokes and cursors; otherwise it requests a
     * one-time dot draw and schedules the idle hint.
     */
    fun setAutoAnimationValues() {
        if (isAutoAnimating) {
            mAutoDrawSet.clear()
            mPathPos = 0
            mLastPointFIndex = 0
            showAllDots = true
            // slice needs sizeOfOneSet to be no larger than the number of strokes in mDrawSet.
            mAutoDrawSet.addAll(mDrawSet.slice(0 until sizeOfOneSet))

            if (isFirstTime) {
                // Only the first time are midpoints inserted and the arrow aimed from the first
                // point toward the second; later calls reuse the cursors without densifying.
                resetPointsWithMidPoint()
                mCurrPoint = mAutoDrawSet[0][1]
                mLastPoint = mAutoDrawSet.first().first()
            }

            // When the one-shot demo is stopped, every dot is drawn at once, the holder blinks,
            // and the controller is told that auto tracing began.
            if (isStopTracing && isOneShot) {
                // On stop tracing for single-shot
                drawAllPoints()
                AnimationHelper.alphaAnimation(
                    this, holderImage!!, 500L,
                    0.7f, -1, 2, 0.2f
                )
                if (mCallback != null) {
                    mCallback!!.onAutoTraceStart()
                }

            } else isStopTracing = false
        } else {
            // firstIn makes the next onDraw paint the current stroke's dots exactly once.
            firstIn = true
            invalidate()
            startHandAnimTimer()
        }
    }

    /**
     * Paints the dots of every stroke of every letter into the bitmap: a white dot at full width
     * under a coloured dot at 80 percent leaves a white rim, 1 px each side for a width of 10.
     */
    private fun drawAllPoints() {
        mPaint!!.strokeWidth = mPointFWidth * 0.8f
        mStrokePaint!!.strokeWidth = mPointFWidth
        // Cleared so that onDraw does not repaint all dots on every frame.
        showAllDots = false
        mDrawSet.forEachIndexed { _, positions ->
            positions.forEach { point ->
                mCanvas?.drawPoint(point.x, point.y, mStrokePaint!!)
                mCanvas!!.drawPoint(point.x, point.y, mPaint!!)
            }
        }
    }

    /**
     * Inserts the midpoint between each pair of neighbours, so n points become 2n-1 and the demo
     * moves in smaller steps.
     */
    private fun resetPointsWithMidPoint() {
        mAutoDrawSet.indices.forEach { i ->
            val tempSet = mAutoDrawSet[i]
            val setPointFs = ArrayList<PointF>()

            tempSet.forEachIndexed { j, pos ->
                if (j == mAutoDrawSet[i].size - 1) {
                    setPointFs.add(pos)
                } else {
                    val posNxt = tempSet[j + 1]
                    setPointFs.add(pos)
                    setPointFs.add(getMidPointF(posNxt, pos))
                }
            }
            mAutoDrawSet[i] = setPointFs
        }
    }


    /**
     * The bitmap holds dots and finished lines; in demo mode the growing path is drawn on top of
     * it directly on the screen canvas.
     */
    override fun onDraw(canvas: Canvas) {
        mBitmap?.takeIf { !it.isRecycled }?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }

        if (isAutoAnimating) {
            if (showAllDots) {
                drawAllPoints()
            }

            // A stopped demo keeps its position; animEnd clears the flag and invalidates to
            // resume.
            if (isStopTracing) return

            if (mDrawPaint != null && startAnimating) {
                animationDemo(canvas)
            }
        } else {
            if (firstIn) {
                drawPoints()
                firstIn = false
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isAutoAnimating || isTracingFinished) return false

        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val index = event.actionIndex
                touchStart(event.getX(index), event.getY(index), event.getPointerId(index))
                true
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val index = event.actionIndex
                touchStart(event.getX(index), event.getY(index), event.getPointerId(index))
                true
            }
            // A move is handled only for the pointer that went down on the holder.
            MotionEvent.ACTION_MOVE -> {
                (0 until event.pointerCount).forEach { index ->
                    val pointerId = event.getPointerId(index)
                    if (activepointer == pointerId) {
                        touchMove(event.getX(index), event.getY(index))
                    }
                }
                true
            }
            // Lifting or cancelling any other pointer has no effect on tracing.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                val upPointerId = event.getPointerId(event.actionIndex)
                if (activepointer == upPointerId) {
                    activepointer = -1 // Reset pointer ID
                    touchUp()
                }
                true
            }
            else -> true
        }
    }

    /**
     * A touch counts only if it lands on the holder; it then starts the sound, stops the idle hint
     * and records the pointer and its position as the base for movement deltas.
     */
    private fun touchStart(x: Float, y: Float, pointerIndex: Int) {
        // The holder's bounds come from its left, top, right and bottom, which are relative to its
        // parent, and are compared with touch coordinates relative to this view.
        val r = holderImage?.let { getLocationOnScreen(it) } ?: return

        // Check if the touch point is within the holderImage bounds
        if (r.contains(x.toInt(), y.toInt())) {
            if (!isTracingStarted) {
                isTracingStarted = true
            }

            // Play sound and stop any other actions
            playTracingSoundInitialize()
            stopHandAnimTimer()

            // Set the active pointer
            activepointer = pointerIndex
            isHolderTouched = true
            oldX = x
            oldY = y
        }
    }

    /**
     * setMultiplePointFs runs first, so a stroke finished on the previous move is swapped for the
     * next one before this move is applied; oldX and oldY are updated afterwards because the step
     * reads the delta.
     */
    private fun touchMove(x: Float, y: Float) {
        setMultiplePointFs(mTempPoints)
        setHolderTouchedFun(x, y)

        oldX = x
        oldY = y

        // Becomes true only after the last stroke, when setMultiplePointFs leaves the list empty
        // and sets isHolderTouched.
        if (mTempPoints.isEmpty() &&
            isHolderTouched
        ) {
            setAnimation()
        }
    }

    private var oldX = 0f
    private var oldY = 0f


    /**
     * Pauses the sound and schedules the idle hint; the arrow stays on the dot it reached, so
     * tracing resumes from there.
     */
    private fun touchUp() {
        playTracingSoundPause() // Pause tracing sound
        mPath!!.reset()
        startHandAnimTimer() // Start hand animation timer
    }

    /**
     * Ends tracing: it hides the holder, blocks further touches through isTracingFinished, reports
     * completion, resets the stroke and letter counters and releases the player.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setAnimation() {
        isHolderTouched = false // Reset holder touch state
        holderImage?.visibility = View.GONE // Hide the holder image

        setOnTouchListener(null) // Disable further touches
        isTracingFinished = true
        mCallback?.onFinishDrawing(2) // Notify callback that drawing is finished
        callNextImg() // Reset the tracing counters
        stopHandAnimTimer() // Stop hand animation

        // Release sound resources if media is initialized
        if (mediaInitialized) {
            mediaInitialized = false
            mTracingSound.stop()
            mTracingSound.release()
        }
    }

    private fun callNextImg() {
        // Reset the set and image counters
        count = 0
        imageCount = 0
    }

    /**
     * Converts finger travel since the last move into a number of dense points to advance, and
     * draws to the new point only if the finger's predicted position lands near it.
     */
    private fun setHolderTouchedFun(x: Float, y: Float) {
        if (isHolderTouched) {
            if (mTempPoints.isEmpty()) return
            mPath!!.reset()

            val dx = x - oldX
            val dy = y - oldY
            val distance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()
            // The tolerance is this move's distance in pixels, so faster moves both skip further
            // and accept a wider miss.
            mTouchTolerance = distance.toInt()

            Logger.info("PaintView", "setHolderTouchedFun:" + LearnActivityUtils.isCursiveAlphabetActivity(
                obj?.type, obj?.tracingType))

            var skipPoints = if (LearnActivityUtils.isCursiveAlphabetActivity(
                    obj?.type, obj?.tracingType
                )
            ) {

                Logger.info("PaintView", "setHolderTouchedFun:" + LearnActivityUtils.isCursiveAlphabetActivity(
                    obj?.type, obj?.tracingType))

                // Cursive example: minimumDistance 50 and scale 2 give a divider of 10, so a 25 px
                // move advances 2 points.
                val divider = minimumDistance / 10.0 * mPointFScale
                (mTouchTolerance / divider).toInt().let {
                    Logger.info(
                        "distance",
                        "::oldX->$oldX, oldY-> $oldY, dx-> $dx, dy-> $dy, distance -> $distance, divider->$divider, skipPoints->$it"
                    )
                    // Cap the number of skipped points
                    val skipPoint = (-0.48f * minimumDistance + 46.8f).toInt().coerceAtLeast(1)
                    if (it >= skipPoint) skipPoint else it
                }
            } else {
                // Non-cursive example: scale 1 gives a divider of 3.3, so a 10 px move advances 3
                // + 1 = 4 points; the +1 keeps the step at one or more.
                val divider = mPointFScale * 3.3f
                ((mTouchTolerance / divider).toInt() + 1).takeIf { it != 0 } ?: 1
            }

            // Handle dot navigation and skipping
            if (mLastPointFIndex + skipPoints >= mTempPoints.size) {
                drawLine(
                    mTempPoints.size - 1,
                    mTempPoints
                ) // Draw up to the last point
                mLastPointFIndex = mTempPoints.size - 1
                return
            }

            // Check if new point is within tolerance
            val newPointX = mTempPoints[mLastPointFIndex].x + dx
            val newPointY = mTempPoints[mLastPointFIndex].y + dy
            if (comparePointFs(newPointX, newPointY, mLastPointFIndex + skipPoints)) {
                drawLine(
                    mLastPointFIndex + skipPoints,
                    mTempPoints
                )
                mLastPointFIndex += skipPoints
            }
        }
    }

    /**
     * @param from FirstCurrent Position
     *  @param to Second Current Position
     *  Get the CG Point distance
     */
    fun CGPointDistance(from: PointF, to: PointF): Float {
        return sqrt(CGPointDistanceSquared(from, to)).toFloat()
    }

    /**
     * @param from FirstCurrent Position
     *  @param to Second Current Position
     *  Get the CG Point distance square
     */
    fun CGPointDistanceSquared(from: PointF, to: PointF): Double {
        return ((from.x - to.x) * (from.x - to.x) + (from.y - to.y) * (from.y - to.y)).toDouble()
    }

    /**
     * Runs only when the cursor sits on the last point of the current stroke: it clears the stroke
     * and resets the cursor, then loads the next stroke or, after the last one, marks the holder
     * touched so touchMove finishes.
     */
    private fun setMultiplePointFs(temp: ArrayList<PointF>) {
        if (mLastPointFIndex + 1 == temp.size) {
            mLastPointFIndex = 0
            temp.clear()

            setHolderAnim()

            if (count < mDrawSet.size - 1) {
                count++
                if (count >= sizeOfOneSet && imageCount < mCharObjList.size - 1) {
                    mCallback?.onSingleLetterFinished(imageCount)
                    imageCount++
                    mPaint?.color = RegexUtils.returnValidColor(
                        mCharObjList[imageCount].tracingColor,
                        Color.RED
                    )

                    mDrawPaint?.color = RegexUtils.returnValidColor(
                        mCharObjList[imageCount].tracingColor,
                        Color.RED
                    )

                    holderImage?.colorFilter = null
                    holderImage?.setColorFilter(
                        RegexUtils.returnValidColor(
                            mCharObjList[imageCount].tracingColor,
                            Color.RED
                        ),
                        PorterDuff.Mode.SRC_IN
                    )
                    sizeOfOneSet += tracingUtil.getSize(imageCount).toInt()

                    // The finger must go back to the holder for the next letter.
                    isHolderTouched = false

                }

                // The new stroke is densified, the arrow is moved onto its start and aimed along
                // it, and its dots are drawn.
                mDrawPoints = mDrawSet[count]
                setTempPoints()

                setPointAngles()

                drawPoints()
                invalidate()

            } else {
                isHolderTouched = true
            }
        }
    }

    /**
     * Pulses the arrow to 1.5x and back over 300 ms each way. Unless TracingWordLayout marks the
     * letter free-flow, the child must touch the holder again before the next stroke.
     */
    private fun setHolderAnim() {
        holderImage?.apply {
            animate().scaleX(1.5f).scaleY(1.5f).setDuration(300).withEndAction { // End of first animation
                holderImage?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(300)
                    ?.start() // Start reverse animation
            }.start()
        }

        if (!tracingUtil.isFreeFlow(imageCount)) {
            isHolderTouched = false
        }
    }

    private fun setPointAngles() {
        animateView(mTempPoints[0])
        setAngle(mTempPoints[1], mTempPoints[0])
    }


    /**
     * Turns the arrow toward the direction from pastPoint to currentPoint; from (0,0) to (0,10)
     * gives 90 degrees, pointing down because screen y grows downward.
     */
    private fun setAngle(currentPoint: PointF?, pastPoint: PointF) {
        currentPoint?.let {
            val rad = atan2(
                (it.y - pastPoint.y).toDouble(),
                (it.x - pastPoint.x).toDouble()
            )
            val deg = rad * 180 / Math.PI
            holderImage?.rotation = deg.toFloat()
        }
    }

    /**
     * Draws only the current stroke's dots, in the same rim-and-fill style as drawAllPoints.
     */
    private fun drawPoints() {
        mPaint!!.strokeWidth = mPointFWidth * .8f
        mStrokePaint!!.strokeWidth = mPointFWidth
        mDrawPoints.forEach { pos ->
            mCanvas?.drawPoint(pos.x, pos.y, mStrokePaint!!)
            mCanvas?.drawPoint(pos.x, pos.y, mPaint!!)
        }
    }

    /**
     * Rebuilds the whole path every frame up to the cursor plus one point, draws it, then advances
     * the cursor one point and invalidates, so each frame adds one point.
     */
    private fun animationDemo(canvas: Canvas?) {
        if (canvas == null || mAutoDrawSet.isEmpty()) return

        val path = Path()

        mAutoDrawSet.forEachIndexed { i, points ->
            path.apply {
                moveTo(getPointX(points.first()), getPointY(points.first()))
            }

            points.forEachIndexed { b, currentPoint ->
                if (b == 0) return@forEachIndexed
                // Earlier strokes are drawn whole; in the current stroke points are drawn through
                // index mLastPointFIndex + 1. return@forEachIndexed only skips to the next point.
                if (i < mPathPos || (i == mPathPos && b <= mLastPointFIndex + 1)) {
                    mCurrPoint = currentPoint
                    path.apply {
                        lineTo(getPointX(currentPoint), getPointY(currentPoint))
                    }
                } else return@forEachIndexed
            }
        }

        mDrawPaint?.let {
            // The arrow follows the last point added and is aimed from the previous cursor point.
            autoAnimateView(mCurrPoint!!)
            setAngle(mCurrPoint, mLastPoint!!)
            canvas.drawPath(path, it)
        }

        // At the end of the last stroke it does not invalidate again; a one-shot demo hands over
        // to manual tracing, otherwise the holder is hidden and a restart is requested.
        if (mPathPos >= mAutoDrawSet.size - 1 && mLastPointFIndex >= mAutoDrawSet[mPathPos].size - 1) {
            if (isOneShot) {
                mCallback?.onManualTraceStart()
            } else {
                holderImage?.visibility = View.GONE
                mCallback?.onTracingRestart()
            }
        } else {
            if (mLastPointFIndex == mAutoDrawSet[mPathPos].size - 1) {
                mPathPos++
                mLastPointFIndex = 0
            } else {
                mLastPointFIndex++
            }
            mLastPoint = mAutoDrawSet[mPathPos][mLastPointFIndex]
            invalidate()
        }
    }

    /**
     * Erases the bitmap to transparent without invalidating, so the screen changes on the next
     * draw.
     */
    fun clear() {
        mCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    /**
     * Must be called before mLastPointFIndex is advanced, since it draws from that index through
     * lastPosIdx. The arrow is moved and turned at each point, and the path is drawn into the
     * bitmap and then reset.
     */
    private fun drawLine(lastPosIdx: Int, tempPoints: ArrayList<PointF>) {
        val tempPositions = mutableListOf<PointF>()
        (mLastPointFIndex..lastPosIdx).forEach { index ->
            tempPositions.add(tempPoints[index])
        }

        val startPoint = tempPositions[0]
        mPath!!.moveTo(startPoint.x, startPoint.y)

        tempPositions.indices.forEach { i ->
            if (i < tempPositions.size - 1) {
                val currentPos = tempPositions[i + 1]
                mPath!!.lineTo(currentPos.x, currentPos.y)
                animateView(currentPos)
                setAngle(currentPos, tempPositions[i])
                playTracingSound()
            }
        }

        mCanvas!!.drawPath(mPath!!, mDrawPaint!!)
        mPath!!.reset()
    }


    /**
     * Moves the holder through its layout margins, which take effect on the next layout pass; the
     * demo uses autoAnimateView instead, which sets x and y directly.
     */
    private fun animateView(endPosition: PointF) {
        val layoutParams = holderImage?.layoutParams as LayoutParams
        layoutParams.apply {
            leftMargin = (endPosition.x - (holderImage?.width?.div(2) ?: 0)).toInt()
            topMargin = (endPosition.y - (holderImage?.height?.div(2) ?: 0)).toInt()
        }
        holderImage?.layoutParams = layoutParams
    }

    private fun autoAnimateView(endPosition: PointF) {
        holderImage?.x = endPosition.x - (holderImage!!.width / 2)
        holderImage?.y = endPosition.y - (holderImage!!.height / 2)
    }

    private fun getLocationOnScreen(view: ImageView): Rect {
        val rect = Rect(view.left, view.top, view.right, view.bottom)
        return rect
    }

    private fun getMidPointF(point1: PointF, point2: PointF): PointF {
        val midX = (point1.x + point2.x) / 2
        val midY = (point1.y + point2.y) / 2
        return PointF(midX, midY)
    }

    /**
     * Accepts when the position lies inside a square of half-width mTouchTolerance around the dot;
     * an index equal to the list size is rejected.
     */
    private fun comparePointFs(posX: Float, posY: Float, index: Int): Boolean {
        if (index == mTempPoints.size) return false
        val cPosition = mTempPoints[index]
        val minX = cPosition.x - mTouchTolerance
        val maxX = cPosition.x + mTouchTolerance
        val minY = cPosition.y - mTouchTolerance
        val maxY = cPosition.y + mTouchTolerance
        return posX in minX..maxX && posY in minY..maxY
    }

    private fun getPointX(position: PointF): Float {
        return position.x
    }

    private fun getPointY(position: PointF): Float {
        return position.y
    }

    /**
     * Leaves demo mode: it clears the demo points and cursor and returns the arrow to the first
     * dot of the first stroke, turned toward the second.
     */
    fun finishedDemoAnimation() {
        isFirstTime = false
        isAutoAnimating = false
        startAnimating = false
        mAutoDrawSet.clear()
        mLastPointFIndex = 0
        val temp = mDrawSet[0]

        holderImage?.let {
            it.x = (temp[0].x - (it.width / 2))
            it.y = (temp[0].y - (imageHeight / 2)).toFloat()
        }

        val currentPoint = temp[1]
        val pastPoint = temp[0]

        setAngle(currentPoint, pastPoint)
    }

    /**
     * Cancels the pending hint and drops the handler, so startHandAnimTimer must create a new one;
     * the holder is also reset to normal scale.
     */
    fun stopHandAnimTimer() {
        holderAnimHandler?.removeCallbacksAndMessages(null)
        holderAnimHandler = null
        holderImage?.clearAnimation()
        AnimationHelper.stopObjectAnim()
        holderImage?.scaleX = 1f
        holderImage?.scaleY = 1f
    }

    /**
     * After 2 seconds without input the holder starts the zoom hint; each call posts one more
     * delayed run.
     */
    private fun startHandAnimTimer() {
        if (holderAnimHandler == null) holderAnimHandler = Handler()
        holderAnimHandler!!.postDelayed({
            holderImage?.let {
                AnimationHelper.playInfiniteZoomAnimation(
                    this,
                    it,
                    1.3f, 200, 3
                )
            }
        }, 2000)
    }

    /**
     * The canvas draws into a transparent ARGB bitmap of the view size; nonpositive sizes leave it
     * without one.
     */
    private fun initializeBitmap() {
        if(mViewWidth >0 && mViewHeight>0) {
            mBitmap =
                Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888)
            mCanvas?.setBitmap(mBitmap)
        }
    }

    fun clearBitmap(){
        if(mBitmap != null && !mBitmap!!.isRecycled){
            BitmapLoader.recycleBitmap(mBitmap)
            mBitmap = null
        }
    }

    fun clearHolderAnimation() {
        holderImage?.clearAnimation()
    }

    /**
     * The tracing sound is created and started once per tracing session; setAnimation and
     * onDetachedFromWindow release it and clear the flag.
     */
    private fun playTracingSoundInitialize() {
        if (!mediaInitialized) {
            mediaInitialized = true
            mTracingSound.release()
            mTracingSound = MediaPlayer.create(context, R.raw.tracing_sound)
            mTracingSound.start()
        }
    }

    /**
     * Restarts the sound if touchUp paused it, once per point drawn.
     */
    private fun playTracingSound() {
        if (!mTracingSound.isPlaying) {
            mTracingSound.start()
        }
    }

    private fun playTracingSoundPause() {
        try {
            if (mediaInitialized && mTracingSound.isPlaying) {
                mTracingSound.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Releases the tracing sound if it was created, so a detached view holds no player.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mediaInitialized) {
            mediaInitialized = false
            mTracingSound.stop()
            mTracingSound.release()
        }
    }

    fun setHolderImage(holderImage: ImageView?) {
        this.holderImage = holderImage
    }

    fun resetPaintView() {
        isFirstTime = true
        stopHandAnimTimer()
        clear()
    }

    fun getHolderImage(): ImageView? {
        return holderImage
    }

    fun SetCursiveDemo(cursiveDemo: Boolean) {
        isCursiveDemoScreen = cursiveDemo
    }

    /**
     * true: pulses the holder, then clears isStopTracing and invalidates so onDraw continues the
     * demo; false: restarts the idle hint.
     */
    override fun animEnd(isPaintViewAniEnds: Boolean) {
        if (isPaintViewAniEnds) {
            holderImage?.animate()?.scaleX(1.5f)?.scaleY(1.5f)?.setDuration(300)?.withEndAction {
                holderImage?.animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(300)?.withEndAction {
                    isStopTracing = false
                    invalidate()
                }
            }
        } else {
            startHandAnimTimer()
        }
    }

    /**
     * These boxed setters unwrap with !!, so a null argument throws NullPointerException.
     */
    fun setIsOneShot(oneShot: Boolean?) {
        isOneShot = oneShot!!
    }

    fun setCallBack(mTracingCallback: TracingCallback?) {
        mCallback = mTracingCallback
    }

    fun setIsAutoAnimating(autoAnimating: Boolean?) {
        isAutoAnimating = autoAnimating!!
    }

    fun setIsStopTracing(stopTracing: Boolean?) {
        isStopTracing = stopTracing!!
    }

    fun setActivepointer(active_pointer_id: Int) {
        this.activepointer = active_pointer_id
    }

    fun setTracingFinished(isFinished: Boolean) {
        this.isTracingFinished = isFinished
    }

    fun isTracingFinished(): Boolean {
        return this.isTracingFinished
    }

    fun setStartAnimating(startAnimating: Boolean?) {
        this.startAnimating = startAnimating!!
        invalidate()
    }

    fun setTracingStarted(tracingStarted: Boolean) {
        isTracingStarted = tracingStarted
    }

    fun isTracingStarted(): Boolean {
        return isTracingStarted
    }

    fun setCursiveLetter(cursive: Boolean) {
        isCursiveLetter = cursive
    }

    fun getActivepointer(): Int {
        return activepointer
    }

    /**
     * Creates the drawing bitmap; it must come before any dots or lines are drawn, since until
     * then the canvas has no bitmap.
     */
    fun setWidthHeight(width: Int, height: Int) {
        this.mViewWidth = width
        this.mViewHeight = height
        initializeBitmap()

    }

    fun setObj(object1: LActTracingObj) {
        obj = object1
    }

    fun isLinkedObject(): Boolean {
        return isLinkedObject
    }

    fun setLinkedObject(isLinkedObject: Boolean) {
        this.isLinkedObject = isLinkedObject
    }

    fun getMinimumDistance(): Float {
        return minimumDistance
    }

    /**
     * Gives the starting value that calculateMidPoints can only raise in cursive alphabet
     * activities.
     */
    fun setMinimumDistance(minimumDistance: Float) {
        this.minimumDistance = minimumDistance
    }

    fun isCursiveLetter(): Boolean {
        return isCursiveLetter
    }

    fun setCursiveLetter1(isCursiveLetter: Boolean) {
        this.isCursiveLetter = isCursiveLetter
    }

    fun setLinkedObject1(isLinkedObject: Boolean) {
        this.isLinkedObject = isLinkedObject
    }
}
