/*
 * Runs the writing-practice screen for one pack of letters or numbers. onCreate calls init, which
 * reads the pack from the intent, draws the backgrounds and shows the list fragment. A list tap
 * goes to onListItemClicked, which inflates an intro overlay and either runs initialAnim at once
 * or waits for the stroke model download to finish. ImageSetupAnimListener then opens the draw
 * fragment, and the scanStart callback loops its scan animation until onLetterMatched has filled
 * wroteChar; resultAnim then shows the outcome. The close, repeat and next buttons drive
 * navigation through oldPos, initialCalled and the written-letter fields shared across these
 * steps.
 */
package com.syvinor.kidsongslcv.learning.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import app.core.AppFileManager
import app.core.DisplayHelper
import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.drawable.ResourceManager
import app.listener.ItemClickListener
import app.log.DrawableFactory
import app.log.Logger
import app.notification.LocalNotificationHelper
import app.resources.ResourceIds
import state.AppState
import listener.WriteAreaListener

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.CustomTypefaceSpan
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects
import com.syvinor.kidsongslcv.learning.customview.GlideImageView
import com.syvinor.kidsongslcv.learning.customview.RenderView
import com.syvinor.kidsongslcv.learning.fragment.WriteListFragment
import com.syvinor.kidsongslcv.learning.fragment.LetterDrawFragment as WriteAreaFragment
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj
import com.syvinor.kidsongslcv.learning.text.InkStrokeManager
import com.syvinor.kidsongslcv.learning.util.BitmapTileBackgrounds
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.NetworkUtil
import com.syvinor.kidsongslcv.utility.PreferenceData

import org.jetbrains.anko.doAsync

import java.io.File

/**
 * Implements several callback interfaces, so list taps, draw-area back presses, scan starts and
 * stroke-model events all land back in this one activity and share its fields.
 */
class WriteLetterActivity : AppBaseActivity(), View.OnClickListener, ItemClickListener, WriteAreaListener,
    InkStrokeManager.StrokeListener {
    /**
     * Used by init, leftImagePattern and resultAnim in the same order each time: store a fresh
     * blank bitmap, recycle the local reference, then hand bitmapAndFree to a
     * BitmapTileBackgrounds builder. The store has to come before the read.
     */
    private val jniBitmapHolder = JniBitmapHolder()
    /**
     * Preference key whose presence marks the stroke model as downloaded.
     * onDownloadedModelsChanged sets it; onListItemClicked checks it to choose between waiting for
     * the download and starting the intro.
     */
    private val mInkDigitalAsset = "ink_digital_asset"
    /**
     * Pack read from the "learn_pack_obj" extra. The tracingType of its first activity picks the
     * pattern array, the font and the prompt sound for every item, and its id goes into saved file
     * names.
     */
    var mPackObj: FenlaTraObj? = null
    var mActvityList:   java.util.ArrayList<LearnActivityObj>? = null
    /**
     * Number of sorted activities. The next button wraps to index 0 when the next index equals
     * this value. It stays 0 if the sorted list is null.
     */
    private var mLetterSize = 0
     /**
      * Index of the item being practised. onListItemClicked sets it; resultAnim,
      * resetFinalAnimView and the repeat and next buttons read it.
      */
     var oldPos = 0
    var mInkBackBtn: ImageView? = null
     /**
      * While true, onListItemClicked ignores taps. It is set during the intro or while the model
      * downloads, and cleared once the prompt line slides in, or on a back press that leaves more
      * than one back stack entry.
      */
     var initialCalled = false
     var mLoader: ProgressWheel? = null
     var mLoaderTxt: CustomTextView? = null
    /**
     * Root of the intro overlay that onListItemClicked inflates on each tap. It is removed from
     * the root layout when the intro exit animation ends.
     */
    var view2: View? = null
     /**
      * Match flag of the latest result. onLetterMatched and resultAnim set it; resetFinalAnimView
      * reads it to decide whether to record the screenshot.
      */
     var letterUpdate = false
     /**
      * byGlyph value from the latest onLetterMatched. scanStart passes it to resultAnim as the
      * match flag.
      */
     var wroteCharDetect = false
    /**
     * Stroke recognizer. onCreate configures it, onListItemClicked downloads its model off the
     * main thread, and the scan loop calls recognize on each pass that has no letter yet.
     */
    val strokeManager= InkStrokeManager()
     /**
      * Holds 26 tracing drawables in alphabetical order, so resultAnim can index it by oldPos.
      * Example: oldPos 2 gives caps_c and oldPos 25 gives caps_z.
      */
     val patternArrayUppercase = arrayOf(
        R.drawable.caps_a,
        R.drawable.caps_b,
        R.drawable.caps_c,
        R.drawable.caps_d,
        R.drawable.caps_e,
        R.drawable.caps_f,
        R.drawable.caps_g,
        R.drawable.caps_h,
        R.drawable.caps_i,
        R.drawable.caps_j,
        R.drawable.caps_k,
        R.drawable.caps_l,
        R.drawable.caps_m,
        R.drawable.caps_n,
        R.drawable.caps_o,
        R.drawable.caps_p,
        R.drawable.caps_q,
        R.drawable.caps_r,
        R.drawable.caps_s,
        R.drawable.caps_t,
        R.drawable.caps_u,
        R.drawable.caps_v,
        R.drawable.caps_w,
        R.drawable.caps_x,
        R.drawable.caps_y,
        R.drawable.caps_z
    )
     /**
      * Lowercase counterpart of the uppercase array, used when the pack's tracingType is
      * "WSLOWERCASE". Example: oldPos 0 gives small_a.
      */
     val patternArrayLowercase = arrayOf(
        R.drawable.small_a,
        R.drawable.small_b,
        R.drawable.small_c,
        R.drawable.small_d,
        R.drawable.small_e,
        R.drawable.small_f,
        R.drawable.small_g,
        R.drawable.small_h,
        R.drawable.small_i,
        R.drawable.small_j,
        R.drawable.small_k,
        R.drawable.small_l,
        R.drawable.small_m,
        R.drawable.small_n,
        R.drawable.small_o,
        R.drawable.small_p,
        R.drawable.small_q,
        R.drawable.small_r,
        R.drawable.small_s,
        R.drawable.small_t,
        R.drawable.small_u,
        R.drawable.small_v,
        R.drawable.small_w,
        R.drawable.small_x,
        R.drawable.small_y,
        R.drawable.small_z

    )

    /**
     * Holds 10 entries, num_1 to num_10, so oldPos 0 gives num_1 and oldPos 9 gives num_10. Number
     * packs therefore need oldPos below 10.
     */
    val patternArrayNumbers = arrayOf(
        R.drawable.num_1,
        R.drawable.num_2,
        R.drawable.num_3,
        R.drawable.num_4,
        R.drawable.num_5,
        R.drawable.num_6,
        R.drawable.num_7,
        R.drawable.num_8,
        R.drawable.num_9,
        R.drawable.num_10
    )
    /**
     * Holds the most recently created player. Each audioPlayer call and initialAnim replaces it,
     * and each player releases itself when it completes.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Free-forever status seen when the screen last paused. onActivityResult compares it with the
     * current status to detect a change made while another screen was open.
     */
    var subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER()
    /**
     * Letter reported by onLetterMatched. Empty means nothing has been recognised yet. The scan
     * loop shows the result once this is set, then clears it.
     */
    var wroteChar = ""
    /**
     * Last fragment passed to callFragment. onActivityResult uses it to refresh the list only when
     * the list is on top.
     */
    private var currentFragment: Fragment? = null
    /**
     * Plays a raw resource once and releases the player on completion. MediaPlayer.create returns
     * null when the resource can't be opened, and the safe calls then skip playback.
     */
    private fun audioPlayer(i: Int) {
        mediaPlayer = MediaPlayer.create(this, i)
        mediaPlayer?.start()
        mediaPlayer?.setOnCompletionListener { mp -> mp.release() }
    }

    /**
     * Same as the resource version, but for a path or URI string. initialAnim uses it for the
     * per-letter mp3; if that file is missing, create returns null and nothing plays.
     */
    private fun audioPlayer(s: String) {
        mediaPlayer = MediaPlayer.create(this, Uri.parse(s))
        mediaPlayer?.start()
        mediaPlayer?.setOnCompletionListener { mp ->
            mp.release()
        }
    }
    /**
     * Reveals the result controls. Close appears at once, while repeat and next fade from the 0
     * alpha set by resetFinalAnimView to full over 500 ms. The activity is attached here as their
     * click listener.
     */
    internal fun enableNextBtn() {
        findViewById<ImageView>(ResourceIds.id_close).visibility = View.VISIBLE
        findViewById<ImageView>(ResourceIds.write_repeat).animate().setDuration(500)
            .alpha(1f).start()
        findViewById<ImageView>(ResourceIds.write_next).animate().setDuration(500)
            .alpha(1f).start()
        findViewById<ImageView>(ResourceIds.write_next).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.write_repeat).setOnClickListener(this)
    }

    /**
     * Gives the left half of the result screen a tiled background of pattern drawable i. The
     * working bitmap is half the screen wide and full height; for example, 1080 by 1920 gives 540
     * by 1920.
     */
    private fun leftImagePattern(i: Int) {
        val leftBitmap = Bitmap.createBitmap(
            (0.5 * DeviceScreen.Width).toInt(),
            DeviceScreen.Height,
            Bitmap.Config.ARGB_8888
        )
        jniBitmapHolder.storeBitmap(leftBitmap)
        leftBitmap.recycle()
        findViewById<ImageView>(ResourceIds.left_image).background = BitmapTileBackgrounds.tiles2(255,
            findViewById<ImageView>(ResourceIds.left_image).context,
            0,
            jniBitmapHolder.bitmapAndFree,
            i)
    }

    /**
     * With backStackEntryCount at 1 or less, the activity finishes with result 20188. Otherwise initialCalled is
     * cleared so a list item can open the intro again.
     */
    private fun onBackPress() {

        // The container is made visible again before the back stack is checked, so the list or
        // previous fragment shows after a pop.
        findViewById<FrameLayout>(ResourceIds.container).visibility = View.VISIBLE

        // callFragment pushes every fragment, and init pushes the list first. A count of 1
        // therefore means only the list is showing, and the draw fragment makes it 2.
        val p = supportFragmentManager.backStackEntryCount
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
        if (p <= 1) {
            setResult(20188)
            finish()
        } else {
            initialCalled = false
            findViewById<View>(ResourceIds.finalAnimLayout).visibility = View.GONE
            findViewById<TextView>(ResourceIds.text1).visibility = View.GONE
            // Pops one entry, which returns from the draw fragment to the list when the count is
            // 2.
            onPackBackPress()


        }
    }
    /**
     * Hides the prompt line before popping so it doesn't stay over the list.
     */
    private fun  onPackBackPress(){
        findViewById<TextView>(ResourceIds.text1).visibility = View.GONE
        supportFragmentManager.popBackStack()
    }

        /**
         * Looks up a drawable by its resource name. resultAnim uses it for the result box, the
         * result text and the star images.
         */
        private fun parseDrawable(res: String): Drawable? {
        return ResourceManager.getDrawableByName(this, res)
    }

