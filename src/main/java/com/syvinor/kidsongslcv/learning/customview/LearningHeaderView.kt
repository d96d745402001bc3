/*
 * A RelativeLayout header that inflates view_learning_header, forwards back-button clicks to a
 * BackButtonListener, and sizes itself, the button and the title through LayoutParamsHelper. The
 * constructors wire the click handler. init then stores the listener and applies sizes, and
 * destroy drops the listener so that later clicks do nothing.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import app.resources.ResourceIds
import app.core.LayoutParamsHelper

class LearningHeaderView : RelativeLayout {

    private var listener: BackButtonListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.view_learning_header, this)
        findViewById<ImageView>(ResourceIds.back_btn)?.apply {
            // The listener field is read at click time, so init and destroy change what a click
            // does without rebinding.
            setOnClickListener {
                listener?.onBackButtonClicked()
            }
        }
    }

    fun destroy() {
        listener = null
    }

    fun init(mListener: BackButtonListener?, isHindi: Boolean = false) {
        this.listener = mListener
        LayoutParamsHelper.initParams(this, 0, LayoutParamsHelper.iconSize())
        LayoutParamsHelper.backBtnParams(findViewById<ImageView>(ResourceIds.back_btn))
        val textSize = LayoutParamsHelper.headerTxtSize()
        findViewById<CustomTextView>(ResourceIds.title)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        if (isHindi) {
            // The shadow scales with text size; for 40 px text the radius is 0.8 px and the
            // vertical offset 3 px. It is added only when isHindi is true.
            findViewById<CustomTextView>(ResourceIds.title)?.setShadowLayer(0.02f * textSize,
                0f, 0.075f * textSize, ContextCompat.getColor(context, R.color.shadow_black))
        }
    }

    fun setTitle(title: String?) {
        // A null title is shown as an empty string.
        findViewById<CustomTextView>(ResourceIds.title)?.apply { text = title ?: "" }
    }

    interface BackButtonListener {
        fun onBackButtonClicked()
    }
}
