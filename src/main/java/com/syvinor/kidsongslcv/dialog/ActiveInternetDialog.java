/*
 * Shows a full-screen, frameless dialog panel with a title, an optional plan line, body text and
 * one or two buttons, and reports each button tap to a DialogClickListener along with an integer
 * screen code. A caller builds it with getInstance, which puts an ActiveInternetInfo into the
 * arguments. The caller then calls setScreenCode and setInfoDialogButtonClickListener before the
 * view is created, because layout reads the code to decide whether the check box row and the close
 * button appear. onCreate reads the info, onCreateView inflates the layout, and onViewCreated
 * sizes the panel from the device screen. Every other element is then sized from the panel's width
 * and height. Teardown through dismissDialog drops the listener and root view and clears the
 * instance held by InstanceProvider.
 */
package com.syvinor.kidsongslcv.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.model.ActiveInternetInfo;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import app.core.InstanceProvider;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.drawable.ResourceManager;
import app.log.Logger;

import listener.DialogClickListener;

import java.util.Objects;

@SuppressLint({"ValidFragment"})
public class ActiveInternetDialog extends BaseDialogFragment {
    public static final String mDialogTag = "Dialog";
    public static final String mInternetDialogTag = "InternetDialog";

    // Looked up only when the screen code is 22052017 and stays null otherwise, which is why
    // onDismiss checks it before detaching its listener.
    private ImageButton chkBoxImg;
    // Panel size in pixels, written by SetActiveInternetBgLayout; the title, content, button and
    // close button layouts all scale from these two values, so that method must run first.
    private int mActiveInternetPanelHeight;
    private int mActiveInternetPanelWidth;
    // Set through setScreenCode. It chooses which listener callback each button fires and whether
    // the check box row and close button are shown. At its default of 0 no case matches, so a tap
    // only dismisses and plays the sound.
    private int ScreenResultCode;

    // Texts read from the arguments in onCreate; set to null again in onDestroyView.
    private ActiveInternetInfo mProperty;
    private DialogClickListener infoDialogListener;
    private View rootView;
    // For every code except 1027 the dialog is dismissed before the switch runs, so listener
    // callbacks happen after the dismiss request. Code 1027 leaves the dialog showing while the
    // account settings open. Codes not listed below only dismiss and play the sound.
    private View.OnClickListener button2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            if (1027 != ScreenResultCode)
                getDialog().dismiss();
            GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
            Logger.info("active_internet ", "ScreenResultCode 2 " + ScreenResultCode);