/**
 * Tears down the result overlay. Close is hidden, and repeat and next go back to 0 alpha so
 * enableNextBtn can fade them in again. The screenshot is taken before the layout is hidden,
 * because it captures finalAnimLayout as shown. Any failure in capture, storage or record lookup
 * is swallowed, and the hiding steps still run.
 */
private fun resetFinalAnimView() {

    findViewById<ImageView>(ResourceIds.id_close).visibility = View.GONE
    findViewById<ImageView>(ResourceIds.write_next).alpha = 0.0f
    findViewById<ImageView>(ResourceIds.write_repeat).alpha = 0.0f
    try {

        val screenshot =
            ScreenshotUtils.takescreenshot(findViewById<View>(ResourceIds.finalAnimLayout))
        val imgId = ScreenshotUtils.storeScreenshot(screenshot, 0L)
        // Only a non-null, positive stored id leads to a record.
        if (imgId != null && imgId > 0) {

            // If the pack or its activities list is null, the cast throws, and the catch below
            // skips the record.
            val obj = mPackObj?.activities?.get(oldPos) as LearnActivityObj
            // A written letter counts as done in My Activities only when it matched
            if (letterUpdate) MyActivityRecords.save(this, imgId, obj.id, obj.parentId, obj.title, 3)

        }
    } catch (e: Exception) {

    }
    // Hides every result view so the next round starts from a clean overlay.
    findViewById<ImageView>(ResourceIds.resultbox).visibility = View.GONE
    findViewById<ImageView>(ResourceIds.resultboxtxt).visibility = View.GONE
    findViewById<ImageView>(ResourceIds.resultStar).visibility = View.GONE
    findViewById<View>(ResourceIds.finalAnimLayout).visibility = View.GONE
}

    /**
     * Shows the outcome for letter value, with value2 as the match flag. It sizes the controls,
     * fills the result box, star and text from drawables, and plays a match or miss sound. The two
     * halves slide in over 300 ms, then the result layout drops in with an overshoot; when that
     * ends, celebration effects run and the buttons are enabled 700 ms later.
     */
    private fun resultAnim(value: String, value2: Boolean) {

        letterUpdate = value2
        findViewById<TextView>(ResourceIds.text1).visibility = View.GONE
        findViewById < View > (ResourceIds.finalAnimLayout).visibility = View.VISIBLE
        findViewById<ImageView>(ResourceIds.id_close).setOnClickListener(this)
        val  iconSize = LayoutParamsHelper.iconSize()
        val   padding = (iconSize * 0.12f).toInt()
        // On tablets the close button is 70% of the icon size. Example: icon 100 gives 70 on a
        // tablet and 100 otherwise, with padding 12 and a 5 px value for the top.
        val   w =  if (DisplayHelper.isTablet())(iconSize * 0.7).toInt() else iconSize
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.id_close),w, w,
            padding, (iconSize*0.05f).toInt(), padding)
        // Next and repeat use a height of 1.06875 times the icon size, so an icon of 100 gives 100
        // by 106.
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.write_next),iconSize,
            (iconSize*1.06875).toInt(), padding, 0, padding)

        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.write_repeat),iconSize,
            (iconSize*1.06875).toInt(), padding, 0, padding)

        val width = (DeviceScreen.Width )
        val height = DeviceScreen.Height
        var d = parseDrawable("fnresultbox")
        // The result box is 30% of the screen width, and its height keeps the drawable's aspect
        // ratio. Example: width 1000 gives 300, and a 200 by 100 drawable gives a height of 150.
        val resultBoxWidth = (width*0.3).toInt()
        val resultBoxHeight = (resultBoxWidth.toFloat() / AppUtils.setDrawableWidth(d).toFloat() *
                AppUtils.setDrawableHeight(d).toFloat()).toInt()
        d = parseDrawable(if (value2) "fngreat" else "fnwrong")
        audioPlayer(if (value2) R.raw.fngreat else R.raw.fnwrong)
        // Three-quarters of the box height, used as the base for the star and text offsets.
        // Example: box 150 gives 112, so the star offset is 33 and the text values are 11 and 39
        // on a match or 22 on a miss.
        val scaledBoxHeight = (resultBoxHeight * 0.75).toInt()
        AppUtils.setDrawableHeight(d)
        AppUtils.setDrawableWidth(d)
        findViewById<ImageView>(ResourceIds.resultboxtxt).background = d

        // The gold star appears only on a match. It is as wide as the box, with its height kept in
        // proportion; on a miss its background is cleared.
        if (value2) {
            d = parseDrawable("fnstargold")
            val resultStarWidth = resultBoxWidth
            val resultStarHeight =
                ((resultStarWidth.toFloat() / AppUtils.setDrawableWidth(d).toFloat()) *
                        AppUtils.setDrawableHeight(d).toFloat()).toInt()

            val resultStarTopMargin =
                (scaledBoxHeight * 0.3).toInt()
            LayoutParamsHelper
                .initParams(
                    findViewById<ImageView>(ResourceIds.resultStar),
                    resultStarWidth,
                    resultStarHeight,
                    0,
                    0,
                    0,
                    resultStarTopMargin
                )
            findViewById<ImageView>(ResourceIds.resultStar).background = d
        }
        else{
            findViewById<ImageView>(ResourceIds.resultStar).background = null
        }
        LayoutParamsHelper
            .initParams(findViewById<ImageView>(ResourceIds.resultbox), resultBoxWidth, resultBoxHeight)
        LayoutParamsHelper.initParams(findViewById<ImageView>(ResourceIds.resultboxtxt),
            0, 0, 0, (scaledBoxHeight * 0.1).toInt(), 0,
            (scaledBoxHeight * (if (value2) .35 else 0.2)).toInt())



        // Same blank half-screen bitmap as leftImagePattern, this time tiled for the right half
        // with a transparent colour through tiles3.
        val leftBitmap = Bitmap.createBitmap(
            (0.5 * DeviceScreen.Width).toInt(),
            DeviceScreen.Height,
            Bitmap.Config.ARGB_8888
        )
        jniBitmapHolder.storeBitmap(leftBitmap)
        leftBitmap.recycle()

        findViewById<ImageView>(ResourceIds.right_image).background = BitmapTileBackgrounds.tiles3(255,
            this,
            ContextCompat.getColor(this, R.color.transparent),
            jniBitmapHolder.bitmapAndFree)
        Logger.info(
            "Positttt", "Poist:$value"
        )
        Logger.info(
            "Positttt", "Poist.leng:" + value.length
        )

        var idx = "123".toInt()
        // Pattern choice: "WSNUMBERS" uses the number array, "WSLOWERCASE" the lowercase array,
        // and anything else, including null, the uppercase array. oldPos must be below the chosen
        // array's size (10 or 26), or the lookup throws.
        val tracingType = mPackObj?.activities?.firstOrNull()?.tracingType
        if (tracingType == ("WSNUMBERS")) {
            idx = patternArrayNumbers[oldPos]
        } else {
            if (tracingType == "WSLOWERCASE") {
                idx = patternArrayLowercase[oldPos]
            } else {
                idx = patternArrayUppercase[oldPos]
            }
        }


        leftImagePattern(idx)
        @Suppress("LocalVariableName") val animatorSet = AnimatorSet()
        // The left half slides in from minus half the screen width and the right half from a full
        // screen width. Both finish at 0 over 300 ms and play together.
        @Suppress("LocalVariableName") val ObjectAnimator1 = ObjectAnimator.ofFloat(
            findViewById<RelativeLayout>(ResourceIds.left),
            "translationX",
            -(width / 2).toFloat(),
            0f
        )
        ObjectAnimator1.setDuration(300)
        @Suppress("LocalVariableName") val ObjectAnimator2 = ObjectAnimator.ofFloat(
            findViewById<RelativeLayout>(ResourceIds.right),
            "translationX",
            width.toFloat(),
            0f
        )
        ObjectAnimator2.setDuration(300)
        // Each comparison panel is the screen width divided by 2.3, and half the screen height.
        // Example: width 1000 gives 434, with 108 side values and a 21 px value from the 25% and
        // 5% factors.
        val originaltxtw = (width / 2.3).toInt()
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<RelativeLayout>(ResourceIds.original_txt_layout),
            originaltxtw,
            height / 2,
            (originaltxtw * 0.25).toInt(),
            0,
            (originaltxtw * 0.25).toInt(),
            (originaltxtw * 0.05).toInt()
        )
        LayoutParamsHelper.initParams(
            findViewById<RelativeLayout>(ResourceIds.result_img_layout),
            originaltxtw,
            height / 2,
            (originaltxtw * 0.25).toInt(),
            0,
            (originaltxtw * 0.25).toInt(),
            (originaltxtw *.05).toInt()
        )

        // Insets the drawing inside its panel by 1% of the panel width on every side, which is 4
        // px for a 434 panel.
        LayoutParamsHelper.setRelativeLayoutParams(
            findViewById<GlideImageView>(ResourceIds.result_img),
            0,
            0,
            (originaltxtw * 0.01).toInt(),
            (originaltxtw * 0.01).toInt(),
            (originaltxtw * 0.01).toInt(),
            (originaltxtw * 0.01).toInt()
        )
        val white = Color.WHITE
        val b = (originaltxtw*0.01).toInt()
        // Both panels use the same white base, the same 1% and 2% sizes, and differ only in the
        // colour resource. This visually separates the expected letter from the child's drawing.
        val colorWhiteBg = DrawableFactory.createGradientDrawable(
            white, b,
            ResourceManager.getColor(this, R.color.clr_no_thanks_Title),
             (originaltxtw * 0.02f)
        )
        val b1 = (originaltxtw*.01).toInt()
        val res1 = DrawableFactory.createGradientDrawable(
            white, b1,
            ResourceManager.getColor(this, R.color.clr_app_feature_txt),
           (originaltxtw * 0.02f)
        )
        findViewById<RelativeLayout>(ResourceIds.original_txt_layout).background = colorWhiteBg
        findViewById<RelativeLayout>(ResourceIds.result_img_layout).background = res1

        // Temporary drawing file in the WriteAndSee folder under the external storage path.
        // scanStart reads the same path.
        val originalImg = File(
            File(
                AppFileManager.getInstance().extStoragePath,
                AppFileManager.getInstance().WriteAndSee
            ), "Draw_Temp_Letter.PNG"
        )

        Logger.info("ImgText", " adapteranimation = " + originalImg.path)

        // A matched letter keeps its drawing under a per-pack name
        val f: File
        // Example: pack id 12 and letter "a" give Draw_12_a.PNG. If the rename fails, the new file
        // doesn't exist and the exists check below skips the image load.
        if (value2) {
            f = File(
                File(
                    AppFileManager.getInstance().extStoragePath,
                    AppFileManager.getInstance().WriteAndSee
                ), "Draw_" + mPackObj?.id + "_" + value + ".PNG"
            )
            originalImg.renameTo(f)
        } else {
            f = originalImg
        }
        if (f.exists()) {
            // Disk and memory caching are off, so a reused file name always shows the latest
            // drawing rather than a cached one.
            Glide.with(this)
                .load(f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<GlideImageView>(ResourceIds.result_img))
        }

        // The muktamalar font is used only for lowercase j, t and u; every other case uses the
        // rounded font. getFont must return a font, since the null assertion throws otherwise.
        val tracingType1 = mPackObj?.activities?.firstOrNull()?.tracingType
        val typeFace: Typeface = ResourcesCompat.getFont(
            this,
            if (tracingType1 == "WSLOWERCASE" && value in muktamalar) R.font.muktamalar
            else R.font.vagroundedblackssibold
        )!!


             findViewById<TextView>(ResourceIds.original_txt).typeface = typeFace
             findViewById<TextView>(ResourceIds.original_txt).text = value


        // The listener is added after start, which still works because the end callback arrives
        // later on the main thread.
        animatorSet.playTogether(ObjectAnimator1, ObjectAnimator2)
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
             override fun onAnimationStart(animation: Animator) {
            }

            // The star is hidden first. The result layout then drops from half a screen height
            // above its place with an overshoot over 500 ms, and the box and its text become
            // visible 100 ms after the drop starts.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<ImageView>(ResourceIds.resultStar).visibility = View.GONE
                val animatorSet2 = ObjectAnimator.ofFloat(
                    findViewById<LinearLayout>(ResourceIds.resultlayout),
                    "translationY",
                    -(height * 0.5).toFloat(),
                    0f
                )
                animatorSet2.setDuration(500)
                animatorSet2.setInterpolator(OvershootInterpolator())
                animatorSet2.start()
                val handler = Handler()
                handler.postDelayed(Runnable {


                    findViewById<LinearLayout>(ResourceIds.resultlayout).visibility = View.VISIBLE
                    findViewById<ImageView>(ResourceIds.resultbox).visibility = View.VISIBLE
                    findViewById<ImageView>(ResourceIds.resultboxtxt).visibility = View.VISIBLE
                }, 100
                )

                animatorSet2.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    // A match plays the excellent voice and the applause effect; a miss plays the
                    // no-applause sound. Free-forever users skip the golden effects and get the
                    // buttons at once, and every user gets enableNextBtn again 700 ms later.
                    override fun onAnimationEnd(animator: Animator) {
                        if (value2) {
                            GameSoundPlayer.playSoundVoice(R.raw.excellent)
                            findViewById<RenderView>(R.id.applause).visibility = View.VISIBLE
                            findViewById<RenderView>(R.id.applause).playViewPro(
                                Point(0, 0),
                                DeviceScreen.Height,
                                DeviceScreen.Height,
                                false,
                                Color.WHITE
                            )
                        } else {
                            GameSoundPlayer.playSoundVoice(R.raw.no_applause)
                        }


                        if (ActiveUserType.isFREE_FOR_EVER()) {
                            enableNextBtn()
                        } else {
                            findViewById<RenderView>(R.id.golden).visibility = View.VISIBLE
                            if (value2) {

                                // On a match, one golden effect starts at the origin, spanning
                                // three screen widths by two heights. On a miss, two smaller
                                // effects start at 30%,50% and 80%,20% of the screen; a 1000 by
                                // 600 screen gives (300,300) and (800,120).
                                findViewById<RenderView>(R.id.golden).playViewPro(
                                    Point(
                                        0,
                                        0
                                    ), 3 * DeviceScreen.Width, 2 * DeviceScreen.Height, false, 0
                                )

                            } else {
                                findViewById<RenderView>(R.id.bud_golden).visibility = View.VISIBLE
                                findViewById<RenderView>(R.id.golden).playViewPro(
                                    Point(
                                        (0.3f * DeviceScreen.Width).toInt(),
                                        (0.5f * DeviceScreen.Height).toInt()

                                    ),
                                    DeviceScreen.Height,
                                    DeviceScreen.Height,
                                    false, Color.TRANSPARENT
                                )


                                findViewById<RenderView>(R.id.bud_golden).playViewPro(
                                    Point(
                                        (0.8f * DeviceScreen.Width).toInt(),
                                        (0.2f * DeviceScreen.Height).toInt()

                                    ),
                                    DeviceScreen.Height,
                                    DeviceScreen.Height,
                                    false, Color.TRANSPARENT
                                )
                            }
                        }
                        Handler().postDelayed(Runnable { enableNextBtn() }, 700)
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }
                })
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }
    /**
     * Replaces whatever the container holds and pushes the change onto the back stack with no
     * name, so each call adds one entry that onBackPress counts. The commit is scheduled rather
     * than applied immediately.
     */
    fun callFragment(myFragment: Fragment,  tag:String) {
        currentFragment = myFragment
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, myFragment,tag)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }
    /**
     * Prepares the screen from the intent. If extras exist but lack the pack key it throws; with
     * no extras at all it continues with a null pack. It builds the gradient and the tiled
     * background, sizes the back button, and pushes the list fragment as the first back stack
     * entry.
     */
    fun init() {

        val args = intent?.extras
        if (args != null && !args.containsKey("learn_pack_obj")) {
            throw NullPointerException("Should pass FenlaTraObj")
        }

        mPackObj = intent?.extras?.getSerializable("learn_pack_obj") as FenlaTraObj?
        mActvityList =  PackUtil.sortWriteActivity(mPackObj)
        // mLetterSize is updated only when sorting returns a list; otherwise it stays 0.
        mActvityList?.let { mLetterSize = it.size }
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                Color.parseColor("#220B54"), Color.parseColor("#6A158F")
            )
        )
        // An alpha of 170 out of 255 makes the gradient about two-thirds opaque over the tiles
        // behind it.
        gradientDrawable.alpha = (10 * 17)
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        findViewById<ConstraintLayout>(ResourceIds.root).setBackgroundDrawable(gradientDrawable)

        val bitmap = Bitmap.createBitmap(
            DeviceScreen.Width,
            DeviceScreen.Height,
            Bitmap.Config.ARGB_8888
        )
        jniBitmapHolder.storeBitmap(bitmap)
        bitmap.recycle()

        // findViewById returns null when the layout has no such view, so the tiled background is
        // optional.
        if (findViewById<ImageView>(ResourceIds.id_bg_root) != null) {
            findViewById<ImageView>(ResourceIds.id_bg_root).background = BitmapTileBackgrounds.tiles(
                ContextCompat.getColor(this, R.color.transparent),
                this, jniBitmapHolder.bitmapAndFree
            )
        }
        val iconSize = LayoutParamsHelper.iconSize()
        // The back button is 0.8 times the icon size on tablets and 1.25 times otherwise; an icon
        // of 100 gives 80 or 125.
        val dimen = (iconSize * if (DisplayHelper.isTablet()) (0.8f) else (1.25f)).toInt()
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.id_ch_back), dimen, dimen,
            (DeviceScreen.Width * 0.02).toInt(), (iconSize*.15).toInt(), 0, (iconSize*.2).toInt()
        )
        findViewById<ImageView>(ResourceIds.id_ch_back).setOnClickListener(this)
        callFragment(WriteListFragment.getInstance(mPackObj,  ""), "list")
    }

    /**
     * Lowercase letters that initialAnim and resultAnim draw with the muktamalar font instead of
     * the rounded font.
     */
    private val muktamalar = arrayOf("j", "t", "u")
    /**
     * Plays the intro prompt for oldPos. It hides the loader and ink back button, builds the
     * "Write The Letter" text with the letter enlarged in the pack font, and fades it in over 1 s.
     * It plays the spoken prompt followed by the letter's own sound, and hands control to
     * ImageSetupAnimListener when the fade ends.
     */
    fun initialAnim() {


        // Set first, so taps on the list during the intro are ignored until the prompt line is
        // shown.
        initialCalled = true

        mLoader?.visibility = View.GONE
        mLoaderTxt?.visibility = View.GONE
        mInkBackBtn?.visibility = View.GONE

        val w = DeviceScreen.Width
        val h = DeviceScreen.Height


        // These views all come from the overlay inflated by onListItemClicked, so that method must
        // have run first.
        val letter1B = view2?.findViewById<View>(R.id.leftB) as ImageView?
        val letter1T = view2?.findViewById<View>(R.id.leftT) as ImageView?
        val letter2B = view2?.findViewById<View>(R.id.rightB) as ImageView?
        val letter2T = view2?.findViewById<View>(R.id.rightT) as ImageView?
        val textView1 = view2?.findViewById<View>(R.id.text1_static) as TextView?
        val animLayout = view2?.findViewById<View>(R.id.initialanim_root) as ConstraintLayout?

        val textSize =
            if (DisplayHelper.isTablet()) (h*0.035).toInt() else (h*0.0275).toInt()

        // Text size is 3.5% of the screen height on tablets and 2.75% otherwise. A height of 800
        // gives 28 or 22, and the spans apply it in dp.
        val position = oldPos
        val mtitle = mActvityList?.get(position)?.title
        // The first 16 characters are "Write The Letter", which get the base size; the last
        // character gets 1.5 times that size. Example: title "b" gives a 19-character string, and
        // index 18 is enlarged.
        val span = SpannableString("Write The Letter \n" + mtitle)
        span.setSpan(AbsoluteSizeSpan(textSize, true), 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(
            AbsoluteSizeSpan(
                (textSize * 1.5).toInt(),
                true
            ), span.length - 1, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val tracingType = mPackObj?.activities?.firstOrNull()?.tracingType
        val typeFace: Typeface = ResourcesCompat.getFont(
            this,
            if (tracingType == "WSLOWERCASE" && mtitle in muktamalar) R.font.muktamalar
            else R.font.vagroundedblackssibold
        )!!


        // The letter itself is drawn in the pack's font
        span.setSpan(
            CustomTypefaceSpan("", typeFace),
            span.length - 1,
            span.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )


        textView1?.text = span
        val fadeIn: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
        fadeIn.setDuration(1000)
        textView1?.setAnimation(fadeIn)
        fadeIn.interpolator = LinearInterpolator()
        fadeIn.fillAfter = true
        fadeIn.start()




        // Numbers packs get the write-the-number prompt, and every other pack the write-the-letter
        // prompt.
        mediaPlayer = MediaPlayer.create(
            this,
            if (mPackObj?.activities?.firstOrNull()?.tracingType == ("WSNUMBERS")) R.raw.writethenumber else R.raw.writetheletter
        )
        mediaPlayer?.start()
        // After the prompt, play the letter's own sound from the pack folder
        mediaPlayer?.setOnCompletionListener { mp ->
            mp.release()
            // Example: learning dir /x, first activity id 7 and title "A" give /x/7/Sounds/A.mp3.
            // The pack id is used only when the first activity's id is null.
            audioPlayer(
                File(
                    LearningManager.getLearningDir(this).absolutePath,
                    (mPackObj?.activities?.firstOrNull()?.id ?: mPackObj?.id!!)
                ).toString() + "/Sounds/" + mtitle + ".mp3"
            )
        }

        // The overlay's text view, its root layout and the title must all be present, because the
        // assertions here throw otherwise.
        fadeIn.setAnimationListener(
            ImageSetupAnimListener(
                letter1T,
                letter1B,
                letter2T,
                letter2B,
                h, w, textView1!!, animLayout!!, position, mtitle!!, typeFace,textSize
            )
        )
    }

    /**
     * Refreshes the list only when the free-forever status changed since onPause, the result code
     * matches, and the list fragment is the current one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)



        if (subscribePreviousMode != ActiveUserType.isFREE_FOR_EVER()) {
            if (20184 == resultCode) {
                if (currentFragment is WriteListFragment) {
                    (currentFragment as WriteListFragment).refreshList()
                }
            }
        }
    }
    override fun onBackPressed() {

        onBackPress()
    }

    /**
     * Dispatches by view identity. Close saves the result and goes back, the back buttons go back,
     * repeat reopens the same item, and next moves on.
     */
    override fun onClick(v: View?) {

        if ( v===   findViewById<ImageView>(ResourceIds.id_close)) {
            resetFinalAnimView()
            onBackPress()
        } else if (v === (findViewById<ImageView>(ResourceIds.id_ch_back)) ||
            v == (findViewById<ImageView>(ResourceIds.id_ink_back))) {
            onBackPress()
        } else if (v === (findViewById<ImageView>(ResourceIds.write_repeat))) {
            resetFinalAnimView()
            onListItemClicked(oldPos)

        } else if (v === (findViewById<ImageView>(ResourceIds.write_next))) {


            // Moves to the next index and wraps it. Example: with 26 letters, oldPos 25 gives 26,
            // which equals mLetterSize, so position becomes 0.
            var position = oldPos + 1

            resetFinalAnimView()

            if (mLetterSize == position) {
                position = 0
            }


            // Free-forever users may open the next item only if its free flag allows it, with a
            // missing flag treated as "NO". Otherwise they return and are sent to the subscription
            // screen.
            if (ActiveUserType.isFREE_FOR_EVER()) {


                val isFree = PackUtil.getFreeActivity(
                    mActvityList?.get(position)?.free ?: "NO")
                if (isFree) {
                    onListItemClicked(position)
                } else {
                    onBackPress()
                    NavigationManager.getInstance().setSubscriptionActivity(this, true)
                }
            } else {
                onListItemClicked(position)

            }
        }
    }

    /**
     * init must follow setContentView, since it looks up views. The stroke manager is then
     * registered, reset and given the "en-US" language tag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write)
        init()
        strokeManager.setDownloadedModelsChangedListener(this)
        strokeManager.reset()
        strokeManager.setActiveModel("en-US")

    }

    /**
     * Ignored once the activity is finishing or destroyed. The key check means only the first
     * non-empty download starts the intro, 2 s later through mHandler; later calls do nothing.
     */
    override fun onDownloadedModelsChanged(downloadedLanguageTags: Set<String>) {
        Logger.verbose("MLKD Main", ">> " + downloadedLanguageTags)

        if (isFinishing || isDestroyed)
            return

        // First successful model download: remember it and start the intro
        if (downloadedLanguageTags.size > 0 && !PreferenceData.getInstance().IsKeyContains(mInkDigitalAsset)) {
            PreferenceData.getInstance().setBooleanData(mInkDigitalAsset, true)
            mHandler.postDelayed({initialAnim()},2000)
        }



    }

    override fun onLetterFailed(letter: String) {

    }

    /**
     * Stores the recognised letter and its match flag. The scan animation end in scanStart picks
     * these up instead of acting here.
     */
    @SuppressLint("Recycle")
    override fun onLetterMatched(letter: String, byGlyph: Boolean) {
        Logger.verbose("ScanLayout onethousand", "onOriginalLetter " + letter)
        wroteChar = letter
        wroteCharDetect = byGlyph
        letterUpdate = wroteCharDetect
    }

    /**
     * Starts practice of one item. It is ignored while initialCalled is set, and without the model
     * key it starts the download on a background thread. It inflates a fresh intro overlay into
     * the root. Without the key it shows a loader and waits for onDownloadedModelsChanged; with
     * the key it runs initialAnim immediately.
     */
    override fun onListItemClicked(position: Int) {

        // Without the downloaded ink model, an internet connection is needed to fetch it
        if(PreferenceData.getInstance().IsKeyContains(mInkDigitalAsset)|| NetworkUtil.getInstance().checkInternetConnection(this)) {


            if (initialCalled) return

            if (!PreferenceData.getInstance().IsKeyContains(mInkDigitalAsset)){
                doAsync {

                    strokeManager.download()
                }
            }

            // oldPos is set only after the guards, so an ignored tap leaves the current item
            // unchanged.
            oldPos = position

            val factory = LayoutInflater.from(this)
            view2 = factory.inflate(R.layout.write_initialanim, findViewById<ConstraintLayout>(ResourceIds.root), false)
            findViewById<ConstraintLayout>(ResourceIds.root).addView(view2)

            mLoader = (view2?.findViewById<View>(R.id.initialLoader_progress) as ProgressWheel?)
            mLoader?.visibility = View.VISIBLE
            mLoaderTxt = (view2?.findViewById<View>(R.id.intialLoader_txt) as CustomTextView?)
            mInkBackBtn = (view2?.findViewById<View>(R.id.id_ink_back) as ImageView?)
            mLoaderTxt?.visibility = View.VISIBLE
            // Unit 0 is pixels, giving 2.5% of the screen width; 1000 gives 25 px.
            mLoaderTxt?.setTextSize(0, (0.5 * DeviceScreen.Width * .05).toFloat())

            if (!PreferenceData.getInstance().IsKeyContains(mInkDigitalAsset))
            {
                val iconSize = LayoutParamsHelper.iconSize()
                val dimen =
                    (iconSize * if (DisplayHelper.isTablet()) (.8f) else (1.25f)).toInt()

                LayoutParamsHelper.initParams(
                    mInkBackBtn, dimen, dimen,
                    (DeviceScreen.Width * 0.02).toInt(),
                    (.15*iconSize).toInt(),
                    0,
                    (.2*iconSize ).toInt()
                )
                mInkBackBtn?.setOnClickListener(this)
                mInkBackBtn?.visibility = View.VISIBLE
                // Holds off further taps until the download callback starts the intro.
                initialCalled = true
                LayoutParamsHelper.initParams(mLoader,100, 100)
                // The loader is first given 100 by 100, then resized to 10% of the screen width
                // square, which is 100 on a 1000-wide screen.
                mLoader?.setSize((0.1* DeviceScreen.Width).toInt(),(0.1* DeviceScreen.Width).toInt())
            }
            else {
                initialAnim()
            }

        }
        else{
            // With no stored model and no connection, an internet-required notice is shown instead
            // of the intro.
            InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                this,
                getString(R.string.al_spotify_internet_required_title),
                "",
                getString(R.string.al_learn_no_internet_msg),
                getString(R.string.al_temp_ok_btn),
                "",
                null,
                1029
            )
        }
    }

    override fun onPause() {
        super.onPause()


        // Snapshot taken on every pause, so onActivityResult sees whether a subscription change
        // happened elsewhere.
        subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER()
    }

    /**
     * A pending notification video id is consumed once. It is cleared before playback, so later
     * resumes don't replay it.
     */
    override fun onResume() {
        super.onResume()

        runOnUiThread {
            if (!AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
                val notVideoId = AppState.LocalNotificationVideoId
                AppState.LocalNotificationVideoId = null

                LocalNotificationHelper.getInstance()
                    .LocalVideoNotifyPlayVideo(notVideoId, false)
            }
        }

    }

    override fun onWriteAreaBackPressed() {
        onBackPress()
    }


    /**
     * Runs one pass of the scan over the saved drawing. The scan panel is 80% by 90% of the
     * screen; 1000 by 600 gives 800 by 540, a radius of 48 and margins of 100 and 30. The scan
     * line's top margin moves over 2 s; at the end it shows the result if wroteChar is set,
     * otherwise it recognises and repeats, looping every 2 s until a letter arrives or the
     * activity ends.
     */
    override fun scanStart(status: Boolean) {

        if (isDestroyed || isFinishing) return

        Logger.verbose("scanStart", "scan status >> $status")
        findViewById<RelativeLayout>(ResourceIds.id_scan_lyt).visibility = View.VISIBLE
        findViewById<RelativeLayout>(ResourceIds.scanAnimLayout).visibility = View.VISIBLE


        // Resets any earlier translation, so the line's position comes only from the margin
        // animation.
        findViewById<View>(ResourceIds.id_scan).translationY = 0f


        val originalImg = File(
            File(
                AppFileManager.getInstance().extStoragePath,
                AppFileManager.getInstance().WriteAndSee
            ), "Draw_Temp_Letter.PNG"
        )

        val SCAN_LAYOUT_Width = DeviceScreen.Width * 0.80
        val SCAN_LAYOUT_Height = DeviceScreen.Height * 0.9
        val radius = (SCAN_LAYOUT_Width * 0.06).toFloat()
        val scanViewTopMargin = (DeviceScreen.Height *.05f).toInt()
        val scanViewRightMargin = (DeviceScreen.Width * .1f).toInt()

        // The drawing preview fills 70% of each side of the scan panel, which is 560 by 378 for an
        // 800 by 540 panel.
        LayoutParamsHelper.initParams(
            findViewById<ImageView>(ResourceIds.id_scan_letter),
            (SCAN_LAYOUT_Width * 0.7).toInt(), (SCAN_LAYOUT_Height * .7f).toInt()
        )

        if (originalImg.exists()) {
            Glide.with(this)
                .load(originalImg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(findViewById<ImageView>(ResourceIds.id_scan_letter))

        }




        LayoutParamsHelper.initParams(
            findViewById<RelativeLayout>(ResourceIds.scanAnimLayout),
            SCAN_LAYOUT_Width.toInt(), SCAN_LAYOUT_Height.toInt(), scanViewRightMargin,scanViewTopMargin, scanViewRightMargin,scanViewTopMargin
        )


        Logger.verbose("radius", "radius$radius")
        findViewById<RelativeLayout>(ResourceIds.scanAnimLayout).background =
            DrawableFactory.createCornerRadiiSolidDrawable( Color.WHITE,
                floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius))
        Logger.verbose(
            "scanStart",
            "scanViewHeight >> $SCAN_LAYOUT_Height"
        )
        Logger.verbose(
            "scanStart",
            "scanAnimLayout height >> " + findViewById<RelativeLayout>(ResourceIds.scanAnimLayout)
                .height
        )

        // Scan line moves down the layout by changing its top margin
        val finalDestHeight = (SCAN_LAYOUT_Height * 0.88).toInt()
        // Runs from 9% to 88% of the panel height; 540 gives 48 to 475.
        val animator = ValueAnimator.ofInt(
            (SCAN_LAYOUT_Height * 0.09).toInt(),
            finalDestHeight
        )
        animator.setDuration(2000)

        val layoutParams = findViewById<View>(ResourceIds.id_scan).getLayoutParams() as RelativeLayout.LayoutParams

        // The final value is skipped, so the line stops one step short of the bottom before the
        // end callback runs.
        animator.addUpdateListener { animation: ValueAnimator ->
            if (animation.getAnimatedValue() as Int != finalDestHeight) {
                layoutParams.topMargin = animation.getAnimatedValue() as Int
                findViewById<View>(ResourceIds.id_scan).requestLayout()
            }
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!AppUtils.isNullOrEmpty(wroteChar)) {
                    findViewById<RelativeLayout>(ResourceIds.id_scan_lyt).visibility = View.GONE
                    resultAnim(wroteChar, wroteCharDetect)
                    wroteChar = ""
                } else {
                    // The repeat is skipped once the activity is closing, which ends the loop.
                    if (isDestroyed || isFinishing) return

                    // Nothing recognised yet: run recognition again and repeat the scan
                    strokeManager.recognize(wroteChar)
                    scanStart(true)

                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()


    }


    /**
     * Runs after the intro text fades in. Four corner images fly in over 1 s with an overshoot,
     * then fly out while the text and overlay fade over 1 s after a 600 ms delay. At the same time
     * it opens or reuses the draw fragment for pos, and 200 ms later slides the prompt line in and
     * clears initialCalled. As an inner class it reads and writes the activity's fields directly.
     */
    private inner class ImageSetupAnimListener(
        private val mLTId: ImageView?,
        private val mLBId: ImageView?,
        private val mRTId: ImageView?,
        private val mRBId: ImageView?,
        private val height: Int,
        private val width: Int,
        private val text: TextView,
        private val layout: ConstraintLayout,
        private val pos: Int,
        private val letter: String,
        private val typeface: Typeface,
        private val textSize: Int
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {

            mLTId?.visibility = View.VISIBLE
            mLBId?.visibility = View.VISIBLE
            mRTId?.visibility = View.VISIBLE
            mRBId?.visibility = View.VISIBLE



            // The left-top image is sized to its drawable and moved off-screen by its own width.
            // Example: a 200-wide drawable moves from -100 to -10 horizontally, and vertically
            // from 5% of the height plus its full height to 5% plus 10% of its height.
            val mLeftTopParam = mLTId!!.layoutParams as ViewGroup.MarginLayoutParams
            val mLTIdDrawable = ResourcesCompat.getDrawable(resources, R.drawable.one, null)!!
            mLeftTopParam.leftMargin = 0 - mLTIdDrawable.intrinsicWidth
            mLeftTopParam.topMargin = (height * 0.05).toInt()

            mLeftTopParam.width = mLTIdDrawable.intrinsicWidth
            mLeftTopParam.height = mLTIdDrawable.intrinsicHeight


            val mSet = AnimatorSet()
            mSet.duration = 1000
            mSet.interpolator = OvershootInterpolator()
            var mAnim5 = ObjectAnimator.ofFloat(
                mLTId,
                "translationX",
                (-(mLTIdDrawable.intrinsicWidth / 2)).toFloat(),
                (-(mLTIdDrawable.intrinsicWidth / 20)).toFloat()
            )

            var mAnim6 = ObjectAnimator.ofFloat(
                mLTId,
                "translationY",
                (height * 0.05 + mLTIdDrawable.intrinsicHeight / 1).toFloat(),
                (height * 0.05 + mLTIdDrawable.intrinsicHeight * 0.1).toFloat()
            )


            // The left-bottom image starts a full width off the left and below the screen, then
            // settles 10% to the left and 80% of its height above the bottom edge.
            val mLeftBottomParam = mLBId!!.layoutParams as ViewGroup.MarginLayoutParams
            val mLBIdDrawable = ResourcesCompat.getDrawable(resources, R.drawable.three, null)!!
            mLeftBottomParam.leftMargin = 0 - mLBIdDrawable.intrinsicWidth
            mLeftBottomParam.topMargin = height - mLBIdDrawable.intrinsicHeight

            mLeftBottomParam.width = mLBIdDrawable.intrinsicWidth
            mLeftBottomParam.height = mLBIdDrawable.intrinsicHeight



            var mAnim7 = ObjectAnimator.ofFloat(
                mLBId,
                "translationX",
                (-mLBIdDrawable.intrinsicWidth).toFloat(),
                (-(mLBIdDrawable.intrinsicWidth * 0.1)).toFloat()
            )

            var mAnim8 = ObjectAnimator.ofFloat(
                mLBId,
                "translationY",
                (height + mLBIdDrawable.intrinsicHeight).toFloat(),
                (height - mLBIdDrawable.intrinsicHeight * 0.8).toFloat()
            )


            // The right-top image comes from beyond the right edge and above the top, ending with
            // 80% of its width showing from the right and 20% of its height raised.
            val mRightTopParam = mRTId!!.layoutParams as ViewGroup.MarginLayoutParams
            val mRTIdDrawable = ResourcesCompat.getDrawable(resources, R.drawable.two, null)!!
            mRightTopParam.leftMargin = width - mRTIdDrawable.intrinsicWidth
            mRightTopParam.topMargin = height - mRTIdDrawable.intrinsicHeight

            mRightTopParam.width = mRTIdDrawable.intrinsicWidth
            mRightTopParam.height = mRTIdDrawable.intrinsicHeight


            var mAnim9 = ObjectAnimator.ofFloat(
                mRTId,
                "translationX",
                (width + mRTIdDrawable.intrinsicWidth / 2).toFloat(),
                (width - mRTIdDrawable.intrinsicWidth * 0.8).toFloat()
            )

            var mAnim10 = ObjectAnimator.ofFloat(
                mRTId,
                "translationY",
                (-mRTIdDrawable.intrinsicHeight).toFloat(),
                (-(mRTIdDrawable.intrinsicHeight * 0.2)).toFloat()
            )


            // The right-bottom image slides from past the right edge to show 77% of its width,
            // moving vertically to 40% of the screen height.
            val mRightBottomParam = mRBId!!.layoutParams as ViewGroup.MarginLayoutParams
            val mRBIdDrawable = ResourcesCompat.getDrawable(resources, R.drawable.four, null)!!
            mRightBottomParam.leftMargin = width - mRBIdDrawable.intrinsicWidth
            mRightBottomParam.topMargin = (height * 0.8).toInt()

            mRightBottomParam.width = mRBIdDrawable.intrinsicWidth
            mRightBottomParam.height = mRBIdDrawable.intrinsicHeight


            var mAnim11 = ObjectAnimator.ofFloat(
                mRBId,
                "translationX",
                (width + mRBIdDrawable.intrinsicWidth).toFloat(),
                (width - mRBIdDrawable.intrinsicWidth * 0.77).toFloat()
            )

            var mAnim12 = ObjectAnimator.ofFloat(
                mRBId,
                "translationY",
                (height / 2 - (mRBIdDrawable.intrinsicHeight / 2.5f)),
                (height / 2.5f)
            )


            mSet.playTogether(
                mAnim5,
                mAnim6,
                mAnim7,
                mAnim8,
                mAnim9,
                mAnim10,
                mAnim11,
                mAnim12
            )
            mSet.start()




            mSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation2: Animator) {
                }

                @SuppressLint("Recycle")
                override fun onAnimationEnd(animation2: Animator) {

                    // Each exit animator runs one entry move backwards, so the images leave the
                    // way they came while the text and overlay fade to 0.
                    val mSet2 = AnimatorSet()


                    var mAnim15 = ObjectAnimator.ofFloat(
                        mLTId,
                        "translationX",
                        (-(mLTIdDrawable.intrinsicWidth / 20)).toFloat(),
                        (-(mLTIdDrawable.intrinsicWidth)).toFloat()
                    )

                    var mAnim16 = ObjectAnimator.ofFloat(
                        mLTId,
                        "translationY",
                        (height * 0.05 + mLTIdDrawable.intrinsicHeight * 0.1).toFloat(),
                        (height * 0.05 + mLTIdDrawable.intrinsicHeight / 1).toFloat()
                    )



                    var mAnim17 = ObjectAnimator.ofFloat(
                        mLBId,
                        "translationX",
                        (-(mLBIdDrawable.intrinsicWidth * 0.2)).toFloat(),
                        (-mLBIdDrawable.intrinsicWidth).toFloat()
                    )

                    var mAnim18 = ObjectAnimator.ofFloat(
                        mLBId,
                        "translationY",
                        (height - mLBIdDrawable.intrinsicHeight * 0.9).toFloat(),
                        (height + mLBIdDrawable.intrinsicHeight).toFloat()
                    )


                    var mAnim19 = ObjectAnimator.ofFloat(
                        mRTId,
                        "translationX",
                        (width - mRTIdDrawable.intrinsicWidth * 0.8).toFloat(),
                        (width + mRTIdDrawable.intrinsicWidth / 2).toFloat()
                    )

                    var mAnim20 = ObjectAnimator.ofFloat(
                        mRTId,
                        "translationY",
                        (-(mRTIdDrawable.intrinsicHeight * 0.2)).toFloat(),
                        (-mRTIdDrawable.intrinsicHeight).toFloat()
                    )


                    var mAnim21 = ObjectAnimator.ofFloat(
                        mRBId,
                        "translationX",
                        (width - mRBIdDrawable.intrinsicWidth * 0.77).toFloat(),
                        (width + mRBIdDrawable.intrinsicWidth).toFloat()
                    )

                    var mAnim22 = ObjectAnimator.ofFloat(
                        mRBId,
                        "translationY",
                        (height / 2.5f),
                        (height / 2 - (mRBIdDrawable.intrinsicHeight / 2.5f))
                    )



                    var mAnim23 = ObjectAnimator.ofFloat(
                        text,
                        View.ALPHA,
                        1f,
                        0f
                    )
                    var mAnim24 = ObjectAnimator.ofFloat(
                        layout,
                        View.ALPHA,
                        1f,
                        0f
                    )



                    mSet2.playTogether(
                        mAnim15,
                        mAnim16,
                        mAnim17,
                        mAnim18,
                        mAnim19,
                        mAnim20,
                        mAnim21,
                        mAnim22,
                        mAnim23,
                        mAnim24
                    )

                    mSet2.duration = 1000
                    mSet2.interpolator = OvershootInterpolator()
                    mSet2.startDelay = 600
                    mSet2.start()


                    // The draw object needs the pack and its activity at pos to be non-null,
                    // because the assertions throw otherwise.
                    val appRootPath = AppFileManager.getInstance().getAppRootPath(application, AppFileManager.getInstance().WriteAndSee)
                    val path = File(appRootPath)


                    val freeDrawObj = LActFreeDrawObj(
                        mPackObj!!.activities!![pos]!!.id,
                        mPackObj!!.activities!![pos]!!.uniqueId, mPackObj!!.id, mPackObj!!.type, "", null, 0, path, false
                    )

                    // An existing draw fragment tagged "draw" is cleared and given the new letter;
                    // otherwise a new one is pushed. The title falls back to "A" when it is null.
                    val mFragment: Fragment? =
                        supportFragmentManager.findFragmentByTag("draw")
                    var mTracingType: String? = null
                    if (mPackObj?.activities?.firstOrNull()?.tracingType != null) {
                        mTracingType = mPackObj?.activities?.firstOrNull()?.tracingType
                    }
                    if (mFragment == null) {
                        callFragment(
                            WriteAreaFragment.getInstance(
                                if (mActvityList?.get(pos)?.title != null) mActvityList?.get(pos)?.title!! else "A",
                                freeDrawObj,
                                mTracingType
                            ), "draw"
                        )
                    } else if (mFragment is WriteAreaFragment) {
                        mFragment.clearFunction()
                        mFragment.setLetter(
                            if (mActvityList?.get(pos)?.title != null) mActvityList?.get(
                                pos
                            )?.title!! else "A", freeDrawObj, mTracingType
                        )
                    }


                    // Shortly after the exit starts, the one-line prompt slides from 80% of the
                    // screen height to 3%, with the letter in the pack font. initialCalled is
                    // cleared there, which re-enables list taps.
                    val handler = Handler()
                    handler.postDelayed({
                        val ss1 = SpannableString("Write The Letter $letter")
                        ss1.setSpan(
                            CustomTypefaceSpan(
                                "",
                                typeface
                            ), ss1.length - 1, ss1.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        findViewById<TextView>(ResourceIds.text1).visibility = View.VISIBLE
                        findViewById<TextView>(ResourceIds.text1).setText(ss1)
                        findViewById<TextView>(ResourceIds.text1).textSize = textSize.toFloat()
                        val mAnim = ObjectAnimator.ofFloat(
                            findViewById<TextView>(ResourceIds.text1),
                            "translationY",
                            height * 0.8f,
                            height * 0.03f
                        ).setDuration(1000)
                        mAnim.start()

                        initialCalled = false
                    }, 200)




                    mSet2.addListener(object : Animator.AnimatorListener {
                        @SuppressLint("Recycle")
                        override fun onAnimationStart(animation3: Animator) {
                        }

                        @SuppressLint("Recycle")
                        override fun onAnimationEnd(animation3: Animator) {
                            Logger.verbose("ScanLayout", ">>removed>>>")
                            // The overlay leaves the root only after it has faded out. Touch is
                            // enabled here only on a reused draw fragment.
                            findViewById<ConstraintLayout>(ResourceIds.root).removeView(view2)
                            if (mFragment != null) (mFragment as WriteAreaFragment).setEnableTouch()
                        }

                        override fun onAnimationCancel(animation3: Animator) {

                        }

                        override fun onAnimationRepeat(animation3: Animator) {

                        }
                    })
                }

                override fun onAnimationCancel(animation2: Animator) {

                }

                override fun onAnimationRepeat(animation2: Animator) {

                }
            })
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }


    /**
     * On a match, the gold star is shown with a particle effect and grows upward over 600 ms
     * before the buttons are enabled. On a miss, the buttons are enabled at once. Either way,
     * wroteChar is cleared first.
     */
    private inner class MatchResultListener(
        private val isMatch: Boolean
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {

            wroteChar = ""

            if (isMatch) {
                findViewById<ImageView>(ResourceIds.resultStar).visibility = View.VISIBLE
                ParticleEffects.getInstance().particalFunctionScale(
                    findViewById<ImageView>(ResourceIds.resultStarDummy),
                    this@WriteLetterActivity,
                    true
                )
                // X stays at full scale while Y grows from 0 to 1, pivoting on the bottom edge, so
                // the star rises out of the box.
                val mAnimation = ScaleAnimation(
                    1.toFloat(),
                    1.toFloat(),
                    0.toFloat(),
                    1.toFloat(),
                    Animation.ABSOLUTE,
                    0.toFloat(),
                    Animation.RELATIVE_TO_SELF,
                    1.toFloat()
                )
                mAnimation.duration = 600
                mAnimation.interpolator = AccelerateDecelerateInterpolator()
                mAnimation.fillAfter = true
                mAnimation.fillBefore = true
                mAnimation.isFillEnabled = true

                findViewById<ImageView>(ResourceIds.resultStar).startAnimation(mAnimation)
                mAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        enableNextBtn()
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            } else {
                enableNextBtn()
            }
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }
}
