/*
 * Shows a full-screen parental gate that asks a random sum or product and offers three numeric
 * answers on buttons. On view creation, initialize() sizes every view from the screen and a
 * drawable's aspect ratio, then setButtonOption() picks the puzzle and fills the buttons. A button
 * press goes through onClick into Validate: a correct answer dismisses the dialog and passes
 * mScreenCode to the SubmitListener, while a wrong one flashes an error and builds a new puzzle.
 * The state shared by these methods is totValue (the expected answer), mLastClickedButton and
 * mParentalType, which chooses between addition and multiplication.
 */
package com.syvinor.kidsongslcv.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentManager

import app.core.LayoutParamsHelper
import app.drawable.ResourceManager
import app.resources.ResourceIds

import download.DialogDownloadListener

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen

import java.util.Collections
import java.util.Locale
import java.util.Random

/**
 * Also implements focus, touch and editor callbacks; only onFocusChange has an effect, hiding the
 * error text.
 */
class ParentalControlDialog2 : BaseDialogFragment(), View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    val mDialogTag = "ParentalControlFragment"

    /**
     * Receives mScreenCode after a correct answer and 0 when the close button is pressed, so set
     * it with setDialogListener before the dialog is used.
     */
    private var mDialogListener: SubmitListener? = null
    private var mDialogDownloadListener: DialogDownloadListener? = null


    private var mRootView: View? = null

    /**
     * Guards show() against adding the dialog twice; onDismiss resets it.
     */
    var isShown = false

    /**
     * Dialog height in pixels, set in initialize() and reused by setButtonOption() for the
     * question text size, so it must be computed before the first puzzle is built.
     */
    private var mHeight = 0

    private var mOption1Button: Button? = null
    private var mOption2Button: Button? = null
    private var mOption3Button: Button? = null
    private var mErrorTxtView: CustomTextView? = null

    /**
     * View id of the last wrongly chosen button; setButtonOption() moves the correct answer off
     * this button.
     */
    private var mLastClickedButton = 0
    /**
     * Expected answer of the current puzzle, replaced on every call to setButtonOption().
     */
    private var totValue = 0
    private var mScreenCode = 0
    private var mVideoTitle: String? = null
    private var mPercentageVal = 0
    /**
     * An empty value selects addition; any other value selects multiplication.
     */
    private var mParentalType: String? = ""


    /**
     * Compares the pressed button's text with totValue; on mismatch it records the button, shows
     * the error text fading out over 2000 ms and generates a new puzzle.
     */
    private fun Validate(mOptionValue: String, mClickedButton: Int) {
        var mOptionValue:String = mOptionValue
        var mClickedButton:Int = mClickedButton
        try {
            if(mOptionValue.isNotEmpty()){
                val mValue: Int = mOptionValue.toInt()
                if (totValue == mValue) {
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closing.
                    dismiss()
                    if (mDialogListener != null)
                        mDialogListener!!.OnSubmitBtnClickListener(mScreenCode)
                }else {
                    mLastClickedButton = mClickedButton
                    mErrorTxtView!!.visibility = View.VISIBLE
                    mErrorTxtView!!.alpha = 1f
                    mErrorTxtView!!.animate()
                        .alpha(0f)
                        .setDuration(2000)
                        .withLayer()
                        .withEndAction { mErrorTxtView!!.visibility = View.GONE }
                        .start()
                    setButtonOption()
                }
            }else{
                mLastClickedButton = mClickedButton
                mErrorTxtView!!.visibility = View.VISIBLE
                mErrorTxtView!!.alpha = 1f
                mErrorTxtView!!.animate()
                    .alpha(0f)
                    .setDuration(2000)
                    .withLayer()
                    .withEndAction { mErrorTxtView!!.visibility = View.GONE }
                    .start()
                setButtonOption()
            }
        }catch (e:Exception){
            mErrorTxtView!!.visibility = View.VISIBLE
            mErrorTxtView!!.alpha = 1f
            mErrorTxtView!!.animate()
                .alpha(0f)
                .setDuration(2000)
                .withLayer()
                .withEndAction { mErrorTxtView!!.visibility = View.GONE }
                .start()
            setButtonOption()
        }
    }

    /**
     * Needs mRootView from onCreateView, so it runs from onViewCreated.
     */
    private fun initialize() {
        val mCloseImg: Drawable? = ResourceManager.getDrawable(activity, R.drawable.ic_close_app_pop_up_dialog)
        val mOptionImg: Drawable? = ResourceManager.getDrawable(activity, R.drawable.ic_parental_control_option)
        val mWidth: Int
        // On a wider screen the size is driven by height, otherwise by width, and in both cases it
        // keeps the close image's aspect ratio. Example: on 1920x1080 with a 400x300 image,
        // mHeight = 1080 / 1.3 = 830 and mWidth = 830 / 300 * 400 = 1106.
        if (DeviceScreen.DeviceRatio > DeviceScreen.mDefaultRatio) {
            mHeight = (DeviceScreen.Height / 1.3f).toInt()
            mWidth = (mHeight.toFloat() / mCloseImg!!.intrinsicHeight * mCloseImg.intrinsicWidth).toInt()
        } else {
            mWidth = (DeviceScreen.Width / 1.5f).toInt()
            mHeight = (mWidth.toFloat() / mCloseImg!!.intrinsicWidth * mCloseImg.intrinsicHeight).toInt()
        }
        // Called here because the question text size depends on mHeight, which has only just been
        // set.
        setButtonOption()

        val mCloseIconSize = (mWidth / 8.31f).toInt()
        val mBtnLinerHeight = (mHeight / 3.12f).toInt()
        // Offsets that centre the dialog on screen; in the example, (1920 - 1106) / 2 = 407 pixels
        // from the left.
        val mWidthVal = ((DeviceScreen.Width - mWidth) / 2.toFloat()).toInt()
        val mHeightVal = ((DeviceScreen.Height - mHeight) / 2.toFloat()).toInt()
        val mBtnBottomMargin = (mHeight / 6.24f).toInt()

        var mViewID: View? = null
        mViewID = mRootView!!.findViewById<ImageView>(R.id.id_parental_control_dialog_bg)
        LayoutParamsHelper.setRelativeLayoutParams(mViewID, mWidth, mHeight,
            mWidthVal, mHeightVal)

        mViewID = mRootView!!.findViewById<RelativeLayout>(R.id.id_parental_bg_lyt)
        LayoutParamsHelper.setRelativeLayoutParams(mViewID, (mWidth / 1.32f).toInt(), (mHeight / 2.06f).toInt(),
            mWidthVal + mCloseIconSize, mHeightVal + mBtnLinerHeight, mCloseIconSize)

        mErrorTxtView = mRootView!!.findViewById(R.id.id_parental_error_txt)
        LayoutParamsHelper.setRelativeLayoutParams(mErrorTxtView, (mWidth / 1.43f).toInt())
        view!!.findViewById<CustomTextView>(ResourceIds.id_parental_error_txt).setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight * 0.042f)
        LayoutParamsHelper.addRule(mErrorTxtView, RelativeLayout.CENTER_IN_PARENT, -1)

        val mCloseBtnImg: Drawable? = ResourceManager.getDrawable(activity, R.drawable.selector_clear_btn)
        var mCloseBtnHeight = (DeviceScreen.Height * 0.1f).toInt()
        var mCloseBtnWidth = (mCloseBtnHeight.toFloat() / AppUtils.setDrawableHeight(mCloseBtnImg) * AppUtils.setDrawableWidth(mCloseBtnImg)).toInt()
        // Places the close button vertically against the dialog's top edge, shifted up by a
        // fraction of the button's own height.
        val mBtnTopMargin = (mHeight / 6.15f - mCloseBtnHeight / 2.24f).toInt()

        mViewID = mRootView!!.findViewById<ImageButton>(R.id.id_close_btn)
        mViewID.setOnClickListener(this)
        // Puts the button's horizontal centre mCloseIconSize pixels in from the dialog's right
        // edge.
        LayoutParamsHelper.setRelativeLayoutParams(mViewID, mCloseBtnWidth, mCloseBtnHeight,
            (mWidth - mCloseIconSize - mCloseBtnWidth / 2.toFloat() + mWidthVal).toInt(), mBtnTopMargin + mHeightVal)

        mViewID = mRootView!!.findViewById<LinearLayout>(R.id.id_parental_btn_lyt)
        LayoutParamsHelper.setRelativeLayoutParams(mViewID, (mWidth / 1.32f).toInt(), 0, 0, 0,
            0, (mBtnBottomMargin / 2.toFloat()).toInt())

        // Every child of this layout is cast to Button, so adding any other view type would throw
        // here.
        val mButtonLayout = mViewID as LinearLayout
        var mChildCount = mButtonLayout.childCount
        for (i in 0 until mChildCount) {
            val mButton = mButtonLayout.getChildAt(i) as Button
            // Each option is 1/5.6 of the inner width, its height follows the option image's
            // aspect ratio, and its text is 45% of that height.
            var mOptionWidth = ((mWidth / 1.32f).toInt() / 5.6f).toInt()
            var mOptionHeight = ((mOptionWidth / mOptionImg!!.intrinsicWidth.toFloat()) * mOptionImg.intrinsicHeight).toInt()
            LayoutParamsHelper.setLinearLayoutParams(mButton, mOptionWidth, mOptionHeight)
            mButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mOptionHeight * 0.45f)
            TextViewCompat.setTextAppearance(mButton,
                R.style.CustomTextStyle)
        }

        mOption1Button = mRootView!!.findViewById(R.id.id_parental_option1)

        mOption2Button = mRootView!!.findViewById(R.id.id_parental_option2)
        // Spacing applied to the second and third options, one twelfth of the inner width.
        val mOptionMarginR = (mWidth / 1.32f).toInt() / 12

        LayoutParamsHelper.setLinearLayoutParams(mOption2Button, 0, 0, mOptionMarginR)

        mOption3Button = mRootView!!.findViewById(R.id.id_parental_option3)

        LayoutParamsHelper.setLinearLayoutParams(mOption3Button, 0, 0, mOptionMarginR)

        mViewID = mRootView!!.findViewById<LinearLayout>(R.id.id_parental_txt_lyt)

        LayoutParamsHelper.setRelativeLayoutParams(mViewID, (mWidth / 1.32f).toInt(), (mHeight / 4.26f).toInt(), 0, 2)

        mViewID = mRootView!!.findViewById<CustomTextView>(R.id.id_parental_title_txt)
        LayoutParamsHelper.setRelativeLayoutParams(mViewID, (mWidth / 1.32f).toInt(), (mHeight / 5.79f).toInt(),
            mWidthVal + mCloseIconSize, (mHeight / 5.83f).toInt() + mHeightVal)
        (mViewID as CustomTextView).setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (mHeight / 5.79f).toInt() * 0.35f)
        // The three options share onClick, which tells them apart by view id.
        mRootView!!.findViewById<View>(R.id.id_parental_option1).setOnClickListener(this)
        mRootView!!.findViewById<View>(R.id.id_parental_option2).setOnClickListener(this)
        mRootView!!.findViewById<View>(R.id.id_parental_option3).setOnClickListener(this)
    }

    /**
     * Builds a new puzzle and gives the correct answer and two distinct wrong answers to the three
     * buttons in random order.
     */
    private fun setButtonOption() {
        val mRandom = Random()
        // Addition uses operands 10 to 25 with sums up to 50; multiplication uses operands 4 to 10
        // with products up to 99.
        val mMin: Int = if (mParentalType!!.isEmpty()) 10 else 4
        val mMax: Int = if (mParentalType!!.isEmpty()) 25 else 10
        val mRange: Int = if (mParentalType!!.isEmpty()) 50 else 99
        val mTotCount = mMax - mMin + 1
        val mMinValue1 = mRandom.nextInt(mTotCount) + mMin
        var mMinValue2: Int
        // Draws the second operand again until the result fits within mRange. Addition always
        // passes, since 25 + 25 = 50; for multiplication only 10 * 10 = 100 is rejected.
        while (true) {
            mMinValue2 = mRandom.nextInt(mTotCount) + mMin
            if (mParentalType!!.isEmpty()) {
                if (mMinValue1 + mMinValue2 <= mRange) break
            } else {
                if (mMinValue1 * mMinValue2 <= mRange) break
            }
        }
        totValue = if (mParentalType!!.isEmpty()) mMinValue1 + mMinValue2 else mMinValue1 * mMinValue2
        // Wrong answers come from 10 to mRange, and the loop redraws until neither equals totValue
        // and the two differ. Example: 7 * 6 = 42 keeps redrawing while either distractor is 42.
        val mTotalCount = mRange - 10 + 1
        var mRandomValue1: Int
        var mRandomValue2: Int
        do {
            mRandomValue1 = mRandom.nextInt(mTotalCount) + 10
            mRandomValue2 = mRandom.nextInt(mTotalCount) + 10
        } while (mRandomValue1 == totValue || mRandomValue2 == totValue || mRandomValue1 == mRandomValue2)
        val mIdList = intArrayOf(R.id.id_parental_option1, R.id.id_parental_option2, R.id.id_parental_option3)
        val mStringList: MutableList<Button> = ArrayList()
        val mRandomList: MutableList<Int?> = ArrayList()
        var mCount = 0
        // Builds a random permutation of 0, 1 and 2 by rejecting indexes already taken.
        while (mCount < 3) {
            val mRemainder = mRandom.nextInt(3)
            if (!mRandomList.contains(mRemainder)) {
                mRandomList.add(mRemainder)
                mCount++
            }
        }
        for (i in 0..2) {
            val mId = mIdList[i]
            val mButton = mRootView!!.findViewById<Button>(mId)
            mStringList.add(mButton)
        }
        val mTAppCompatTextView2 = mRootView!!.findViewById<CustomTextView>(R.id.id_parental_question_txt)

        val str = getString(
            if (mParentalType!!.isEmpty())
                R.string.al_num_sum_of_msg
            else
                R.string.al_num_multiple_of_msg)

        // Locale.ENGLISH keeps the digits ASCII, matching the toInt() parse in Validate.
        val mString = String.format(Locale.ENGLISH, str, mMinValue1, mMinValue2)

        val mSpannableString = SpannableStringBuilder(mString)
        mSpannableString.setSpan(StyleSpan(Typeface.NORMAL), 0, mString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        mTAppCompatTextView2.setText(mSpannableString)

        mTAppCompatTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mHeight / 4.26f) * 0.35f)
        // Reshuffles until the correct answer no longer sits on the button the user just pressed
        // wrongly, so pressing that button again cannot succeed. Before any wrong press
        // mLastClickedButton is 0 and the first order is kept.
        do {
            if (mStringList.get(mRandomList[0]!!).id != mLastClickedButton) break
            Collections.shuffle(mRandomList)
        } while (true)

        // The first slot of the permutation always receives the correct answer; the shuffle above
        // is what randomises its position.
        mStringList.get(mRandomList[0]!!).text = String.format(Locale.ENGLISH, "%d", totValue)
        mStringList.get(mRandomList[1]!!).text = String.format(Locale.ENGLISH, "%d", mRandomValue1)
        mStringList.get(mRandomList[2]!!).text = String.format(Locale.ENGLISH, "%d", mRandomValue2)
    }



    override fun onActivityCreated(mBundle: Bundle?) {
        super.onActivityCreated(mBundle)
    }

    /**
     * Plays the click sound for every press, including the close button.
     */
    override fun onClick(mView: View) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
        when (mView.id) {
            // Closing passes 0 to the listener, not mScreenCode.
            R.id.id_close_btn -> {
                if (dialog != null)
                    if (dialog!!.isShowing)
                        dialog!!.dismiss()

                if (mDialogListener != null)
                    mDialogListener!!.OnSubmitBtnClickListener(0)
            }

            R.id.id_parental_option1-> Validate(mOption1Button!!.text.toString(), R.id.id_parental_option1)

            R.id.id_parental_option2-> Validate(mOption2Button!!.text.toString(), R.id.id_parental_option2)

            R.id.id_parental_option3-> Validate(mOption3Button!!.text.toString(), R.id.id_parental_option3)
        }
    }



    override fun onCreate(mBundle: Bundle?) {
        super.onCreate(mBundle)
        // Frameless window styled by MY_DIALOG; onStart then makes it transparent and full-screen.
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG)
    }

    override fun onCreateDialog(mBundle: Bundle?): Dialog {
        val mDialog = super.onCreateDialog(mBundle)
        return mDialog
    }

    override fun onCreateView(mInflater: LayoutInflater, mContainer: ViewGroup?, mBundle: Bundle?): View? {

        mRootView = mInflater.inflate(R.layout.parental_control_dialog, mContainer, false)

        if (arguments != null) {
            // A missing key falls back to "", which selects addition.
            mParentalType = requireArguments().getString("ParentalControlType", "")
        }
        return mRootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(mDialog: DialogInterface) {
        super.onDismiss(mDialog)
        isShown = false
    }

    /**
     * Returns false for every key, so the default editor handling still runs.
     */
    override fun onEditorAction(mTextView: TextView, actionId: Int, mKeyEvent: KeyEvent): Boolean {
        val mResult = false
        when (mKeyEvent.keyCode) {
        }

        return mResult
    }

    override fun onFocusChange(mView: View, mOnFocus: Boolean) {
        mErrorTxtView!!.visibility = View.GONE
    }

    override fun onStart() {
        /**
         * Remove the animation when open or close dialog
         */
        try {
            // Turning off window animations before super.onStart() keeps the dialog from animating
            // in when it appears.
            dialog!!.window!!.setWindowAnimations(0)
            super.onStart()

            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Not cancelable, so Back and outside touches cannot bypass the puzzle; only a correct
            // answer or the close button dismisses it.
            dialog!!.setCancelable(false)
            if (dialog != null) {
                // -1 is MATCH_PARENT in both dimensions; views are positioned absolutely within
                // this full-screen window, using the screen offsets computed in initialize().
                dialog!!.window!!.setLayout(-1, -1)
            }
        } catch (mException: Exception) {
            mException.printStackTrace()
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(mView: View, mEvent: MotionEvent): Boolean {
        // Returning false leaves touch events for normal click handling.
        return false
    }

    override fun onViewCreated(mView: View, mBundle: Bundle?) {
        super.onViewCreated(mView, mBundle)
        initialize()
    }

    fun setDialogListener(mDialogListener: SubmitListener?, mScreenCode: Int) {
        this.mDialogListener = mDialogListener
        this.mScreenCode = mScreenCode
        // Registering a submit listener always clears any download listener.
        mDialogDownloadListener = null
    }

    /**
     * Ignores repeated calls while the dialog is shown. isShown is set only after super.show
     * succeeds, and exceptions from showing are printed rather than thrown.
     */
    override fun show(mManager: FragmentManager, mTag: String?) {
        try {
            if (isShown) {
                return
            }
            super.show(mManager, mTag)
            isShown = true
        } catch (mException: Exception) {
            mException.printStackTrace()
        }

    }

    /**
     * Callback that receives the screen code on success, or 0 when the dialog is closed.
     */
    interface SubmitListener {
        fun OnSubmitBtnClickListener(mScreen: Int)
    }

}
