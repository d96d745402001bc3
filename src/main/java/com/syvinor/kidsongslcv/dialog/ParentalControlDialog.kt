/*
 * Shows a full-screen grown-ups gate that asks for the answer to a random subtraction, addition or
 * multiplication problem, and calls the registered listener when the typed digits match. On view
 * creation it fits a background to the screen and sizes every child as a fraction of that area. It
 * builds a 1–9, 0 keypad in rows of three, then in a posted message picks a problem and builds one
 * answer slot per digit. Keypad taps fill the slots left to right through mCount and combine.
 * Filling the last slot compares the input with the answer, then either dismisses and notifies or
 * shakes and clears.
 */
package com.syvinor.kidsongslcv.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager

import app.core.LayoutParamsHelper
import app.log.Logger

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import state.AppState

import java.util.Locale
import java.util.Random

/**
 * Acts as the click listener for the generated keypad keys and for the delete, close, back and
 * forgot-pin views.
 */
class ParentalControlDialog : BaseDialogFragment(), View.OnClickListener {
    private val log: String = "ParentalControlDialog"
    private lateinit var numberList: Array<String>
    /**
     * Operands of the current problem after any scaling in getAnswerValue; setParentalType formats
     * them into the hint text.
     */
    private var xRandomValue: Int = 0
    private var yRandomValue: Int = 0
    private var mTotalDigitsLayout: LinearLayout? = null
    private var mTotalLockerLayout: RelativeLayout? = null
    private var mEnterTxtLayout: RelativeLayout? = null
    private var mFullBgDrawable: Drawable? = null
    private var mDeleteDigitsDrawable: Drawable? = null
    /**
     * Set by setEnterTextLayoutParam and reused by setAnswerParams to size the answer slots, so
     * layout has to run before a puzzle is built.
     */
    private var mEnterTxtLytHeight: Int = 0
    private var mEnterInnerTxtLytWidth: Int = 0
    /**
     * Keypad labels; their order decides the key order on screen.
     */
    private var mDigitsList: ArrayList<String>? = null
    private var mBgViewsImg: ImageView? = null
    private var mGrownUpsLayout: LinearLayout? = null
    private var mTotalDigitsInnerLayout: LinearLayout? = null
    private var mAccessInfoTxtLayout: LinearLayout? = null
    private var mCloseBtn: ImageButton? = null
    private var mParentBackBtn: ImageView? = null
    private var mAccessText:CustomTextView?=null
    private var mForgotPin: CustomTextView? = null

