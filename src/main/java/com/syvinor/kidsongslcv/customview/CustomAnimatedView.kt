/*
 * Builds a horizontal row of tappable icon tiles from the `items` list and shakes an icon when it
 * is tapped, reporting the shake through `IconAnimateCallback`. Callers fill the list with
 * `setItems` (often from `getHomeIcons` or `getColoringIcons`), set the tile height with
 * `setViewHeight` and a listener with `setCallback`, then call `refresh`. `refresh` derives every
 * size from the tile height, builds one tile per item and then calls `enable`, which attaches
 * click listeners. Every tile shares the single `mRotateAnim` field, so only one shake runs at a
 * time. `destroy` cancels any shake and drops the items, callback and child views.
 */
package com.syvinor.kidsongslcv.customview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.Keep
import app.core.DisplayHelper
import app.core.LayoutParamsHelper
import app.drawable.DrawableManager
import app.log.Logger
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.customview.FrameAnimImageView
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.DeviceScreen

class CustomAnimatedView : LinearLayout, View.OnClickListener {
    /**
     * Source for `refresh`. `setItems` replaces its contents, and both `setItems` and `destroy`
     * clear it.
     */
    val items: ArrayList<IconObj> = ArrayList()
    private var mCallback: IconAnimateCallback? = null
    /**
     * Height in pixels of each tile. It stays 0 until `setViewHeight` is called, and a `refresh`
     * at 0 gives every tile zero size.
     */
    private var mItemHeight = 0
    /**
     * Holds the last shake animation for all tiles. A click is ignored while it is running.
     */
    private var mRotateAnim: ObjectAnimator? = null
    private var isBelowLollipop = true

    interface IconAnimateCallback {
        fun onIconAnimateStart(position: Int, tag: String?)
        fun onIconAnimateEnd(position: Int, tag: String?)
    }

