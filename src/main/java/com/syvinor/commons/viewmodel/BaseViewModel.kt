package com.syvinor.commons.viewmodel

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.lifecycle.AndroidViewModel

/**
 * Base of the app's view models: the application context, a handler on the main thread, and a
 * handler on a background thread of the model's own, which ends (and turns null) when the model is
 * cleared.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    protected val context: Context = application.applicationContext

    protected val mUiHandler: Handler = Handler(Looper.getMainLooper())

    private val mBgThread: HandlerThread = HandlerThread(javaClass.simpleName).apply { start() }

    protected var mBgHandler: Handler? = Handler(mBgThread.looper)

    override fun onCleared() {
        super.onCleared()
        mBgHandler?.removeCallbacksAndMessages(null)
        mBgHandler = null
        mBgThread.quitSafely()
    }
}