    var mDialogTag: String = "ParentalControlDialog"
    /**
     * Guards against a second show while this instance is already showing; cleared again in
     * onDismiss.
     */
    private var isShown = false
    private var mRootView: View? = null
    /**
     * Problem kind from getType: 1 subtraction, 2 addition, 3 multiplication.
     */
    private var mType = 0
    /**
     * Read during layout in onViewCreated, so setFromScreen has to be called before the view is
     * created to take effect.
     */
    private var mFromScreenCode = 0
    private var mHintTxt: CustomTextView? = null
    /**
     * Expected answer as decimal text; its length sets how many answer slots setAnswerParams
     * builds.
     */
    private var mFourDigit: String? = null
    private var mDialogListener: DialogListener? = null
    /**
     * Size of the background once fitted to the screen by initializeDrawable; nearly every other
     * view size is a fraction of these two values.
     */
    private var mViewsBgWidth = 0
    private var mViewsBgHeight = 0
    /**
     * Vertical space left over below the fitted background, never negative.
     */
    private var mRemainHeight = 0
    private var mEnterTxtInnerLyt: LinearLayout? = null
    private val mHandler = Handler()
    private var mBgViewsLyt: RelativeLayout? = null
    /**
     * Index of the next empty slot; once the last slot is reached it stays there until clearText
     * resets it.
     */
    private var mCount = 0
    /**
     * Answer slot text views in left-to-right order, rebuilt for each new problem.
     */
    private val mEditText = ArrayList<CustomTextView>()
    /**
     * Digits typed so far, compared with mFourDigit once the last slot is filled.
     */
    private var combine = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the app's dialog theme; onStart then makes the window transparent
        // and full screen.
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.parental_control_view, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        numberList = resources.getStringArray(R.array.zero_to_nine_num_text)
        initializeDrawable()
        setUpView()
        setLayoutParams()
        // The problem is chosen in a runnable posted 10 ms later, after setLayoutParams has stored
        // the slot sizes that setAnswerParams reads.
        mHandler.postDelayed(Runnable {
            mType = getType()
            setParentalType()
        }, 10)
        // Back presses close the gate through the same delayed dismiss as the close buttons and
        // are consumed, since onStart makes the dialog non-cancelable.
        if (dialog != null) dialog!!.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setFinishScreen()
                return@setOnKeyListener true
            }
            false
        }
    }

    private fun initializeDrawable() {
        mFullBgDrawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_parental_bg) }
        val mBgViews: Drawable? = activity?.let {
            ContextCompat.getDrawable(it, R.drawable.ic_parental_views_bg)
        }
        mDeleteDigitsDrawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_delete_active) }
        // When mDefaultRatio is below DeviceRatio the background takes the full screen height and
        // its width follows the drawable's aspect, otherwise it takes the full width. Example: a
        // 1080 px tall screen and a 1600×900 drawable give ratio 1.2 and a 1920×1080 area.
        if (DeviceScreen.mDefaultRatio < DeviceScreen.DeviceRatio) {
            mViewsBgHeight = DeviceScreen.Height
            val ratio = mViewsBgHeight.toFloat() / (mBgViews?.intrinsicHeight ?: 0 )
            mViewsBgWidth = (ratio * mBgViews!!.intrinsicWidth).toInt()
        } else {
            mViewsBgWidth = DeviceScreen.Width
            val ratio = mViewsBgWidth.toFloat() / (mBgViews?.intrinsicWidth ?: 0)
            mViewsBgHeight = (ratio * mBgViews!!.intrinsicHeight).toInt()
        }
        // Clamped at zero; setGrownupsLayoutParam uses half of it as the header offset.
        mRemainHeight = DeviceScreen.Height - mViewsBgHeight
        if (mRemainHeight < 0) {
            mRemainHeight = 0
        }
    }

    private fun setUpView() {
        mTotalDigitsLayout = mRootView!!.findViewById(R.id.id_total_digits_llyt)
        mTotalLockerLayout = mRootView!!.findViewById(R.id.id_total_locker_text_rlyt)
        mEnterTxtLayout = mRootView!!.findViewById(R.id.id_enter_txt__rlyt)
        mRootView!!.findViewById<View>(R.id.id_delete_digits_img_btn).setOnClickListener(this)
        mRootView!!.findViewById<View>(R.id.id_parental_close_btn).setOnClickListener(this)
        mRootView!!.findViewById<View>(R.id.id_parental_back_btn).setOnClickListener(this)
        mRootView!!.findViewById<View>(R.id.id_parental_full_bg_rlyt).background = mFullBgDrawable
        mBgViewsImg = mRootView!!.findViewById(R.id.id_parental_views_bg_img)
        mBgViewsImg!!.setBackground(activity?.let {
            ContextCompat.getDrawable(it, R.drawable.ic_parental_views_bg)
        })
        mBgViewsLyt = mRootView!!.findViewById(R.id.id_parental_views_bg_lyt)
        mBgViewsLyt!!.setBackground(activity?.let {
            ContextCompat.getDrawable(it, R.drawable.ic_parental_views_bg)
        })
        mGrownUpsLayout = mRootView!!.findViewById(R.id.id_growns_ups_rlyt)
        mAccessInfoTxtLayout = mRootView!!.findViewById(R.id.id_access_txt_rlyt)
        mHintTxt=mRootView!!.findViewById(R.id.id_numbers_txt)
        mEnterTxtInnerLyt = mRootView!!.findViewById(R.id.id_enter_txt_inner_lyt)
        mTotalDigitsInnerLayout = mRootView!!.findViewById(R.id.id_total_digits_inner_llyt)
        mAccessText=mRootView!!.findViewById(R.id.id_info_access_txt)
        mForgotPin=mRootView!!.findViewById(R.id.id_forgot_pin)
        mForgotPin!!.setOnClickListener(this)
        mCloseBtn = mRootView!!.findViewById(R.id.id_parental_close_btn)
        mParentBackBtn=mRootView!!.findViewById(R.id.id_parental_back_btn)
        // With three keys per row this yields rows 1 2 3, 4 5 6, 7 8 9 and a last row holding only
        // 0, centred by the row gravity.
        if (mDigitsList == null) mDigitsList = ArrayList()
        mDigitsList!!.add("1")
        mDigitsList!!.add("2")
        mDigitsList!!.add("3")
        mDigitsList!!.add("4")
        mDigitsList!!.add("5")
        mDigitsList!!.add("6")
        mDigitsList!!.add("7")
        mDigitsList!!.add("8")
        mDigitsList!!.add("9")
        mDigitsList!!.add("0")
    }

    /**
     * Every step relies on the sizes from initializeDrawable, and setEnterTextLayoutParam stores
     * the values later needed to build answer slots.
     */
    private fun setLayoutParams() {
        setGrownupsLayoutParam()
        setParentalControlBgParam()
        setNumberButtonsParam()
        setTotalLockerLayoutParam()
        setAccessInfoLayoutParam()
        setEnterTextLayoutParam()
        setCloseButtonLayoutParam()
        setParentBackButtonLayoutParam()
    }

    private fun setGrownupsLayoutParam() {
        // Header height is a fixed fraction of the background: a 1080 px background gives 247 px,
        // and each text line inside gets 247 / 2.5 = 98 px.
        val mGrownUpsViewHeight = (mViewsBgHeight / 4.37f).toInt()
        LayoutParamsHelper.setRelativeParams(
            mGrownUpsLayout!!,
            (0.8f * mViewsBgWidth).toInt(), mGrownUpsViewHeight,
            0, (mRemainHeight / 2f).toInt()
        )
        val mGrownsUpsTxtView = mRootView!!.findViewById<CustomTextView>(R.id.id_grownups_txt)
        mGrownsUpsTxtView.text=getString(R.string.parent_login_title)
        // For screen codes 1800, 1801 and 1802 the title is set again to the same string as the
        // default just above.
        if (mFromScreenCode==1800 || mFromScreenCode==1802 ||
            mFromScreenCode==1801 ){
            mGrownsUpsTxtView.text= getString(R.string.parent_login_title)
        }
        val mLimitTxtView = mRootView!!.findViewById<CustomTextView>(R.id.id_limit_txt)
        val mLimitViewWidth = (0.8f * mViewsBgWidth).toInt()
        val mTxtViewHeight = (mGrownUpsViewHeight / 2.5f).toInt()
        LayoutParamsHelper.setLinearLayoutParams(mLimitTxtView, mLimitViewWidth, mTxtViewHeight)
        // Text sizes are 35 % and 30 % of the header height, passed in pixels.
        mLimitTxtView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (mGrownUpsViewHeight * 0.35f).toInt().toFloat())
        LayoutParamsHelper.setLinearLayoutParams(mGrownsUpsTxtView, 0, mTxtViewHeight)
        mGrownsUpsTxtView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX, (mGrownUpsViewHeight * 0.3f).toInt().toFloat())
        mGrownsUpsTxtView.visibility=View.VISIBLE
    }

    private fun setParentalControlBgParam() {
        // Positions the keypad container as fractions of the background so it lines up with the
        // artwork at any screen size.
        LayoutParamsHelper.setRelativeParams(mBgViewsLyt!!, mViewsBgWidth, mViewsBgHeight)
        LayoutParamsHelper.setRelativeParams(
            mTotalDigitsLayout!!, (mViewsBgWidth / 3.69f).toInt(),
            (mViewsBgHeight / 1.74f).toInt(), (mViewsBgWidth / 1.64f).toInt(),
            (mViewsBgHeight / 3.76f).toInt()
        )
        // The inner width (background / 4.54) is also the width setNumberButtonsParam splits into
        // three key cells, so the two divisors have to stay in step.
        LayoutParamsHelper.setLinearLayoutParams(
            mTotalDigitsInnerLayout!!, (mViewsBgWidth / 4.54f).toInt(),
            (mViewsBgHeight / 1.91f).toInt(),
            (mViewsBgWidth / 3.69f / 13.19f).toInt(),
            (mViewsBgHeight / 1.74f / 21.37f).toInt()
        )
    }

    private fun setNumberButtonsParam() {
        // Example: a 1920 px background gives an inner width of 422 px and a 140 px cell; each key
        // is then 112 px with a 12 px margin on every side.
        val mDigitsViewWidth = (((mViewsBgWidth / 4.54f) / 3f)).toInt()
        var mTempLytParent: LinearLayout? = null
        for (i in mDigitsList!!.indices) {
            // A new horizontal row starts at every third index, so indices 0, 3, 6 and 9 each open
            // a row.
            if (i % 3 == 0) {
                mTempLytParent = LinearLayout(activity)
                mTempLytParent.orientation = LinearLayout.HORIZONTAL
                mTempLytParent.gravity = Gravity.CENTER
                mTotalDigitsInnerLayout!!.addView(mTempLytParent)
                LayoutParamsHelper.setLinearLayoutParams(
                    mTempLytParent, mDigitsViewWidth * 3,
                    mDigitsViewWidth
                )
            }
            val mDigitsLayout = RelativeLayout(activity)
            mDigitsLayout.background = ResourcesCompat.getDrawable(AppController.getInstance().resources, R.drawable.selector_parental_digits_bg, null)
            if (mTempLytParent != null) {
                mTempLytParent.addView(mDigitsLayout)

                // Layout Params.....
                val size = (0.8f * mDigitsViewWidth).toInt()
                val margin = (0.09f * mDigitsViewWidth).toInt()
                LayoutParamsHelper.setLinearLayoutParams(
                    mDigitsLayout, size, size, margin, margin,
                    margin, margin
                )
            }
            mDigitsLayout.setOnClickListener(this)
            // The tag carries the digit to onClick, which passes any non-null tag to assignValue.
            mDigitsLayout.tag = mDigitsList!![i]

            // Text View.....
            val mDigitTxtView = CustomTextView(activity)
            mDigitTxtView.text = mDigitsList!![i]
            mDigitTxtView.setTextColor(Color.WHITE)
            // Digit text is 40 % of the cell width, in pixels.
            mDigitTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDigitsViewWidth * 0.4f)
            mDigitsLayout.addView(mDigitTxtView)

            // Layout Params.....
            LayoutParamsHelper.setRelativeLayoutParams(mDigitTxtView, -2, -2, 0, 0,
                0, 0, RelativeLayout.CENTER_IN_PARENT)
        }
    }

    private fun setTotalLockerLayoutParam() {
        LayoutParamsHelper.setRelativeParams(
            mTotalLockerLayout!!, (mViewsBgWidth / 2.04f).toInt(),
            (mViewsBgHeight / 1.55f).toInt(),
            (mViewsBgWidth / 8.24f).toInt(),
            (mViewsBgHeight / 4.35f).toInt()
        )
    }

    private fun setAccessInfoLayoutParam() {
        LayoutParamsHelper.setRelativeParams(
            mAccessInfoTxtLayout!!,
            (mViewsBgWidth / 2.05f).toInt(),
            (mViewsBgHeight / 3f).toInt()
        )
        // Hint and forgot-pin text scale with the background height, 5 % and 4 %.
        mHintTxt!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mViewsBgHeight * 0.05f))
        mForgotPin!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mViewsBgHeight * 0.04f))
        val mNumberViewHeight = (mViewsBgHeight / 3f).toInt()
        // The hint sits half of a third of the background height below the top of its container.
        val mTopMargin = (mNumberViewHeight / 2f).toInt()
        LayoutParamsHelper.setLinearLayoutParams(
            mHintTxt!!, 0, mTopMargin, 0,
            (mViewsBgHeight / 3f / 20f).toInt()
        )

        mHintTxt!!.setPadding((mViewsBgWidth * 0.02).toInt(), 0, (mViewsBgWidth * 0.02).toInt(), 0)
        // Below a DeviceRatio of 1.5 the access text is auto-sized to a quarter-height band;
        // otherwise it gets a fixed size from a third of the height.
        if (DeviceScreen.DeviceRatio < 1.5) {
            mAccessText?.setAutoTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (mViewsBgHeight / 4f * 0.25f).toInt().toFloat()
            )
        } else {
            mAccessText?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (mViewsBgHeight / 3f * 0.15f).toInt().toFloat()
            )
        }
        // For these screen codes the arithmetic hint is hidden, and the access text asks either to
        // enter an existing parent PIN or to set one.
        if(mFromScreenCode==1800 || mFromScreenCode==1802 || mFromScreenCode==1801){
            mHintTxt!!.visibility = View.GONE
            if(ActiveUserType.isParentModePinExist()){
                // Adds underlining while keeping the view's other paint flags.
                mForgotPin!!.paintFlags = Paint.UNDERLINE_TEXT_FLAG or mForgotPin!!.paintFlags
                mAccessText!!.text=getString(R.string.enter_pin)
                mForgotPin!!.visibility = View.VISIBLE
            }
            else{
                mAccessText!!.text=getString(R.string.set_pin)
                mForgotPin!!.visibility = View.GONE
            }

        }
    }

    private fun setEnterTextLayoutParam() {
        val mEnterTxtLytWidth = (mViewsBgWidth / 2.05f).toInt()
        // Stored in fields because setAnswerParams sizes each slot from this height and the inner
        // width below.
        mEnterTxtLytHeight = (mViewsBgHeight / 3.21f).toInt()
        LayoutParamsHelper.setRelativeParams(mEnterTxtLayout!!, mEnterTxtLytWidth, mEnterTxtLytHeight)
        mEnterInnerTxtLytWidth = (mEnterTxtLytWidth / 2.19f).toInt()
        val mEnterInnerTxtLytHeight = (mEnterTxtLytHeight / 3.19f).toInt()
        LayoutParamsHelper.setRelativeParams(
            mEnterTxtInnerLyt!!,
            mEnterInnerTxtLytWidth, mEnterInnerTxtLytHeight,
            (mEnterTxtLytWidth / 4.52f).toInt(),
            ((mEnterTxtLytHeight - mEnterInnerTxtLytHeight) / 2.1f).toInt()
        )
        val mDeleteDigitsWidth = (mEnterTxtLytWidth / 8.81f).toInt()
        // Height follows the delete icon's aspect ratio at a width of one 8.81th of the entry
        // area.
        val mDeleteDigitsViewHeight = ((mDeleteDigitsWidth / mDeleteDigitsDrawable!!.intrinsicWidth.toFloat()) * mDeleteDigitsDrawable!!.intrinsicHeight)
                .toInt()
        // The delete button is taken as the second child of the entry layout, so reordering that
        // layout's children changes which view gets these bounds.
        LayoutParamsHelper.setRelativeParams(
            mEnterTxtLayout!!.getChildAt(1),
            mDeleteDigitsWidth, mDeleteDigitsViewHeight,
            (mEnterTxtLytWidth / 1.48f + (mDeleteDigitsWidth / 2.4f).toInt()).toInt(),
            ((mEnterTxtLytHeight - mDeleteDigitsViewHeight) / 2.25f).toInt()
        )
    }

    private fun setCloseButtonLayoutParam() {
        val mCloseBtnDrawable = ResourcesCompat.getDrawable(
            AppController.getInstance().resources, R.drawable.selector_clear_btn, null)
        val mCloseViewHeight = LayoutParamsHelper.iconSize()
        // Close button height is the shared icon size, and its width keeps the drawable's aspect
        // ratio.
        val mCloseWidth = ((mCloseViewHeight.toFloat() / AppUtils.setDrawableHeight(mCloseBtnDrawable)) *
                AppUtils.setDrawableWidth(mCloseBtnDrawable)).toInt()
        val mMargin = (mCloseViewHeight * 0.1).toInt()
        LayoutParamsHelper.setRelativeParams(mCloseBtn!!, mCloseWidth, mCloseViewHeight, 0, mMargin, mMargin, 0)
    }

    private fun setParentBackButtonLayoutParam() {LayoutParamsHelper.backBtnParams(mParentBackBtn)
    }

    override fun onClick(v: View) {
        // The back button gets its own sound; every other click plays the general button sound.
        var sound=R.raw.gamebuttonclicked
        if(v.id == R.id.id_parental_back_btn){
            sound=R.raw.game_click_game_home
        }
        GameSoundPlayer.playSound(sound)
        // Only keypad keys get a tag in this class, so a non-null tag is treated as a typed digit.
        if(v.tag!=null){
            assignValue(v.tag.toString())
        }
        when (v.id) {
            R.id.id_delete_digits_img_btn ->{
                clearTextsOnClickDelete()
            }
            R.id.id_forgot_pin ->{
                // Draws a new problem, possibly of a different kind, and rebuilds the slots, which
                // drops any digits already typed.
                mType = getType()
                setParentalType()
            }
            R.id.id_parental_close_btn -> {
                // Logs the times-up flag from AppState before closing.
                Logger.info("Navigation manager","ConstantData.isTimesUpScreenCalled Parent "+ AppState.isTimesUpScreenCalled)
                setFinishScreen()
            }
            R.id.id_parental_back_btn ->{
                setFinishScreen()
            }

        }

    }

    /**
     * Empty tags are ignored. Example for answer "56": tapping 5 fills slot 0, moves mCount to 1
     * and sets combine to "5"; tapping 6 finds mCount at the last index, fills slot 1, makes
     * combine "56" and triggers the comparison.
     */
    private fun assignValue(mTag: String) {
        if(mTag.isNotEmpty()){
            if (mCount >= mEditText.size - 1) {
                mEditText[mCount].text = mTag
                combine += mTag
                val firstValue = mFourDigit!!.trim()
                val secondValue = combine.trim()
                // setFinishScreen only posts the dismiss, so the listener runs while the dialog is
                // still on screen; a missing listener makes the dereference throw here.
                if (firstValue == secondValue) {
                    setFinishScreen()
                    mDialogListener!!.onSubmitBtnClickListener()
                } else {
                    // A wrong answer shakes the slot row, then clearText empties it shortly after.
                    mEnterTxtInnerLyt!!.startAnimation(
                        AnimationUtils.loadAnimation(activity,
                            R.anim.anim_shake)
                    )
                    clearText()
                }
            } else {
                mEditText[mCount].text = mTag
                mCount++
                combine += mTag.trim()
            }
        }

    }

    /**
     * The 50 ms delay keeps the last typed digit visible while the shake starts; afterwards every
     * slot is blank and input restarts at slot 0.
     */
    private fun clearText() {
        Handler().postDelayed(
            Runnable {
                for (txt in mEditText) {
                    txt.text = ""
                }
                mCount = 0
                combine = ""
            }, 50)
    }

    private fun clearTextsOnClickDelete() {
        // Removes the most recent digit from both the slot and combine, and steps mCount back so
        // the next digit refills that slot; nothing happens when no digit is typed.
        if (mCount > 0 && mEditText[mCount-1].length() > 0) {
            mEditText[mCount - 1].text = ""
            mCount--
            combine =
                combine.substring(0, combine.length - 1)
        }


    }

    private fun getType(): Int {
        val random = Random()
        return random.nextInt(2 - 0 + 1) + 0 + 1 // type in Max: 3 and Least: 1
    }

    /**
     * Draws two operands uniformly in MinValue..MaxValue, computes the answer for mType, and
     * recurses with fresh draws until the answer is below LessValue; the final operands stay in
     * xRandomValue and yRandomValue for the hint. For an mType outside 1..3 the answer is 0 and is
     * returned at once.
     */
    private fun getAnswerValue(MinValue: Int, MaxValue: Int, LessValue: Int): Int {
        val random = Random()
        xRandomValue = random.nextInt(MaxValue - MinValue + 1) + MinValue
        yRandomValue = random.nextInt(MaxValue - MinValue + 1) + MinValue
        // Example with (3, 10, 100): x = 7 becomes a minuend of 70, and a draw of 4 from 3..7
        // gives a subtrahend of 20, answer 50. Answers range from 15 to 85, so this case never
        // retries.
        if (mType == 1) {
            // Subtrahend never exceeds the minuend, so the difference stays positive
            val mSubValue = random.nextInt(xRandomValue - MinValue + 1) + MinValue
            xRandomValue *= 10
            yRandomValue = mSubValue * 5
        }
        val ansValue: Int
        when (mType) {
            1 -> ansValue = xRandomValue - yRandomValue
            2 -> ansValue = xRandomValue + yRandomValue
            3 -> ansValue = xRandomValue * yRandomValue
            else -> ansValue = 0
        }
        // With (5, 100, 200) addition retries only on 100 + 100, and with (4, 10, 100)
        // multiplication retries only on 10 × 10, so answers span 10–199 and 16–99.
        if (ansValue < LessValue) return ansValue
        return getAnswerValue(MinValue, MaxValue, LessValue)
    }

    private fun setAnswerParams() {
        // One slot per character of the answer, so a two-digit answer gets two slots.
        val an = mFourDigit!!.toCharArray()
        // Old slots and typed state are cleared so that a regenerated problem starts empty.
        if (mEnterTxtInnerLyt!!.childCount > 0) mEnterTxtInnerLyt!!.removeAllViews()
        Logger.info(log, "setParentalType mAns:" + an.size)
        mCount = 0
        combine = ""
        if (mEditText.isNotEmpty()) mEditText.clear()
        for (value in an) {

            // Layout Parent.....
            val mLytParent = LinearLayout(activity)
            mEnterTxtInnerLyt!!.addView(mLytParent)
            mLytParent.orientation = LinearLayout.VERTICAL
            mLytParent.gravity = Gravity.CENTER
            // Each slot column is a seventh of the inner entry width, with side margins of 4 % of
            // that width.
            LayoutParamsHelper.setLinearLayoutParams(mLytParent, (mEnterInnerTxtLytWidth / 7f).toInt(),
                (mEnterTxtLytHeight / 3.19f).toInt(), (0.04f * mEnterInnerTxtLytWidth).toInt(), 0,
                (0.04f * mEnterInnerTxtLytWidth).toInt())

            // Text view....
            val mAnswerTxtView = CustomTextView(activity)
            activity?.let { mAnswerTxtView.setTextColor(it.resources.getColor(R.color.access_txt_color)) }
            mAnswerTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mEnterTxtLytHeight / 3.19f * 0.6f))
            mLytParent.addView(mAnswerTxtView)

            // Layout Params.....
            LayoutParamsHelper.setLinearLayoutParams(mAnswerTxtView, -2, -2)

            mEditText.add(mAnswerTxtView)

            // Line Image....
            val mLineImg = ImageView(activity)
            mLytParent.addView(mLineImg)
            // Underline image below each digit, a third of the inner entry width.
            LayoutParamsHelper.setLinearLayoutParams(mLineImg, (mEnterInnerTxtLytWidth / 3f).toInt(), -2, 0, 0, 0, 0, 81)
            mLineImg.setImageDrawable(activity?.let { ContextCompat.getDrawable(it,R.drawable.ic_parental_line) })
        }
    }

    private fun setParentalType() {
        when (mType) {
            1 -> {
                // Each kind passes its own operand range and answer limit, and sets the matching
                // hint resource as a format string.
                mFourDigit = getAnswerValue(3, 10, 100).toString()
                mHintTxt!!.setText(R.string.al_num_sub_of_msg)
            }
            2 -> {
                mFourDigit = getAnswerValue(5, 100, 200).toString()
                mHintTxt!!.setText(R.string.al_num_sum_of_msg)
            }
            3 -> {
                mFourDigit = getAnswerValue(4, 10, 100).toString()
                mHintTxt!!.setText(R.string.al_num_multiple_of_msg)
            }
        }
        Logger.info(log, "setParentalType:$mFourDigit")
        // The setText call above reloads the raw resource, so formatting always starts from
        // placeholders rather than an earlier formatted hint; Locale.ENGLISH keeps the operands in
        // ASCII digits.
        mHintTxt!!.text = String.format(Locale.ENGLISH,mHintTxt!!.text.toString(), xRandomValue, yRandomValue)
        setAnswerParams()
    }

    /**
     * Dismissal is posted 20 ms later, so code after this call, such as the success listener, runs
     * first.
     */
    private fun setFinishScreen() {
        Handler().postDelayed(Runnable {
            dismiss()
            Logger.info(log,"test parental control Activity test id_parental_close_btn ")
        }, 20)
    }

    override fun onStart() {
        try {
            // Window animations are switched off before super.onStart shows the dialog.
            dialog?.window!!.setWindowAnimations(0)
            super.onStart()
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Non-cancelable, so only the back-key listener and the close and back buttons can
            // close the gate.
            dialog?.setCancelable(false)
            if (dialog != null) {
                val width = ViewGroup.LayoutParams.MATCH_PARENT
                val height = ViewGroup.LayoutParams.MATCH_PARENT
                // Fills the whole screen so the fitted background and remaining-height offsets
                // match the DeviceScreen size.
                dialog?.window!!.setLayout(width, height)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called once the typed digits match the answer.
     */
    interface DialogListener {
        fun onSubmitBtnClickListener()
    }

    fun setDialogListener(mDialogListener: DialogListener) {
        this.mDialogListener = mDialogListener
    }

    fun setFromScreen(mFromScreenCode: Int) {
        this.mFromScreenCode = mFromScreenCode
    }

    /**
     * A second show is ignored while isShown is true; if super.show throws, the exception is
     * printed and isShown stays false.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            if (isShown) {
                return
            }
            super.show(manager, tag)
            isShown = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Allows the same instance to be shown again after it closes.
        isShown = false
    }
}