    companion object {
        const val TAG = "CustomAnimatedView"

        /**
         * Only `FROM_SCREEN_CB` changes the layout: it adds side margins to each tile in
         * `refresh`. Any other value gets no margins.
         */
        val FROM_SCREEN_HOME = 0
        val FROM_SCREEN_CB = 1

        /**
         * Returns four tiles; a null context gives an empty list. The two type-0 entries take
         * their frame animation from the named folder, and the two type-1 entries show a still
         * image.
         */
        fun getHomeIcons(context: Context?): ArrayList<IconObj> {
            if (context == null)
                return ArrayList()
            val icons = ArrayList<IconObj>()
            icons.add(
                IconObj(
                    0,
                    R.drawable.ic_videos,
                    R.drawable.ic_videos_btn_normal,
                    R.drawable.ic_videos_btn_active,
                    context.getString(R.string.home_videos),
                    tag = "VIDEO",
                    folder = "videos",
                    type = 0
                )
            )
            icons.add(
                IconObj(
                    1,
                    R.drawable.ic_music,
                    R.drawable.ic_music_btn_normal,
                    R.drawable.ic_music_btn_active,
                    context.getString(R.string.home_music),
                    new = false,
                    tag = "MUSIC",
                    folder = "music",
                    type = 0
                )
            )
            icons.add(
                IconObj(
                    2,
                    R.drawable.ic_home_learning,
                    R.drawable.ic_home_learning_btn_normal,
                    R.drawable.ic_home_learning_btn_active,
                    context.getString(R.string.home_learning),
                    tag = "LEARNING",
                    folder = "",
                    type = 1
                )
            )
            icons.add(
                IconObj(
                    3,
                    R.drawable.ic_home_coloring,
                    R.drawable.ic_home_coloring_btn_normal,
                    R.drawable.ic_home_coloring_btn_active,
                    context.getString(R.string.home_coloring),
                    tag = "COLORING",
                    folder = "",
                    type = 1
                )
            )

            return icons
        }

        /**
         * Returns two still-image (type 1) tiles; a null context gives an empty list.
         */
        fun getColoringIcons(context: Context?): ArrayList<IconObj> {
            if (context == null)
                return ArrayList()
            val icons = ArrayList<IconObj>()
            icons.add(
                IconObj(
                    0,
                    R.drawable.ic_cb_coloring,
                    R.drawable.ic_cb_coloring_btn_normal,
                    R.drawable.ic_cb_coloring_btn_active,
                    context.getString(R.string.cb_design_packs),
                    tag = "DESIGN_PACK",
                    folder = "",
                    type = 1
                )
            )
            icons.add(
                IconObj(
                    1,
                    R.drawable.ic_cb_free_draw,
                    R.drawable.ic_cb_free_draw_btn_normal,
                    R.drawable.ic_cb_free_draw_btn_active,
                    context.getString(R.string.cb_free_draw),
                    tag = "FREE_DRAW",
                    folder = "",
                    type = 1
                )
            )
            return icons
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun init() {}

    @SuppressLint("DefaultLocale")
    fun refresh(fromScreen: Int) {
        removeAllViews()
        // Old views are already cleared, so with no items the row is left empty.
        if (items == null || items.isEmpty() || context == null) {
            return
        }

        // A Tamil locale gets smaller title text, wider line spacing and extra bottom padding on
        // the title.
        val isTamil = ActiveUserType.getLocaleLanguage() == "ta"

        val spaceWidth = 0.85f
        // Example on a phone with mItemHeight 200: itemWidth 170, titleHeight 36, top and bottom
        // spaces 10 each, iconSize 200-36-10-10 = 144, title text 14.4 px (11.88 px for Tamil).
        val itemWidth = (mItemHeight * spaceWidth).toInt()

        Logger.info(TAG, "OnClick111 itemWidth:: $itemWidth, mItemHeight:: $mItemHeight, spaceWidth:: $spaceWidth, D.Width:: ${DeviceScreen.Width}")

        val titleHeight = (mItemHeight * 0.18f).toInt()
        // Tablets use 2.25% of the height for each icon gap and phones use 5%, which leaves a
        // tablet icon more room.
        val iconTopSpace = if (DisplayHelper.isTablet()) mItemHeight * 0.0225f else mItemHeight * 0.05f
        val iconBottomSpace = if (DisplayHelper.isTablet()) mItemHeight * 0.0225f else mItemHeight * 0.05f

        val iconSize =
            (mItemHeight - titleHeight - iconBottomSpace.toInt() - iconTopSpace.toInt()).toInt()
        val titleSize = when (isTamil) {
            true -> titleHeight.toFloat() * 0.33f
            false -> titleHeight.toFloat() * 0.4f
        }
        val titleLineSpace = when (isTamil) {
            true -> 1.1f
            false -> 1.05f
        }

        for (item in items) {

            val frame = LinearLayout(context)
            frame.gravity = Gravity.CENTER
            frame.orientation = LinearLayout.VERTICAL
            val layoutParams = LayoutParams(itemWidth, mItemHeight)


            // With 170-wide tiles and DeviceRatio above 1.9, two items get 34 px on each side
            // (20%). More than two items get 8 px (5% of 170 = 8.5, truncated), so more tiles fit.
            if (fromScreen == FROM_SCREEN_CB) {
                val sideSpace = if (DeviceScreen.DeviceRatio > 1.9) itemWidth * 0.2f else itemWidth * 0.15f
                val sideSpaceLarge = if (DeviceScreen.DeviceRatio > 1.9) itemWidth * 0.05f else itemWidth * 0.01f
                layoutParams.leftMargin = (if (items!!.size > 2) sideSpaceLarge.toInt() else sideSpace.toInt())
                layoutParams.rightMargin = (if (items!!.size > 2) sideSpaceLarge.toInt() else sideSpace.toInt())
            }

            frame.layoutParams = layoutParams


            // Animated icons on phones get a 10% larger container, for example 144 becomes 158, so
            // that the 1.2× frame view (172 for 144) is less cropped.
            val adjustedIconSize = if (item.type == 0 && !DisplayHelper.isTablet()) (iconSize * 1.1).toInt() else iconSize

            val parent = RelativeLayout(context)
            parent.gravity = Gravity.CENTER
            parent.layoutParams = LinearLayout.LayoutParams(adjustedIconSize, adjustedIconSize)


            val newSpot = ImageView(context)
            // Badge height is 42% of the icon and its width is 1.16 times that, for example 60 by
            // 69 for a 144 icon. The badge is pinned to the top-right and only shows an image when
            // `item.new` is set.
            val size = (iconSize * 0.42).toInt()

            if (item.new)
                newSpot.setImageResource(R.drawable.learning_new_icon)

            newSpot.layoutParams = RelativeLayout.LayoutParams((size * 1.16).toInt(), size)
                .apply { addRule(RelativeLayout.ALIGN_PARENT_RIGHT) }

            LayoutParamsHelper.padding(newSpot, 0, iconTopSpace.toInt(), 0, 0)


            val icon = when (item.type) {

                0 -> {

                    // Type 0 plays a frame animation loaded from `item.folder`; every other type
                    // shows the static `resId` image.
                    val anim = FrameAnimImageView(context)
                    anim.adjustViewBounds = true
                    val viewLayout =
                        LinearLayout.LayoutParams(
                            (iconSize * 1.2).toInt(),
                            (iconSize * 1.2).toInt()
                        )
                    viewLayout.bottomMargin = iconBottomSpace.toInt()
                    anim.layoutParams = viewLayout

                    LayoutParamsHelper.padding(anim, 0, iconTopSpace.toInt(), 0, 0)


                    anim.init(1, anim.context, item.folder)
                    anim

                }

                else -> {

                    val img = ImageView(context)
                    img.adjustViewBounds = true
                    img.setImageResource(item.resId)
                    val viewLayout = LinearLayout.LayoutParams(iconSize, iconSize)
                    viewLayout.bottomMargin = iconBottomSpace.toInt()
                    img.layoutParams = viewLayout

                    LayoutParamsHelper.padding(img, 0, iconTopSpace.toInt(), 0, 0)
                    img

                }
            }


            // The title is a button-style label. Its background switches between `btnResId` and
            // `btnPressedResId` by state, and it does not follow the parent's pressed state.
            val text = CustomTextView(context)
            text.isDuplicateParentStateEnabled = false

            text.background = DrawableManager.createStateDrawable(
                text.context,
                item.btnResId,
                item.btnPressedResId,
                null,
                null
            )

            text.text = item.str ?: ""
            text.setLineSpacing(0f, titleLineSpace)
            text.setTextColor(Color.WHITE)
            text.gravity = Gravity.CENTER
            text.setShadow(Color.DKGRAY)
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            text.tag = item.tag

            // The title width comes from `btnResId` scaled to titleHeight, and the side padding is
            // 5% of it on each side.
            var textViewWidth =
                LayoutParamsHelper.widthProportional(text.context, item.btnResId, titleHeight)

            val params = LinearLayout.LayoutParams(textViewWidth, titleHeight)
            text.layoutParams = params


            // On phones, animated tiles pass a negative value of 7% of the title width as the last
            // argument of `initParams`.
            if (item.type == 0 && !DisplayHelper.isTablet()) LayoutParamsHelper.initParams(text, 0, 0, 0, -(textViewWidth * 0.07f).toInt())

            val textSidePadding = (textViewWidth * 0.05f).toInt()

            LayoutParamsHelper.padding(
                text,
                textSidePadding,
                0,
                textSidePadding,
                if (isTamil) (titleHeight * 0.15f).toInt() else 0
            )

            // The container carries the item's tag. `IconClickListener` reads it back when it
            // reports start and end.
            parent.tag = item.tag
            parent.addView(icon)
            parent.addView(newSpot)
            frame.addView(parent)
            frame.addView(text)

            addView(frame)


        }

        // Click listeners are attached only after all tiles exist, because `enable` walks the
        // current children.
        enable(true)
    }

    /**
     * Passing false removes the listeners from every tile, and passing true attaches new ones. It
     * does nothing before `refresh` has added tiles.
     */
    fun enable(enabled: Boolean) {
        if (childCount == 0) {
            return
        }
        val childCount = childCount
        for (i in 0 until childCount) {


            // Child 0 of each tile is the icon container and child 1 is the title. Both get a
            // listener that shakes the container, so tapping the title shakes the icon too.
            var view = (getChildAt(i) as LinearLayout?)?.getChildAt(0)
            (getChildAt(i) as LinearLayout?)?.getChildAt(0)
                ?.setOnClickListener(if (enabled) IconClickListener(i, view) else null)

            (getChildAt(i) as LinearLayout?)?.getChildAt(1)
                ?.setOnClickListener(if (enabled) IconClickListener(i, view) else null)


        }
    }

    /**
     * Shakes the first child of a clicked LinearLayout, but only if that layout's tag is an Int.
     * The start callback receives the view's id and the end callback receives the tag as the
     * position.
     */
    override fun onClick(v: View?) {
        Logger.verbose("OnClick111", v.toString())
        // icons got clicked
        if (v is LinearLayout) {

            // shake feedback
            if (v.getChildAt(0) != null && v.tag is Int) {

                // A second tap during a running shake is dropped, so there is no overlapping
                // rotation and no duplicate callbacks.
                if (mRotateAnim != null && mRotateAnim?.isRunning == true) {

                    return
                }

                // Rotates through -15°, 15°, -15°, 15° and back to 0° over 400 ms at constant
                // speed.
                mRotateAnim =
                    ObjectAnimator.ofFloat(v.getChildAt(0), "rotation", 0f, -15f, 15f, -15f, 15f, 0f)

                mRotateAnim?.interpolator = LinearInterpolator()
                mRotateAnim?.duration = 400


                mRotateAnim?.addListener(object : Animator.AnimatorListener {


                    override fun onAnimationStart(animation: Animator) {
                        if (mCallback != null) {
                            mCallback!!.onIconAnimateStart(v.id, v.tag.toString())
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {

                        if (mCallback != null) {

                            val position = v.tag as Int
                            mCallback!!.onIconAnimateEnd(position, v.tag.toString())
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                })
                mRotateAnim?.start()


            }
        }
    }

    /**
     * `pos` is the tile's index in the row; `imageView` is the icon container that gets rotated.
     */
    inner class IconClickListener(val pos: Int, val imageView: View?) : OnClickListener {

        inner class IconAnimatorListener : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                if (mCallback != null) {
                    // The tag passed here is the item's tag string that `refresh` set on the
                    // container.
                    mCallback!!.onIconAnimateStart(pos, imageView?.tag.toString())
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (mCallback != null) {
                    mCallback!!.onIconAnimateEnd(pos, imageView?.tag.toString())
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }


        }

        override fun onClick(v: View?) {
            Logger.verbose("OnClick111", v.toString())
            // The check uses the shared field, so a running shake on any tile blocks taps on all
            // the others.
            if (mRotateAnim?.isRunning == true) {
                return
            }
            mRotateAnim =
                ObjectAnimator.ofFloat(imageView, "rotation", 0f, -15f, 15f, -15f, 15f, 0f)
            mRotateAnim?.interpolator = LinearInterpolator()
            mRotateAnim?.duration = 400
            val movieListener: Animator.AnimatorListener = IconAnimatorListener()
            mRotateAnim?.addListener(movieListener)
            mRotateAnim?.start()
        }

    }


    /**
     * The callback is cleared before `cancel`, so the end event that cancelling fires reaches no
     * listener.
     */
    fun destroy() {
        items.clear()
        mCallback = null
        if (mRotateAnim != null) {
            mRotateAnim!!.cancel()
        }
        mRotateAnim = null
        removeAllViews()
    }

    /**
     * Only stores the value; call `refresh` afterwards to apply it.
     */
    fun setViewHeight(itemHeight: Int) {
        mItemHeight = itemHeight
    }

    /**
     * Copies the entries into the existing list, so later changes to `list` do not affect this
     * view. Null or empty input leaves the row with no items.
     */
    fun setItems(list: ArrayList<IconObj>?) {
        items.clear()
        if (list == null || list.isEmpty())
            return
        items.addAll(list)
    }

    fun setCallback(callback: IconAnimateCallback?) {
        mCallback = callback
    }

    /**
     * One tile's data. `resId` is used only when `type` is not 0. Type 0 animates frames from
     * `folder`. `new` shows the badge. `tag` is what the callback reports.
     */
    @Keep
    data class IconObj(
        val id: Int,
        val resId: Int,
        val btnResId: Int,
        val btnPressedResId: Int,
        val str: String?,
        var new: Boolean = false,
        val tag: String,
        val folder: String,
        val type: Int
    )

}
