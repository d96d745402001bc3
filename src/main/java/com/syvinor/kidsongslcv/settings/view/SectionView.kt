/*
 * Shows one settings section as a card-styled vertical list. Both constructors inflate the same
 * layout and give the recycler a card background, row dividers and a vertical layout manager.
 * refreshObj then sizes the recycler from the section's preference count and screen metrics, and
 * attaches a new SettingsAdapter. Set callback before calling refreshObj, because the adapter
 * takes the listener it holds at that moment. destroy only drops the stored section.
 */
package com.syvinor.kidsongslcv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.settings.adapter.SettingsAdapter
import com.syvinor.kidsongslcv.settings.obj.SectionObj
import com.syvinor.kidsongslcv.utility.DeviceScreen
import app.log.DrawableFactory
import app.core.LayoutParamsHelper
import decoration.DividerDecoration
import app.resources.ResourceIds
import listener.ItemClickListener
import app.drawable.ResourceManager

class SectionView : LinearLayout {

    /**
     * The section from the latest refreshObj call; destroy sets it back to null.
     */
    private var mSectionObj: SectionObj? = null

    private val iconSize = LayoutParamsHelper.iconSize()

    /**
     * A new adapter replaces this on every refreshObj call.
     */
    var mAdapter: SettingsAdapter? = null

    var callback: ItemClickListener<Any>? = null

    /**
     * Used for XML inflation. Its setup duplicates the one-argument constructor, so any change
     * must be made in both.
     */
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        View.inflate(context, R.layout.view_sett_section_layout, this)

        findViewById<RecyclerView>(ResourceIds.recycler)?.let {
            val drawable = ResourceManager.getDrawable( context, R.drawable.settings_card_bg)
                it.background = drawable}

        findViewById<RecyclerView>(ResourceIds.recycler)?.let {
            // Rows are separated by a rect shape drawn in the shadow color.
            val dividerDecoration = DividerDecoration(context, LinearLayout.VERTICAL)
            val drawable = DrawableFactory.createRectShapeDrawable(LinearLayout.VERTICAL, ResourceManager.getColor( context, R.color.manage_settings_bg_shadow))
            dividerDecoration.setDrawable(drawable)
            it.addItemDecoration(dividerDecoration)
        }

        // Without a layout manager the RecyclerView lays out no rows.
        findViewById<RecyclerView>(ResourceIds.recycler)
                ?.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
    }

    constructor(context: Context): super(context) {
        View.inflate(context, R.layout.view_sett_section_layout, this)

        findViewById<RecyclerView>(ResourceIds.recycler)?.let {
            val drawable = ResourceManager.getDrawable( context, R.drawable.settings_card_bg)
            it.background = drawable}

        findViewById<RecyclerView>(ResourceIds.recycler)?.let {
            val dividerDecoration = DividerDecoration(context, LinearLayout.VERTICAL)
            val drawable = DrawableFactory.createRectShapeDrawable(LinearLayout.VERTICAL, ResourceManager.getColor( context, R.color.manage_settings_bg_shadow))
            dividerDecoration.setDrawable(drawable)
            it.addItemDecoration(dividerDecoration)
        }

        findViewById<RecyclerView>(ResourceIds.recycler)
            ?.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))

    }

    fun destroy() {
        mSectionObj = null
    }

    fun refreshObj(obj: SectionObj) {
        mSectionObj = obj

        val res = ResourceManager.getDrawable( context, R.drawable.settings_card_bg)
        // Stays 0 if the card drawable isn't found, which removes both the shadow allowance and
        // the corner radius.
        var dropShadowHeight = 0
        if (res != null) {
            dropShadowHeight = res.intrinsicHeight
        }
        val rowHeight: Int
        // Shorter screens get shorter rows: a ratio of 1.33 with Height 1200 gives 96px rows, and
        // a ratio of 2.0 gives 144px.
        if (DeviceScreen.DeviceRatio < 1.5) {
            rowHeight = (DeviceScreen.Height * 0.08f).toInt()
        } else {
            rowHeight = (DeviceScreen.Height * 0.12f).toInt()
        }

        val linePixelSixe = 1 // Sharp 1px
        // One row per preference plus a 1px line between neighbours. For example, 3 prefs at 96px
        // give 3*96 + 2 = 290.
        val recyclerViewHeight = (obj.prefs.size * rowHeight + ((obj.prefs.size - 1) * linePixelSixe)).toFloat()
        // The fixed height adds a quarter of the card drawable's intrinsic height. For example,
        // 290 + 0.25*40 gives 300px.
        LayoutParamsHelper.initParams( findViewById<RecyclerView>(ResourceIds.recycler),
                0, (recyclerViewHeight + 0.25f * dropShadowHeight).toInt(),
                0, (0.4 * iconSize).toInt() )

        // Falls back to an empty list so the adapter is never built with null.
        var mutlist: ArrayList<Any?>? = mSectionObj?.prefs
        if (mutlist == null) {
            mutlist = ArrayList()
        }

        mAdapter = SettingsAdapter(context, mutlist, callback)
        // The radius follows the card drawable's height: 40px gives a radius of 6.
        mAdapter?.setCornerRadius((dropShadowHeight * 0.16f).toInt())
        findViewById<RecyclerView>(ResourceIds.recycler)?.adapter = mAdapter
    }

}
