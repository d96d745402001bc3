package com.syvinor.kidsongslcv.fragment

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.syvinor.kidsongslcv.activity.AppBaseActivity

/**
 * Common base of the app's fragments: a main-thread handler and the host screen's snack bar.
 */
abstract class BaseFragment : Fragment() {

    val mUiHandler: Handler? = Handler(Looper.getMainLooper())

    /** False when the host is not an AppBaseActivity (no snack bar there). */
    fun isSnackBarShowing(): Boolean = (activity as? AppBaseActivity)?.isSnackBarShowing() ?: false

    /** Shows the message in the host screen's snack bar; does nothing without an AppBaseActivity host. */
    fun showSnackBar(message: String?, color: Int) {
        (activity as? AppBaseActivity)?.showSnackBar(message, color)
    }
}
