/*
 * Shows a horizontal strip of pack thumbnails and passes taps on them to the host through an
 * item-click listener. The factory stores the pack type, screen type, start position, item count
 * and an optional object list in the arguments. onCreate reads these arguments and seeds the
 * shared packs list, and onAttach requires the host context to be an ItemClickListener. After
 * that, onViewCreated builds the layout manager and adapter, sizes the recycler and scrolls to the
 * selected thumb. The add and update methods then change packs, resize the strip and notify the
 * adapter, and onDestroyView empties the list and releases the adapter.
 */
package com.syvinor.kidsongslcv.learning.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.LayoutParamsHelper
import com.syvinor.commons.overscroll.RecyclerViewBouncy
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.fragment.BaseFragment
import com.syvinor.kidsongslcv.learning.adapter.LearnThumbAdapter
import com.syvinor.kidsongslcv.learning.util.LinearSmoothScrollManager
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.utility.DeviceScreen
import decoration.SpaceItemDecoration
import listener.ItemClickListener

class LearnThumbFragment : BaseFragment(), RecyclerView.OnItemTouchListener {

    /**
     * Created in initRecyclerView; calculateRecyclerSize hands it each thumb's width and the whole
     * strip's width.
     */
    var llm: LinearSmoothScrollManager? = null
    private var mPackType: String? = null
    private var mScreenType: String? = null

    /**
     * This same list is given to LearnThumbAdapter, so the add and update methods below change it
     * first and then notify the adapter.
     */
    val packs: ArrayList<Any> = ArrayList()
    private var mAdapter: LearnThumbAdapter? = null
    private var mItemClickCallback: ItemClickListener<Any>? = null

    /**
     * While true, onInterceptTouchEvent takes every touch on the strip, and its empty onTouchEvent
     * then drops them.
     */
    var isThumbsDisabled: Boolean = false

    val thumbAdapter: LearnThumbAdapter?
        get() = mAdapter

    /**
     * Gives 0 before the adapter exists and after onDestroyView sets it to null.
     */
    val currentPosition: Int
        get() = mAdapter?.selPos ?: 0

    val currPack: Any?
        get() = getPack(currentPosition)

