/*
 * Shows a horizontally scrolling grid of the write activities in a FenlaTraObj pack. getInstance
 * stores the pack as the serialized argument "learn_pack_obj", and onCreate reads it back. On
 * onViewCreated, init builds a WriteAdapter from the sorted activities and lays it out in one row
 * on phones or two on tablets. Item clicks reach this fragment as the adapter's ItemClickListener
 * and are forwarded to the host, which onAttach casts to that interface. The list redraws on
 * resume when the host WriteLetterActivity reports letterUpdate, or when refreshList is called.
 */
package com.syvinor.kidsongslcv.learning.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.listener.ItemClickListener
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import decoration.SpaceItemDecoration
import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.fragment.BaseFragment
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity as WriteActivity
import com.syvinor.kidsongslcv.learning.adapter.WriteAdapter
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.utility.DeviceScreen

class WriteListFragment : BaseFragment(), ItemClickListener {

    var adapter: WriteAdapter? = null
    private var mPackObj: FenlaTraObj? = null
    var listener: ItemClickListener? = null

    val mStrokeColor = Color.WHITE

    fun init() {
        // Lowercase mode is true only when the first activity's tracingType is exactly
        // "WSLOWERCASE"; a missing or empty activity list gives false.
        val type: Boolean = mPackObj?.activities?.firstOrNull()?.tracingType == "WSLOWERCASE"

        adapter = WriteAdapter(
            context, mPackObj?.id!!,
            PackUtil.sortWriteActivity(mPackObj), this, type
        )


        // In a HORIZONTAL grid the span count is the number of rows: two on tablets, one
        // otherwise.
        val columns: Int = if (DisplayHelper.isTablet()) 2 else 1

        requireView().findViewById<RecyclerView>(ResourceIds.WriteRecycler)?.layoutManager =
            GridLayoutManager(context, columns, GridLayoutManager.HORIZONTAL, false)
        val bottom = (DeviceScreen.Width * 0.03).toInt()

        if (DisplayHelper.isTablet()) {
            // On tablets a margin of 3% of screen width (30 px at Width 1000) is used for the
            // recycler's layout params and its item spacing.
            val margin = (DeviceScreen.Width * 0.03).toInt()
            LayoutParamsHelper.initParams(
                requireView().findViewById<RecyclerView>(ResourceIds.WriteRecycler),
                0,
                0,
                0,
                margin
            )
            requireView().findViewById<RecyclerView>(ResourceIds.WriteRecycler)
                ?.addItemDecoration(SpaceItemDecoration(margin, margin, 0, 0))
            val deviceRatio = DeviceScreen.DeviceRatio.compareTo(1.5)
            LayoutParamsHelper.iconSize()
        } else {
            // Phones space items by 3% and 2% of screen width instead.
            requireView().findViewById<RecyclerView>(ResourceIds.WriteRecycler)
                ?.addItemDecoration(SpaceItemDecoration(bottom, 0, (DeviceScreen.Width * 0.02).toInt(), 0))
        }
        requireView().findViewById<RecyclerView>(ResourceIds.WriteRecycler)?.setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(ResourceIds.WriteRecycler)?.adapter = adapter
    }

    val radius = 20.0f

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host does not implement ItemClickListener.
        listener = context as ItemClickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var arg: Bundle? = arguments
        // The exception is thrown only when arguments exist but lack the pack key; with no
        // arguments at all, mPackObj stays null.
        if (arg != null && !arg.containsKey("learn_pack_obj")) {
            throw NullPointerException("Should pass FenlaTraObj")
        }
        arg = getArguments()
        mPackObj = arg?.getSerializable("learn_pack_obj") as FenlaTraObj?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_write_list, container, false)
    }

    override fun onListItemClicked(position: Int) {
        if (listener != null) listener!!.onListItemClicked(position)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // The cast assumes the host is WriteLetterActivity and throws ClassCastException for any
        // other activity.
        val activity: WriteActivity = getActivity() as WriteActivity
        if (activity.letterUpdate) adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    fun refreshList() {
        adapter?.notifyDataSetChanged()
    }

    companion object {

        const val TAG = "WriteListFragment"

        fun getInstance(obj: FenlaTraObj?, actType: String = ""): WriteListFragment {
            val frg = WriteListFragment()
            // The 1 is only the bundle's initial capacity; it grows to hold both entries.
            val args = Bundle(1)
            args.putSerializable("learn_pack_obj", obj)
            args.putSerializable("learn_pack_type", actType)
            frg.arguments = args
            return frg
        }
    }

}
