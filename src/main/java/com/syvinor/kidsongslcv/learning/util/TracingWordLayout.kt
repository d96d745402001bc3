/*
 * Lays out the characters of a tracing activity as a horizontal row of ImageViews inside a parent
 * view and maps each character's tracing-point JSON into view-pixel stroke coordinates. A layout
 * call (setWordImageWidth or setDemoWordImageWidth) picks a row height from the parent height and
 * activity kind, then decodes and sizes each character bitmap by its aspect ratio. It then shrinks
 * the row to fit the available width, centres it, and runs setCalculationsForWord per character to
 * set layout params and fill mArraySet. The lists mPackObjList, mWidthArray, mBitmapPointArray,
 * mPointPath and mPointScale share one index per character and are only appended to, so the query
 * lambdas need a prior layout call, and getInstance hands out a fresh object each time.
 */
package com.syvinor.kidsongslcv.learning.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.log.BitmapLoader
import app.log.Logger
import com.syvinor.kidsongslcv.learning.manager.LanguageDataLoader
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.LActTracingCharObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.model.PathTraceObj
import com.syvinor.kidsongslcv.learning.util.PackUtil as LearnActivityUtils
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.google.gson.Gson

class TracingWordLayout {
    /**
     * Per-character factor from tracing-grid units to view pixels, appended by setMargins in
     * character order so index i matches the other per-character lists.
     */
    var mPointScale: ArrayList<Float>
    /**
     * Running sum of the widths of characters already placed; each layout call resets it to 0.
     */
    private var leftM = 0
    private var parentHeight = 0
    private var mTop = 0
    private var mLeft = 0
    private val mPackObjList = ArrayList<LActTracingCharObj>()
    private val mWidthArray = ArrayList<Int>()
    private val mPointPath = ArrayList<String>()
    private val mBitmapPointArray = ArrayList<Point>()
    var mWordImage: ImageView? = null
    /**
     * Incremented once per stroke added to mArraySet, across all characters.
     */
    private var mCheckCount = 0
    /**
     * Offset that centres the row, added to every character's left margin.
     */
    var mTempLeft = 0

    /**
     * Bitmap of the character processed last; after a layout call getHolderHeight and the jk
     * offset read the last character's bitmap.
     */
    private var mBitmapImage: Bitmap? = null
    /**
     * Top row of the cropped area in bitmap pixels; only getCroppedBitmap sets it.
     */
    private var minY = 0f

    /**
     * One list of view-pixel points per stroke, in character order, then stroke order.
     */
    val mArraySet = ArrayList<ArrayList<PointF>>()

    var imageHeight = 0
    var imageWidth = 0

    init {
        mPointScale = ArrayList()
    }

    /**
     * Scales the constant 153 from bitmap rows to view pixels by imageHeight over the bitmap
     * height, e.g. imageHeight 600 and a 300-row bitmap give 306; needs a prior layout call.
     */
    val getHolderHeight = {
        (((imageHeight / mBitmapImage!!.height.toFloat()) * 153).toInt())
    }

    /**
     * Keeps the full width and the rows between the pair returned by getCropValue, e.g. (20, 180)
     * yields a 160-row bitmap starting at row 20; an inverted pair yields null.
     */
    val getCroppedBitmap = { wordType: String, bitmap: Bitmap ->
        minY = bitmap.height.toFloat()
        val xValue: Float = bitmap.width.toFloat()
        val maxYValue: Float
        val cropValue = LearningManager.getCropValue(wordType, bitmap.height)
        minY = cropValue.first
        maxYValue = cropValue.second
        if (xValue < 0 || maxYValue < minY) {
            null
        } else Bitmap.createBitmap(bitmap, 0, minY.toInt(), (xValue - 0).toInt(), (maxYValue - minY).toInt())
    }

    /**
     * Number of strokes in the character's coordinate list; the JSON is parsed again on every
     * call.
     */
    val getSize = { index: Int ->
        Gson().fromJson(mPointPath[index], PathTraceObj::class.java).coordinate.size
    }

