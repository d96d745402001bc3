/*
 * Base activity that keeps each screen's resources in the user's chosen language. On configuration
 * changes and on resume it compares a language marker string from its resources with
 * ActiveUserType's locale and calls LocaleContextWrapper.refreshLocale when they differ. When
 * display watching is enabled, onCreate builds a display listener that onStart registers on the
 * main-thread handler and onStop unregisters, clearing pending refresh posts at the same time.
 */
package com.syvinor.kidsongslcv.activity

import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.core.LocaleContextWrapper
import app.log.DensityUtils
import app.log.Logger
import state.AppState
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.user.ActiveUserType

abstract class LocaleBaseActivity : AppCompatActivity() {

    private val mTag: String = "LocaleBaseActivity"
    private var displayManager: DisplayManager? = null
    private var mDisplayListener: DisplayManager.DisplayListener? = null
    private var doWatchOrientationChanges: Boolean = true

    val mHandler: Handler = Handler(Looper.getMainLooper())

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // lang_ref resolves through the currently applied configuration, so a mismatch with the
        // user's language means the resources are in another locale.
        if (getString(R.string.lang_ref) != ActiveUserType.getLocaleLanguage()) {

            Logger.info(
                mTag,
                "locale called " + getString(R.string.lang_ref) + " --Lan-- " + ActiveUserType.getLocaleLanguage()
            )
            LocaleContextWrapper.refreshLocale(
                this,
                ActiveUserType.getLocaleLanguage()
            )
            Logger.info(
                mTag,
                "locale called after " + getString(R.string.lang_ref) + " --Lan-- " + ActiveUserType.getLocaleLanguage()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is created only when DensityUtils allows watching, the flag is set and
        // AppState.isLocaleCBAndLearning is false; otherwise displayManager stays null and onStart
        // and onStop skip registration.
        if (DensityUtils.shouldWatchDisplay() && doWatchOrientationChanges && !AppState.isLocaleCBAndLearning) {
            displayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            // Re-apply the locale shortly after the display changes.
            mDisplayListener = object : DisplayManager.DisplayListener {
                override fun onDisplayChanged(displayId: Int) {

                    // Runs on the main looper 200 ms later and returns early if the activity has
                    // been destroyed meanwhile.
                    mHandler.postDelayed({
                        if (isDestroyed) return@postDelayed

                        LocaleContextWrapper.refreshLocale(this@LocaleBaseActivity, ActiveUserType.getLocaleLanguage())

                    }, 200L)
                }

                override fun onDisplayAdded(displayId: Int) {   }

                override fun onDisplayRemoved(displayId: Int) {  }
            }
        }
    }

    override fun onResume() {
        // The check and refresh happen before super.onResume is called.
        if (getString(R.string.lang_ref) != ActiveUserType.getLocaleLanguage()) {
            Logger.info(
                mTag,
                "locale called " + getString(R.string.lang_ref) + " --Lan-- " + ActiveUserType.getLocaleLanguage()
            )
            LocaleContextWrapper.refreshLocale(
                this,
                ActiveUserType.getLocaleLanguage()
            )
            Logger.info(
                mTag,
                "locale called after " + getString(R.string.lang_ref) + " --Lan-- " + ActiveUserType.getLocaleLanguage()
            )
        }
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        displayManager?.registerDisplayListener(mDisplayListener, mHandler)
    }

    override fun onStop() {
        super.onStop()
        displayManager?.unregisterDisplayListener(mDisplayListener)
        // Drops every pending delayed refresh so none runs after the activity stops.
        mHandler.removeCallbacksAndMessages(null)
    }
}
