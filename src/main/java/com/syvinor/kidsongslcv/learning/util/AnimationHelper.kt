/*
 * Runs view animations for the learning screens: fades, shakes, vertical bobbing, a tap-triggered
 * lift, a fly-off-and-return flight, a two-layer horizontal parallax, pulsing zooms, endless road
 * scrolls and motion along a Path. Several helpers clean up in an end listener by zeroing the
 * repeat count, cancelling and dropping listeners. State is shared across calls: `animator` serves
 * parallaxRunning and stopParallax, `anim` holds the latest shake or zoom for stopObjectAnim, and
 * animList collects road animators until stopRoadAnim ends them. Completion is reported through
 * AnimEndCallback, or by resetting LFAImageView flags and calling back into AlphabetAnimLayout.
 */
package com.syvinor.kidsongslcv.learning.util

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.annotation.SuppressLint
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.syvinor.kidsongslcv.learning.customview.AlphabetAnimLayout
import com.syvinor.kidsongslcv.learning.customview.LFAImageView
import com.syvinor.kidsongslcv.utility.DeviceScreen
import listener.AnimEndCallback
import java.util.Random

object AnimationHelper {
    /**
     * Created once for the whole object, so a paused run can be resumed by parallaxRunning rather
     * than rebuilt.
     */
    var animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)

    /**
     * Filled by playRoadTranslate and emptied only by stopRoadAnim.
     */
    private val animList: MutableList<ObjectAnimator> = ArrayList()
    /**
     * Each shake or zoom call overwrites this reference, so stopObjectAnim reaches only the most
     * recent of them.
     */
    var anim: ObjectAnimator? = null

    // Alpa Animation
    fun alphaAnimation(
        viewAnimEnd: AnimEndCallback?,
        viewToAnimate: View,
        dur: Long,
        from: Float,
        repeat: Int,
        mode: Int,
        to: Float
    ) {
        // Alpha Animation
        val alphaAnimation = AlphaAnimation(from, to)
        alphaAnimation.duration = dur
        alphaAnimation.repeatMode = mode
        alphaAnimation.repeatCount = repeat
        // On end the caller is told with true; the repeat count is then zeroed and the animation
        // cancelled so it does not play again.
        alphaAnimation.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                viewAnimEnd?.animEnd(true)
                alphaAnimation.repeatCount = 0
                alphaAnimation.cancel()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // Assigned through the view's animation property rather than started with startAnimation.
        viewToAnimate.animation = alphaAnimation
    }

    // Fade in Fade Out Animation
    fun fadeInFadeOut(viewToAnimate: View, dur: Long, to: Float, repeat: Int, mode: Int) { // Fade in Fade out Animation
        // Always starts fully opaque; with repeat 2 and REVERSE it runs 1→to→1→to before the end
        // listener hides the view with GONE.
        val alphaAnimation = AlphaAnimation(1f, to)
        alphaAnimation.duration = dur
        alphaAnimation.repeatMode = mode
        alphaAnimation.repeatCount = repeat
        alphaAnimation.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                alphaAnimation.repeatCount = 0
                alphaAnimation.cancel()
                viewToAnimate.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        viewToAnimate.animation = alphaAnimation
    }

    // shake animation
    fun shakeAnimation(viewToAnimate: View, dur: Long, angle: Float, repeat: Int, mode: Int) {
        // Rotate animation
        anim = ObjectAnimator.ofFloat(viewToAnimate, View.ROTATION, -angle, angle)
        // Swings between -angle and +angle; for example angle 10 rocks the view through 20
        // degrees. It is kept in anim so stopObjectAnim can stop it.
        anim?.duration = dur
        anim?.repeatCount = repeat
        anim?.repeatMode = mode
        anim?.start()
    }

    // Down Animation
    fun setTransitionYAnimation(translateHeight: Float, min: Int, max: Int): TranslateAnimation {
        // The random value becomes the duration in milliseconds, in the range min until max-1; for
        // example min 1000 and max 3000 give 1000..2999. Random.nextInt throws when max is not
        // greater than min.
        val translateY = Random().nextInt(max - min) + min
        // Returned unstarted: the caller attaches it, and it bobs from 0 to translateHeight and
        // back forever.
        val animation = TranslateAnimation(0f, 0f, 0f, translateHeight)
        animation.duration = translateY.toLong()
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        return animation
    }

    // Move To and Fro Animation
    fun moveToAndFro(viewToAnimate: View, dur: Long, to: Float) {
        // The Y offset is measured from the view's layout top, so with top 200 and to 350 the view
        // moves 150 px down and back forever.
        val anim: Animation = TranslateAnimation(
            0f, 0f,
            0f, to - viewToAnimate.top.toFloat()
        )
        anim.duration = dur
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        viewToAnimate.animation = anim
    }

    // onClick Up Animation
    fun onclickUpAnimation(imageView: LFAImageView, shadow: ImageView, up: Float) {
        // The shadow shrinks while the image rises; once the shadow finishes, looping is turned
        // off 1000 ms later and downAnimation runs after 1500 ms, both timed from that moment.
        imageView.animate().translationY(up).setDuration(500).setStartDelay(0)
            .withStartAction { shadow.animate().scaleX(0.2f).scaleY(0.2f).setDuration(500).withEndAction {
                Handler().postDelayed({ imageView.actionAnimController.setLooping(false) }, 1000)
                Handler().postDelayed({ downAnimation(imageView, shadow, 0f) }, 1500)
            } }
    }

    /**
     * Puts both views back: the image to translationY yAxis (0 from onclickUpAnimation) and the
     * shadow to full size.
     */
    private fun downAnimation(imageView: ImageView, shadowView: ImageView, yAxis: Float) {
        imageView.animate().translationY(yAxis).setDuration(500).start()
        shadowView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500).start()
    }

    // Air Plane Animation
    fun airPlaneAnim(
        instance: AlphabetAnimLayout,
        imageView: LFAImageView,
        shadow: ImageView,
        xAxis: Float
    ) {
        // The starting height is saved so the image can be put back at it after the flight.
        val top = imageView.y
        val set = AnimatorSet()
        set.startDelay = 425
        // The start X is read before any movement and adds the share of xAxis a steady 1000 ms
        // slide covers in the 425 ms delay; for example xAxis 200 gives x+85. The plane then flies
        // to just past the left edge while rising to 20% of the screen height, and the shadow
        // shrinks and follows it.
        set.play(
            ObjectAnimator.ofFloat(
                imageView,
                View.X,
                imageView.x + 425 * xAxis / 1000,
                -imageView.width.toFloat()
            )
        ).with(
            ObjectAnimator.ofFloat(
                shadow,
                View.SCALE_X,
                1f,
                0.2f
            )
        ).with(
            ObjectAnimator.ofFloat(
                shadow,
                View.SCALE_Y,
                1f,
                0.2f
            )
        ).with(
            ObjectAnimator.ofFloat(
                shadow,
                View.X,
                imageView.x + 425 * xAxis / 1000,
                -imageView.width.toFloat()
            )
        )
            .with(
                ObjectAnimator.ofFloat(
                    imageView,
                    View.Y,
                    imageView.y,
                    DeviceScreen.Height * .20f
                )
            )

        set.duration = 1700
        set.interpolator = LinearInterpolator()

        // The tilt is started from the set's start listener, and its own 425 ms delay counts from
        // that point.
        val rotate = ObjectAnimator.ofFloat(imageView, View.ROTATION, 0f, 15f)
        rotate.startDelay = 425
        rotate.duration = 1000
        rotate.addListener(object : AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            // Cancels and drops its listener so the finished tilt holds no references.
            override fun onAnimationEnd(animator: Animator) {
                rotate.cancel()
                rotate.removeAllListeners()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        set.addListener(object : AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                rotate.start()
            }

            // The image and shadow jump to the right screen edge and slide back to translationX 0,
            // so the plane re-enters from the right. Only after that slide are the flags reset and
            // checkClickCount called, which lets the layout accept taps again.
            override fun onAnimationEnd(animator: Animator) {
                imageView.x = DeviceScreen.Width.toFloat()
                imageView.y = top
                shadow.visibility = View.VISIBLE
                shadow.x = DeviceScreen.Width.toFloat()
                shadow.scaleX = 1f
                shadow.scaleY = 1f
                imageView.rotation = 0f
                imageView.animate().translationX(0f).setDuration(1200).withEndAction {
                    set.cancel()
                    set.removeAllListeners()
                    imageView.isAnimating = false
                    imageView.clickCount = 0
                    instance.checkClickCount()
                }.start()
                shadow.animate().translationX(0f).setDuration(1200).start()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        shadow.animate().setStartDelay(0).translationX(xAxis).setDuration(1000).start()
        imageView.animate().setStartDelay(0).translationX(xAxis).setDuration(1000)
            .withStartAction {set.start()}.start()
    }

    // On Click Animation
    fun mTASFa(imageView: LFAImageView, xAxis: Float, id: String) {
        // Slides out by xAxis, jumps to the right edge and slides back, 2000 ms each. The
        // controller is stopped and its frames cleared before the "Stop" frames for id are loaded
        // and played with looping off.
        imageView.animate().setStartDelay(0).translationX(xAxis).setDuration(2000)
            .withEndAction {
                imageView.x = DeviceScreen.Width.toFloat()
                imageView.animate().translationX(0f).setDuration(2000).withEndAction {
                    imageView.actionAnimController.stop()
                    imageView.actionAnimController.removeAllFrames()
                    imageView.sprite2Animations(id, "Stop")
                    imageView.actionAnimController.setLooping(false)
                    imageView.actionAnimController.start()
                }.start()
            }.start()
    }

    // Parallax
    fun parallaxRunning(
        instance: AlphabetAnimLayout,
        bgOne: View,
        bgTwo: View,
        duration: Long,
        count: Int
    ) {
        // Resuming keeps the current position and listeners; any other call reconfigures the
        // shared animator and attaches listeners.
        if (animator.isPaused) {
            animator.resume()
        } else {
            animator.repeatCount = count
            animator.interpolator = LinearInterpolator()
            animator.duration = duration
            animator.addUpdateListener { animation ->

                val bgALeft = animation.animatedValue as Float
                // Both offsets use bgOne's width, so the two layers tile: with width 1000 and
                // value 0.3, bgOne sits at 300 and bgTwo at -700.
                bgOne.translationX = (bgALeft * bgOne.width)
                bgTwo.translationX = (bgALeft * bgOne.width) - bgOne.width
            }

            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                // Inside this listener `animator` names the shared field, since the parameter is
                // called animation. Clearing its listeners lets the next call start fresh.
                override fun onAnimationEnd(animation: Animator) {
                    instance.stopZAnimation()
                    animator.cancel()
                    animator.removeAllListeners()
                    animator.removeAllUpdateListeners()
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            animator.start()
        }
    }

    // Stop Parallax
    fun stopParallax() {
        // end() jumps to the final value and fires any attached end listener, so stopZAnimation
        // can still run before the listeners are removed.
        animator.end()
        animator.cancel()
        animator.removeAllListeners()
        animator.removeAllUpdateListeners()
    }

    // Play Zoom Out Animation
    fun playInfiniteZoomAnimation(
        viewAnimEnd: AnimEndCallback?,
        viewToAnimate: View,
        to: Float,
        dur: Long,
        repeatCount: Int
    ) {
        // Only target scales are given, so each cycle starts from the view's scale at start and
        // reverses back to it.
        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, to)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, to)

        anim = ObjectAnimator.ofPropertyValuesHolder(viewToAnimate, scaleXHolder, scaleYHolder)
        anim?.repeatCount = repeatCount
        anim?.repeatMode = ValueAnimator.REVERSE
        anim?.duration = dur
        anim?.addListener(object : AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            // Reports false, unlike alphaAnimation which reports true; the cast is safe because
            // this listener sits on an ObjectAnimator.
            override fun onAnimationEnd(animator: Animator) {
                viewAnimEnd?.animEnd(false)
                val zoomAnim = animator as ObjectAnimator
                zoomAnim.repeatCount = 0
                zoomAnim.cancel()
                zoomAnim.removeAllListeners()
                zoomAnim.removeAllUpdateListeners()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        anim?.start()
    }

    // Road Animation
    fun playRoadTranslate(viewToAnimate: View, duration: Long, xAxis: Int) {
        // Runs from the current x to xAxis and restarts endlessly at linear speed;
        // setupStartValues records the view's current x as the start.
        val roadAnim = ObjectAnimator.ofFloat(viewToAnimate, View.X, viewToAnimate.x, xAxis.toFloat())
        animList.add(roadAnim)
        roadAnim.duration = duration
        roadAnim.setupStartValues()
        roadAnim.interpolator = LinearInterpolator()
        roadAnim.repeatCount = ValueAnimator.INFINITE
        roadAnim.start()
    }

    // Stop Animation
    fun stopObjectAnim() {
        // Listeners are removed before cancel, so a zoom's end callback is not fired by this stop.
        anim?.repeatCount = 0
        anim?.removeAllListeners()
        anim?.removeAllUpdateListeners()
        anim?.cancel()
    }

    fun stopRoadAnim() {
        val size = animList.size
        // The size check skips an empty list; each animator is ended at its final value and
        // cancelled, and the list is cleared so stopped animators are not kept.
        if (size - 1 >= 0) for (i in 0..size - 1) {
            animList[i].end()
            animList[i].cancel()
        }
        animList.clear()
    }

    // Oval Animation
    @SuppressLint("NewApi")
    fun ovalAnimation(imageView: ImageView, path: Path) {
        // This local animator hides the shared field, so ovalAnimation never touches the parallax
        // state.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 2000
        // With forceClosed true the path is measured as a closed loop, including the closing
        // segment.
        val pathMeasure = PathMeasure(path, true)
        animator.addUpdateListener(object : AnimatorUpdateListener {
            var point = FloatArray(2)

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedFraction
                // Elapsed fraction maps to distance along the path; for example length 800 at
                // fraction 0.25 puts the image 200 px along it.
                val distance = pathMeasure.length * value
                // From halfway on, the image is mirrored so it faces its new direction;
                // onAnimationEnd undoes this.
                if (value >= 0.5f) {
                    imageView.rotationY = 180f
                }
                pathMeasure.getPosTan(distance, point, null)
                imageView.x = point[0]
                // The left edge follows the path and the image is centred on it vertically.
                imageView.y = point[1] - imageView.height / 2
            }
        })
        animator.addListener(object : AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                imageView.rotationY = 0f
                // The cast requires the image passed in to be an LFAImageView; any other ImageView
                // throws here.
                val lfaImageView = imageView as LFAImageView
                lfaImageView.isAnimating = false
                animator.cancel()
                animator.removeAllListeners()
                animator.removeAllUpdateListeners()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animator.start()
    }
}