    /**
     * False when no tracing paths are loaded; otherwise the isContinuous flag of that character's
     * path.
     */
    val isFreeFlow = { index: Int ->
        if (mPointPath.isNotEmpty()) run { Gson().fromJson(mPointPath[index], PathTraceObj::class.java).isContinuous } else false

    }

    /**
     * Reads only the first character's path, so at least one path must be loaded.
     */
    fun getAnchorPoints(): ArrayList<PointF> {
        return Gson().fromJson(mPointPath[0], PathTraceObj::class.java).anchorPoint!!
    }

    /**
     * setMargins runs first because setPointArraySet reads the mLeft, mTop and mPointScale[i] it
     * writes.
     */
    private fun setCalculationsForWord(view: ImageView, i: Int) {
        setMargins(i)
        setPointArraySet(i)

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.width = mWidthArray[i]
        params.height = imageHeight
        params.topMargin = mTop
        params.leftMargin = mLeft
        view.layoutParams = params
    }

    private fun setMargins(i: Int) {
        mLeft = leftM + mTempLeft
        // Centres vertically, e.g. parentHeight 1000 and imageHeight 850 give a top margin of 75.
        mTop = ((parentHeight - imageHeight) / 2f).toInt()
        leftM += mWidthArray[i]
        // View width over grid width, e.g. 300 px for a 200-unit grid gives 1.5.
        mPointScale.add((1f / mBitmapPointArray[i].x.toFloat()) * mWidthArray[i].toFloat())
    }

    private fun setPointArraySet(i: Int) {

        val pathCoordinate: ArrayList<ArrayList<PointF>> = ArrayList<ArrayList<PointF>>()
        pathCoordinate.addAll(
            Gson().fromJson(
                mPointPath[i],
                PathTraceObj::class.java
            ).coordinate
        )

        // integer division, as the tracing data expects
        val leftPoint: Int =
            ((mWidthArray[i] / mBitmapPointArray[i].y) * 1)

        // vertical offset of the cropped area in view pixels
        val jk = ((imageHeight / mBitmapImage!!.height.toFloat()) * minY).toInt()
        // Each point is scaled then shifted into view space, e.g. (100, 50) with scale 1.5, mLeft
        // 150, leftPoint 0, mTop 75 and jk 30 becomes (300, 120).
        var j: Int = 0
        while (j < pathCoordinate.size) {
            val mCoordinates = ArrayList<PointF>()
            mCheckCount += 1
            var k: Int = 0
            while (k < pathCoordinate[j].size) {
                mCoordinates.add(
                    PointF(
                        pathCoordinate[j][k].x.toFloat() * mPointScale[i] + mLeft + leftPoint,
                        pathCoordinate[j][k].y.toFloat() * mPointScale[i] + mTop - jk
                    )
                )
                k++
            }
            mArraySet.add(mCoordinates)
            j++
        }
    }

    /**
     * Scales the character widths, and the height with them, down so that their sum fits in
     * [available]. Returns the sum, unchanged when it already fits.
     */
    private fun fitWidths(available: Int, total: Int): Int {
        if (total <= available) return total
        // For example, 1000 px available and widths 500 and 750 give a scale of 0.8, so the widths
        // become 400 and 600.
        val fitScale = available / total.toFloat()
        for (w in mWidthArray.indices) mWidthArray[w] = (mWidthArray[w] * fitScale).toInt()
        imageHeight = (imageHeight * fitScale).toInt()
        // The field ends up holding only the last character's width, not the row width.
        this.imageWidth = mWidthArray[mWidthArray.size - 1]
        return mWidthArray.sum()
    }

