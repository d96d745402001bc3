/*
 * Hosts a drawing screen with two modes, chosen by the type of the activity object passed in the
 * arguments: free drawing on a CustomDrawingView, or tap-to-fill coloring of an outline image on a
 * TouchImageView. In coloring mode each tap starts a FloodFillTask on a single background thread,
 * which paints into the shared scaledBitmap through native calls. The task records each fill in
 * allTouchPointsList, and mUndoPoints works as the cursor that undo and redo move along that
 * history. onCreateView sizes and builds the layout pieces in a fixed order, and onViewCreated
 * then adds the tool panel and colour palette and slides them in. Saving zooms the work area and
 * reveals back/done and save/share controls; the done button writes the image into the pack folder
 * and finishes the activity with a result intent.
 */
package com.syvinor.kidsongslcv.coloringbook.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import app.core.AppFileManager;
import app.core.InstanceProvider;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.drawable.ResourceManager;
import app.log.Logger;

import listener.ButtonClickListener;
import listener.DialogClickListener;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.animation.BaseViewAnimator;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.coloringbook.customview.ColorPalettes;
import com.syvinor.kidsongslcv.coloringbook.customview.CustomDrawingView;
import com.syvinor.kidsongslcv.coloringbook.customview.DrawingToolsView;
import com.syvinor.kidsongslcv.coloringbook.customview.TouchImageView;
import com.syvinor.kidsongslcv.coloringbook.model.CppMethodCall;
import com.syvinor.kidsongslcv.coloringbook.utility.PixelPath;
import com.syvinor.kidsongslcv.customview.CustomButtonView;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog2;
import com.syvinor.kidsongslcv.fragment.BaseFragment;
import com.syvinor.kidsongslcv.games.Utility.BitmapUtils;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.learning.model.LActCBObj;
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj;
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords;
import com.syvinor.kidsongslcv.learning.util.PackUtil;
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import download.DownloadState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import state.AppState;

/**
 * Acts as the listener for its own views, the drawing view's undo/redo events, the confirmation
 * dialogs, the share buttons, the tools panel and the colour palette, so every user action on this
 * screen ends up in one of its methods.
 */
