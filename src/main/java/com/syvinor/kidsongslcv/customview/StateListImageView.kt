/*
 * Shows one of three drawables, chosen by resource id, according to the view's pressed and enabled
 * state. The ids come from XML attributes or from the setters. `refresh` combines whichever ones
 * resolve into a StateListDrawable. The two-argument constructor calls `refresh` itself; with the
 * one-argument constructor, call the setters and then `refresh`.
 */
package com.syvinor.kidsongslcv.customview

import android.R.attr.state_enabled
import android.R.attr.state_pressed
import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import androidx.appcompat.widget.AppCompatImageView
import app.drawable.ResourceManager
import com.syvinor.kidsongslcv.R.styleable as StyleableAttrs

class StateListImageView : AppCompatImageView {

    private var drawableNormalResId = 0
    private var drawableDisabledResId = 0
    private var drawablePressedResId = 0

    constructor(context: Context) : super(context) {
        initAAttr()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        initAAttr(attrs)
        refresh()
    }


    private fun initAAttr(set: AttributeSet? = null) {

        if (set == null)
            return
        val attrsArr = this.context.obtainStyledAttributes(
            set, StyleableAttrs.StateListImageView, 0, 0
        )
        if (attrsArr != null) {
            // Styleable index 1 holds the normal drawable, 2 the pressed one and 0 the disabled
            // one. An attribute that is absent keeps the current value of 0.
            drawableNormalResId = attrsArr.getResourceId(1, drawableNormalResId)
            drawablePressedResId = attrsArr.getResourceId(2, drawablePressedResId)
            drawableDisabledResId = attrsArr.getResourceId(0, drawableDisabledResId)
            attrsArr.recycle()
        }
    }

    /**
     * Ids that resolve to no drawable are skipped. If none resolve, the view shows an empty state
     * list.
     */
    fun refresh() {
        val states = StateListDrawable()

        // pressed
        var resource = ResourceManager.getDrawable(context, drawablePressedResId)
        // A StateListDrawable uses the first state that matches, so pressed is checked before
        // disabled. A disabled view that is also pressed shows the pressed image.
        if (resource != null) {
            val _s = intArrayOf(state_pressed)
            states.addState(_s, resource)
        }

        // disabled
        resource = ResourceManager.getDrawable(context, drawableDisabledResId)
        if (resource != null) {
            // A negated attribute matches when the view is not enabled.
            val _s = intArrayOf(-state_enabled)
            states.addState(_s, resource)
        }

        // normal/default
        resource = ResourceManager.getDrawable(context, drawableNormalResId)
        if (resource != null) {
            // The wildcard matches any state, so it must be added last or it would hide the
            // pressed and disabled images.
            states.addState(StateSet.WILD_CARD, resource)
        }
        setImageDrawable(states)
    }

    fun setNormalDrawable(drawableNormalResId: Int) {
        this.drawableNormalResId = drawableNormalResId
    }

    fun setDisabledDrawable(drawableDisabledResId: Int) {
        this.drawableDisabledResId = drawableDisabledResId
    }

    fun setPressedDrawable(drawablePressedResId: Int) {
        this.drawablePressedResId = drawablePressedResId
    }


}