    fun setDemoWordImageWidth(
        mActObj: LActTracingObj,
        viewGroup: ViewGroup,
        context: Context,
        parentHeight: Int,
        imageWidth: Int,
        isTracingSvgNull: Boolean = false,
    ) {
        // Appends to lists that are never cleared here, so a repeated call on the same instance
        // would mix characters from both calls.
        mPackObjList.addAll(mActObj.charObjs!!)
        this.parentHeight = parentHeight
        leftM = 0
        mTop = 0
        mLeft = 0

        // For several characters the height drops 5% per character, e.g. 3 characters give 85% of
        // the parent height.
        imageHeight = when {
            (mPackObjList.size > 1) -> {
                (parentHeight * (1 - (mPackObjList.size * 0.05f))).toInt()
            }

            isTracingSvgNull -> {
                (parentHeight * 0.90f).toInt()
            }

            LearnActivityUtils.isShapeActivity(mActObj.type, mActObj.tracingType) -> {
                if (DeviceScreen.DeviceRatio < 1.5f) {
                    (parentHeight * 0.65f).toInt()
                } else {
                    (parentHeight * 0.70f).toInt()
                }
            }

            else -> {
                if (DeviceScreen.DeviceRatio < 1.5f) {
                    (parentHeight * 0.80f).toInt()
                } else (parentHeight * 0.85f).toInt()
            }
        }
        // Floor at 35% of the parent, reached from 14 characters on, e.g. 20 characters give 0%
        // before this clamp.
        if (imageHeight < parentHeight * 0.35f) {
            imageHeight = (parentHeight * 0.35f).toInt()
        }
        var totalImageWidth = 0

        for (mObj: LActTracingCharObj in mPackObjList) {
            val mJNIBitmapHolder = JniBitmapHolder()
            mJNIBitmapHolder.storeBitmap(
                android.graphics.BitmapFactory
                    .decodeFile(mObj.tracingDrawablePath)
            )
            // Cropping applies only to a single character in a word or lowercase-alphabet
            // activity; every other case uses the decoded bitmap as is.
            if (mPackObjList.size == 1 && (LearnActivityUtils.isTracingWordActivity(mActObj) || LearnActivityUtils.isLowercaseAlphabetActivity(
                    mActObj.type,
                    mActObj.tracingType
                ))
            ) {
                mBitmapImage =
                    getCroppedBitmap(
                        mObj.alignmentType,
                        mJNIBitmapHolder.bitmap
                    )
            } else mBitmapImage = mJNIBitmapHolder.bitmap

            // tracing points are defined on a grid twice the bitmap size
            val pointWidth = mBitmapImage!!.width * 2
            val pointHeight = mBitmapImage!!.height * 2
            Logger.info("mBitmapImage ", "$pointHeight, $pointHeight")

            // Stores the tracing-grid size that setMargins and setPointArraySet divide by.
            mBitmapPointArray.add(
                Point(
                    pointWidth,
                    pointHeight
                )
            )
            // The holder is freed once the size is recorded; mBitmapImage keeps the bitmap taken
            // from it before this.
            mJNIBitmapHolder.freeBitmap()

            // Raw JSON is kept and parsed later by each query, so the path must load or the !!
            // throws.
            mPointPath.add(LanguageDataLoader.loadJSONFromPath(context, mObj.tracingPointsPath)!!)

            // Width follows the aspect ratio, e.g. imageHeight 600 and a 400 by 200 grid give 300.
            this.imageWidth =
                ((imageHeight / pointHeight.toFloat()) * pointWidth.toFloat()).toInt()
            // The parameter imageWidth shadows the field; when a character is too wide,
            // imageHeight shrinks too, and the smaller height carries over to the characters that
            // follow.
            if (this.imageWidth > imageWidth) {
                this.imageWidth = imageWidth
                imageHeight =
                    ((imageWidth / pointWidth.toFloat()) * pointHeight.toFloat()).toInt()
            }
            totalImageWidth += this.imageWidth

            mWidthArray.add(this.imageWidth)

            // The field keeps a reference to the last view created.
            mWordImage = ImageView(context)
            mWordImage!!.setImageBitmap(mBitmapImage!!)

            viewGroup.addView(mWordImage!!)
        }
        totalImageWidth = fitWidths(imageWidth, totalImageWidth)
        // Centres the row. For example, 1000 px available and 700 used give 150. The widths are
        // scaled down first when their sum exceeds imageWidth.
        mTempLeft = (imageWidth - totalImageWidth) / 2
        // Assumes the views added above sit at child indices 0 to n-1, which holds only when the
        // group had no children before.
        for (index in mPackObjList.indices) {
            setCalculationsForWord(viewGroup.getChildAt(index) as ImageView, index)
        }
    }