@Keep
public class CBDrawFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, CustomDrawingView.UndoRedoListener, DialogClickListener,
        ButtonClickListener, View.OnLongClickListener, ParentalControlDialog2.SubmitListener, DrawingToolsView.DrawingToolsViewCallback, ColorPalettes.ColorPaletteCallback {

    /**
     * Score from 0 to 3 stored with the activity record; free-draw saves set it to 3, coloring
     * saves derive it from hint, palette and tap use, and undoIsAvailable raises 1 to 2.
     */
    int rating = 0;
    private final String TAG = "ColorDrawFragment";
    /**
     * Remembers whether crayon was the last drawing tool, so leaving the eraser through a palette
     * tap can return to crayon rather than brush.
     */
    private boolean crayon = false;
    /**
     * These two flags are read by the next FloodFillTask to run an undo or redo step instead of a
     * new fill; the task and onPostExecute clear them.
     */
    private boolean isUndoClick = false;
    private boolean isRedoClick = false;
    /**
     * Blocks a second tap on done or save while one is being handled; onResume and the end of each
     * zoom animation clear it.
     */
    private boolean isFirstClickCompleted = false;
    private boolean isLongPressed = false;
    /**
     * Index of the palette colour currently highlighted; eraseIconNormal uses it to restore the
     * drawing colour after erasing.
     */
    private int tempPos = 0;
    /**
     * Default for API levels below 28 sits at the middle of the 30..60 crayon range, so
     * calculateProgress gives (45 - 30) * 100 / 30 = 50; onCreateView replaces it with 16 on newer
     * levels.
     */
    private int mCrayonBrushSize = 45;
    /**
     * Colour applied by both the drawing view and new flood fills; palette taps replace it.
     */
    private int targetColor = Color.parseColor("#ff3399");
    /**
     * Both defaults map to slider progress (15 - 12) * 100 / 28 = 10 in the 12..40 range.
     */
    private int mBrushSize = 15, mEraseBrushSize = 15;
    /**
     * Active tool as passed by the tool callbacks to disablePreviousMode: 0 brush, 1 crayon, 2
     * eraser.
     */
    private int mLastSelected = 0;
    /**
     * mSingleViewHeight is one seventh of the screen height and is the row unit for tool cells,
     * the slider, the hint pill and the save/back icons.
     */
    private int mBgWidth, mBgHeight, mSingleViewHeight;
    private int mBackEraserLayoutWidth, mShareBtnLayoutHeight;
    private int mParentCustomLayoutWidth; // width for custom view & width for Blank & (free colored) image
    private long mLastClickTime = 0;
    /**
     * Time of the last accepted fill tap, compared in FloodFillTouchListener.
     */
    private long mLastClickTimeDownload;
    private int mRectangleSeekLayoutHeight;
    /**
     * In coloring, the number of fills from allTouchPointsList currently applied to the bitmap; in
     * free draw, only 1 or 0 as set by undoIsAvailable.
     */
    private int mUndoPoints;
    /**
     * Coordinates of the last fill tap in view pixels; undo and redo tasks receive them too, but
     * only the new-fill branch reads them.
     */
    private int currentX;
    private int currentY;
    /**
     * mOriginalPath is the blank outline image; ColoringImageName is the file name used when
     * saving: the level id when coloring, the drawing id in free draw, where the value "NEW" makes
     * savePicToDirectory create a timestamped name.
     */
    private String mOriginalPath, ColoringImageName;
    private ColorPalettes colorPalette;
    private LActCBObj mCbPackObj;
    private CustomDrawingView mWorkAreaLayout;
    private LinearLayout mShareBtnLayout;
    private ArrayList<String> mShareBtnList = new ArrayList<>();
    /**
     * Square, mutable bitmap that fills are painted into; it is shared between the UI thread and
     * every FloodFillTask.
     */
    private Bitmap scaledBitmap;
    /**
     * Most recent recorded fill; undo and redo only replay a step while this is non-null.
     */
    private PixelPath mPathPixels;
    private Intent resultIntent;
    /**
     * Last fill task started; a running one is cancelled before a new one is queued.
     */
    private FloodFillTask mTheTask;
    // Fills run one at a time, so a cancelled fill still in native code ends before the next one
    // starts. Their own thread keeps them from queueing behind other AsyncTasks such as downloads.
    private static final Executor FILL_EXECUTOR = Executors.newSingleThreadExecutor();
    private DrawingToolsView drawingToolView;
    /**
     * Fill history in tap order; entries at and after index mUndoPoints are steps that can be
     * redone.
     */
    private ArrayList<PixelPath> allTouchPointsList = new ArrayList<>();
    private RelativeLayout mHintColorSaveLayout, mHintTextLyt;
    private RelativeLayout mFlColorBody;
    private TouchImageView mTouchImg;
    private ImageView mOriginalEmbossImage, mOriginalImage, mHintImage;
    private RelativeLayout mParentCustomLayout;
    private RelativeLayout mSaveShareLyt;
    private RelativeLayout mRectangleSeekLayout;
    private SeekBar mSeekBar;
    private View mDrawColorView;
    /**
     * Id of the screenshot stored for mixed packs; 0 means none is stored yet, and
     * storeDataToDataBase resets it to 0 after writing the record.
     */
    private Long mId = 0L;
    private LActFreeDrawObj mFreeDrawPackObj;
    private String mActType = "";
    private LinearLayout mLeftController;
    /**
     * True when an earlier saved image was loaded (the coloring's saved path or the free drawing's
     * blank path); several reset and eraser paths test it.
     */
    private boolean colorFillImageAvailable, isSubscribeCalled = false, isSavedToGallery = false;
    private Activity activity;
    /**
     * isColoring is fixed in onCreateView from the argument type; isSaveImageModified becomes true
     * when the picture changes after a gallery save, so the next save can write it again.
     */
    private boolean isColoring, isSaveImageModified = false;
    private boolean isHintClicked = false;
    /**
     * Counts every touch event on the coloring image and each completed redo; the done button uses
     * it with the hint and palette flags to pick the rating.
     */
    private int colorChoosed = 0;
    private String catDirectory;
    private boolean isColorPalleteSelected = false;
    /**
     * In coloring, false while the zoomed save view is shown; onBackPressed then zooms back
     * instead of leaving.
     */
    private boolean isSaveColoring;

    /**
     * Copies the file into shared media storage through PackUtil and confirms with a snackbar in
     * the language's gradient colour.
     */
    private void addImageToGallery(final String filePath, Context context) {
        PackUtil.Companion.saveMediaToStorage(context, filePath);
        showSnackBar(getString(R.string.al_cb_save_image_success), ResourceManager.Companion.getColor(context,
                LanguageVO.getInstance().mLangGradientColor));
    }

    /**
     * The two keys written here are the ones onCreate and onCreateView read back; the object's
     * class later decides between coloring and free draw.
     */
    public static CBDrawFragment getInstance(String mActType, Serializable mActivityObject) {
        final CBDrawFragment lHomeScreen = new CBDrawFragment();
        final Bundle mBundle = new Bundle(2);
        mBundle.putString("learn_pack_type", mActType);
        mBundle.putSerializable("learn_activity_obj", mActivityObject);
        lHomeScreen.setArguments(mBundle);
        return lHomeScreen;
    }

    /**
     * Derives every size used by later layout steps, so onCreateView calls it first. Example with
     * a 1920 x 1080 screen and an icon size of 100: row height 1080 / 7 = 154, side panel width
     * 130, centre width 1920 - 130 - 130 = 1660.
     */
    private void applyWorkAreaBg() {
        mBgWidth = DeviceScreen.Width;
        mBgHeight = DeviceScreen.Height;
        mSingleViewHeight = (int) ((float) mBgHeight / 7.0f);
        mBackEraserLayoutWidth = (int) (LayoutParamsHelper.INSTANCE.iconSize() * 1.3f);
        mParentCustomLayoutWidth = mBgWidth - mBackEraserLayoutWidth - mBackEraserLayoutWidth;
        final View lWorkAreaParent = mDrawColorView.findViewById(R.id.id_freedraw_parent_bglayout);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams((RelativeLayout) lWorkAreaParent, mBgWidth, mBgHeight);
        setLeftFrameViews();
    }

    private void brushIconMode(boolean brushSelect) {
        final String lbrushName;
        if (brushSelect) {
            lbrushName = "ic_cb_work_paintbrush_active";
        } else {
            lbrushName = "ic_cb_work_paintbrush";
        }
        drawingToolView.setPaintBrushDrawable(lbrushName);
    }

    /**
     * Maps a brush size into slider progress 0..100 with integer division, e.g. size 20 in 12..40
     * gives (8 * 100) / 28 = 28; callers always pass a max larger than the min.
     */
    private int calculateProgress(int brushSize, int tempMin, int tempMax) {
        return ((brushSize - tempMin) * 100) / (tempMax - tempMin);
    }

    /**
     * Inverse of calculateProgress for the active tool; the crayon range must match the one in
     * seekBarFunction so the slider and the size stay in step.
     */
    private void callBrushSize(int progress) {
        int tempBrushMin, tempBrushMax;
        if (mLastSelected == 1) {
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                tempBrushMin = 8;
                tempBrushMax = 24;
            } else {
                tempBrushMin = 30;
                tempBrushMax = 60;
            }
        } else {
            tempBrushMin = 12;
            tempBrushMax = 40;
        }
        // Example for brush: progress 28 gives round(28 * 28 / 100f) = round(7.84) = 8, plus 12 =
        // 20, so a size set from the slider round-trips through calculateProgress.
        final int value = Math.round((progress * (tempBrushMax - tempBrushMin)) / 100f) + tempBrushMin;

        if (mLastSelected == 1) {
            mCrayonBrushSize = value;
            // Crayon size is applied through the texture setter, not setSizeForBrush.
            mWorkAreaLayout.setTextureBitmap(true, value);
        } else if (mLastSelected == 2) {
            mEraseBrushSize = value;
            mWorkAreaLayout.setSizeForBrush(value);
            // Erase mode is switched on again with each eraser size change.
            mWorkAreaLayout.setErase(true);
        } else {
            mBrushSize = value;
            mWorkAreaLayout.setSizeForBrush(value);
        }
    }

    private boolean checkVisibility() {
        return mRectangleSeekLayout.getVisibility() == View.VISIBLE;
    }

    private void crayonIconMode(boolean crayonSelect) {
        final String lBrushName;
        if (crayonSelect) {
            lBrushName = "ic_cb_work_crayon_active";
        } else {
            lBrushName = "ic_cb_work_crayon";
        }
        drawingToolView.setCrayonDrawable(lBrushName);
    }

    /**
     * Disable all working mode, make new mode current Also show/hide view related into the mode if
     * move one to other
     *
     * @param mCurrentSelected selecting mode
     */
    private void disablePreviousMode(int mCurrentSelected) {

        // Tapping the already active tool while its slider is open only closes the slider.
        if (mLastSelected == mCurrentSelected) {
            if (mRectangleSeekLayout.getVisibility() == View.VISIBLE) {
                seekBarLayoutShow(false);
                return;
            }
        }

        // Clears the previous tool's active icon; these checks skip that when the eraser is
        // chosen.
        if (2 != mCurrentSelected && mLastSelected == 0) {
            /// set this only when erase mode is not selected
            brushIconMode(false);
        }
        if (2 != mCurrentSelected && mLastSelected == 1) {
            /// set this only when erase mode is not selected
            crayonIconMode(false);
        }
        // Leaving the eraser resets its icon and one drawing icon; the icon for the new tool is
        // set active just below.
        if (mLastSelected != mCurrentSelected && mLastSelected == 2) {
            /// if erase mode is selected when previous select mode come for current selected
            eraseIconMode(false);
            if (mCurrentSelected == 0)
                crayonIconMode(false);
            else
                brushIconMode(false);
        }
        // The new mode is stored before its brush, texture or erase settings are pushed to the
        // drawing view.
        mLastSelected = mCurrentSelected;
        if (mLastSelected == 0) {
            crayon = false;
            brushIconMode(true);
            mWorkAreaLayout.setTextureBitmap(false, mBrushSize);
            mWorkAreaLayout.setSizeForBrush(mBrushSize);
        }
        if (mLastSelected == 1) {
            crayon = true;
            crayonIconMode(true);
            mWorkAreaLayout.setTextureBitmap(true, mCrayonBrushSize);
        }

        if (mLastSelected == 2) {
            eraseIconMode(true);
            mWorkAreaLayout.setSizeForBrush(mEraseBrushSize);
            mWorkAreaLayout.setErase(true);
            mWorkAreaLayout.invalidate();
        }
        // Centres the slider on the tool's row, counted one row down from the top. Example with
        // row 154 and slider height 107: brush gives 154 + (154 - 107) / 2 = 177, eraser gives 3 *
        // 154 + 23 = 485.
        int lMargin = ((mLastSelected + 1) * mSingleViewHeight) + ((mSingleViewHeight - mRectangleSeekLayoutHeight) / 2);
        sliderViewParams(lMargin);

        // Restyles the slider and sets its progress from the new tool's stored size.
        seekBarFunction(mLastSelected);
    }

    /**
     * Builds the slider background: a rectangle up to w - h/2 plus a circle of diameter h at the
     * right edge, giving a rounded right end.
     */
    private Bitmap drawRoundRect(int w, int h) {
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#381669"));
        canvas.drawCircle(w - h / 2f, h / 2f, h / 2f, paint);
        canvas.drawRect(0, 0, w - h / 2f, h, paint);
        return output;
    }

    private void eraseIconMode(boolean eraserSelect) {
        final String lBrushName;
        if (eraserSelect) {
            lBrushName = "ic_cb_work_eraser_active";
        } else {
            lBrushName = "ic_cb_work_eraser";
        }
        drawingToolView.setEraserDrawable(lBrushName);
    }

    /**
     * Loads the free drawing's saved image from its blank path; when the file decodes,
     * colorFillImageAvailable is set and the bitmap goes to the drawing view.
     */
    private void getBitmapFromFolder(int tempPos) {
        String currentPath = mFreeDrawPackObj.getCbBlankPath();
        Drawable d = Drawable.createFromPath(currentPath);

        Logger.info(TAG, "current cp path = " + currentPath);
        if (d != null) {
            Bitmap workingBitmap = ((BitmapDrawable) d).getBitmap();
            colorFillImageAvailable = true;
            mWorkAreaLayout.setBitmap(workingBitmap);

        }
        Logger.info(TAG, "current path exists");
        mWorkAreaLayout.invalidate();
    }

    /**
     * Enables and returns the view's drawing cache; every caller calls destroyDrawingCache once
     * the bitmap has been written.
     */
    private Bitmap getBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    /**
     * Only free draw loads a saved drawing here; coloring loads its images in setFloodFillParams.
     */
    private void argumentsGetFromBitmap() {
        if (isColoring) {
            return;
        }
        mWorkAreaLayout.mRecyclerPositionView = 0;
        getBitmapFromFolder(0);
    }

    /**
     * Draws image1 then image2 at the origin on a square of side mBgHeight, so image2 sits on top;
     * used to lay the outline over a white base and, when saving, over the fills.
     */
    private Bitmap getCombinedImage(Bitmap image1, Bitmap image2) {
        Bitmap[] images = new Bitmap[2];
        images[0] = image1;
        images[1] = image2;

        Bitmap combined = Bitmap.createBitmap(mBgHeight, mBgHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(combined);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        for (int i = 0; i < images.length; ++i) {
            canvas.drawBitmap(images[i], 0, 0, paint);
        }
        return combined;
    }

    /**
     * Day, month, year then time down to seconds, so names built from it differ between saves made
     * in different seconds.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDateFormat() {
        String dateNameFormat = "ddMMyyyy_HHmmss";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateNameFormat);
        Date myDate = new Date();
        return dateFormatter.format(myDate);
    }

    /**
     * Return whether the touched pixel may be filled: it must not be the 236 grey and must be
     * white or a palette color
     *
     * @return boolean
     */
    private boolean getRgbSameLessThan100(int touchedRGB) {

        // Alpha is dropped here, so the grey check below matches any pixel with those channel
        // values whatever its alpha.
        int r = (touchedRGB >> 16) & 0xFF;
        int g = (touchedRGB >> 8) & 0xFF;
        int b = (touchedRGB >> 0) & 0xFF;
        Logger.info(TAG, ">>> " + touchedRGB + " >>>  red " + r + " green " + g + " blue " + b);

        if (r == 236 && g == 236 && b == 236) {
            return false;
        } else return touchedRGB == Color.WHITE || colorPalette.isColorAvailable(touchedRGB);
    }

    /**
     * Decodes and resizes the file, copies it into a mutable ARGB_8888 bitmap so native fills can
     * write to it, then scales it to the mBgHeight square; a failed decode throws from
     * requireNonNull.
     */
    private Bitmap getScaledBitmap(String filePath) {

        Bitmap bitmap = BitmapUtils.resizeBitmapFile(new File(filePath));
        Objects.requireNonNull(bitmap);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        return Bitmap.createScaledBitmap(bitmap, mBgHeight, mBgHeight, true);
    }

    /**
     * Share buttons are dimmed to 0.2 alpha rather than hidden, one for each entry in
     * mShareBtnList.
     */
    private void hideShareLayout(boolean visiblity) {
        for (int i = 0; i < mShareBtnList.size(); i++) {
            mShareBtnLayout.getChildAt(i).setAlpha(visiblity ? 1.0f : 0.2f);
        }
    }

    /**
     * Right-side panel with the palette, one panel width wide and full height, placed off screen
     * at first and slid in by onViewCreated.
     */
    private void hintColorSaveLayout() {
        mHintColorSaveLayout = mDrawColorView.findViewById(R.id.id_hintcolorlayout);
        mHintColorSaveLayout.setBackgroundColor(ResourceManager.Companion.getColor(activity, R.color.colorbackgroud));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHintColorSaveLayout, mBackEraserLayoutWidth, mBgHeight, 0, 0, -mBackEraserLayoutWidth);

    }

    /**
     * While a long press lasts, the hint image replaces the coloring image; hintSelectorNormal
     * swaps them back.
     */
    private void hintSelector() {
        isHintClicked = true;
        colorPalette.setHintSelection(2);
        mHintImage.setVisibility(View.VISIBLE);
        mTouchImg.setVisibility(View.GONE);

    }

    private void hintSelectorNormal() {
        colorPalette.setHintSelection(1);
        mHintImage.setVisibility(View.GONE);
        mTouchImg.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the stored device metrics whenever the system UI visibility changes, e.g. when the
     * navigation bar shows or hides.
     */
    private void mNavigationDetector() {
        if (null == activity || null == activity.getWindow())
            return;

        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            AppController.getInstance().getDeviceMetrics();
        });
    }

    @Override
    public void OnSubmitBtnClickListener(int reqCode) {
        parentalResult(reqCode);
    }

    /**
     * Code 101 saves to the gallery and 102 opens the share sheet; onButtonClick maps button
     * positions 0 and 1 to these codes.
     */
    private void parentalResult(int reqCode) {
        if (reqCode == 101)
            saveToGallery();
        else if (reqCode == 102)
            shareSocialMedia();

    }

    /**
     * Takes a screenshot for mixed packs that do not have one yet, writes the activity record,
     * slides both side panels out, and finishes with RESULT_CANCELED once the left panel's 200 ms
     * slide ends, provided the app is still in the foreground.
     */
    private void quitView() {
        if (PackUtil.Companion.isMixedPack(mActType) && mId == 0) {
            saveScreenShot();
        }
        storeDataToDataBase();
        setTranslateAnimation(mHintColorSaveLayout, "translationX", -(mBackEraserLayoutWidth) , (mBackEraserLayoutWidth));
        mLeftController.animate()
                .x(-mBackEraserLayoutWidth)
                .setDuration(200).withEndAction(() -> {
            if (AppState.IsAppInForeground && getFragmentManager() != null) {
                activity.setResult(Activity.RESULT_CANCELED, resultIntent);
                activity.finish();
            }
        }).start();
    }

    /**
     * Slider width is 40% of the centre width and its height 70% of a row, e.g. 664 x 107 for a
     * 1660-wide centre and 154-pixel rows; the drawing view also receives the layout.
     */
    private void rectangleSeekBar() {
        mRectangleSeekLayout = mDrawColorView.findViewById(R.id.id_rectangleseekbar);

        int lRectWidth = (int) (mParentCustomLayoutWidth * 0.4f);
        mRectangleSeekLayoutHeight = (int) (mSingleViewHeight * 0.7f);
        Bitmap rectBitmap = drawRoundRect(lRectWidth, mRectangleSeekLayoutHeight);
        Drawable rectDrawable = new BitmapDrawable(getResources(), rectBitmap);
        mRectangleSeekLayout.setBackground(rectDrawable);

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mRectangleSeekLayout, lRectWidth, mRectangleSeekLayoutHeight);
        mWorkAreaLayout.rectangleseeklayout(mRectangleSeekLayout);
    }

    /**
     * Writes the coloring as PNG. isFlag true saves into the pack folder under ColoringImageName
     * and records path and time on mCbPackObj; false saves a timestamped copy to the
     * saved-coloring folder, marks it saved and adds it to the gallery. Errors are logged and the
     * drawing cache is released either way.
     */
    private void saveBitmap(View view, boolean isFlag) {
        try {
            File rooColoringDir;
            String path;
            File imageFile;
            Logger.info("savePicToDirectory", " Count Exceeded mUndoPoints " + mUndoPoints + " ColoringImageName " + ColoringImageName + " catDirectory " + catDirectory + " mCbPackObj.getParentId()" + mCbPackObj.getParentId());
            if (isFlag) {
                rooColoringDir = mCbPackObj.getMRooDir();
                if (!rooColoringDir.exists()) {
                    rooColoringDir.mkdirs();
                }
                path = rooColoringDir + File.separator + ColoringImageName;
                imageFile = new File(path);
                Logger.info("savePicToDirectory", " Count Exceeded mUndoPoints " + mUndoPoints + " filePath " + path);
            } else {
                rooColoringDir = new File(AppFileManager.getInstance().getExtStoragePath(), AppFileManager.getInstance().CB_SavedColoring);
                if (!rooColoringDir.isDirectory()) {
                    rooColoringDir.mkdirs();
                }
                path = rooColoringDir + File.separator + "Flood_" + getDateFormat() + ".png";
                imageFile = new File(path);
            }

            Logger.info("savePicToDirectory", " Count Exceeded mUndoPoints " + mUndoPoints + " isFlag " + isFlag);
            Logger.info("savePicToDirectory", " Count Exceeded mUndoPoints " + mUndoPoints + " rootColoringDir " + rooColoringDir);
            Logger.info("savePicToDirectory", " Count Exceeded mUndoPoints " + mUndoPoints + " filePath " + path);
            // The image is taken from what the view draws, not from scaledBitmap directly.
            Bitmap bitmapsave = getBitmapFromView(view);
            try (FileOutputStream outputStream = new FileOutputStream(path)) {
                bitmapsave.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }

            if (isFlag) {
                mCbPackObj.setCbSavedPath(path);
                // lastModified is read after the try block has closed the stream, so it reflects
                // the finished file.
                mCbPackObj.setLastModified(imageFile.lastModified());
            }

            if (!isFlag) {
                mSetTextToSaved(true);
                isSavedToGallery = true;
                isSaveImageModified = false;
            }
            if (!isFlag) {
                addImageToGallery(path, activity.getApplicationContext());
            }

        } catch (Exception e) {
            Logger.info("savePicToDirectory", " Count Exceeded mUndoPoints " + mUndoPoints + " ColoringImageName " + e.toString());
            e.printStackTrace();
        }
        view.destroyDrawingCache();


    }

    /**
     * Only mixed packs keep screenshots; the current mId is passed in and the returned id replaces
     * it.
     */
    private void saveScreenShot() {
        if (activity == null) {
            return;
        }
        if (PackUtil.Companion.isMixedPack(mActType)) {
            mId = ScreenshotUtils.Companion.storeScreenshot(ScreenshotUtils.Companion.takescreenshot(activity.findViewById(R.id.id_bg)), mId);
        }

    }

    /**
     * The back/done bar stays hidden until a save zoom finishes.
     */
    private void saveShareRelative() {

        mSaveShareLyt = mDrawColorView.findViewById(R.id.id_backview_lyt);
        mSaveShareLyt.setVisibility(View.GONE);
        setSaveBackBtn();
    }

    /**
     * Saves once per unchanged picture; onSaveBtnClicked clears isSavedToGallery when the picture
     * changed since the last gallery save.
     */
    private void saveToGallery() {
        if (!isSavedToGallery) {
            if (isColoring) {
                saveBitmap(mTouchImg, false);
            } else {
                savePicToDirectory(false);
            }

        } else
            showSnackBar(getString(R.string.al_img_already_saved), ResourceManager.Companion.getColor(getActivity(), LanguageVO.getInstance().mLangGradientColor));
    }

    /**
     * Picks the slider style for the tool, sets progress from that tool's stored size, and applies
     * a new size only when the user lets go, so a drag changes the brush once.
     */
    private void seekBarFunction(int event) {

        Drawable lDrawable;
        if (event == 1) {
            lDrawable = ResourceManager.Companion.getDrawable(activity, R.drawable.seekbar_crayon);
        } else if (event == 2) {
            lDrawable = ResourceManager.Companion.getDrawable(activity, R.drawable.seekbar_eraser);
        } else {
            lDrawable = ResourceManager.Companion.getDrawable(activity, R.drawable.seekbar_sketch);
        }
        mSeekBar.setProgressDrawable(lDrawable);
        mSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.setMax(100);
        // These crayon bounds must match callBrushSize, otherwise the slider position and the
        // applied size drift apart.
        if (mLastSelected == 1) {
            int tempBrushMin, tempBrushMax;
            if (android.os.Build.VERSION.SDK_INT >= 28) {
                tempBrushMin = 8;
                tempBrushMax = 24;
            } else {
                tempBrushMin = 30;
                tempBrushMax = 60;
            }
            mSeekBar.setProgress(calculateProgress(mCrayonBrushSize, tempBrushMin, tempBrushMax));
        } else if (mLastSelected == 2)
            mSeekBar.setProgress(calculateProgress(mEraseBrushSize, 12, 40));
        else
            mSeekBar.setProgress(calculateProgress(mBrushSize, 12, 40));


        mSeekBar.setThumbOffset(2);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                callBrushSize(progress);
            }

        });

    }

    private void seekBarLayoutShow(boolean isVisible) {
        mRectangleSeekLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the coloring area: a centred mBgHeight square holding the fill image, the outline,
     * the hint and a second outline copy, added once in that order so later ones draw above the
     * fill image. isFlag true starts from the saved coloring when there is one; false, used by
     * reset, starts from the blank outline.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setFloodFillParams(boolean isFlag) {
        mFlColorBody = mDrawColorView.findViewById(R.id.flColorBody);

        if (!isColoring) {
            mFlColorBody.setVisibility(View.GONE);
            return;
        }
        Logger.info(TAG, "colo  setFloodFillParams " + mParentCustomLayoutWidth + " mBgHeight " + mBgHeight + " isColoring " + isColoring);
        // Centres the square horizontally, e.g. (1920 - 1080) / 2 = 420 pixels in from the left.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mFlColorBody, mBgHeight, mBgHeight, (mBgWidth - mBgHeight) / 2);
        isSaveColoring = true;
        if (mTouchImg == null) {
            mTouchImg = new TouchImageView(activity);
            mFlColorBody.addView(mTouchImg);
            mOriginalImage = new ImageView(activity);
            mFlColorBody.addView(mOriginalImage);
            mHintImage = new ImageView(activity);
            mFlColorBody.addView(mHintImage);

            mOriginalEmbossImage = new ImageView(activity);
            mFlColorBody.addView(mOriginalEmbossImage);

        }
        try {
            String mColoringPath = "", mHintPath;


            ColoringImageName = (mCbPackObj.getLevelId());
            catDirectory = mCbPackObj.getTitle();
            // A reset passes false, so the saved coloring is ignored and the fill image is rebuilt
            // from the blank outline.
            if (mCbPackObj.getCbSavedPath() != null && isFlag) {
                colorFillImageAvailable = true;
                mColoringPath = mCbPackObj.getCbSavedPath();
            }

            // set to get the original drawable image
            mOriginalPath = mCbPackObj.getCbBlankPath();

            Bitmap mColoredBitmap = null;
            // With no saved coloring, the fill image becomes the outline drawn over a white square
            // (combined below), so transparent parts of the outline can be filled like white.
            if (AppUtils.isNullOrEmpty(mColoringPath)) {
                mColoringPath = mOriginalPath;
                mColoredBitmap = Bitmap.createBitmap(mBgHeight, mBgHeight, Bitmap.Config.ARGB_8888);
                Canvas mcanvas = new Canvas(mColoredBitmap);
                mcanvas.drawColor(Color.WHITE);
            }

            // set to get the original drawable image
            Bitmap mHintBitmap = getScaledBitmap(mOriginalPath);
            mOriginalImage.setImageBitmap(mHintBitmap);
            mOriginalEmbossImage.setImageBitmap(mHintBitmap);
            mHintPath = AppFileManager.getInstance().getFileExtension(mCbPackObj.getCbHintPath());
            Logger.info(TAG, " mColoringPath=   " + mColoringPath);
            Logger.info(TAG, "mOriginalPath  " + mOriginalPath);
            Logger.info(TAG, " mHintPath=   " + mHintPath);
            Logger.info(TAG, " ColoringImageName=   " + ColoringImageName);
            Logger.info(TAG, " catDirectory=   " + catDirectory);
            //set Coloring bitmap
            if (mColoringPath != null) {
                scaledBitmap = getScaledBitmap(mColoringPath);
            }
            //set to get the hint  drawable image
            if (!AppUtils.isNullOrEmpty(mHintPath)) {
                mHintBitmap = getScaledBitmap(mHintPath);
                mHintImage.setImageBitmap(mHintBitmap);
                mHintImage.setVisibility(View.GONE);
            }
            // Only the fresh-start path combines; a saved coloring is shown as loaded.
            if (mColoredBitmap != null) {
                scaledBitmap = getCombinedImage(mColoredBitmap, scaledBitmap);
            }
            mTouchImg.setImageBitmap(scaledBitmap);

            AppUtils.setBitmapNull(mColoredBitmap);


        } catch (Exception e) {
            Logger.info(TAG, "catct = " + e.getMessage());
        }
        // Prepares the native fill code before any tap; the reset path calls it again.
        CppMethodCall.constructor();
        mTouchImg.setOnTouchListener(new FloodFillTouchListener());
    }

    /**
     * Builds the long-press instruction pill: text at 40% of a row (28% for the ta, pt and es
     * locales), width measured plus 10%, background drawn as two end circles joined by a
     * rectangle. Example row 154: pill height 92, text size 61.6 px.
     */
    private void setHintText() {
        mHintTextLyt = mDrawColorView.findViewById(R.id.id_hint_text_lyt);
        int rectangleWidth = (int) (mSingleViewHeight * 0.6f);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHintTextLyt, 0, 0, 0, 0, mBackEraserLayoutWidth, (mSingleViewHeight - rectangleWidth) / 2);
        mHintTextLyt.setVisibility(View.GONE);

        CustomTextView hintText = mDrawColorView.findViewById(R.id.id_hint_text);
        hintText.setText(activity.getResources().getString(R.string.cb_drawing_long_press));
        hintText.setTextColor(Color.WHITE);
        float defaultTextSize = mSingleViewHeight * 0.4f;
        String curLocale = ActiveUserType.getLocaleLanguage();
        if (curLocale.equals("ta") || curLocale.equals("pt") || curLocale.equals("es")) {
            defaultTextSize = mSingleViewHeight * 0.28f;
        }
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

        int spec = View.MeasureSpec.UNSPECIFIED;
        hintText.measure(spec, spec);
        int w = hintText.getMeasuredWidth();

        // Compound assignment keeps the int type, so 300 becomes 330 and fractions are dropped.
        w *= 1.1f;

        Bitmap output = Bitmap.createBitmap(w, rectangleWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColor(Color.MAGENTA);
        canvas.drawCircle(rectangleWidth / 2f, rectangleWidth / 2f, rectangleWidth / 2f, paint);
        canvas.drawCircle(w - rectangleWidth / 2f, rectangleWidth / 2f, rectangleWidth / 2f, paint);
        canvas.drawRect(rectangleWidth / 2f, 0, w - rectangleWidth / 2f, rectangleWidth, paint);
        Drawable pillBackground = new BitmapDrawable(getResources(), output);
        mHintTextLyt.setBackground(pillBackground);


    }

    /**
     * Left tools panel, one panel width wide and full height, placed off screen at first and slid
     * in by onViewCreated.
     */
    private void setLeftFrameViews() {
        mLeftController = mDrawColorView.findViewById(R.id.id_left_controller);
        mLeftController.setBackgroundColor(ResourceManager.Companion.getColor(activity, R.color.colorbackgroud));

        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLeftController, mBackEraserLayoutWidth, mBgHeight, -mBackEraserLayoutWidth);
    }

    private void setParentLayoutView() {
        mParentCustomLayout = mDrawColorView.findViewById(R.id.id_parentcustomlayout);
        // when coloring, the free-draw parent layout container is not used
        if (isColoring) {
            mParentCustomLayout.setVisibility(View.GONE);
            return;
        }
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mParentCustomLayout, mParentCustomLayoutWidth, mBgHeight);
    }

    /**
     * Back and done icons are one row square with 17.5% padding, e.g. 154 pixels with 26 pixels of
     * padding.
     */
    private void setSaveBackBtn() {
        int lIconSize = mSingleViewHeight;
        int lIconPadding = (int) (lIconSize * 0.175f);
        ImageView backButton = mDrawColorView.findViewById(R.id.id_save_backbtn);
        ImageView saveButton = mDrawColorView.findViewById(R.id.id_save_savebtn);
        LayoutParamsHelper.INSTANCE.initParams(backButton, lIconSize, lIconSize);
        LayoutParamsHelper.INSTANCE.initParams(saveButton, lIconSize, lIconSize);

        LayoutParamsHelper.INSTANCE.padding(backButton, lIconPadding);
        LayoutParamsHelper.INSTANCE.padding(saveButton, lIconPadding);

        backButton.setImageResource(R.drawable.game_selector_backbutton);
        saveButton.setImageResource(R.drawable.selector_done);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Button width is a fixed fraction of the screen width and the height keeps the drawable's
     * aspect ratio; each button's id is its list index, and buttons after the first get a left gap
     * of width / 5.87.
     */
    private void setShareBtn() {

        Drawable lBgDrawable = ResourceManager.Companion.getDrawable(activity, R.drawable.ic_pink_normal);
        int lBtnWidth = (int) (DeviceScreen.Width / 4.74f);
        int lBtnHeight = (int) ((float) lBtnWidth / AppUtils.setDrawableWidth(lBgDrawable) * AppUtils.setDrawableHeight(lBgDrawable));
        for (int ii = 0; ii < mShareBtnList.size(); ++ii) {
            CustomButtonView customButtonView = new CustomButtonView(activity);
            customButtonView.setId(ii);
            customButtonView.setAttributes(activity, lBtnWidth, lBtnHeight, this, mShareBtnList.get(ii), R.array.pink_drawable, (lBtnWidth * 0.1f));
            mShareBtnLayout.addView(customButtonView);
            customButtonView.setOnClickListener(this);
            if (ii > 0) {
                LayoutParamsHelper.INSTANCE.setLinearLayoutParams(customButtonView, 0, 0, (int) (lBtnWidth / 5.87f));
            }
        }
    }

    /**
     * Duration grows with distance at about 1.65 ms per pixel, e.g. a 130-pixel slide lasts 214
     * ms.
     */
    private void setTranslateAnimation(View view, String direction, int offset1, int offset2) {
        int time = (int) (Math.abs(offset1) * 1.6528926f);
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(view, direction, offset1, offset2);
        translateAnimation.setDuration(time);
        translateAnimation.start();
    }

    /**
     * Holds the save/share buttons, two rows high, parked below the screen until a save zoom ends.
     */
    private void shareBtnLayout() {

        mShareBtnLayout = mDrawColorView.findViewById(R.id.id_share_lyt);
        mShareBtnLayoutHeight = (mSingleViewHeight * 2);
        mShareBtnLayout.setGravity(Gravity.CENTER);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mShareBtnLayout, mParentCustomLayoutWidth, mShareBtnLayoutHeight, 0, 0, 0, -mShareBtnLayoutHeight);

    }

    /**
     * Save is always offered; share only in parent mode. The list sets the button count, and entry
     * 0 is the label mSetTextToSaved restores.
     */
    private void shareBtnList() {
        if (mShareBtnList.size() > 0)
            mShareBtnList.clear();
        mShareBtnList.add(getString(R.string.cb_save_to_gallery_btn));
        if (ActiveUserType.isParentMode()) {
            mShareBtnList.add(getString(R.string.settings_share).toUpperCase());
        }

    }

    /**
     * Writes the current picture to a timestamped PNG in the external cache, shares it through a
     * FileProvider URI with read permission granted, and releases the drawing cache afterwards;
     * failures are only printed.
     */
    @SuppressLint("SetWorldReadable")
    private void shareSocialMedia() {
        Bitmap bitMap = getBitmapFromView(isColoring ? mTouchImg : mWorkAreaLayout);
        try {
            File target = new File(activity.getExternalCacheDir(), "share" + getDateFormat() + ".png");
            // A file with the same name is replaced rather than appended to.
            if (target.exists()) {
                target.delete();
                target.createNewFile();
            }
            FileOutputStream outputStream = new FileOutputStream(target);
            bitMap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            target.setReadable(true, false);
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), target));
            mIntent.setType("image/png");
            startActivity(Intent.createChooser(mIntent, getString(R.string.txt_share_img_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isColoring) {
            mTouchImg.destroyDrawingCache();
        } else {
            mWorkAreaLayout.destroyDrawingCache();
        }
    }

    /**
     * Moves the slider to the computed vertical margin beside the tools panel and shows it.
     */
    private void sliderViewParams(int lMargin) {
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mRectangleSeekLayout, 0, 0, mBackEraserLayoutWidth, lMargin);
        mRectangleSeekLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Initilize painting view for drawing in paint view
     */
    private void workSpaceDrawArea() {
        mWorkAreaLayout = mDrawColorView.findViewById(R.id.id_custom_drawingview);
        mWorkAreaLayout.setOnClickListener(this);
        // The drawing area is a square whose side is the centre width.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mWorkAreaLayout, mParentCustomLayoutWidth, mParentCustomLayoutWidth);

        mWorkAreaLayout.setTouchable(true);
        mWorkAreaLayout.setListener(this);
        mWorkAreaLayout.setColor(targetColor);
    }

    /**
     * Clears all paths and sets the colour again, falling back to the view's selected colour when
     * the current one is white; crayon texture is re-applied, and the eraser and clear tools are
     * hidden until something is drawn.
     */
    public void clearFunction() {
        mWorkAreaLayout.clearAnnotation();
        if (mWorkAreaLayout.getCurrentColor() != Color.WHITE) {
            mWorkAreaLayout.setColor(mWorkAreaLayout.getCurrentColor());
        } else {
            mWorkAreaLayout.setColor(mWorkAreaLayout.mSelectedColor);
        }
        if (mWorkAreaLayout.crayonMode) {
            mWorkAreaLayout.setTextureBitmap(true, mCrayonBrushSize);
        }
        eraseIconMode(false);
        drawingToolView.setClearVisibility(false);
        drawingToolView.setEraserVisibility(false);
    }

    /**
     * Drawing-view callback that leaves erase mode and restores the highlighted palette colour,
     * but only when no saved image was loaded.
     */
    @Override
    public void eraseIconNormal() {
        if (!colorFillImageAvailable) {
            mWorkAreaLayout.setErase(false);
            if (tempPos >= 0)
                mWorkAreaLayout.setColor(colorPalette.getColor(tempPos));
            eraseIconMode(false);
            undoIsAvailable(true);
        }

    }

    /**
     * A change after a gallery save marks the picture modified, which lets the next save write it
     * again.
     */
    @Override
    public void imageAlreadySaved() {
        if (isSavedToGallery)
            isSaveImageModified = true;
    }

    @Override
    public void onBackBtnClicked() {
        if (isAdded() && activity != null)
            onBackPressed();
    }

    /**
     * Back press, debounced to one per 800 ms. When zoomed for saving it zooms back (id 2) instead
     * of leaving; with unsaved strokes or fills it asks for confirmation under code 150; otherwise
     * it quits.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onBackPressed() {


        Logger.info(TAG, " allTouchPointsList.size() onBackPressed " + allTouchPointsList.size() + " isSaveColoring " + isSaveColoring + " isColoring " + isColoring);
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
            return;
        }
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        mLastClickTime = SystemClock.elapsedRealtime();
        if (isColoring) {
            if (!isSaveColoring) {

                // The zoom-in removed the fill touch listener, so it is installed again before
                // zooming back.
                mTouchImg.setOnTouchListener(new FloodFillTouchListener());
                new ZoomAnimationListener(mFlColorBody, 0, 1.0f, 1.0f, 2);
                return;
            }
            if (mUndoPoints > 0 && allTouchPointsList.size() > 0) {
                InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_exit_title), "", getString(R.string.al_exit_msg),
                        getString(R.string.al_yes_btn), getString(R.string.al_no_btn), this, 150);
                return;
            }
        } else {
            if (mWorkAreaLayout == null) {
                return;
            }
            if (!mWorkAreaLayout.isTouchable()) {
                new ZoomAnimationListener(mParentCustomLayout, 0, 1.0f, 1.0f, 2);
                return;
            }
            if (mUndoPoints > 0 && mWorkAreaLayout.paths.size() > 0) {
                InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_exit_title), "",
                        getString(R.string.al_exit_msg), getString(R.string.al_yes_btn), getString(R.string.al_no_btn), this, 150);
                return;
            }
        }
        quitView();
    }

    /**
     * Save and share both pass through the free-draw limit check before reaching parentalResult.
     */
    @Override
    public void onButtonClick(int position) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
        // Free users who have reached 50 in-app free-draw saves cannot use the save or share
        // buttons; they are offered the subscription instead (1030). Coloring is not limited.
        if (!isColoring && ActiveUserType.isFreeUser() && PreferenceData.getInstance().getData("cbfreedrawsavecountkey") >= 50) {
            InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_limit_exceed_title), "", getString(R.string.al_cb_free_draw_limit_msg),
                    getString(R.string.al_no_btn), getString(R.string.al_yes_btn), this, 1030);
            return;
        }

        if (position == 0) {
            parentalResult(101);
        } else if (position == 1) {
            parentalResult(102);
        }

    }

    @Override
    public void onCancelBtnClickListener(int reqCode) {

    }

    /**
     * Asks for confirmation under code 151, with clear wording for free draw and reset wording for
     * coloring; onDialogDownloadBtnClickListener does the work.
     */
    @Override
    public void onClearBtnClicked() {
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        if (!isColoring) {
            InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_cb_clear_all_title), "", getString(R.string.al_cb_clear_message),
                    getString(R.string.al_yes_btn), getString(R.string.al_no_btn), this, 151);
        } else {
            InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_reset_all_title), "", getString(R.string.al_cb_color_fill_clear_message),
                    getString(R.string.al_yes_btn), getString(R.string.al_no_btn), this, 151);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Touches on views with ids 1, 2 or 3, or on the slider itself, keep the slider open; any
        // other click closes it.
        if (view.getId() != 1 && view.getId() != 2 && view.getId() != 3 && view.getId() != R.id.id_rectangleseekbar) {
            if (checkVisibility()) {
                seekBarLayoutShow(false);
            }
        }

        switch (view.getId()) {
            case R.id.id_save_backbtn:
                if (isAdded() && activity != null)
                    onBackPressed();
                break;
            case R.id.id_save_savebtn:
                GameSoundPlayer.playSound(R.raw.game_click_game_home);
                if (isFirstClickCompleted)
                    return;
                isFirstClickCompleted = true;
                // Free draw saves only when the drawing view reports at least one step, and
                // returns RESULT_OK with the drawing object once a file path has been assigned.
                if (!isColoring) {
                    if (mWorkAreaLayout.currentIndex > 0) {
                        rating = 3;
                        savePicToDirectory(true);
                    }
                    if (mFreeDrawPackObj.getCbBlankPath() == null) {
                        requireActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                    } else {
                        resultIntent.putExtra("learn_activity_obj", mFreeDrawPackObj);
                        requireActivity().setResult(Activity.RESULT_OK, resultIntent);

                    }
                } else {
                    Logger.info("savePicToDirectory", " Count Exceeded mUndoPoints " + mUndoPoints);
                    // Coloring saves only when at least one fill is applied. Rating example: hint
                    // used, palette colour chosen and taps made give 3; palette and taps give 2;
                    // taps alone give 1.
                    if (mUndoPoints > 0) {
                        if (isHintClicked && isColorPalleteSelected && colorChoosed > 0)
                            rating = 3;
                        else if (isColorPalleteSelected && colorChoosed > 0)
                            rating = 2;
                        else if (colorChoosed > 0)
                            rating = 1;
                        else
                            rating = 0;
                        saveBitmap(mTouchImg, true);
                    }
                    if (mCbPackObj.getCbSavedPath() == null) {
                        activity.setResult(Activity.RESULT_CANCELED, resultIntent);
                    } else {
                        resultIntent.putExtra("learn_activity_obj", mCbPackObj);
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                    }
                }
                // The activity record is written before finishing, since this path does not pass
                // through quitView.
                storeDataToDataBase();
                activity.finish();
                break;
        }
    }

    @Override
    public void onCrayonBtnClicked() {
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        disablePreviousMode(1);
    }

    /**
     * Creates the free-draw save counter with 0 when missing, so later reads and increments start
     * from a number.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (!PreferenceData.getInstance().IsKeyContains("cbfreedrawsavecountkey"))
            PreferenceData.getInstance().setData("cbfreedrawsavecountkey", 0);
        if (getArguments() != null && getArguments().containsKey("learn_pack_type")) {
            mActType = getArguments().getString("learn_pack_type", mActType);
            Logger.info(TAG, "mActType " + mActType);
        }


    }

    /*
        Create the view objects
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Anything that is not a LActCBObj is cast to LActFreeDrawObj, so the argument must be one
        // of those two types.
        if (getArguments() == null || null == getArguments().getSerializable("learn_activity_obj"))
            throw new NullPointerException("LEARN_ACTIVITY_OBJ must not be null");

        Serializable mSerializable = getArguments().getSerializable("learn_activity_obj");
        if (mSerializable instanceof LActCBObj) {
            mCbPackObj = (LActCBObj) mSerializable;
            isColoring = true;
        } else {
            mFreeDrawPackObj = (LActFreeDrawObj) mSerializable;
            isColoring = false;
        }
        resultIntent = new Intent();
        Logger.info(TAG, "mCbPackObj " + mCbPackObj);
        if (!isColoring)
            ColoringImageName = mFreeDrawPackObj.getId();
        // The steps below depend on order: applyWorkAreaBg sets the sizes used by all later steps,
        // workSpaceDrawArea must run before rectangleSeekBar and argumentsGetFromBitmap, and
        // shareBtnList and shareBtnLayout must run before setShareBtn.
        mDrawColorView = inflater.inflate(R.layout.activity_freedraw, container, false);
        mNavigationDetector();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        shareBtnList();
        targetColor = Color.parseColor("#ff3399");
        mSeekBar = mDrawColorView.findViewById(R.id.idseekbarid);
        // On API 28 and above the crayon range is 8..24, so 16 is its midpoint and the slider
        // starts at 50.
        if (Build.VERSION.SDK_INT >= 28)
            mCrayonBrushSize = 16;

        applyWorkAreaBg();
        setHintText();
        saveShareRelative();
        setParentLayoutView();
        workSpaceDrawArea();
        setFloodFillParams(true);
        shareBtnLayout();
        setShareBtn();
        argumentsGetFromBitmap();
        rectangleSeekBar();
        seekBarFunction(0);
        hintColorSaveLayout();
        return mDrawColorView;
    }

    /**
     * Detaches the outline bitmaps from their views when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isColoring) {
            mOriginalImage.setImageBitmap(null);
            mOriginalEmbossImage.setImageBitmap(null);
        }
    }

    /**
     * Dialog results: 150 confirms leaving, 151 confirms clear or reset, 1030 opens the
     * subscription screen and remembers that for onResume.
     */
    @Override
    public void onDialogDownloadBtnClickListener(int requestCode) {
        if (requestCode == 150) {
            Logger.info("CBColors", " onDialogDownloadBtnClickListener CB_SAVE_OR_CANCEL_KEY:: ");
            quitView();
        } else if (requestCode == 151) {
            if (!isColoring) {

                if (colorFillImageAvailable) {
                    colorFillImageAvailable = false;
                }
                clearFunction();
                if (mLastSelected == 0)
                    brushIconMode(true);
                else if (mLastSelected == 1) {
                    crayonIconMode(true);
                }
            } else {
                // In coloring, reset does nothing when no saved image was loaded and no fill is
                // applied.
                if (!colorFillImageAvailable) {
                    if (mUndoPoints < 1) {
                        return;
                    }
                }
                // A fill still running is cancelled before the history and native state are reset.
                if (mTheTask != null && mTheTask.getStatus() == AsyncTask.Status.RUNNING) {
                    mTheTask.cancel(true);
                }
                isUndoClick = false;
                isRedoClick = false;
                CppMethodCall.constructor();
                isHintClicked = false;
                isColorPalleteSelected = false;
                colorChoosed = 0;
                if (mTouchImg == null || scaledBitmap == null) {
                    return;
                }
                allTouchPointsList.clear();
                if (colorFillImageAvailable) {
                    colorFillImageAvailable = false;
                }
                undoIsAvailable(false);
                redoIsAvailable(false);
                // Rebuilds scaledBitmap from the blank outline, since false ignores the saved
                // coloring.
                setFloodFillParams(false);
            }

        } else if (requestCode == 1030) {
            isSubscribeCalled = true;
            NavigationManager.getInstance().setSubscriptionActivity(activity, true);
        }

    }

    @Override
    public void onEraserBtnClicked() {
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        disablePreviousMode(2);
    }

    /**
     * Event 1 starts a long press and shows the hint image; any other event either ends that long
     * press or, after a plain tap, shows the instruction pill for 2 s and then fades it out over 1
     * s.
     */
    @Override
    public void onHintBtnClicked(int lEvent) {
        Logger.info("CBColors", " onHintBtnClicked");
        if (lEvent == 1) {
            mHintTextLyt.setVisibility(View.GONE);
            isLongPressed = true;
            hintSelector();
        } else {
            if (isLongPressed) {
                hintSelectorNormal();
                isLongPressed = false;
            } else {
                GameSoundPlayer.playSound(R.raw.gamebuttonclicked);

                mHintTextLyt.setVisibility(View.VISIBLE);
                mHintTextLyt.setAlpha(1f);
                mHintTextLyt.animate()
                        .alpha(0f)
                        .setDuration(1000)
                        .setStartDelay(2000)
                        .withEndAction(() -> {
                            // Alpha goes back to 1 so the next tap shows the pill fully opaque.
                            mHintTextLyt.setAlpha(1f);
                            mHintTextLyt.setVisibility(View.GONE);
                        });
            }
        }
    }

    /**
     * Long press shows the hint image and returns false, leaving the long press unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {
        mHintTextLyt.setVisibility(View.GONE);
        isLongPressed = true;
        hintSelector();
        return false;
    }

    @Override
    public void onPaintBrushBtnClicked() {
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        disablePreviousMode(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * In coloring, redo runs as a task on the fill thread so it waits behind any fill still
     * running; the flag set here makes the task skip the new-fill branch, so the colours passed
     * have no effect.
     */
    @Override
    public void onRedoBtnClicked() {
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        if (!isColoring) {
            mWorkAreaLayout.redoAnnotation();
        } else {
            isRedoClick = true;
            if (mTheTask != null && mTheTask.getStatus() == AsyncTask.Status.RUNNING) {
                mTheTask.cancel(true);
            }
            mTheTask = new FloodFillTask();
            mTheTask.setParameters(scaledBitmap, new Point(currentX, currentY), Color.BLACK, Color.WHITE, currentX, currentY);
            mTheTask.executeOnExecutor(FILL_EXECUTOR);
        }
    }

    /**
     * Re-enables done and save after returning, and un-dims the share buttons once a subscription
     * started from this screen has gone through.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFirstClickCompleted = false;

        if (!isColoring && isSubscribeCalled) {
            if (ActiveUserType.isSubscribedUser()) {
                isSubscribeCalled = false;
                hideShareLayout(true);
            }
        }
    }

    /**
     * Zooms the work area to show the save controls, if the palette allows saving. Example with
     * height 1080: lScr 810, scale 810 / 1.1 / 1080 = 0.68 and offset (810 - 1080) / 2 = -135.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onSaveBtnClicked() {
        Logger.info("CBColors", " onSaveBtnClicked");
        if (!isFirstClickCompleted) {
            if (colorPalette.canSave()) {
                GameSoundPlayer.playSound(R.raw.game_click_game_home);
                isFirstClickCompleted = true;
                int lScr = (int) (DeviceScreen.Height * 0.75f);
                float lScale;
                if (isSavedToGallery && isSaveImageModified) {
                    isSavedToGallery = false;
                    mSetTextToSaved(false);
                }
                saveScreenShot();

                if (isColoring) {
                    // The outline is merged on top of the fills in scaledBitmap, so saved and
                    // shared images include it; taps are disabled while zoomed.
                    scaledBitmap = getCombinedImage(scaledBitmap, getScaledBitmap(mOriginalPath));
                    mTouchImg.setImageBitmap(scaledBitmap);
                    lScale = (lScr / 1.1f) / mBgHeight;
                    DownloadState.endscale = lScale;
                    mTouchImg.setOnTouchListener(null);
                    new ZoomAnimationListener(mFlColorBody, (lScr - mBgHeight) / 2, lScale, lScale, 1);
                } else {
                    seekBarLayoutShow(false);
                    lScale = (lScr / 1.1f) / mBgHeight;
                    DownloadState.endscale = lScale;
                    // The width scale is rounded to whole pixels, e.g. 1660 * 0.6818 = 1131.8
                    // becomes 1131 / 1660.
                    new ZoomAnimationListener(mParentCustomLayout, (lScr - mBgHeight) / 2, (int) (mParentCustomLayoutWidth * lScale) / (float) mParentCustomLayoutWidth, lScale, 1);
                }
            }
        }
    }

    /**
     * Applies the chosen colour; if the eraser was active it returns to crayon or brush, then
     * moves the palette highlight from the old index to the new one.
     */
    @Override
    public void onSelectedClr(int pos) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
        Logger.info("CBColors", " onSelectedClr pos=" + pos);
        targetColor = colorPalette.getColor(pos);
        isColorPalleteSelected = true;
        if (checkVisibility()) {
            seekBarLayoutShow(false);
        }
        mWorkAreaLayout.setColor(targetColor);
        if (mLastSelected == 2) {
            mWorkAreaLayout.setErase(false);
            eraseIconMode(false);
            if (crayon) {
                mLastSelected = 1;
            } else {
                mWorkAreaLayout.setSizeForBrush(mBrushSize);
                mLastSelected = 0;
            }
        }
        if (tempPos != pos) {
            colorPalette.setSelection(tempPos, pos);
            tempPos = pos;
        }
    }

    /**
     * Dims views with ids 0, 4, 5 and 6 to half alpha while pressed; returning false lets their
     * click handling still run.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1.0f);
                }
                break;
            case 4: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Set transparency to initial value.
                    v.setAlpha(1.0f);
                }
            }

            break;
            case 5: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1.0f);
                }
            }
            break;
            case 6: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1.0f);
                }
            }
            break;
            default:
                break;
        }

        return false;
    }

    /**
     * In coloring, undo runs as a task on the fill thread, so it waits behind any fill still
     * running; the flag makes the task skip the new-fill branch.
     */
    @Override
    public void onUndoBtnClicked() {
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        if (!isColoring) {
            mWorkAreaLayout.undoAnnotation();
        } else {
            isUndoClick = true;
            if (mTheTask != null && mTheTask.getStatus() == AsyncTask.Status.RUNNING) {
                mTheTask.cancel(true);
            }
            mTheTask = new FloodFillTask();
            mTheTask.setParameters(scaledBitmap, new Point(currentX, currentY), Color.BLACK, Color.WHITE, currentX, currentY);
            mTheTask.executeOnExecutor(FILL_EXECUTOR);
        }

    }

    /**
     * Adds the tools panel, built from the cb_draw_tools_name array, to the left controller and
     * connects the palette; both side panels slide in 200 ms later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<String> hexColorData = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.cb_draw_tools_name)));

        //region Tools
        drawingToolView = new DrawingToolsView(activity);
        //For tools
        drawingToolView.setMode(isColoring);
        drawingToolView.setSaveImageAvailable(colorFillImageAvailable);
        drawingToolView.setData(hexColorData);
        drawingToolView.setCellSize(mBackEraserLayoutWidth, mSingleViewHeight);
        drawingToolView.initializeView();
        drawingToolView.setCallbackListener(this);
        mLeftController.removeAllViews();
        mLeftController.addView(drawingToolView);
        new Handler().postDelayed(
                () -> setTranslateAnimation(mLeftController, "translationX", -(mBackEraserLayoutWidth) , (mBackEraserLayoutWidth)), 200);
        //endregion

        //region color palette
        colorPalette = mDrawColorView.findViewById(R.id.id_colorPallette);
        colorPalette.setAttributes(activity, isColoring, colorFillImageAvailable, colorChoosed, mBackEraserLayoutWidth, mSingleViewHeight, false);
        colorPalette.setCallbackListener(this);
        new Handler().postDelayed(
                () -> setTranslateAnimation(mHintColorSaveLayout, "translationX", (mBackEraserLayoutWidth), -(mBackEraserLayoutWidth)), 200);
        //endregion
        Logger.info(TAG, " CBDrawFragment onViewCreated saveImageAvailable=" + colorFillImageAvailable);
    }

    @Override
    public void redoIsAvailable(boolean isAvailable) {
        drawingToolView.setRedoVisibility(isAvailable);
    }

    /**
     * Free-draw save. Named "NEW": a pack save creates a timestamped file and makes that name the
     * drawing's id and ColoringImageName, so later saves overwrite the same file; a gallery save
     * gets its own timestamped name. Otherwise the existing name is used in either folder.
     */
    public void savePicToDirectory(boolean isFlag) {
        if (mFreeDrawPackObj == null) {
            return;
        }
        Logger.info(TAG, "ColoringImageName   " + ColoringImageName + " --isFlag- " + isFlag);
        File imageFile;
        File rootColoringDir;
        if (ColoringImageName.equals("NEW")) {
            String timestamp = getDateFormat();
            if (isFlag) {
                ColoringImageName = "Draw_" + timestamp + ".PNG";
                rootColoringDir = mFreeDrawPackObj.getMRootDir();
                if (!rootColoringDir.exists()) {
                    rootColoringDir.mkdirs();
                }
                imageFile = new File(rootColoringDir, ColoringImageName);
                mFreeDrawPackObj.setId(imageFile.getName()); // the created file name becomes the ID, so the image path can be found
                mFreeDrawPackObj.setTitle("FREEDRAW"); // set the root headerName
            } else {
                rootColoringDir = new File(AppFileManager.getInstance().getExtStoragePath(), AppFileManager.getInstance().CB_SaveToGallery);
                if (!rootColoringDir.isDirectory()) {
                    rootColoringDir.mkdirs();
                }
                String imageName = "Draw_" + timestamp + ".PNG";
                imageFile = new File(rootColoringDir, imageName);
            }
        } else {
            if (isFlag) {

                rootColoringDir = mFreeDrawPackObj.getMRootDir();

                if (!rootColoringDir.exists()) {
                    rootColoringDir.mkdir();
                }
                imageFile = new File(rootColoringDir, ColoringImageName);
            } else {
                rootColoringDir = new File(AppFileManager.getInstance().getExtStoragePath(), AppFileManager.getInstance().CB_SaveToGallery);
                if (!rootColoringDir.isDirectory()) {
                    rootColoringDir.mkdirs();
                }
                imageFile = new File(rootColoringDir, ColoringImageName);
            }
        }

        // The first pack save becomes the drawing's blank path, which getBitmapFromFolder loads on
        // reopening and the done button checks before returning RESULT_OK.
        if (mFreeDrawPackObj.getCbBlankPath() == null && isFlag) {
            mFreeDrawPackObj.setCbBlankPath(imageFile.toString());
        }
        Bitmap lBitmapFromView = getBitmapFromView(mWorkAreaLayout);
        if (lBitmapFromView != null && !lBitmapFromView.isRecycled()) {
            Logger.info(TAG, "  ColoringImageName   " + ColoringImageName + " imageFile " + imageFile.toString());
            try (FileOutputStream lFileOutputStream = new FileOutputStream(imageFile)) {
                lBitmapFromView.compress(Bitmap.CompressFormat.PNG, 100, lFileOutputStream);
                mFreeDrawPackObj.setLastModified(imageFile.lastModified());
                Logger.info(TAG, " Drawing Name = 1 " + ColoringImageName + " imageName=" + imageFile.toString());
                if (!isFlag) {
                    mSetTextToSaved(true);
                    isSavedToGallery = true;
                    isSaveImageModified = false;
                }
                // Only pack saves by free users count toward the 50-save limit checked in
                // onButtonClick and onAnimationEnd.
                if (isFlag && ActiveUserType.isFreeUser()) {
                    PreferenceData.getInstance().setData("cbfreedrawsavecountkey", PreferenceData.getInstance().getData("cbfreedrawsavecountkey") + 1);

                }

                lFileOutputStream.flush();
                lFileOutputStream.close();
                if (!isFlag) {
                    addImageToGallery(imageFile.toString(), activity.getApplicationContext());
                }
            } catch (Exception e) {
                Logger.info(TAG, "Image saved Exception ");
            }
            Logger.info(TAG, "Image saved to folder  " + imageFile.toString() + "  mFreeDrawPackObj.getCbBlankPath() " + mFreeDrawPackObj.getCbBlankPath());
            Logger.info(TAG, "Image saved to folder    imageFile.toString()" + imageFile.toString());
        }
        mWorkAreaLayout.destroyDrawingCache();
    }

    /**
     * For mixed packs the screenshot taken on save or exit goes to My Activities with its rating,
     * then the stored screenshot id is cleared.
     */
    public void storeDataToDataBase() {
        if (PackUtil.Companion.isMixedPack(mActType)) {
            if (mId != 0) {
                MyActivityRecords.save(activity, mId, mCbPackObj.getId(), mCbPackObj.getParentId(), mCbPackObj.getTitle(), rating);
                mId = 0L;
            }
        }
    }

    @Override
    public void touchDown() {

    }

    @Override
    public void touchUp() {
    }


    /**
     * Called by the drawing view and by the fill task. Undo, eraser, clear and save-image
     * visibility switch together; free draw also mirrors the flag into mUndoPoints, which
     * onBackPressed uses to decide on the exit prompt.
     */
    @Override
    public void undoIsAvailable(boolean isAvailable) {
        if (rating == 1)
            rating = 2;
        if (!isColoring) {
            mUndoPoints = isAvailable ? 1 : 0;
        }
        drawingToolView.setUndoVisibility(isAvailable);
        drawingToolView.setEraserVisibility(isAvailable);
        drawingToolView.setClearVisibility(isAvailable);
        colorPalette.setSaveImageVisibility(isAvailable);

    }

    /**
     * Depends on the first share button being a RelativeLayout whose second child is its label.
     */
    private void mSetTextToSaved(boolean isSaved) {
        RelativeLayout buttonLayout = (RelativeLayout) mShareBtnLayout.getChildAt(0);
        CustomTextView textView = (CustomTextView) buttonLayout.getChildAt(1);
        textView.setText(isSaved ? getString(R.string.cb_saved_to_gallery_btn) : mShareBtnList.get(0));
    }

    /**
     * One instance does one fill, undo or redo step, chosen by the outer isUndoClick and
     * isRedoClick flags when it runs. All steps go through the single fill executor, and progress
     * codes reach the UI thread to toggle undo and redo.
     */
    @SuppressLint("StaticFieldLeak")
    private class FloodFillTask extends AsyncTask<Void, Integer, Void> {
        private Bitmap bmp;
        private Point pt;
        private int replacementColor;
        private int targetColor;
        private int currentX;
        private int currentY;

        /**
         * Set target color, replaced color and point to start flood fill
         */
        private void setParameters(Bitmap bmp, Point pt, int targetColor, int replacementColor, int currentX, int currentY) {
            this.bmp = bmp;
            this.pt = pt;
            this.replacementColor = replacementColor;
            this.targetColor = targetColor;
            this.currentX = currentX;
            this.currentY = currentY;

        }

        @Override
        protected Void doInBackground(Void... params) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            // A new fill needs both flags clear and a tap strictly inside the bitmap's top and
            // left edges.
            if (!isUndoClick && !isRedoClick && currentY > 0 && currentX > 0) {
                try {
                    int touchedRGB;

                    // getPixel throws for coordinates outside the bitmap; the catch below ends
                    // that fill quietly.
                    touchedRGB = bmp.getPixel(currentX, currentY);

                    // Skips taps on the boundary colour, on pixels that are not white or a palette
                    // colour, and on areas that already have the fill colour.
                    if (touchedRGB != targetColor && getRgbSameLessThan100(touchedRGB) && touchedRGB != replacementColor) {
                        boolean isRedoCompleted = false;
                        // a new fill drops the steps that could still be redone
                        while (mUndoPoints < allTouchPointsList.size()) {
                            allTouchPointsList.remove(allTouchPointsList.size() - 1);
                            isRedoCompleted = true;
                        }
                        if (isRedoCompleted) {
                            publishProgress(4);
                        }
                        Logger.info("LOGG ", " colo   doInBackground ");
                        // New fills pass 80 as the last argument; the undo and redo replays below
                        // pass 50.
                        CppMethodCall.floodFill(bmp, currentX, currentY, replacementColor, targetColor, 80);
                        mPathPixels = new PixelPath(activity);
                        // Stores the tap point, the new colour and the colour it replaced, so undo
                        // can refill with the old one and redo with the new.
                        mPathPixels.setPathPixels1(currentX, currentY, replacementColor, touchedRGB);
                        allTouchPointsList.add(mPathPixels);
                        mUndoPoints = allTouchPointsList.size();
                        if (isSavedToGallery) {
                            isSaveImageModified = true;
                        }
                        // Only the first fill after an empty history needs to show the undo tools.
                        if (mUndoPoints == 1) {
                            publishProgress(1);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Undo example: with 3 fills applied out of 3, redo is shown, the cursor drops to 2
            // and entry 2 is refilled with its old colour. Reaching 0 also clears the rating
            // inputs and hides undo.
            if (isUndoClick) {
                isUndoClick = false;
                if (mUndoPoints > 0) {
                    if (mUndoPoints == allTouchPointsList.size()) {
                        publishProgress(3);
                    }
                    --mUndoPoints;
                    if (mUndoPoints < allTouchPointsList.size()) {
                        PixelPath point = allTouchPointsList.get(mUndoPoints);
                        if (mPathPixels != null) {
                            CppMethodCall.floodFill(bmp, point.getmXPixels(), point.getmYPixels(), point.getmBitmapClr(), Color.BLACK, 50);
                            if (mUndoPoints < 1) {
                                isHintClicked = false;
                                isColorPalleteSelected = false;
                                colorChoosed = 0;
                                publishProgress(2);
                            }
                        }
                    }
                }
            }

            // Redo example: with 1 of 3 applied, entry 1 is refilled with its new colour and the
            // cursor moves to 2; reaching 3 hides redo and counts one more colour choice.
            if (isRedoClick) {
                isRedoClick = false;
                if (mUndoPoints == 0) {
                    publishProgress(1);
                }
                if (mUndoPoints < allTouchPointsList.size()) {
                    PixelPath point = allTouchPointsList.get(mUndoPoints);
                    if (mPathPixels != null) {
                        CppMethodCall.floodFill(bmp, point.getmXPixels(), point.getmYPixels(), point.getmTargetClr(), Color.BLACK, 50);
                        ++mUndoPoints;
                        if (mUndoPoints == allTouchPointsList.size()) {
                            colorChoosed++;
                            publishProgress(4);
                        }

                    }
                }
            }

            return null;
        }

        /**
         * A cancelled AsyncTask skips onPostExecute, but its pixels stay in the shared bitmap and
         * appear with the next task's result.
         */
        @Override
        protected void onPostExecute(Void result) {
            mTouchImg.setImageBitmap(bmp);
            isUndoClick = false;
            isRedoClick = false;
            Logger.info(TAG, " colo onPostExecute mUndoPoints = " + mUndoPoints);
            undoIsAvailable(mUndoPoints != 0);
            cancel(true);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void onProgressUpdate(Integer... maxvalue) {
            if (maxvalue[0] == 1) {
                undoIsAvailable(true);
            } else if (maxvalue[0] == 2) {
                undoIsAvailable(false);
            } else if (maxvalue[0] == 3) {
                redoIsAvailable(true);
            } else if (maxvalue[0] == 4) {
                redoIsAvailable(false);
            }

        }
    }

    /**
     * Starts a fill on finger lift at the touched point, which is used directly as a bitmap
     * coordinate; every event also counts toward colorChoosed, and each one is consumed.
     */
    private class FloodFillTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {

                Logger.info(TAG, " onSelectedClr pos=");
                colorChoosed++;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && SystemClock.elapsedRealtime() - mLastClickTimeDownload >= 1) {
                    mLastClickTimeDownload = SystemClock.elapsedRealtime();
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    currentX = (int) x;
                    currentY = (int) y;
                    isUndoClick = false;
                    isRedoClick = false;

                    int outlineColor, fillColor;
                    // Opaque black is passed as the task's target color, which a fill never starts
                    // on.
                    outlineColor = Color.BLACK;
                    fillColor = targetColor;
                    // Taps on the top or left edge are ignored, matching the task's
                    // strictly-positive check.
                    if (currentX <= 0 || currentY <= 0) {
                        return true;
                    }
                    if (mTheTask != null && mTheTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mTheTask.cancel(true);
                    }
                    mTheTask = new FloodFillTask();
                    mTheTask.setParameters(scaledBitmap, new Point(currentX, currentY), outlineColor, fillColor, currentX, currentY);
                    mTheTask.executeOnExecutor(FILL_EXECUTOR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * Drives the save zoom: id 1 zooms in to show the save controls, id 2 zooms back; the
     * constructor starts the animation.
     */
    private class ZoomAnimationListener extends BaseViewAnimator {
        int mAnimEndId;

        ZoomAnimationListener(View view, int currentvalue, float scx, float scy, int animEndId) {
            mAnimEndId = animEndId;
            playZoomAnimation(view, currentvalue, scx, scy);
        }

        /**
         * Coloring: end of a zoom-in shows back/done and marks the zoomed state; end of a zoom-out
         * only marks the normal state. Free draw: an untouchable view means a zoom-out ended, so
         * touch is restored; otherwise the bar is shown, share is dimmed at the save limit and
         * drawing is locked. After a zoom-in the share buttons slide up.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            isFirstClickCompleted = false;
            if (isColoring) {
                if (mAnimEndId == 1) {
                    isSaveColoring = false;
                    mSaveShareLyt.setVisibility(View.VISIBLE);

                } else {
                    isSaveColoring = true;
                    return;
                }
            } else {
                if (!mWorkAreaLayout.isTouchable()) {
                    mWorkAreaLayout.setTouchable(true);
                    mWorkAreaLayout.setEnabled(true);
                    return;
                }
                mSaveShareLyt.setVisibility(View.VISIBLE);
                if (ActiveUserType.isFreeUser() && PreferenceData.getInstance().getData("cbfreedrawsavecountkey") >= 50)
                    hideShareLayout(false);

                mWorkAreaLayout.setTouchable(false);

            }
            setTranslateAnimation(mShareBtnLayout, "translationY", mShareBtnLayoutHeight, -mShareBtnLayoutHeight);


        }

        /**
         * Zoom-in slides both side panels out; zoom-out, which falls through to the end, hides the
         * back/done bar, slides the share buttons down and brings the side panels back.
         */
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // zooming in for save hides the side panels; zooming back out restores them
            if (isColoring) {
                if (mAnimEndId == 1) {
                    setTranslateAnimation(mLeftController, "translationX", (mBackEraserLayoutWidth), -(mBackEraserLayoutWidth));
                    setTranslateAnimation(mHintColorSaveLayout, "translationX", -(mBackEraserLayoutWidth), (mBackEraserLayoutWidth));
                    return;
                }
            } else {

                if (mWorkAreaLayout == null) {
                    return;
                }
                // A touchable drawing view means this is the zoom-in; input is disabled until the
                // animation ends.
                if (mWorkAreaLayout.isTouchable()) {

                    mWorkAreaLayout.setEnabled(false);
                    setTranslateAnimation(mLeftController, "translationX", (mBackEraserLayoutWidth), -(mBackEraserLayoutWidth));
                    setTranslateAnimation(mHintColorSaveLayout, "translationX", -(mBackEraserLayoutWidth), (mBackEraserLayoutWidth));
                    return;
                }
            }
            mSaveShareLyt.setVisibility(View.GONE);
            setTranslateAnimation(mShareBtnLayout, "translationY", -mShareBtnLayoutHeight, mShareBtnLayoutHeight);
            setTranslateAnimation(mLeftController, "translationX", -(mBackEraserLayoutWidth) , (mBackEraserLayoutWidth));
            setTranslateAnimation(mHintColorSaveLayout, "translationX", (mBackEraserLayoutWidth), -(mBackEraserLayoutWidth));

        }
    }

}
