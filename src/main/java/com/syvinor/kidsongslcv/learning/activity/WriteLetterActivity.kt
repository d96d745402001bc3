package com.syvinor.kidsongslcv.learning.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import app.core.AppFileManager
import app.log.Logger
import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.customview.CustomTypefaceSpan
import com.syvinor.kidsongslcv.games.Utility.ParticleEffects
import com.syvinor.kidsongslcv.learning.fragment.WriteAreaFragment
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj

import java.io.File

class WriteLetterActivity
{

    // Runs when the intro view animation ends. It flies four corner images in, sends them back out
    // while fading the text and layout, then loads the letter into the drawing fragment and shows
    // the prompt.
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



            // The four corner views must be non-null from here on. The !! throws even though the
            // visibility lines above tolerate null.
            val mLeftTopParam = mLTId!!.layoutParams as ViewGroup.MarginLayoutParams
            val mLTIdDrawable = ResourcesCompat.getDrawable(resources, R.drawable.one, null)!!
            // A negative margin equal to the drawable width places the view just past the left
            // edge. With a 200 px drawable and a height of 1000, leftMargin is -200 and topMargin
            // is 50.
            mLeftTopParam.leftMargin = 0 - mLTIdDrawable.intrinsicWidth
            mLeftTopParam.topMargin = (height * 0.05).toInt()

            mLeftTopParam.width = mLTIdDrawable.intrinsicWidth
            mLeftTopParam.height = mLTIdDrawable.intrinsicHeight


            // The set's duration and interpolator override those of every child animator.
            val mSet = AnimatorSet()
            mSet.duration = 1000
            mSet.interpolator = OvershootInterpolator()
            // Integer division is applied before the conversion. For a 200 px width this slides
            // from -100 to -10.
            var mAnim5 = ObjectAnimator.ofFloat(
                mLTId,
                "translationX",
                (-(mLTIdDrawable.intrinsicWidth / 2)).toFloat(),
                (-(mLTIdDrawable.intrinsicWidth / 20)).toFloat()
            )

            // Dropping from 0.05h plus the full drawable height to 0.05h plus a tenth of it. For h
            // = 1000 and a 200 px drawable this is 250 → 70.
            var mAnim6 = ObjectAnimator.ofFloat(
                mLTId,
                "translationY",
                (height * 0.05 + mLTIdDrawable.intrinsicHeight / 1).toFloat(),
                (height * 0.05 + mLTIdDrawable.intrinsicHeight * 0.1).toFloat()
            )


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

            // height / 2 is integer division before the float subtraction. For h = 1000 and a 200
            // px drawable this is 420 → 400.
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




            // The listener is attached after start(), but the end event still arrives because the
            // set runs for 1000 ms on later frames.
            mSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation2: Animator) {
                }

                @SuppressLint("Recycle")
                override fun onAnimationEnd(animation2: Animator) {

                    val mSet2 = AnimatorSet()


                    // These reverse the fly-in animators so each corner slides back off screen.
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



                    // The text and the layout fade out together with the corners leaving.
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
                    // The corners hold in place for 600 ms before the exit begins.
                    mSet2.startDelay = 600
                    mSet2.start()


                    val appRootPath = AppFileManager.getInstance().getAppRootPath(application, AppFileManager.getInstance().WriteAndSee)
                    val path = File(appRootPath)


                    // mPackObj, its activities list and the entry at pos must all be non-null
                    // here; each !! throws otherwise.
                    val freeDrawObj = LActFreeDrawObj(
                        mPackObj!!.activities!![pos]!!.id,
                        mPackObj!!.activities!![pos]!!.uniqueId, mPackObj!!.id, mPackObj!!.type, "", null, 0, path, false
                    )

                    val mFragment: Fragment? =
                        supportFragmentManager.findFragmentByTag("draw")
                    // The tracing type always comes from the first activity in the pack, whatever
                    // pos is.
                    var mTracingType: String? = null
                    if (mPackObj?.activities?.get(0)?.tracingType != null) {
                        mTracingType = mPackObj?.activities?.get(0)?.tracingType
                    }
                    // The first time, the fragment is created and added under the "draw" tag.
                    // Later it is reused by clearing it and setting the new letter. A null title
                    // falls back to "A" in both branches.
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


                    // Runs 200 ms after the exit set starts, so the prompt appears during its 600
                    // ms delay.
                    val handler = Handler()
                    handler.postDelayed({
                        // The custom typeface covers only the last character of the string. For a
                        // multi-character letter only its final character gets it, and for an
                        // empty letter the span falls on the space after "Letter".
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
                        // The prompt slides up from 80% to 3% of the height over 1000 ms.
                        val mAnim = ObjectAnimator.ofFloat(
                            findViewById<TextView>(ResourceIds.text1),
                            "translationY",
                            height * 0.8f,
                            height * 0.03f
                        ).setDuration(1000)
                        mAnim.start()

                        initialCalled = false
                    }, 200)




                    // The end callback fires only after the 600 ms start delay plus the 1000 ms
                    // run.
                    mSet2.addListener(object : Animator.AnimatorListener {
                        @SuppressLint("Recycle")
                        override fun onAnimationStart(animation3: Animator) {
                        }

                        @SuppressLint("Recycle")
                        override fun onAnimationEnd(animation3: Animator) {
                            Logger.verbose("ScanLayout", ">>removed>>>")
                            // view2 is removed only once the fade-out has finished, so it never
                            // vanishes mid-animation.
                            findViewById<ConstraintLayout>(ResourceIds.root).removeView(view2)
                            // mFragment is the fragment found before the callFragment call, so on
                            // the first letter it is null and touch is not re-enabled here. The
                            // cast throws ClassCastException if the "draw" tag holds any other
                            // Fragment type.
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


    // Shows the outcome of a written letter. A match plays the star effect before enabling Next,
    // and a mismatch enables Next at once.
    private inner class MatchResultListener(
        private val isMatch: Boolean
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {

            // The written character is cleared before the result is shown, in both cases.
            setWroteChar("")

            if (isMatch) {
                findViewById<ImageView>(ResourceIds.resultStar).visibility = View.VISIBLE
                ParticleEffects.getInstance().particalFunctionScale(
                    findViewById<ImageView>(ResourceIds.resultStarDummy),
                    this@WriteLetterActivity,
                    true
                )
                // Width stays at 1 while height grows from 0 to 1, pivoting on the bottom edge.
                // The star therefore rises up from its base.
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
                // The fill flags keep the star at its final scale after the animation ends and at
                // zero height before it starts.
                mAnimation.fillAfter = true
                mAnimation.fillBefore = true
                mAnimation.isFillEnabled = true

                findViewById<ImageView>(ResourceIds.resultStar).startAnimation(mAnimation)
                mAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // On a match, Next becomes available only after the star finishes growing.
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