            // A code can map differently on the two buttons. For example, 201 goes to
            // onCancelBtnClickListener here but to the download callback in button1ClickListener,
            // while 108 and 109 go the opposite way.
            switch (ScreenResultCode) {
                case 201:
                case 1806:
                case 22052017:
                case 8201:
                case 8202:
                case 10001:
                case 10002:
                    infoDialogListener.onCancelBtnClickListener(ScreenResultCode);
                    break;

                // These codes all pass the current value straight through to the download
                // callback; 1026 further down does the same.
                case 211:
                case 900:
                case 1035:
                case 1037:
                case 1039:
                case 40003:
                case 1044:
                case 1045:
                case 20202:
                case 20203:
                    infoDialogListener.onDialogDownloadBtnClickListener(ScreenResultCode);
                    break;


                case 108:
                    infoDialogListener.onDialogDownloadBtnClickListener(108);
                    break;

                case 109:
                    infoDialogListener.onDialogDownloadBtnClickListener(109);
                    break;

                case 110:
                    infoDialogListener.onCancelBtnClickListener(110);
                    break;

                case 1026:
                    infoDialogListener.onDialogDownloadBtnClickListener(ScreenResultCode);
                    break;
                // 1027 and 1028 both open account settings, but only for 1028 was the dialog
                // already dismissed above.
                case 1027:
                case 1028:
                    NavigationManager.getInstance().setNavigation2AccountSettings(getActivity());
                    break;

                // 1029 notifies no listener; dismissDialog clears the listener, root view and the
                // shared instance instead.
                case 1029:
                    dismissDialog();
                    break;

                case 1030:
                    infoDialogListener.onDialogDownloadBtnClickListener(1030);
                    break;

                case 1031:
                    infoDialogListener.onDialogDownloadBtnClickListener(1031);
                    break;

                case 1032:
                    infoDialogListener.onDialogDownloadBtnClickListener(1032);
                    break;

                case 201810:
                    infoDialogListener.onDialogDownloadBtnClickListener(201810);
                    break;

                case 201811:
                    infoDialogListener.onDialogDownloadBtnClickListener(201811);
                    break;

                case 201812:
                    infoDialogListener.onDialogDownloadBtnClickListener(201812);
                    break;

                case 201813:
                    infoDialogListener.onDialogDownloadBtnClickListener(201813);
                    break;

                case 201814:
                    infoDialogListener.onDialogDownloadBtnClickListener(201814);
                    break;

                case 201815:
                    infoDialogListener.onCancelBtnClickListener(201815);
                    break;

                case 201816:
                    infoDialogListener.onDialogDownloadBtnClickListener(201816);
                    break;

                case 10006:
                    infoDialogListener.onCancelBtnClickListener(10006);
                    break;

                case 10007:
                    infoDialogListener.onDialogDownloadBtnClickListener(10007);
                    break;

                case 10008:
                    infoDialogListener.onDialogDownloadBtnClickListener(10008);
                    break;
                case 10009:
                    infoDialogListener.onDialogDownloadBtnClickListener(10009);
                    break;
            }


        }
    };
    // Toggles the boolean preference "DontShowSubsExpDialog" and swaps the image to match. A
    // stored true becomes false and shows the active image; anything else becomes true and shows
    // the normal image. It is attached to both the row and the image, so a tap on either toggles
    // it.
    private View.OnClickListener chkBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {
            GameSoundPlayer.playSound(R.raw.gamebuttonclicked);

            if (PreferenceData.getInstance().getBooleanData("DontShowSubsExpDialog")) {
                PreferenceData.getInstance().setBooleanData("DontShowSubsExpDialog", false);
                chkBoxImg.setBackground(ResourceManager.Companion.getDrawable(paramView.getContext(), R.drawable.ic_preference_check_box_active));
            } else {
                PreferenceData.getInstance().setBooleanData("DontShowSubsExpDialog", true);
                chkBoxImg.setBackground(ResourceManager.Companion.getDrawable(paramView.getContext(), R.drawable.ic_preference_check_box_normal));
            }
        }
    };
    // Uses the same rule of dismissing first except for 1027. For 1027 this button opens the wifi
    // settings instead of the account settings.
    private View.OnClickListener button1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View paramView) {

            if (1027 != ScreenResultCode)
                getDialog().dismiss();
            Logger.info("active_internet ", "ScreenResultCode 1 " + ScreenResultCode);

            GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
            // Codes 150, 151, 200, 8203, 29012018, 107, 4000 and 1034 are handled only by this
            // button; on button 2 they fall through with no callback.
            switch (ScreenResultCode) {
                case 150:
                    infoDialogListener.onDialogDownloadBtnClickListener(150);
                    break;
                case 151:
                    infoDialogListener.onDialogDownloadBtnClickListener(151);
                    break;

                case 200:
                    infoDialogListener.onDialogDownloadBtnClickListener(ScreenResultCode);
                    break;

                case 201:
                    infoDialogListener.onDialogDownloadBtnClickListener(201);
                    break;

                case 211:
                    infoDialogListener.onCancelBtnClickListener(211);
                    break;

                case 8201:
                    infoDialogListener.onDialogDownloadBtnClickListener(8201);
                    break;
                case 8202:
                    infoDialogListener.onDialogDownloadBtnClickListener(8202);
                    break;
                case 8203:
                    infoDialogListener.onDialogDownloadBtnClickListener(8203);
                    break;
                case 1806:
                    infoDialogListener.onDialogDownloadBtnClickListener(1806);
                    break;

                case 29012018:
                    infoDialogListener.onDialogDownloadBtnClickListener(29012018);
                    break;
                case 22052017:
                    infoDialogListener.onDialogDownloadBtnClickListener(22052017);
                    break;

                case 107:
                    infoDialogListener.onDialogDownloadBtnClickListener(107);
                    break;

                case 108:
                    infoDialogListener.onCancelBtnClickListener(108);
                    break;

                case 109:
                    infoDialogListener.onCancelBtnClickListener(109);
                    break;

                case 110:
                    infoDialogListener.onDialogDownloadBtnClickListener(110);
                    break;

                case 4000:
                    infoDialogListener.onCancelBtnClickListener(4000);
                    break;
                case 1026:
                    infoDialogListener.onCancelBtnClickListener(ScreenResultCode);
                    break;

                case 1027:
                    NavigationManager.getInstance().setNavigation2wifiSettings(getActivity());
                    break;

                case 1029:
                    dismissDialog();
                    break;

                case 1030:
                    infoDialogListener.onCancelBtnClickListener(1030);
                    break;

                case 1031:
                    infoDialogListener.onCancelBtnClickListener(1031);
                    break;

                case 1032:
                    infoDialogListener.onCancelBtnClickListener(1032);
                    break;
                case 1034:
                    infoDialogListener.onCancelBtnClickListener(1034);
                    break;

                case 1035:
                    infoDialogListener.onCancelBtnClickListener(1035);
                    break;
                case 1037:
                    infoDialogListener.onCancelBtnClickListener(1037);
                    break;
                case 1039:
                    infoDialogListener.onDialogDownloadBtnClickListener(1039);
                    break;

                case 1045:

                    infoDialogListener.onDialogDownloadBtnClickListener(1045);

                    break;

                case 201810:
                    infoDialogListener.onCancelBtnClickListener(201810);
                    break;

                case 201811:
                    infoDialogListener.onCancelBtnClickListener(201811);
                    break;

                case 201815:
                    infoDialogListener.onDialogDownloadBtnClickListener(201815);
                    break;

                case 201816:
                    infoDialogListener.onCancelBtnClickListener(201816);
                    break;

                case 10001:
                    infoDialogListener.onDialogDownloadBtnClickListener(10001);
                    break;
                case 10002:
                    infoDialogListener.onDialogDownloadBtnClickListener(10002);
                    break;
                case 10006:
                    infoDialogListener.onDialogDownloadBtnClickListener(10006);
                    break;

                case 10007:
                    infoDialogListener.onCancelBtnClickListener(10007);
                    break;

                case 10008:
                    infoDialogListener.onCancelBtnClickListener(10008);
                    break;

                case 10009:
                    infoDialogListener.onCancelBtnClickListener(10009);
                    break;
                case 20202:
                    infoDialogListener.onCancelBtnClickListener(20202);
                    break;

                case 20203:
                    infoDialogListener.onCancelBtnClickListener(20203);
                    break;


            }

        }
    };


    // Order matters: the background step computes the panel size that the title, content, button
    // and close button steps read, and those steps also read mProperty and the screen code.
    private void InitializeLayoutView() {
        SetActiveInternetBgLayout();
        SetActiveInternetTittleLayout();
        SetActiveInternetContentLayout();
        SetActiveInternetConnectNowButtonLayout();
        setCloseBtnParams();
    }

    // If the device ratio is above the default ratio, height is screen height / 1.3 and width
    // follows the drawable's aspect ratio; otherwise width is screen width / 1.2 and height
    // follows. Example on a 1920x1080 screen in the first case with a 600x400 drawable: height =
    // 830, width = 830 / 400 * 600 = 1245.
    private void SetActiveInternetBgLayout() {
        Drawable localDrawable = ResourceManager.Companion.getDrawable(AppController.getInstance().getApplicationContext(), R.drawable.ic_active_internet_panel);

        if (DeviceScreen.DeviceRatio > DeviceScreen.mDefaultRatio) {
            mActiveInternetPanelHeight = ((int) (DeviceScreen.Height / 1.3F));
            mActiveInternetPanelWidth = ((int) ((float) mActiveInternetPanelHeight / localDrawable.getIntrinsicHeight() * localDrawable.getIntrinsicWidth()));
        } else {
            mActiveInternetPanelWidth = ((int) (DeviceScreen.Width / 1.2F));
            mActiveInternetPanelHeight = ((int) ((float) mActiveInternetPanelWidth / localDrawable.getIntrinsicWidth() * localDrawable.getIntrinsicHeight()));
        }

        // Centring margins: with the example above, (1920 - 1245) / 2 = 337 and (1080 - 830) / 2 =
        // 125, after truncation.
        int i = (int) ((DeviceScreen.Width - mActiveInternetPanelWidth) / 2.0F);
        int j = (int) ((DeviceScreen.Height - mActiveInternetPanelHeight) / 2.0F);
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.id_active_internet_full_lyt);
        layout.setBackground(localDrawable);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(layout, mActiveInternetPanelWidth, mActiveInternetPanelHeight, i, j);
    }

    // i is panel height / 5.4. j is the button height at 85% of i. k is the button width from the
    // drawable's aspect ratio, and l is a gap of 10% of k. For panel height 830 this gives i = 153
    // and j = 130; a 300x100 drawable then gives k = 390 and l = 39. Any exception is printed and
    // the remaining steps are skipped, including wiring the button listeners.
    private void SetActiveInternetConnectNowButtonLayout() {
        try {
            Drawable localDrawable1 = ResourceManager.Companion.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.white_plain_button_normal);
            int i = (int) (mActiveInternetPanelHeight / 5.4F);
            int j = (int) (0.85F * i);
            int k = (int) ((float) j / localDrawable1.getIntrinsicHeight() * localDrawable1.getIntrinsicWidth());
            int l = (int) (0.1F * k);
            LinearLayout local = (LinearLayout) rootView.findViewById(R.id.id_active_internet_connect_lyt);
            LayoutParamsHelper layoutParamsHelper = LayoutParamsHelper.INSTANCE;
            // The row is wide enough for two buttons plus the gap (2k + l) and is offset by (panel
            // width - row width) / 1.41.
            layoutParamsHelper.setRelativeLayoutParams(local, k * 2 + l, j, (int) ((mActiveInternetPanelWidth - (k * 2 + l)) / 1.41F));

            // For this code only, the check box row is given the content block's width (panel
            // width / 1.89) and the same horizontal offset formula, so the two line up. Its height
            // is i / 2 and it is placed i / 1.8 above the panel's bottom edge. Its image is a
            // square of i / 2.4.
            if (22052017 == getScreenResultCode()) {
                LinearLayout linearLayoutCheckBox = (LinearLayout) rootView.findViewById(R.id.id_prefs_check_box_txt_lyt);
                layoutParamsHelper.setRelativeLayoutParams(linearLayoutCheckBox, (int) (mActiveInternetPanelWidth / 1.89F), i / 2, (int) ((mActiveInternetPanelWidth - (mActiveInternetPanelWidth / 1.89F)) / 1.4F), (int) (mActiveInternetPanelHeight - i / 1.8F));
                linearLayoutCheckBox.setOnClickListener(chkBoxListener);
                linearLayoutCheckBox.setVisibility(View.VISIBLE);
                chkBoxImg = (ImageButton) rootView.findViewById(R.id.id_preference_check_box_img_btn);
                int m = (int) (i / 2.4F);
                layoutParamsHelper.setLinearLayoutParams(chkBoxImg, m, m, 0, 0, i / 10);
                chkBoxImg.setOnClickListener(chkBoxListener);
            }
            // Sizes of the label inside each button: n is a top offset of j / 23.6, i1 is a height
            // of j / 1.3, and i2 is a width of k / 1.24. Text size is later set to 42% of i1.
            int n = (int) (j / 23.6F);
            int i1 = (int) (j / 1.3F);
            int i2 = (int) (k / 1.24F);

            // Only one button when there is no second button text
            if ((AppUtils.isNullOrEmpty(mProperty.mActiveInternetConnectBtn2Txt))) {

                // Single-button path: only the first child is sized and tinted by multiplying its
                // background with the alert button colour, and the second child is hidden. If the
                // first text is also empty, the first child is hidden too and no button remains.
                RelativeLayout layout2 = (RelativeLayout) local.getChildAt(0);
                LayoutParamsHelper.INSTANCE.setLinearLayoutParams(layout2, k, j);
                layout2.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.clr_alert_dialog_button), PorterDuff.Mode.MULTIPLY);
                CustomTextView layout3 = (CustomTextView) layout2.getChildAt(0);
                LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(layout3, i2, i1, 0, n);
                layout3.setAutoTextSize(0, i1 * 0.42F);
                layout3.setText(mProperty.mActiveInternetConnectBtn1Txt);
                local.getChildAt(1).setVisibility(View.GONE);
                if ((AppUtils.isNullOrEmpty(mProperty.mActiveInternetConnectBtn1Txt))) {
                    layout2.setVisibility(View.GONE);
                }

            }
            else {
                // Two-button path: every child after the first gets l as an extra argument for the
                // gap. The first child gets the first text and each later child gets the second
                // text.
                for (int i3 = 0; i3 < local.getChildCount(); i3++) {
                    RelativeLayout layout4 = (RelativeLayout) local.getChildAt(i3);
                    LayoutParamsHelper.INSTANCE.setLinearLayoutParams(layout4, k, j, i3 > 0 ? l : 0);
                    layout4.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.clr_alert_dialog_button), PorterDuff.Mode.MULTIPLY);
                    CustomTextView customTextView = (CustomTextView) layout4.getChildAt(0);
                    LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(customTextView, i2, i1, 0, n);
                    customTextView.setAutoTextSize(0, i1 * 0.42F);
                    String str = i3 == 0 ? mProperty.mActiveInternetConnectBtn1Txt : mProperty.mActiveInternetConnectBtn2Txt;
                    customTextView.setText(str);
                }
            }

            // Listeners are found by id rather than through the row's children, so both are
            // attached whichever path ran above.
            rootView.findViewById(R.id.id_active_internet_connect_btn1).setOnClickListener(button1ClickListener);
            rootView.findViewById(R.id.id_active_internet_connect_btn2).setOnClickListener(button2ClickListener);

            // The remember-preference text is set for every code, but only the 22052017 branch
            // above makes its row visible. Its text size is i / 3.5.
            CustomTextView dialogTxt = (CustomTextView) rootView.findViewById(R.id.id_remember_my_prefs_txt);
            dialogTxt.setText(getResources().getString(R.string.dont_show_subs_exp_notify_txt));
            dialogTxt.setAutoTextSize(0, i / 3.5F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The content block is panel height / 2.1 tall and panel width / 1.89 wide. It is offset by
    // (panel width - block width) / 1.4 and by panel height / 3.64 from the top. Example for a
    // 1245x830 panel: 658 x 395, with offsets 418 and 228.
    private void SetActiveInternetContentLayout() {

        LinearLayout layout1 = (LinearLayout) rootView.findViewById(R.id.id_active_internet_inner_lyt);
        int i = (int) (mActiveInternetPanelHeight / 2.1F);
        int j = (int) (mActiveInternetPanelWidth / 1.89F);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(layout1, j, i, (int) ((mActiveInternetPanelWidth - mActiveInternetPanelWidth / 1.89F) / 1.4F), (int) (mActiveInternetPanelHeight / 3.64F));
        CustomTextView localCustomTextView1 = (CustomTextView) rootView.findViewById(R.id.id_active_internet_inner_tittle_txt);
        CustomTextView localCustomTextView2 = (CustomTextView) rootView.findViewById(R.id.id_active_internet_inner_content_txt);
        // The title takes 35% of the block height and the body 65%; both use a text size of 13% of
        // the block height.
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(localCustomTextView1, j, (int) (i * 0.35F));
        int k = (int) (0.65F * i);
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(localCustomTextView2, j, k);
        localCustomTextView2.setText(mProperty.mActiveInternetPlanContent);

        float f = i * 0.13F;
        localCustomTextView2.setAutoTextSize(0, f);
        int m = android.R.color.white;

        // With no plan text, the title is hidden and the content is centred in the bullet colour.
        // Otherwise the content is horizontally centred and white.
        if ((AppUtils.isNullOrEmpty(mProperty.mActiveInternetPlan))) {
            localCustomTextView1.setVisibility(View.GONE);
            localCustomTextView2.setGravity(Gravity.CENTER);

            // With no plan text, the block and body sizes are applied again with 0 as the first
            // argument. The second argument is k for the block and 63% of the block height for the
            // body.
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(layout1, 0, k);
            LayoutParamsHelper.INSTANCE.setLinearLayoutParams(localCustomTextView2, 0, (int) (i * 0.63F));
            m = R.color.clr_app_features_dlg_bullet;

        } else {

            localCustomTextView1.setVisibility(View.VISIBLE);
            localCustomTextView2.setGravity(Gravity.CENTER_HORIZONTAL);
            localCustomTextView1.setText(mProperty.mActiveInternetPlan);
            localCustomTextView1.setAutoTextSize(0, f);
        }
        localCustomTextView2.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), m));

    }

    // The title box is panel width / 1.6 wide and panel height / 5.55 tall. It is offset by (panel
    // width - box width) / 1.3 and by panel height / 11.39 from the top. Text size is 43% of the
    // box height in pixels, since unit 0 is TypedValue.COMPLEX_UNIT_PX, and the title is kept to
    // one line.
    private void SetActiveInternetTittleLayout() {
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.id_active_internet_lyt);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(layout, (int) (mActiveInternetPanelWidth / 1.6F), (int) (mActiveInternetPanelHeight / 5.55F), (int) ((mActiveInternetPanelWidth - mActiveInternetPanelWidth / 1.6F) / 1.3F), (int) (mActiveInternetPanelHeight / 11.39F));
        CustomTextView localCustomTextView = (CustomTextView) rootView.findViewById(R.id.id_active_internet_tittle_txt);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(localCustomTextView, (int) (mActiveInternetPanelWidth / 1.6F), (int) (mActiveInternetPanelHeight / 5.55F));
        localCustomTextView.setTextSize(0, (int) (mActiveInternetPanelHeight / 5.55F * 0.43F));
        localCustomTextView.setMaxLines(1);
        localCustomTextView.setText(mProperty.mActiveInternetTittle);

    }

    // This is called from the 1029 buttons, onDestroyView and onDetach, and each step checks for
    // null first. Because rootView is cleared, a later onCreateView inflates a fresh layout. Each
    // call also clears the instance held by InstanceProvider.
    private void dismissDialog() {

        if (infoDialogListener != null) {
            infoDialogListener = null;
        }
        if (getDialog() != null)
            getDialog().dismiss();
        rootView = null;
        // Clear Instance .
        InstanceProvider.getInstance().ClearInstance();

    }

    // Only the info travels in the arguments under the "property" key; onCreate throws if it is
    // missing. The screen code and listener are plain fields that the caller sets separately.
    public static ActiveInternetDialog getInstance(ActiveInternetInfo linfo) {
        ActiveInternetDialog dialog = new ActiveInternetDialog();
        Bundle args = new Bundle(1);
        args.putSerializable("property", linfo);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * *****
     * For Close Btn
     * ******
     */
    private void setCloseBtnParams() {

        // The close button appears only for codes 29012018, 201811 and 8202. Its height is 10% of
        // the screen height and its width follows the drawable's aspect ratio. The left margin
        // puts its centre on the panel's right edge, and the top lines up with the panel's top
        // edge.
        if (getScreenResultCode() == 29012018 || getScreenResultCode() == 201811 || getScreenResultCode() == 8202) {
            Drawable imgDrawable = ResourceManager.Companion.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.selector_clear_btn);
            int ril_height = (int) (DeviceScreen.Height * 0.10f);
            int ril_width = (int) (((float) ril_height / (float) AppUtils.setDrawableHeight(imgDrawable)) * AppUtils.setDrawableWidth(imgDrawable));
            int ril_leftMargin = (int) (((DeviceScreen.Width - mActiveInternetPanelWidth) / 2.0f) + mActiveInternetPanelWidth - (ril_width / 2.0f));
            int ril_topMargin = (int) ((DeviceScreen.Height - mActiveInternetPanelHeight) / 2.0f);
            // On devices with a ratio above 1.5 the button is pushed down by 18% of its height.
            // Example: 1920x1080 screen, 1245x830 panel, square drawable: 108x108, left 1528, top
            // 125 + 19 = 144.
            if (DeviceScreen.DeviceRatio > 1.5) {
                ril_topMargin = (int) (ril_topMargin + (ril_height * 0.18));
            }

            ImageButton btnClose = (ImageButton) rootView.findViewById(R.id.id_close_btn);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(btnClose, ril_width, ril_height, ril_leftMargin, ril_topMargin);
            btnClose.setVisibility(View.VISIBLE);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameSoundPlayer.playSound(R.raw.gamebuttonclicked);

                    // The close tap dismisses through the fragment. Only 29012018 is then reported
                    // as a cancel; 201811 and 8202 just close.
                    ActiveInternetDialog.this.dismiss();

                    if (infoDialogListener != null) {

                        if (getScreenResultCode() == 29012018)
                            infoDialogListener.onCancelBtnClickListener(29012018);

                    }
                }
            });
        }
    }

    public int getScreenResultCode() {
        return this.ScreenResultCode;
    }

    // Applies the frameless style with the dialog theme, then requires the "property" argument. A
    // fragment built with the constructor instead of getInstance throws here.
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG);

        if ((getArguments() == null) || (!getArguments().containsKey("property")))
            throw new NullPointerException("Should pass Property object...");
        this.mProperty = (ActiveInternetInfo) getArguments().getSerializable("property");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        // An existing rootView is returned instead of inflating again; inflating with attachToRoot
        // false leaves it to the fragment to attach the view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_active_internet, group, false);
        }
        return rootView;


    }

    // Runs dismissDialog and then drops the info.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissDialog();
        mProperty = null;
    }

    // Runs dismissDialog again after onDestroyView; every step is null-checked, so the listener
    // and root view are already cleared by this point.
    @Override
    public void onDetach() {
        super.onDetach();
        dismissDialog();
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        super.onDismiss(paramDialogInterface);
        // chkBoxImg is set only for code 22052017, so for other codes there is nothing to detach.
        if (this.chkBoxImg != null)
            this.chkBoxImg.setOnClickListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();


        try {
            // Turns off window animations and gives the window a fully transparent background. It
            // makes the dialog non-cancelable, so back presses and outside taps do not close it,
            // and stretches the window to full screen. That full-screen window is what lets the
            // panel margins computed from DeviceScreen place the panel correctly. Any exception is
            // printed.
            if ((getDialog() != null) && (getDialog().getWindow() != null)) {
                getDialog().getWindow().setWindowAnimations(0);
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
                getDialog().setCancelable(false);
                Window localWindow = getDialog().getWindow();
                localWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

        } catch (Exception localException) {
            localException.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Layout runs here because every layout method finds its views in rootView, which exists only
    // after onCreateView.
    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        InitializeLayoutView();
    }

    // Must be set before a button tap that reaches a callback, since the switch cases call it
    // without a null check.
    public void setInfoDialogButtonClickListener(DialogClickListener infoDialogLis) {

        this.infoDialogListener = infoDialogLis;

    }

    // Must be called before the view is created, because the check box row and close button
    // decisions read this value during layout.
    public void setScreenCode(int screenCode) {
        ScreenResultCode = screenCode;
    }


    // Drops the listener without dismissing the dialog.
    public void unregisterListener() {

        if (infoDialogListener != null)
            infoDialogListener = null;

    }


}
