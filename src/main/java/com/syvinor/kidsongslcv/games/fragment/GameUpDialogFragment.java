/*
 * Shows a frameless, full-screen dialog that ends a game round: it plays a time-up sound, starts a
 * frame animation and offers two image buttons whose clicks go to a DialogButtonListener. After
 * inflation, onViewCreated runs InitializeLayoutView, which first fixes the panel size from the
 * screen and the panel drawable's aspect ratio. The title, message, animated image and buttons are
 * then all sized as fractions of that panel, so the panel fields must be set before setCongButtons
 * and setGameHArlo run. onStart turns off window animations, clears the window background, blocks
 * cancelling and stretches the window over the screen. A click plays a button sound, dismisses the
 * dialog and then calls the listener if one was set.
 */
package com.syvinor.kidsongslcv.games.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.dialog.BaseDialogFragment;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import app.core.LayoutParamsHelper;

import listener.DialogButtonListener;
import state.AppState;

public class GameUpDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String mDialogTag = "GameUpDialogFragment";
    private DialogButtonListener mGameUpListener;
    private View rootView;
    private TextView mGameWonText;
    /**
     * Panel size in pixels, set once in InitializeLayoutView; every other size and offset in the
     * dialog is derived from these two values.
     */
    private int mGameOverPanelBgHeight;
    private int mGameOverPanelBgWidth;

    public GameUpDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built in onCreateDialog, for the
        // frameless style to take effect.
        setStyle(STYLE_NO_FRAME, R.style.MY_DIALOG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_gameup, container, false);
        return rootView;
    }


    public void InitializeLayoutView() {

        // Needs rootView from onCreateView, which is why this method is only called from
        // onViewCreated.
        mGameWonText = rootView.findViewById(R.id.id_game_over_txt);

        Drawable logoBg = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_game_up_dialog_bg, null);
        ImageView logoBackGround = rootView.findViewById(R.id.id_game_up_panel);
        // On screens wider than the default ratio the panel fills the screen height and its width
        // follows the drawable's aspect; otherwise it fills the width. Example: height 1080 and a
        // 600x400 drawable give 1080 / 400 * 600 = 1620 px wide.
        if (DeviceScreen.DeviceRatio > DeviceScreen.mDefaultRatio) {
            mGameOverPanelBgHeight = DeviceScreen.Height;
            mGameOverPanelBgWidth = (int) ((mGameOverPanelBgHeight / (float) (logoBg != null ? logoBg.getIntrinsicHeight() : 0))
                    * logoBg.getIntrinsicWidth());

        } else {
            mGameOverPanelBgWidth = DeviceScreen.Width;
            mGameOverPanelBgHeight = (int) ((mGameOverPanelBgWidth / (float) (logoBg != null ? logoBg.getIntrinsicWidth() : 0))
                    * logoBg.getIntrinsicHeight());
        }

        RelativeLayout gamePlayLogoBgLayout = rootView.findViewById(R.id.id_gameover_title_lyt);
        CustomTextView gameplayTextView = rootView.findViewById(R.id.id_gameover_title_txt);
        // Tamil ("ta") text gets a smaller factor; for a 1080 px panel the title is about 63 px in
        // Tamil and 80 px otherwise, and the message below is 0.9 of that.
        float textSize = mGameOverPanelBgHeight * (ActiveUserType.getLocaleLanguage().equals("ta") ? 0.058f : 0.074f);
        gameplayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mGameWonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.9));
        int gamePlayTitleBgLayoutWidth = (int) (mGameOverPanelBgWidth * 0.453);
        // The title box is 0.453 of the panel width and centred on the screen, not the panel: with
        // width 1920 and panel 1620 it is 733 px wide with a left offset of (1920 - 733) / 2 =
        // 593.
        LayoutParamsHelper.INSTANCE.initParams(gamePlayLogoBgLayout, gamePlayTitleBgLayoutWidth, (int) (mGameOverPanelBgHeight * 0.160), (DeviceScreen.Width - gamePlayTitleBgLayoutWidth) / 2, (int) (mGameOverPanelBgHeight * 0.444f));

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(logoBackGround, mGameOverPanelBgWidth, mGameOverPanelBgHeight);

        setCongButtons();

        setGameHArlo();

    }

    public void setGameHArlo() {
        Drawable currentScene = ResourcesCompat.getDrawable(getResources(), R.drawable.game_chuchu_1, null);
        // The image is about 0.4 of the panel height and keeps its drawable's aspect ratio.
        int harloDrawableHeight = (int) (mGameOverPanelBgHeight / 2.48f);
        int harloDrawableWidth = (int) ((harloDrawableHeight / (float) (currentScene != null ? currentScene.getIntrinsicHeight() : 0))
                * currentScene.getIntrinsicWidth());

        // The two fractions nearly cancel, so the offset stays small: a 1080 px panel gives height
        // 435 and 387.1 - 385.0, about 2 px.
        int topMargin = (int) (mGameOverPanelBgHeight / 2.79f - harloDrawableHeight / 1.13f);

        ImageView base = rootView.findViewById(R.id.id_game_harlo);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(base, harloDrawableWidth, harloDrawableHeight, 0, topMargin);
        // The view's background must be an AnimationDrawable for this cast; the animation and the
        // time-up sound start on every call of this method.
        AnimationDrawable lettersAnim = (AnimationDrawable) base.getBackground();
        lettersAnim.start();
        GameSoundPlayer.playSound(R.raw.gametimesup);
    }

    private void setCongButtons() {

        // The message is pushed down by panel height / 1.66, about 650 px for a 1080 px panel.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mGameWonText, 0, 0, 0, (int) (mGameOverPanelBgHeight / 1.66f));

        LinearLayout buttonsLayout = rootView.findViewById(R.id.id_buttonslayout);
        int mButtonsLayoutHeight = (int) (mGameOverPanelBgHeight / 3.41f);
        int mBottomPadding = (int) (mGameOverPanelBgHeight / 1.41);
        // For a 1080 px panel the button row is 316 px high with an offset of 765 px in the same
        // slot setGameHArlo uses for its topMargin.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(buttonsLayout, 0, mButtonsLayoutHeight, 0, mBottomPadding);

        int mButtonHieght = (int) (mGameOverPanelBgHeight / 4f);
        Drawable cong_play_again_active = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.ic_playagain_active, null);
        // Both buttons share one size: a quarter of the panel height, with width from the
        // play-again drawable's aspect ratio.
        int mButtonWidth = (int) ((mButtonHieght / (float) (cong_play_again_active != null ? cong_play_again_active.getIntrinsicHeight() : 0))
                * cong_play_again_active.getIntrinsicWidth());

        ImageView cong_playAgainImage = rootView.findViewById(R.id.id_backtolevels);
        cong_playAgainImage.setOnClickListener(this);

        ImageView backToLevelsImage = rootView.findViewById(R.id.id_playagain);
        backToLevelsImage.setOnClickListener(this);

        // The view with id id_backtolevels gets no margin while id_playagain gets a side margin of
        // panel width / 17.3, about 93 px for a 1620 px panel.
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(cong_playAgainImage, mButtonWidth, mButtonHieght);
        int mSideMargin = (int) (mGameOverPanelBgWidth / (float) 17.3);
        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(backToLevelsImage, mButtonWidth, mButtonHieght, mSideMargin);
    }

    @Override
    public void onStart() {

        try {
            // Window animations are cleared before super.onStart, which shows the dialog, so it
            // appears without an animation.
            getDialog().getWindow().setWindowAnimations(0);
            super.onStart();
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so back or an outside touch cannot close it; only the two buttons
            // dismiss it.
            getDialog().setCancelable(false);

            if (getDialog() != null) {
                getDialog().getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } catch (Exception e) {
            // Any failure here is printed and swallowed, leaving the dialog with whatever window
            // setup already ran.
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InitializeLayoutView();
    }

    public void setGameUpListener(DialogButtonListener gameUpListener) {
        // A null argument is ignored, so a listener once set cannot be cleared through this
        // method.
        if (null != gameUpListener)
            this.mGameUpListener = gameUpListener;
    }

    @Override
    public void onClick(View pView) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
        int clickId = pView.getId();
        switch (clickId) {
            case R.id.id_backtolevels:
                // Only this path raises the shared background unpause flag, and it does so before
                // dismissing.
                AppState.mAppBgUnPause = true;
                dismiss();
                if (null != mGameUpListener)
                    mGameUpListener.onGameBackToLevelsButtonClick();
                break;
            case R.id.id_playagain:
                // The dialog is dismissed before the listener runs in both cases; other clicked
                // ids only play the sound.
                dismiss();
                if (null != mGameUpListener)
                    mGameUpListener.onGameUpPlayAgainClick();
                break;
        }
    }
}
