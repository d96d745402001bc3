/*
 * Runs a full-screen keypad gate that either asks the child-proof question of typing a random
 * four-digit number shown as words, or lets a parent set, confirm or enter a PIN. onCreate must
 * size everything before building views: InitializeDrawable computes the background box, SetUpView
 * wires buttons and fills the digit list, setLayoutParams sizes the panels and records the
 * answer-row sizes, createFourDigit picks the target, and setAnswerParams builds one answer slot
 * per target digit. Each keypad tap goes through onClick into assignValue, which fills slots left
 * to right in combine and checks the code once the last slot is filled. Which check runs depends
 * on fromScreen and on the shared counters passCount and reset, and the result goes back through
 * NavigationManager.
 */
package com.syvinor.kidsongslcv.timer

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.drawable.ResourceManager
import app.log.BitmapLoader
import app.log.Logger
import app.resources.ResourceIds
import state.AppState
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import java.util.ArrayList
import java.util.Random

/**
 * Activity that owns the keypad, the answer slots and the PIN state machine; it also receives the
 * forgot-PIN dialog's submit callback.
 */
class ParentalControlActivity : AppBaseActivity(), View.OnClickListener,
    ParentalControlDialog.DialogListener {

    /**
     * Set to true only after the first entry of a new PIN is taken, and sent back as the
     * "ScreenOpenFrom" extra when the PIN check passes.
     */
    internal var IsHomeScreenDataFirstTimeCall: Boolean = false
    private var mDeleteDigitsDrawable: Drawable? = null
    private var mFullBgDrawable: Drawable? = null
    private var mEnterTxtLytHeight: Int = 0
    private var mEnterInnerTxtLytWidth: Int = 0
    private var mViewsBgWidth: Int = 0
    private var mViewsBgHeight: Int = 0
    private var mRemainHeight: Int = 0
    /**
     * 0 means the next complete entry is the first entry of a new PIN; 1 means it is checked
     * against mFourDigit (confirmation or login).
     */
    private var passCount = 0
    /**
     * Becomes 1 after the forgot-PIN dialog is submitted; while it is 1 the confirm step keeps the
     * newly typed PIN instead of loading the saved one.
     */
    private var reset = 0
    /**
     * Taken from the "parental_screen_from" extra, default 1; 2 selects the number-words
     * challenge, and any other value runs the PIN flow.
     */
    private var fromScreen = 0
    /**
     * Digits typed so far, in order; emptied by clearText.
     */
    private var combine = ""

    /**
     * Answer slots, one per character of mFourDigit, in display order.
     */
    private val mEditText = ArrayList<CustomTextView>()
    /**
     * Words for the digits 0 to 9, indexed by digit value.
     */
    private var NUMBER: Array<String>? = null
    private val NUM = "0123456789"
    /**
     * Expected code: the random number in challenge mode, or in the PIN flow the first entry or
     * the saved PIN.
     */
    private var mFourDigit: String? = null
    /**
     * Keypad labels in button order; SetUpView must fill it before setNumberButtonsParam reads it
     * with !!.
     */
    private var mDigitsList: ArrayList<String>? = null
    /**
     * Index of the slot the next digit goes into; it stays on the last index while the full code
     * is being checked.
     */
    private var mCount = 0

    /**
     * Loads the drawables and fits the keypad background box to the screen while keeping the
     * drawable's aspect ratio; all later size maths uses mViewsBgWidth and mViewsBgHeight.
     */
    private fun InitializeDrawable() {
        mFullBgDrawable =
            ResourcesCompat.getDrawable(resources, R.drawable.ic_parental_bg, null)

        // Pair used with first as width and second as height, as the formulas below read it.
        val widthHeight = BitmapLoader.getDrawableSize(this, R.drawable.ic_parental_views_bg)

        mDeleteDigitsDrawable =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_delete_active,
                null
            )
        // When the device ratio is above the default ratio, the box fills the screen height and
        // its width is scaled; otherwise it fills the width. Example: screen 1920x1080 and a
        // 2000x1000 drawable on the width branch give 1920 x 960.
        if (DeviceScreen.mDefaultRatio < DeviceScreen.DeviceRatio) {
            mViewsBgHeight = DeviceScreen.Height
            mViewsBgWidth = (((DeviceScreen.Height.toFloat()) / widthHeight.second) * (widthHeight.first.toFloat())).toInt()
        } else {
            mViewsBgWidth = DeviceScreen.Width
            mViewsBgHeight = (((DeviceScreen.Width.toFloat()) / widthHeight.first) * (widthHeight.second.toFloat())).toInt()
        }
        // Vertical space the box leaves free; in the example above 1080 - 960 = 120, and
        // setGrownupsLayoutParam uses half of it as the header's top offset. On the height-fit
        // branch it works out to 0.
        mRemainHeight = DeviceScreen.Height - mViewsBgHeight
        // Clamped so that a scaled height taller than the screen never gives a negative offset.
        if (mRemainHeight < 0) {
            mRemainHeight = 0
        }
    }

    /**
     * Wires the fixed buttons, sizes the hidden back controls and fills mDigitsList; it must run
     * after InitializeDrawable because it applies mFullBgDrawable.
     */
    private fun SetUpView() {
        val id_delete_digits_img_btn = ResourceIds.id_delete_digits_img_btn
        findViewById<ImageButton>(id_delete_digits_img_btn)
            .setOnClickListener(this)

        findViewById<ImageButton>(ResourceIds.id_parental_close_btn)
            .setOnClickListener(this)

        val id_parental_back_btn = ResourceIds.id_parental_back_btn
        findViewById<ImageView>(id_parental_back_btn)
            .setOnClickListener(this)

        findViewById<ImageView>(ResourceIds.id_parental_full_bg_rlyt)
            .setBackground(mFullBgDrawable)

        val id_parental_views_bg_lyt = ResourceIds.id_parental_views_bg_lyt
        findViewById<RelativeLayout>(id_parental_views_bg_lyt)
            .setBackground(
                ContextCompat.getDrawable(
                    this@ParentalControlActivity,
                    R.drawable.ic_parental_views_bg
                )
            )

        val id_back_button = ResourceIds.id_back_button
        val drawable: Drawable? =
            ResourcesCompat.getDrawable(
                AppController.getInstance().resources,
                R.drawable.login_back_normal, null
            )

        // The back button is iconSize tall, and its width keeps the drawable's aspect; the margin
        // is 10% of that height.
        val width = LayoutParamsHelper.iconSize()
        val margin = (0.1f * width.toFloat()).toInt()
        val backWidth = (width.toFloat() / AppUtils.setDrawableHeight(drawable) * AppUtils.setDrawableWidth(drawable)).toInt()

        LayoutParamsHelper.setRelativeParams(
            findViewById<ImageButton>(id_back_button), backWidth,
            width, margin, margin, margin, 0
        )
        (findViewById<View>(id_back_button) as ImageButton).setOnClickListener(this)
        (findViewById<View>(id_back_button) as ImageButton).visibility = View.GONE

        // The back tap area is 3.5 times the button width and 3 times its height; it starts hidden
        // and is hidden again each time a PIN step changes.
        val id_Lyt_Back = ResourceIds.id_Lyt_Back
        LayoutParamsHelper.setRelativeParams(
            findViewById<RelativeLayout>(id_Lyt_Back), (backWidth * 3.5).toInt(),
            width * 3, margin, margin, margin, 0
        )
        (findViewById<View>(id_Lyt_Back) as RelativeLayout).setOnClickListener(this)
        (findViewById<View>(id_Lyt_Back) as RelativeLayout).visibility = View.GONE

        // The forgot-PIN link starts hidden; setAccessInfoLayoutParam shows it for the 1800 to
        // 1803 flows when a PIN is already saved.
        val id_forgot_pin = ResourceIds.id_forgot_pin
        (findViewById<View>(id_forgot_pin) as CustomTextView).setOnClickListener(this)
        (findViewById<View>(id_forgot_pin) as CustomTextView).visibility = View.GONE

        // With a saved PIN the set step is skipped, so the first complete entry is checked
        // straight away.
        if (ActiveUserType.isParentModePinExist()) {
            passCount = 1
        }

        // The ten labels are added in keypad order 1 to 9 and then 0, so the last row of three
        // ends up holding only 0.
        if (mDigitsList == null) {
            mDigitsList = ArrayList()
        }
        mDigitsList?.add("1")
        mDigitsList?.add("2")
        mDigitsList?.add("3")
        mDigitsList?.add("4")
        mDigitsList?.add("5")
        mDigitsList?.add("6")
        mDigitsList?.add("7")
        mDigitsList?.add("8")
        mDigitsList?.add("9")
        mDigitsList?.add("0")
    }

    /**
     * Puts one tapped digit into the next slot. Slots before the last advance mCount; the last
     * slot triggers the check without advancing. Example with four slots: taps 1, 2, 3 leave
     * mCount at 3 and combine at "123", and tap 4 fills slot 3, makes combine "1234" and runs the
     * check. An empty strval is ignored.
     */
    fun assignValue(strval: String) {
        if (strval.length != 0) {

            if (mCount >= mEditText.size - 1) {
                mEditText[mCount].text = strval
                combine += strval
                // Challenge mode: a match closes with RESULT_OK, and a mismatch shakes the answer
                // row and clears it.
                if (fromScreen == 2) {
                    if (mFourDigit.equals(combine)) {
                        finishScreen(Activity.RESULT_OK)
                    } else {
                        (findViewById<View>(ResourceIds.id_enter_txt_inner_lyt) as LinearLayout)
                            .startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shake))
                        clearText()
                    }
                } else {

                    // First entry of a new PIN: it becomes the value to confirm and the prompt
                    // switches to the confirm text.
                    if (passCount == 0) {
                        mFourDigit = combine
                        clearText()
                        IsHomeScreenDataFirstTimeCall = true
                        val id_info_access_txt = ResourceIds.id_info_access_txt
                        findViewById<CustomTextView>(id_info_access_txt).text =
                            getString(R.string.confirm_pin)

                        val id_back_button = ResourceIds.id_back_button
                        findViewById<ImageButton>(id_back_button).visibility = View.GONE
                        val id_Lyt_Back = ResourceIds.id_Lyt_Back
                        findViewById<RelativeLayout>(id_Lyt_Back).visibility = View.GONE

                        passCount++
                    } else {
                        // Login with a saved PIN compares against the stored value. After a
                        // forgot-PIN reset the first entry is kept, so a new PIN can be chosen.
                        if (ActiveUserType.isParentModePinExist() && reset != 1) {
                            mFourDigit = ActiveUserType.getParentSavedPinNumber()
                        }
                        if ((mFourDigit == combine)) {
                            // The next-screen code is picked from the caller: 1800 maps to 20184,
                            // 1802 and 1803 pass through unchanged, and any other caller turns
                            // parent mode on and gets 20192.
                            var NEXT_SCREEN_CODE = fromScreen
                            Logger.info("assignValue", "->isParentMode:" + ActiveUserType.isParentMode() + ", fromScreen->$fromScreen")
                            if (NEXT_SCREEN_CODE == 1800) {
                                NEXT_SCREEN_CODE = 20184
                            } else if (fromScreen == 1802 || fromScreen == 1803) {
                                NEXT_SCREEN_CODE = fromScreen
                            } else {
                                ActiveUserType.setParentMode(true)
                                Logger.info("assignValue", "->isParentMode:" + ActiveUserType.isParentMode())
                                NEXT_SCREEN_CODE = 20192
                            }
                            // The matched entry is stored as the PIN, which is how a newly
                            // confirmed or reset PIN is saved.
                            ActiveUserType.setParentSavedPinNumber(combine)
                            Logger.info(
                                "ScreenOpenFrom", "::->NEXT_SCREEN_CODE -> $NEXT_SCREEN_CODE, " +
                                    "PARENT_LOGIN_SCREEN_RESULT_CODE->20192"
                            )
                            val intentResult = Intent()

                            intentResult.putExtra(
                                "ScreenOpenFrom", IsHomeScreenDataFirstTimeCall
                            )

                            intentResult.putExtra("NextScreen", NEXT_SCREEN_CODE)
                            // Sends the result with fromScreen as the code and the extras above.
                            NavigationManager.getInstance().setActivityResult(this, fromScreen, intentResult)

                        } else {
                            (findViewById<View>(ResourceIds.id_enter_txt_inner_lyt) as LinearLayout)
                                .startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_shake))
                            clearText()
                        }
                    }
                }
            } else {
                mEditText[mCount].text = strval
                mCount += 1
                combine += strval.trim()
            }
        }
    }

    /**
     * Removes the most recent digit by clearing slot mCount - 1 and dropping the last character of
     * combine; it does nothing when no slot has been filled.
     */
    fun clearTextsOnClickDelete() {
        Logger.info("setParentalType", "->Delete:$mCount")
        if (mCount > 0) {
            if (mEditText[mCount - 1].length() > 0) {
                mEditText[mCount - 1].text = ""
                mCount -= 1
                combine = combine.substring(0, combine.length - 1)
            }
        }
    }

    /**
     * Clearing is posted 50 ms later on a Handler bound to the calling thread's looper, so the
     * last digit stays visible until then. Until the posted clear runs, mCount and combine keep
     * their old values.
     */
    private fun clearText() {
        val handler = Handler()
        handler.postDelayed({
            for (i in mEditText) {
                i.text = ""
            }
            mCount = 0
            combine = ""
        },  50)
    }

    /**
     * Stores a new random target in mFourDigit; setAnswerParams reads it with !!, so this must run
     * first.
     */
    private fun createFourDigit() {
        val password = generatePassword()
        mFourDigit = String(password)
        Logger.info("FourDigittt", "::->$mFourDigit")
    }

    /**
     * Builds four characters, each picked at random from NUM, so leading zeros and repeated digits
     * can occur.
     */
    fun generatePassword(): CharArray {
        val random = Random()
        // nextInt(1) is always 0, so the length is always 4
        val length = random.nextInt(1) + 4
        val result = CharArray(length)
        for (i in 0 until 4) {
            val index = random.nextInt(NUM.length)
            result[i] = NUM[index]
        }
        return result
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Plays the home click and closes as cancelled; finishScreen turns that into 1804 when the
     * caller was 1803.
     */
    override fun onBackPressed() {
        GameSoundPlayer.playSound(R.raw.game_click_game_home)
        finishScreen(Activity.RESULT_CANCELED)
    }

    /**
     * Every click except the on-screen back button plays a click sound. Keypad cells carry their
     * digit as a tag, so any tagged view feeds assignValue before the id dispatch below.
     */
    override fun onClick(view: View?) {
        if (view?.id != R.id.id_parental_back_btn) {
            GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
        }

        if ((view?.getTag()) != null) {
            assignValue(view.getTag().toString())
        }
        val integer: Int? = view?.id

        if ((integer != null)) {
            if (integer == R.id.id_delete_digits_img_btn) {
                clearTextsOnClickDelete()
            } else if (integer == R.id.id_parental_back_btn) {
                onBackPressed()
            } else if (integer == R.id.id_parental_close_btn) {

                // When the times-up screen is active, closing hands control back through
                // NavigationManager and finishes without a result.
                if (AppState.isTimesUpScreenCalled) {
                    NavigationManager.getInstance().setTimeUpActivity(this, false)
                    finish()
                } else {
                    finishScreen(Activity.RESULT_CANCELED)
                }

            } else if (integer == R.id.id_forgot_pin) {
                // Opens the forgot-PIN dialog with this activity as its listener; submitting it
                // calls onSubmitBtnClickListener.
                val newFragment = ParentalControlDialog()
                newFragment.setDialogListener(this@ParentalControlActivity)
                newFragment.show(
                    supportFragmentManager,
                    newFragment.mDialogTag
                )

            } else if (integer == R.id.id_Lyt_Back) {
                // Going back restarts PIN entry from the first-entry step, and the prompt shows
                // the reset or set text depending on reset.
                passCount = 0

                if (reset == 1) {
                    val id_info_access_txt = ResourceIds.id_info_access_txt
                    findViewById<CustomTextView>(id_info_access_txt).text =
                        getString(R.string.reset_pin)
                } else {
                    val id_info_access_txt = ResourceIds.id_info_access_txt
                    findViewById<CustomTextView>(id_info_access_txt).text =
                        getString(R.string.set_pin)
                    reset = 0
                }
                clearText()

                val id_back_button = ResourceIds.id_back_button
                findViewById<ImageButton>(id_back_button).visibility = View.GONE
                val id_Lyt_Back = ResourceIds.id_Lyt_Back
                findViewById<RelativeLayout>(id_Lyt_Back).visibility = View.GONE

            }
        }

    }

    /**
     * The order of the set-up calls matters: sizes from InitializeDrawable feed every layout step,
     * setEnterTextLayoutParam records the slot sizes that setAnswerParams uses, and
     * createFourDigit must run before setAnswerParams.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.parental_control_lyt)

        fromScreen =
            intent.getIntExtra("parental_screen_from", 1)
        Logger.info("fromScreenVal", "->$fromScreen")
        NUMBER = resources.getStringArray(R.array.zero_to_nine_num_text)

        InitializeDrawable()
        SetUpView()
        setLayoutParams()
        createFourDigit()
        setAnswerParams()
    }

    /**
     * Rebuilds the answer row with one slot per character of mFourDigit and resets the typing
     * state. In challenge mode it also shows the target as words.
     */
    private fun setAnswerParams() {
        val pin_num = mFourDigit?.toCharArray()

        val id_enter_txt_inner_lyt = ResourceIds.id_enter_txt_inner_lyt
        val layout: LinearLayout = findViewById(id_enter_txt_inner_lyt)
        if (layout.childCount > 0) {
            layout.removeAllViews()
        }
        if (fromScreen == 2) {
            val id_numbers_txt = ResourceIds.id_numbers_txt
            findViewById<CustomTextView>(id_numbers_txt).visibility = View.VISIBLE
            // Char minus '0' gives the digit value used as the index, so '7' picks NUMBER[7]; a
            // missing entry falls back to the digit itself, and the words are joined with ", ".
            findViewById<CustomTextView>(id_numbers_txt).text =
                pin_num?.joinToString(", ") { NUMBER?.getOrNull(it - '0') ?: it.toString() }
        } else {
            val id_numbers_txt = ResourceIds.id_numbers_txt
            findViewById<CustomTextView>(id_numbers_txt).visibility = View.GONE
        }
        // Typing restarts at the first slot.
        mCount = 0
        combine = ""
        if (!mEditText.isEmpty()) {
            mEditText.clear()
        }
        var i = 0
        val len = pin_num!!.size
        while (i < len) {
            val letter = pin_num[i]

            val innerLyt = LinearLayout(this)
            layout.addView(innerLyt)
            innerLyt.orientation = LinearLayout.VERTICAL
            innerLyt.gravity = Gravity.CENTER

            // Each slot is one seventh of the inner row width and takes 4% of that width on two of
            // its margins. Example: an inner width of 350 gives slots 50 wide with 14-pixel
            // margins.
            LayoutParamsHelper.setLinearLayoutParams(
                innerLyt,
                (mEnterInnerTxtLytWidth.toFloat() / 7f).toInt(),
                (mEnterTxtLytHeight.toFloat() / 3.19f).toInt(), (mEnterInnerTxtLytWidth.toFloat() * 0.04f).toInt(),
                0, (mEnterInnerTxtLytWidth.toFloat() * 0.04f).toInt()
            )


            val editText = CustomTextView(this)
            editText.setTextColor(ContextCompat.getColor(this, R.color.access_txt_color))
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // The digit text is 60% of the slot height, and the slot height is the answer area
            // height divided by 3.19.
            editText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, (mEnterTxtLytHeight.toFloat() / 3.19f) * 0.6f
            )
            innerLyt.addView(editText)
            LayoutParamsHelper.setLinearLayoutParams(editText, -2, -2)

            mEditText.add(editText)
            val imageView = ImageView(this)
            innerLyt.addView(imageView)
            // The underline image sits at the bottom centre of each slot, below its digit.
            LayoutParamsHelper.setLinearLayoutParams(imageView, -2, -2, 0, 0, 0, 0, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

            imageView.setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_parental_line)
            )

            i += 1
        }
    }

    /**
     * Sizes every panel in a fixed order; setEnterTextLayoutParam must run here because it sets
     * the fields that setAnswerParams reads later in onCreate.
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

    private fun setTotalLockerLayoutParam() {
        val id_total_locker_text_rlyt = ResourceIds.id_total_locker_text_rlyt
        LayoutParamsHelper.setRelativeParams(
            findViewById<RelativeLayout>(id_total_locker_text_rlyt),
            (mViewsBgWidth.toFloat() / 2.04f).toInt(),
            (mViewsBgHeight.toFloat() / 1.55f).toInt(),
            (mViewsBgWidth.toFloat() / 8.24f).toInt(), (mViewsBgHeight.toFloat() / 4.35f).toInt()
        )
    }

    /**
     * Sizes the header, which is bgHeight / 4.37 tall and offset down by half of mRemainHeight.
     * For the 1800 to 1803 callers it hides the limit text and shows the parent login title.
     */
    private fun setGrownupsLayoutParam() {
        val height = (mViewsBgHeight.toFloat() / 4.37f).toInt()
        val id_growns_ups_rlyt = ResourceIds.id_growns_ups_rlyt
        LayoutParamsHelper.setRelativeParams(
            findViewById<LinearLayout>(id_growns_ups_rlyt),
            (mViewsBgWidth.toFloat() * 0.8f).toInt(),
            height,
            0,
            (mRemainHeight / 2f).toInt()
        )
        val id_limit_txt = ResourceIds.id_limit_txt
        LayoutParamsHelper.setLinearLayoutParams(
            findViewById<CustomTextView>(id_limit_txt),
            (mViewsBgWidth.toFloat() * 0.8f).toInt(),
            (height.toFloat() / 2.5f).toInt()
        )
        findViewById<CustomTextView>(id_limit_txt).setAutoTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            (height.toFloat() * 0.35f).toInt().toFloat()
        )

        if (fromScreen == 1800 || fromScreen == 1802 || fromScreen == 1803 || fromScreen == 1801) {
            findViewById<CustomTextView>(id_limit_txt).visibility = View.INVISIBLE
            val id_grownups_txt = ResourceIds.id_grownups_txt
            findViewById<CustomTextView>(id_grownups_txt).text = getString(R.string.parent_login_title)
        }
        (findViewById<View>(ResourceIds.id_parental_back_btn) as ImageView).visibility = View.VISIBLE
        (findViewById<View>(ResourceIds.id_parental_close_btn) as ImageButton).visibility = View.GONE
        LayoutParamsHelper.setLinearLayoutParams(
            findViewById<CustomTextView>(id_limit_txt),
            (mViewsBgWidth.toFloat() * 0.8f).toInt(),
            (height.toFloat() / 2.5f).toInt()
        )

        val id_grownups_txt = ResourceIds.id_grownups_txt
        LayoutParamsHelper.setLinearLayoutParams(
            findViewById<CustomTextView>(id_grownups_txt),
            0,
            (height.toFloat() / 2.5f).toInt()
        )
        (findViewById<View>(id_grownups_txt) as CustomTextView).setAutoTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            (height.toFloat() * 0.3f)
        )
        (findViewById<View>(id_grownups_txt) as CustomTextView).visibility = View.VISIBLE
    }

    /**
     * Sizes the background box and the keypad containers. The inner keypad margins are fractions
     * of the outer container size (width / 13.19, height / 21.37).
     */
    private fun setParentalControlBgParam() {
        val id_parental_views_bg_lyt = ResourceIds.id_parental_views_bg_lyt
        LayoutParamsHelper.setRelativeParams(
            findViewById<RelativeLayout>(id_parental_views_bg_lyt), mViewsBgWidth, mViewsBgHeight
        )
        Logger.info(
            "InitializeDrawable2",
            "::->" + DeviceScreen.Width + ", " + DeviceScreen.Height + ", " +
                mViewsBgWidth + ", " + mViewsBgHeight
        )
        val id_total_digits_llyt = ResourceIds.id_total_digits_llyt
        LayoutParamsHelper.setRelativeParams(
            findViewById<LinearLayout>(id_total_digits_llyt),
            (mViewsBgWidth.toFloat() / 3.69f).toInt(),
            (mViewsBgHeight.toFloat() / 1.74f).toInt(),
            (mViewsBgWidth.toFloat() / 1.64f).toInt(),
            (mViewsBgHeight.toFloat() / 3.76f).toInt()

        )
        val id_total_digits_inner_llyt = ResourceIds.id_total_digits_inner_llyt
        LayoutParamsHelper.setLinearLayoutParams(
            findViewById<LinearLayout>(id_total_digits_inner_llyt),
            (mViewsBgWidth.toFloat() / 4.54f).toInt(),
            (mViewsBgHeight.toFloat() / 1.91f).toInt(),
            ((mViewsBgWidth.toFloat() / 3.69f) / 13.19f).toInt(),
            ((mViewsBgHeight.toFloat() / 1.74f) / 21.37f).toInt()
        )
    }

    /**
     * Builds the keypad. Each cell is one third of the inner keypad width, so a row of three fills
     * it; a new row starts at indices 0, 3, 6 and 9, which gives four rows.
     */
    private fun setNumberButtonsParam() {
        val width = ((mViewsBgWidth.toFloat() / 4.54f) / 3f).toInt()
        // current row; a new one is started every three digits
        var linearLayout: LinearLayout? = null
        var i = 0
        val len = mDigitsList!!.size

        while (i < len) {

            if (i % 3 == 0) {
                val llyt = LinearLayout(this)
                llyt.orientation = LinearLayout.HORIZONTAL
                llyt.gravity = Gravity.CENTER
                val id_total_digits_inner_llyt = ResourceIds.id_total_digits_inner_llyt
                findViewById<LinearLayout>(id_total_digits_inner_llyt).addView(llyt)
                LayoutParamsHelper.setLinearLayoutParams(llyt, 3 * width, width)
                linearLayout = llyt
            }

            val rlyt = RelativeLayout(this)
            rlyt.background = ResourcesCompat.getDrawable(AppController.getInstance().resources, R.drawable.selector_parental_digits_bg, null)
            linearLayout?.let {
                it.addView(rlyt)
                // Buttons are square at 80% of a cell, with 9% margins on each side, so they take
                // 98% of the cell.
                LayoutParamsHelper.setLinearLayoutParams(
                    rlyt,
                    (width.toFloat() * 0.8f).toInt(),
                    (width.toFloat() * 0.8f).toInt(),
                    (width.toFloat() * 0.09f).toInt(),
                    (width.toFloat() * 0.09f).toInt(),
                    (width.toFloat() * 0.09f).toInt(),
                    (width.toFloat() * 0.09f).toInt()
                )
            }
            rlyt.setOnClickListener(this)
            // The tag holds the digit string that onClick passes to assignValue.
            rlyt.tag = mDigitsList?.get(i)

            val textView = CustomTextView(this)
            textView.text = mDigitsList?.get(i)
            textView.setTextColor(Color.WHITE)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width.toFloat() * 0.4f)
            rlyt.addView(textView)
            LayoutParamsHelper.setRelativeLayoutParams(textView, -2, -2, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT)
            i += 1
        }

    }

    /**
     * Sizes the prompt area and chooses text sizes by whether the device ratio is below 1.5.
     * Callers outside 1800 to 1803 show the numbers text; those four hide it and show the set or
     * enter PIN prompt.
     */
    private fun setAccessInfoLayoutParam() {
        val id_access_txt_rlyt = ResourceIds.id_access_txt_rlyt
        LayoutParamsHelper.setRelativeParams(
            findViewById<LinearLayout>(id_access_txt_rlyt),
            (mViewsBgWidth.toFloat() / 2.05f).toInt(),
            (mViewsBgHeight.toFloat() / 3f).toInt()
        )
        if (DeviceScreen.DeviceRatio < 1.5) {
            val id_info_access_txt = ResourceIds.id_info_access_txt
            (findViewById<CustomTextView>(id_info_access_txt)).setPadding(0, 0, 0, 0)
            val id_numbers_txt = ResourceIds.id_numbers_txt
            (findViewById<CustomTextView>(id_numbers_txt)).setAutoTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ((mViewsBgHeight.toFloat() / 4f) * 0.2f).toInt().toFloat()
            )
        } else {
            val id_info_access_txt = ResourceIds.id_info_access_txt
            (findViewById<CustomTextView>(id_info_access_txt)).setPadding(
                (mViewsBgWidth * 0.01).toInt(), 0, (mViewsBgWidth * 0.01).toInt(), 0
            )
            val id_numbers_txt = ResourceIds.id_numbers_txt
            (findViewById<CustomTextView>(id_numbers_txt)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (mViewsBgHeight.toFloat() / 3f) * 0.16f
            )
        }
        val id_info_access_txt = ResourceIds.id_info_access_txt
        LayoutParamsHelper.setLinearLayoutParams(
            findViewById<CustomTextView>(id_info_access_txt),
            0,
            0,
            0,
            ((mViewsBgHeight.toFloat() / 3f) / 20f).toInt()
        )

        // Challenge mode and the default caller take this branch, which keeps the numbers text and
        // gives it padding.
        if (fromScreen != 1800 && fromScreen != 1802 && fromScreen != 1803 && fromScreen != 1801) {

            if (DeviceScreen.DeviceRatio < 1.5) {
                (findViewById<CustomTextView>(id_info_access_txt)).setAutoTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ((mViewsBgHeight.toFloat() / 4f) * 0.25f).toInt().toFloat()
                )
                (findViewById<CustomTextView>(ResourceIds.id_forgot_pin)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ((mViewsBgHeight.toFloat() / 4f) * 0.1f).toInt().toFloat()
                )
            } else {
                (findViewById<CustomTextView>(id_info_access_txt)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ((mViewsBgHeight.toFloat() / 3f) * 0.18f).toInt().toFloat()
                )
                (findViewById<CustomTextView>(ResourceIds.id_forgot_pin)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ((mViewsBgHeight.toFloat() / 3f) * 0.08f).toInt().toFloat()
                )
            }

            (findViewById<CustomTextView>(id_info_access_txt)).setTextColor(ResourceManager.getColor(this, R.color.access_txt_color))

            val id_numbers_txt = ResourceIds.id_numbers_txt
            LayoutParamsHelper.setLinearLayoutParams(
                findViewById<CustomTextView>(id_numbers_txt), 0, 0, 0, ((mViewsBgHeight.toFloat() / 3f) / 20f).toInt()
            )
            (findViewById<CustomTextView>(id_numbers_txt)).setPadding(
                (mViewsBgWidth * 0.02).toInt(),
                0,
                (mViewsBgWidth * 0.02).toInt(),
                0
            )

        } else {
            val id_numbers_txt = ResourceIds.id_numbers_txt
            (findViewById<CustomTextView>(id_numbers_txt)).visibility = View.GONE

            if (DeviceScreen.DeviceRatio < 1.5) {
                Logger.info("PinText", "ratio<1.5")
                (findViewById<CustomTextView>(id_info_access_txt)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ((mViewsBgHeight.toFloat() / 4f) * 0.2f).toInt().toFloat()
                )
                (findViewById<CustomTextView>(ResourceIds.id_forgot_pin)).setAutoTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ((mViewsBgHeight.toFloat() / 4f) * 0.2f).toInt().toFloat()
                )

            } else {
                (findViewById<CustomTextView>(id_info_access_txt)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ((mViewsBgHeight.toFloat() / 3f) * 0.18f).toInt().toFloat()
                )
                (findViewById<CustomTextView>(ResourceIds.id_forgot_pin)).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ((mViewsBgHeight.toFloat() / 3f) * 0.12f).toInt().toFloat()
                )
            }
            // With a saved PIN the prompt asks for it and the forgot-PIN link is shown underlined;
            // otherwise the prompt asks to set one and the link stays hidden.
            if (ActiveUserType.isParentModePinExist()) {
                val id_forgot_pin = ResourceIds.id_forgot_pin
                (findViewById<CustomTextView>(id_forgot_pin)).setPaintFlags(
                    (findViewById<CustomTextView>(id_forgot_pin)).getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG
                )
                (findViewById<CustomTextView>(id_info_access_txt)).text = getString(R.string.enter_pin)
                (findViewById<ImageButton>(ResourceIds.id_parental_close_btn)).visibility = View.GONE
                (findViewById<CustomTextView>(id_forgot_pin)).visibility = View.VISIBLE
            } else {
                (findViewById<CustomTextView>(id_info_access_txt)).text = getString(R.string.set_pin)
                (findViewById<ImageButton>(ResourceIds.id_parental_close_btn)).visibility = View.GONE
                (findViewById<CustomTextView>(ResourceIds.id_forgot_pin)).visibility = View.GONE
            }
        }
    }

    /**
     * Sizes the answer area and records mEnterTxtLytHeight and mEnterInnerTxtLytWidth for
     * setAnswerParams. The inner row is width / 2.19, the slot height is height / 3.19, and the
     * row is centred vertically with a divisor of 2.1.
     */
    private fun setEnterTextLayoutParam() {
        val width = (mViewsBgWidth.toFloat() / 2.05f).toInt()
        mEnterTxtLytHeight = (mViewsBgHeight.toFloat() / 3.21f).toInt()

        val id_enter_txt__rlyt = ResourceIds.id_enter_txt__rlyt
        LayoutParamsHelper.setRelativeParams(
            findViewById<RelativeLayout>(id_enter_txt__rlyt),
            width,
            mEnterTxtLytHeight
        )

        mEnterInnerTxtLytWidth = (width.toFloat() / 2.19f).toInt()
        val height = (mEnterTxtLytHeight.toFloat() / 3.19f).toInt()
        LayoutParamsHelper.setRelativeParams(
            findViewById<LinearLayout>(ResourceIds.id_enter_txt_inner_lyt),
            mEnterInnerTxtLytWidth, height,
            (width.toFloat() / 4.52f).toInt(),
            ((mEnterTxtLytHeight - height) / 2.1f).toInt()
        )

        LayoutParamsHelper.setRelativeParams(
            (findViewById<RelativeLayout>(R.id.id_forgot_pin_lyt)), width, height,
            (width.toFloat() / 4.52f).toInt(), 0
        )

        (findViewById<View>(ResourceIds.id_forgot_pin)).setPadding(
            0, 0, (width.toFloat()
                    * 0.18f).toInt(), 0
        )

        // The delete button is width / 8.81 wide, with its height scaled by the drawable's
        // intrinsic aspect. Example: width 1000 gives 113, and a 60x40 drawable gives a height of
        // 75. It is addressed as child 1 of the answer area.
        val width_delete_digits = (width.toFloat() / 8.81f).toInt()
        val height_delete_digits = ((width_delete_digits.toFloat() / mDeleteDigitsDrawable!!.intrinsicWidth.toFloat()) * mDeleteDigitsDrawable!!.intrinsicHeight.toFloat()).toInt()
        LayoutParamsHelper.setRelativeParams(
            (findViewById<RelativeLayout>(id_enter_txt__rlyt)).getChildAt(1),
            width_delete_digits, height_delete_digits,
            (width.toFloat() / 1.48f + (width_delete_digits.toFloat() / 2.4f).toInt()).toInt(),
            ((mEnterTxtLytHeight - height_delete_digits) / 2.25f).toInt()
        )

    }

    /**
     * The close button is iconSize tall, its width keeps the selector drawable's aspect, and it
     * uses 10% margins.
     */
    private fun setCloseButtonLayoutParam() {
        val drawable: Drawable? = ResourcesCompat.getDrawable(
            AppController.getInstance().resources,
            R.drawable.selector_clear_btn, null
        )
        val width = LayoutParamsHelper.iconSize()
        LayoutParamsHelper.setRelativeParams(
            findViewById<ImageButton>(ResourceIds.id_parental_close_btn),
            (width.toFloat() / AppUtils.setDrawableHeight(drawable) * AppUtils.setDrawableWidth(drawable)).toInt(),
            width,
            0,
            (width * 0.1).toInt(),
            (width * 0.1).toInt(),
            0
        )
    }

    private fun setParentBackButtonLayoutParam() {
        val id_parental_back_btn = ResourceIds.id_parental_back_btn
        LayoutParamsHelper.backBtnStandaloneParams(findViewById<ImageView>(id_parental_back_btn))
    }

    /**
     * Closes through NavigationManager with the given result; a cancel from caller 1803 is
     * reported as 1804 instead.
     */
    private fun finishScreen(requestCode: Int) {
        var requestCode = requestCode
        Logger.verbose("111AppTimerAppBaseActivity", "onActivityResult:: Parentcontrolactivity resultCode:: $requestCode")

        if (requestCode == Activity.RESULT_CANCELED && fromScreen == 1803) {
            requestCode = 1804
        }
        NavigationManager.getInstance().setActivityResult(this, requestCode)
    }

    /**
     * Called after the forgot-PIN dialog is submitted: it restarts at the first-entry step in
     * reset mode, so the next two matching entries replace the saved PIN.
     */
    override fun onSubmitBtnClickListener() {
        passCount = 0
        reset = 1
        val id_info_access_txt = ResourceIds.id_info_access_txt
        findViewById<CustomTextView>(id_info_access_txt).text =
            getString(R.string.reset_pin)
        val id_forgot_pin = ResourceIds.id_forgot_pin
        findViewById<CustomTextView>(id_forgot_pin).visibility = View.GONE
        clearText()
    }
}
