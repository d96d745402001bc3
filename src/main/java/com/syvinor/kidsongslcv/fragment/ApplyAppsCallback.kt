/*
 * Runs on the UI thread once the more-apps list has loaded. It appends the loaded entries to the
 * dialog's list, makes the first one the selection, shows it in the detail panel and reveals the
 * next arrow. After the list's next layout pass, it sizes a container from the first row's
 * measured height. It works through the dialog passed to the constructor and writes that dialog's
 * public apps, mSelectedApp and mAdapter fields.
 */
package com.syvinor.kidsongslcv.fragment

import com.syvinor.kidsongslcv.learning.model.LMoreAppItems
import app.core.LayoutParamsHelper
import app.resources.ResourceIds
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils

class ApplyAppsCallback(
    private val apps: ArrayList<LMoreAppItems>,
    private val fragment: MoreAppsDialog
) : Function1<MoreAppsDialog, Unit> {


    override fun invoke(t: MoreAppsDialog) {
        // An empty result leaves the dialog untouched: nothing is selected and the next arrow
        // keeps its current visibility.
        if (apps.isEmpty()) {
            return
        }
        fragment.apps.addAll(apps)
        this.fragment.mSelectedApp = fragment.apps[0]
        // The adapter shares the dialog's apps list, so this refresh is what makes the appended
        // entries appear as thumbnails.
        fragment.mAdapter?.notifyDataSetChanged()
        fragment.updateUI(fragment.apps.first())
        ViewVisibilityUtils.showHideView(
            fragment.requireView().findViewById<ImageView>(ResourceIds.next),
            true
        )
        // Posting defers the measuring until the RecyclerView has laid out the new rows; before
        // that no view holder exists for position 0.
        fragment.requireView().findViewById<RecyclerView>(ResourceIds.recycler)
            ?.post(object : Runnable {
                override fun run() {
                    // Sizes the list container after the first item has been laid out.
                    if (fragment.activity != null && !fragment.isRemoving && !fragment.isDetached) {
                        val view = fragment.requireView()
                            .findViewById<RecyclerView>(ResourceIds.recycler)
                        if (view != null) {
                            // A null holder means row 0 is still not attached, so no sizing
                            // happens at all.
                            val holder = view.findViewHolderForAdapterPosition(0)
                            if (holder != null) {
                                val view2 =
                                    fragment.requireView()
                                        .findViewById<View>(ResourceIds.id_recyclerview)
                                // Worked example: a first row 200 px tall gives a height argument
                                // of 180, and a 50 px panel indicator gives 45 for the last
                                // argument.
                                val height =
                                    (holder.itemView.height * 0.9).toInt()
                                val view3 = holder.itemView.findViewById<ImageView>(
                                    ResourceIds.panel_indicator
                                )
                                LayoutParamsHelper.initParams(
                                    view2,
                                    0,
                                    height,
                                    0,
                                    (view3?.height!! * 0.9).toInt()
                                )
                            }
                        }
                    }
                }
            })
    }

}