    val recycler: RecyclerView?
        get() = requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)

    /**
     * Returns early while the adapter is missing or reports a frame width of 0. For example, a
     * frame of 200px with an 8dp space of 16px gives thumbW 232, and 5 items give totalW 1160. On
     * a screen 1080px wide the strip is then capped at 1080, and its height is always 32% of the
     * screen height.
     */
    private fun calculateRecyclerSize(count: Int) {
        if ((mAdapter?.mFrameWidth ?: 0) == 0) return

        val thumbW = (mAdapter?.mFrameWidth ?: 0) +
                (resources.getDimensionPixelSize(R.dimen.space_8dp) * 2)

        val totalW = count * thumbW
        llm?.setRecyclerWidth(thumbW, totalW)

        val recycler = requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)

        LayoutParamsHelper.initParams(
            recycler, if (totalW < DeviceScreen.Width) totalW else DeviceScreen.Width,
            (DeviceScreen.Height * 0.32f).toInt()
        )
    }

    private fun initRecyclerView() {
        // A fragment with no context cannot build the adapter or read resources, so nothing is set
        // up.
        if (context == null) return

        llm = LinearSmoothScrollManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        mAdapter = LearnThumbAdapter(requireContext(), mPackType, packs, mItemClickCallback,
            mScreenType
        )

        // Items are 29% of the screen height, a little less than the strip's 32% height.
        mAdapter?.setItemHeight((DeviceScreen.Height * 0.29).toInt())

        // The first sizing counts items from the integer_id argument, not from packs.size.
        calculateRecyclerSize(arguments?.getInt("com.syvinor.kidsongslcv.constant.key.integer_id", 0) ?: 0)

        // Restores the selected thumb from the "position" argument, so currentPosition and
        // currPack read it from here on.
        mAdapter?.updateSelPos(arguments?.getInt("position", 0) ?: 0)

        requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.addOnItemTouchListener(this)
        requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.layoutManager = llm
        requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.itemAnimator = null
        // The two decorations differ only in their third spacing value: 8dp for "FUN COLORING",
        // 4dp for any other type.
        if(mPackType == "FUN COLORING"){
            requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.apply {
                addItemDecoration(SpaceItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.space_8dp),
                    resources.getDimensionPixelSize(R.dimen.space_2dp),
                    resources.getDimensionPixelSize(R.dimen.space_8dp),
                    0
                ))
            }
        }else{
                requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.apply {
                addItemDecoration(SpaceItemDecoration(
                    resources.getDimensionPixelSize(R.dimen.space_8dp),
                        resources.getDimensionPixelSize(R.dimen.space_2dp),
                    resources.getDimensionPixelSize(R.dimen.space_4dp),
                    0
                ))
            }
        }
        requireView().findViewById<RecyclerViewBouncy>(R.id.recycler).adapter = mAdapter

        // Skipped when the list is empty and for CB or free-draw pack types.
        if (packs.isNotEmpty() && !PackUtil.isCBPack(mPackType) && !PackUtil.isFreeDrawPack(mPackType)) {
            // Jumps straight to the selection, then posts a smooth scroll that runs after layout
            // unless the fragment is being removed or is detached.
            requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.scrollToPosition(mAdapter?.selPos ?: 0)

            requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.post {
                if (!isRemoving && !isDetached) {
                    requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.smoothScrollToPosition(mAdapter?.selPos ?: 0)
                }
            }
        }
    }

    /** Adds a pack at the given index */
    fun addPack(index: Int, pack: Any?, notifyChange: Boolean = true) {
        // Null packs are ignored. An index outside 0..size makes ArrayList.add throw.
        if (pack == null) return
        packs.add(index, pack)
        calculateRecyclerSize(packs.size)
        if (notifyChange) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /** Adds a pack at the end of the packs */
    fun addPack(pack: Any?, notifyChange: Boolean = true) {
        if (pack == null) return
        packs.add(pack)
        calculateRecyclerSize(packs.size)
        if (notifyChange) {
            // The new pack is at the last index, so only that position is notified.
            mAdapter?.notifyItemChanged(packs.size - 1)
        }
    }

    /** Adds packs at the end of the packs */
    fun addPacks(packs: List<Any>?, notifyChange: Boolean = true) {
        if (packs == null) return
        this.packs.addAll(packs)
        calculateRecyclerSize(this.packs.size)
        if (notifyChange) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    fun getPack(position: Int): Any? {
        return packs.getOrNull(position)
    }

    /** Updates the pack at the given index */
    fun updatePack(index: Int, pack: Any?, notifyChange: Boolean = true) {
        // Replaces only an existing, non-null entry, so an index out of range does nothing. The
        // count is unchanged, so no resize is needed.
        if (pack == null || packs.getOrNull(index) == null) return
        packs[index] = pack
        if (notifyChange) {
            mAdapter?.notifyItemChanged(index)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            mItemClickCallback = context as ItemClickListener<Any>

        } catch (e: ClassCastException) {
            // Throws again with a message when the host context does not implement the listener.
            throw ClassCastException("Should implement OnItemClickedListener<Any>")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The pack type defaults to an empty string and the screen type defaults to "fn_learning".
        mPackType = arguments?.getString("learn_pack_type", "")
        mScreenType = arguments?.getString("screenType", "fn_learning")

        // The list is read back as a Serializable and appended, so packs is filled before the view
        // and adapter exist.
        val activityObjs = arguments?.getSerializable("learn_activity_objs") as ArrayList<Any>?
        activityObjs?.let { packs.addAll(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_learn_thumb,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The list is emptied before the adapter is destroyed and set to null, so getPack and
        // currPack give null afterwards.
        packs.clear()

        mAdapter?.destroy()
        mAdapter = null

        requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.adapter = null
        // Clears pending callbacks and messages on the recycler's handler, including the smooth
        // scroll posted in initRecyclerView.
        requireView().findViewById<RecyclerViewBouncy>(R.id.recycler)?.handler?.removeCallbacksAndMessages(null)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Swallows touches on the thumbnails while they are disabled
        return isThumbsDisabled
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }

    companion object {
        /**
         * activityObjs is stored only when it is non-null. integerId becomes the item count for
         * the first sizing of the strip.
         */
        fun getInstance(
            fenlaTraType: String?,
            position: Int = 0,
            activityObjs: ArrayList<Any>? = null,
            integerId: Int = 0,
            mScreenType: String
        ): LearnThumbFragment {
            return LearnThumbFragment().apply {
                arguments = Bundle().apply {
                    putString("learn_pack_type", fenlaTraType)
                    putString("screenType", mScreenType)
                    putInt("position", position)
                    putInt("com.syvinor.kidsongslcv.constant.key.integer_id", integerId)
                    activityObjs?.let { putSerializable("learn_activity_objs", it) }
                }
            }
        }
    }


}