    /**
     * Runs the same layout as setDemoWordImageWidth, except that each ImageView stays local and is
     * not stored in mWordImage.
     */
    fun setWordImageWidth(
        mActObj: LActTracingObj,
        viewGroup: ViewGroup,
        context: Context,
        parentHeight: Int,
        imageWidth: Int,
        isTracingSvgNull: Boolean = false,
    ) {
        mPackObjList.addAll(mActObj.charObjs!!)
        this.parentHeight = parentHeight
        leftM = 0
        mTop = 0
        mLeft = 0
        imageHeight = when {
            (mPackObjList.size > 1) -> {
                (parentHeight * (1 - (mPackObjList.size * 0.05f))).toInt()
            }

            isTracingSvgNull -> {
                (parentHeight * 0.90f).toInt()
            }

            LearnActivityUtils.isShapeActivity(mActObj.type, mActObj.tracingType) -> {
                if (DeviceScreen.DeviceRatio < 1.5f) {
                    (parentHeight * 0.65f).toInt()
                } else {
                    (parentHeight * 0.70f).toInt()
                }
            }

            else -> {
                if (DeviceScreen.DeviceRatio < 1.5f) {
                    (parentHeight * 0.80f).toInt()
                } else (parentHeight * 0.85f).toInt()
            }
        }
        if (imageHeight < parentHeight * 0.35f) {
            imageHeight = (parentHeight * 0.35f).toInt()
        }
        var totalImageWidth = 0

        for (mObj: LActTracingCharObj in mPackObjList) {
            val mJNIBitmapHolder = JniBitmapHolder()
            mJNIBitmapHolder.storeBitmap(
                android.graphics.BitmapFactory
                    .decodeFile(mObj.tracingDrawablePath)
            )
            if (mPackObjList.size == 1 && (LearnActivityUtils.isTracingWordActivity(mActObj) || LearnActivityUtils.isLowercaseAlphabetActivity(
                    mActObj.type,
                    mActObj.tracingType
                ))
            ) {
                mBitmapImage =
                    getCroppedBitmap(
                        mObj.alignmentType,
                        mJNIBitmapHolder.bitmap
                    )
            } else mBitmapImage = mJNIBitmapHolder.bitmap

            // tracing points are defined on a grid twice the bitmap size
            val pointWidth = mBitmapImage!!.width * 2
            val pointHeight = mBitmapImage!!.height * 2
            Logger.info("mBitmapImage ", "$pointHeight, $pointHeight")

            mBitmapPointArray.add(
                Point(
                    pointWidth,
                    pointHeight
                )
            )
            mJNIBitmapHolder.freeBitmap()

            mPointPath.add(LanguageDataLoader.loadJSONFromPath(context, mObj.tracingPointsPath)!!)

            this.imageWidth =
                ((imageHeight / pointHeight.toFloat()) * pointWidth.toFloat()).toInt()
            if (this.imageWidth > imageWidth) {
                this.imageWidth = imageWidth
                imageHeight =
                    ((imageWidth / pointWidth.toFloat()) * pointHeight.toFloat()).toInt()
            }
            totalImageWidth += this.imageWidth

            mWidthArray.add(this.imageWidth)

            val mWordImage: ImageView = ImageView(context)
            mWordImage.setImageBitmap(mBitmapImage!!)

            viewGroup.addView(mWordImage)
        }
        totalImageWidth = fitWidths(imageWidth, totalImageWidth)
        // Centring uses the width after fitWidths, so the offset is never negative.
        mTempLeft = (imageWidth - totalImageWidth) / 2
        for (index in mPackObjList.indices) {
            setCalculationsForWord(viewGroup.getChildAt(index) as ImageView, index)
        }
    }

    companion object {

        private var mInstance: TracingWordLayout? = null

        // always replaces the shared instance with a fresh one
        fun getInstance(): TracingWordLayout {
            mInstance = TracingWordLayout()
            return mInstance as TracingWordLayout
        }

    }

    /**
     * Drops only the shared reference; this object's lists and views are left as they are.
     */
    fun clearInstance() {
        if (mInstance == null) return
        mInstance = null
    }
}
