/*
 * A fragment shown as a dialog offering a close button and four music-service buttons. The host
 * context must implement CustomAdsListener, since onAttach casts it without a check. onClick plays
 * a click sound and then either reports a close as (true, 0), shows a no-internet notice when
 * offline, or maps the tapped button to a request code and reports (false, code). After
 * onCreateView inflates the layout, onViewCreated calls setConnectBtn. setConnectBtn sizes every
 * view from DeviceScreen proportions and attaches this fragment as their click listener.
 */
package com.syvinor.kidsongslcv.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.log.Logger
import app.resources.ResourceIds

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.fragment.BaseFragment
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.NetworkUtil

class CustomAdsDialog : BaseFragment(), View.OnClickListener {

    /**
     * Captured in onCreate; it is null before then and is read by setConnectBtn and the offline
     * branch of onClick.
     */
    private var activity: Activity? = null

    companion object {
        val TAG : String = "CustomAdsDisplayDialog"
    }

    private var callBackListener: CustomAdsListener?=null

    interface CustomAdsListener {
        fun OnCustomAdsBtnClicked(isClose: Boolean, code: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement CustomAdsListener.
        callBackListener = context as CustomAdsListener
    }

    override fun onClick(view: View) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked)
        Logger.info(TAG,"onClick id_app_btn")
        if (view.getId() == R.id.id_close_btn) {
            callBackListener?.OnCustomAdsBtnClicked(true,0)
        }else {
            if (!NetworkUtil.getInstance().checkInternetConnection(AppController.getInstance())) {
                // The safe cast passes null when the cached activity is not a FragmentActivity.
                InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                    activity as? FragmentActivity,
                    getString(R.string.al_spotify_internet_required_title),
                    "",
                    getString(R.string.al_music_internet_required_msg),
                    getString(R.string.al_temp_ok_btn),
                    "",
                    null,
                    1029
                )
            } else {
                // Each music service button reports its own request code
                var id = 0
                when (view.id) {
                    R.id.amazon_btn -> id = 20196
                    R.id.apple_btn -> id = 20197
                    R.id.spotify_btn -> id = 20200
                    R.id.ytmusic_btn -> id = 20198
                }
                // Views outside the four known buttons leave id at 0, so nothing is reported for
                // them.
                if (id != 0) callBackListener?.OnCustomAdsBtnClicked(false, id)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_spotify_view, container, false)
        return rootView
    }

    /**
     * setConnectBtn uses requireView, so it can only run once the view has been created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setConnectBtn()
    }

    /**
     * Requires a non-null activity; otherwise amazon stays null and the !! in the width
     * calculation throws.
     */
    fun setConnectBtn(){
        var mHeight: Int? = null
        var mWidth: Int? = null
        var drawable: Drawable? = null
        var amazon: Drawable? = null
        val activity1 = activity
        if (activity1 != null) {
            drawable = ContextCompat.getDrawable(activity1, R.drawable.bg1_spotify)
        }
        if (activity1 != null) {
            amazon = ContextCompat.getDrawable(activity1, R.drawable.amazon_music)
        }
        if (drawable != null) {
            mHeight = drawable.intrinsicHeight
            mWidth = drawable.intrinsicWidth
        }
        Logger.info(TAG, "height:: $mHeight  width:: $mWidth")

        // The button height is truncated to whole pixels and then scaled by the drawable's aspect
        // ratio. Example: Height 1000 on a mobile device gives 144; a 400×200 drawable then gives
        // a width of 144 / 200 × 400 = 288.
        var mButtonWidth: Int =
            ((DeviceScreen.Height * if (resources.getBoolean(R.bool.is_mobile)) 0.1444 else 0.1).toInt().toFloat() / amazon!!.intrinsicHeight * amazon!!.intrinsicWidth).toInt()
        var mButtonHeight: Int = (DeviceScreen.Height * if (resources.getBoolean(R.bool.is_mobile)) 0.1444 else 0.1).toInt()

        // The bottom background starts at 41.2% of the screen height and spans 58.79% of it; for a
        // height of 1000 that gives mTop 412 and bgHeight 587.
        var bgHeight: Int = (DeviceScreen.Height * 0.5879f).toInt()
        var mTop: Int = (DeviceScreen.Height * 0.412f).toInt()

        Logger.info(
            TAG,
            "mButtonWidth $mButtonWidth, $mButtonHeight"
        )
        Logger.info(
            TAG,
            "bottomBgHeight $mTop, $bgHeight, $mButtonWidth"
        )
        Logger.info(
            TAG,
            "bottomBgHeight $mTop, $bgHeight, btnTop " + (mTop + (bgHeight - mButtonHeight) / 1.75f).toInt()
        )

        // Evaluates to 5% of the screen width, e.g. 54 for a width of 1080.
        var SpotifyTopMargin = ((DeviceScreen.Width - DeviceScreen.Width * 0.9f)/2).toInt()
        LayoutParamsHelper.initParams(
            requireView().findViewById(ResourceIds.id_spotify_top),
            0,
            0,
            SpotifyTopMargin
        )
        // The logo offset is mTop plus a tenth of the background height, e.g. 412 + 58.7 truncated
        // to 470.
        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageView>(ResourceIds.id_center_logo),
            0,
            0,
            0,
            (mTop+(0.1f*bgHeight)).toInt()
        )

        val deviceSmall = DeviceScreen.DEVICE_SMALL

        // The container is sized from the button dimensions, e.g. 604×316 for 288×144 buttons.
        LayoutParamsHelper.initParams(
            requireView().findViewById<RelativeLayout>(ResourceIds.btn_layout),
            (mButtonWidth * 2.1).toInt(),
            (mButtonHeight * 2.2).toInt(),
            0,
            (mButtonHeight * 0.1).toInt()
        )

        // The spacing is 2.5% of the button height, e.g. 144 × 0.025 = 3.6, truncated to 3.
        var mMargin = (mButtonHeight * 0.025).toInt()

        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageButton>(ResourceIds.amazon_btn),
            mButtonWidth,
            mButtonHeight,
            0,
            mMargin
        )
        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageButton>(ResourceIds.apple_btn),
            mButtonWidth,
            mButtonHeight,
            mMargin,
            mMargin
        )
        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageButton>(ResourceIds.spotify_btn),
            mButtonWidth,
            mButtonHeight,
            0,
            mMargin
        )
        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageButton>(ResourceIds.ytmusic_btn),
            mButtonWidth,
            mButtonHeight,
            mMargin,
            mMargin
        )


        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageView>(ResourceIds.id_spotify_bottom_bg),
            DeviceScreen.Width,
            bgHeight,
            0,
            mTop
        )

        // The ?.let calls skip any button that the layout does not contain, instead of throwing.
        requireView().findViewById<ImageView>(ResourceIds.id_close_btn)?.let {
            it.setOnClickListener(this)
        }

        requireView().findViewById<ImageButton>(ResourceIds.amazon_btn)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<ImageButton>(ResourceIds.apple_btn)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<ImageButton>(ResourceIds.spotify_btn)?.let {
            it.setOnClickListener(this)
        }
        requireView().findViewById<ImageButton>(ResourceIds.ytmusic_btn)?.let {
            it.setOnClickListener(this)
        }


        // The close button is 1.05 times the helper's icon size, and both offset arguments are a
        // tenth of that icon size.
        var closeIcon : Int = (LayoutParamsHelper.iconSize() * 0.1F).toInt()

        LayoutParamsHelper.initParams(
            requireView().findViewById<ImageView>(ResourceIds.id_close_btn),
            (LayoutParamsHelper.iconSize() * 1.05F).toInt(),
            (LayoutParamsHelper.iconSize() * 1.05F).toInt(),
            0,
            closeIcon,
            closeIcon
        )
    }
}
