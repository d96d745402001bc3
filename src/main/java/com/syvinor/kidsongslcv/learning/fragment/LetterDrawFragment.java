/*
 * Hosts the letter-writing canvas for one target character. It sizes a drawing area, a left tool
 * column and a right palette column from the screen size, and forwards strokes to an
 * InkStrokeManager. When the user saves, it snapshots the canvas to a temporary PNG and runs ML
 * Kit text recognition on it to fill mImageTxt and mAngle. It also asks the stroke manager to
 * recognize the ink; onStatusChanged then combines the ink result with the OCR result and reports
 * to the host through WriteAreaListener. The host must be a WriteLetterActivity implementing that
 * listener. The steps in onCreateView must run in their fixed order, because later steps read
 * sizes that applyWorkAreaBg computes.
 */
package com.syvinor.kidsongslcv.learning.fragment;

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
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import listener.ButtonClickListener;
import listener.DialogClickListener;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.coloringbook.customview.ColorPalettes;
import com.syvinor.kidsongslcv.coloringbook.customview.CustomDrawingView;
import com.syvinor.kidsongslcv.coloringbook.customview.DrawingToolsView;
import com.syvinor.kidsongslcv.coloringbook.customview.TouchImageView;
import com.syvinor.kidsongslcv.coloringbook.utility.PixelPath;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.animation.BaseViewAnimator;
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog2;
import com.syvinor.kidsongslcv.fragment.BaseFragment;
import com.syvinor.kidsongslcv.games.Utility.BitmapUtils;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.learning.activity.WriteLetterActivity;
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj;
import com.syvinor.kidsongslcv.learning.text.InkStrokeManager;
import com.syvinor.kidsongslcv.learning.util.PackUtil;
import com.syvinor.kidsongslcv.learning.util.ScreenshotUtils;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import app.core.AppFileManager;
import app.core.InstanceProvider;
import app.core.LayoutParamsHelper;
import app.drawable.ResourceManager;
import app.log.BitmapLoader;
import app.log.Logger;

import download.DownloadState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import listener.WriteAreaListener;

/**
 * Implements the callbacks of the drawing view, tool column, palette, dialogs and stroke
 * recognizer, so each widget reports back to this one fragment, which keeps the shared tool, color
 * and save state.
 */
public class LetterDrawFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, CustomDrawingView.UndoRedoListener, DialogClickListener, ButtonClickListener, View.OnLongClickListener, ParentalControlDialog2.SubmitListener, DrawingToolsView.DrawingToolsViewCallback, ColorPalettes.ColorPaletteCallback, InkStrokeManager.StrokeListener {
    Handler mHandler = new Handler();
    /**
     * Obtained from the host activity in onCreateView and shared with the drawing view; it
     * collects strokes, recognizes them on request and calls onStatusChanged with the text.
     */
    InkStrokeManager strokeManager;
    /**
     * Lower-case forms of characters whose written shape barely differs between cases; when the
     * ink result's lower-case form is in this list, onStatusChanged compares target and result
     * ignoring case, except for the target "I".
     */
    ArrayList<String> capsCheck = new ArrayList<>(Arrays.asList("c", "k", "o", "p", "s", "u", "v", "w", "x", "y", "z", "i", "0", "l"));
    /**
     * Characters exempt from the tilt rejection in onStatusChanged, so an OCR line angle beyond 20
     * degrees either way does not fail them.
     */
    ArrayList<String> angleCheck = new ArrayList<>(Arrays.asList("H", "I", "X"));
    private final String TAG = "ColorDrawFragment";
    private TouchImageView mTouchImg;
    private ImageView mHintImage;
    private ImageView mOriginalImage, mOriginalEmbossImage;
    private SeekBar mSeekBar;
    private LinearLayout mLeftController;
    private RelativeLayout mParentCustomLayout, mSaveShareLyt, mHintColorSaveLayout, mRectangleSeekLayout, mHintTextLyt;
    private RelativeLayout mFlColorBody;
    private CustomDrawingView mWorkAreaLayout;
    private DrawingToolsView drawingToolView;
    private View mDrawColorView;
    private PixelPath mPathPixels;
    /**
     * Progress marker: undoIsAvailable moves it from 1 to 2, and saving through the save button
     * with strokes on the canvas sets it to 3.
     */
    int rating = 0;
    /**
     * isFirstClickCompleted blocks a second save while one is running; it is cleared in onResume,
     * when recognition reports back and when a ZoomAnimator ends. isSavedToGallery and
     * isSaveImageModified together decide whether another gallery save is allowed.
     */
    private boolean isColoring = false, crayon = false, isUndoClick = false, isRedoClick = false, isFirstClickCompleted = false, isLongPressed = false,
            saveImageAvailable = false, isSavedToGallery = false, isSaveImageModified = false, isSaveColoring, isSubscribeCalled = false;
    /**
     * Layout sizes in pixels, computed in applyWorkAreaBg from the screen size and reused by every
     * later layout step.
     */
    private int mBgWidth, mBgHeight, mSingleViewHeight, mBackEraserLayoutWidth, mParentCustomLayoutWidth, mRectangleSeekLayoutHeight, mShareBtnLayoutHeight;
    private Intent resultIntent;
    private String mOriginalPath, ColoringImageName, catDirectory;
    private Bitmap scaledBitmap;
    private ColorPalettes colorPalette;
    /**
     * tempPos is the selected palette index; mUndoPoints is 1 while undo is available, which makes
     * back ask for confirmation before quitting.
     */
    private int tempPos = 0, currentX, currentY, mUndoPoints, targetColor = Color.parseColor("#ff3399");
    /**
     * Brush sizes hold values in the 25 to 60 range produced by callBrushSize; mLastSelected is 0
     * for the brush and 1 for the eraser.
     */
    private int mBrushSize = 50, mEraseBrushSize = 50, mLastSelected = 0;
    private LActFreeDrawObj mFreeDrawPackObj;
    private Activity activity;
    /**
     * mLastClickTime debounces onBackPressed to one press per 800 ms.
     */
    private long mLastClickTime = 0, mLastClickTimeDownload;
    private ArrayList<String> mShareBtnList = new ArrayList<>();
    private ArrayList<PixelPath> allTouchPointsList = new ArrayList<>();
    /**
     * Screenshot id for mixed packs: non-zero once saveScreenShot has stored one, reset to 0 by
     * storeDataToDataBase.
     */
    private Long mId = 0L;
    /**
     * mImageTxt and mAngle hold the first word and line angle ML Kit read from the saved canvas;
     * onStatusChanged uses the text and then clears it.
     */
    private String mActCurrentChar = "", mImageTxt = "";
    private float mAngle = 0;

    private String mActType = "";
    private Boolean CaseSensitiveLower = false;
    private boolean isHintClicked = false;
    private int colorChoosed = 0;
    private boolean isColorPalleteSelected = false;

    /**
     * Set in onAttach from the host context; receives back navigation, scan start and letter match
     * results.
     */
    WriteAreaListener listener = null;

    /**
     * Packs the target character, the serializable activity object and the activity type into the
     * arguments read by onCreate and onCreateView; the object must be an LActFreeDrawObj because
     * onCreateView casts it.
     */
    public static LetterDrawFragment getInstance(String letter, Serializable activityObject, String activityType) {
        LetterDrawFragment fragment = new LetterDrawFragment();
        Bundle args = new Bundle(2);
        args.putString("learn_pack_type", letter);
        args.putSerializable("learn_activity_obj", activityObject);
        args.putString("activityType", activityType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void undoIsAvailable(boolean visible) {

        if (rating == 1){
            rating = 2;
        }


        // mUndoPoints is what onBackPressed checks before offering to discard the drawing.
        if (!isColoring) {
            mUndoPoints = (visible ? 1 : 0);
        }

        drawingToolView.setUndoVisibility(visible);
        drawingToolView.setClearVisibility(visible);
        colorPalette.setSaveImageVisibility(visible);
    }

    @Override
    public void redoIsAvailable(boolean visible) {
        drawingToolView.setRedoVisibility(visible);
    }

    @Override
    public void touchUp() {
    }

    @Override
    public void touchDown() {
    }

    @Override
    public void imageAlreadySaved() {
        if (isSavedToGallery) {
            isSaveImageModified = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (WriteAreaListener) context;
        } catch (ClassCastException Ex) {
            throw new ClassCastException(context.toString() + " must implement onViewSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (!PreferenceData.getInstance().IsKeyContains("cbfreedrawsavecountkey")) {
            PreferenceData.getInstance().setData("cbfreedrawsavecountkey", 0);
        }
        if (getArguments() != null && getArguments().containsKey("learn_pack_type")) {
            mActCurrentChar = getArguments().getString("learn_pack_type", mActCurrentChar);
            Logger.info(TAG, "mActType " + mActCurrentChar);
        }
        if (getArguments() != null && getArguments().containsKey("activityType")) {
            mActType = getArguments().getString("activityType");
            Logger.info(TAG, "mActType actWriteType activityType");
            // Lower-case mode is flagged only by the exact type string WSLOWERCASE.
            CaseSensitiveLower = Objects.equals(mActType, "WSLOWERCASE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() == null || getArguments().getSerializable("learn_activity_obj") == null)
            throw new NullPointerException("LEARN_ACTIVITY_OBJ must not be null");
        mFreeDrawPackObj = (LActFreeDrawObj) getArguments().getSerializable("learn_activity_obj");
        resultIntent = new Intent();
        Logger.info(TAG, "isColoring " + isColoring);
        Logger.info(TAG, "mFreeDrawPackObj.getType() " + mFreeDrawPackObj.getType());
        if (!isColoring) {
            ColoringImageName = mFreeDrawPackObj.getId();
        }
        // The stroke manager must exist before workSpaceDrawArea hands it to the drawing view; the
        // cast requires the host to be a WriteLetterActivity.
        strokeManager = ((WriteLetterActivity) activity).getStrokeManager();
        mDrawColorView = inflater.inflate(R.layout.activity_freedraw, container, false);
        mNavigationDetector();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        shareBtnList();
        targetColor = Color.parseColor("#ff3399");
        mSeekBar = mDrawColorView.findViewById(R.id.idseekbarid);
        applyWorkAreaBg();
        setHintText();
        saveShareRelative();
        setParentLayoutView();
        workSpaceDrawArea();
        shareBtnLayout();
        setShareBtn();
        argumentsGetFromBitmap();
        rectangleSeekBar();
        // Shows the brush drawable with progress taken from the initial brush size 50: (50 - 25) *
        // 100 / 35 = 71.
        seekBarFunction(0);
        hintColorSaveLayout();
        // The initial 50 is passed as slider progress, so the applied brush size becomes round(50
        // * 35 / 100) + 25 = 43.
        callBrushSize(mBrushSize);
        return mDrawColorView;
    }

    /**
     * Right-hand column, one panel wide and full screen height; it is placed with a negative
     * offset and slid into view in onViewCreated.
     */
    private void hintColorSaveLayout() {
        mHintColorSaveLayout = mDrawColorView.findViewById(R.id.id_hintcolorlayout);
        mHintColorSaveLayout.setBackgroundColor(ResourceManager.companion.getColor(activity, R.color.colorbackgroud));
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHintColorSaveLayout, mBackEraserLayoutWidth, mBgHeight, 0, 0, -mBackEraserLayoutWidth);
    }

    /**
     * Re-reads device metrics whenever the system bars show or hide, so sizes derived from the
     * screen stay current.
     */
    private void mNavigationDetector() {
        if( activity!= null &&  activity.getWindow() != null ){
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            AppController.getInstance().getDeviceMetrics();
                        }
                    });
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int cellWidth = mBackEraserLayoutWidth, cellHeight = mSingleViewHeight;
        ArrayList<String> toolNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.write_tools_name)));
        drawingToolView = new DrawingToolsView(activity);
        drawingToolView.setMode(isColoring);
        drawingToolView.setSaveImageAvailable(saveImageAvailable);
        drawingToolView.setData(toolNames);
        drawingToolView.setCellSize(cellWidth, cellHeight);
        drawingToolView.initializeView();
        drawingToolView.setCallbackListener(this);
        mLeftController.removeAllViews();
        mLeftController.addView(drawingToolView);

        // Moves the left column from -w to +w, where w is the panel width, with a duration
        // proportional to w.
        new Handler().postDelayed(() -> setTranslateAnimation(mLeftController, "translationX", -mBackEraserLayoutWidth, mBackEraserLayoutWidth), 200);

        colorPalette = mDrawColorView.findViewById(R.id.id_colorPallette);
        colorPalette.setAttributes(activity, isColoring, saveImageAvailable, colorChoosed, cellWidth, cellHeight, true);
        colorPalette.setCallbackListener(this);

        new Handler().postDelayed(() -> {
            setTranslateAnimation(mHintColorSaveLayout, "translationX", mBackEraserLayoutWidth, -mBackEraserLayoutWidth);
        }, 200);

        Logger.info(TAG, " WriteAreaFragment onViewCreated saveImageAvailable=" + saveImageAvailable);
    }

    private void eraseIconMode(boolean isEnabled) {
    }

    @Override
    public void eraseIconNormal(){
        if (saveImageAvailable == false) {
            mWorkAreaLayout.setErase(false);
            if (tempPos >= 0) {
                mWorkAreaLayout.setColor(colorPalette.getColor(tempPos));
            }
            eraseIconMode(false);
            undoIsAvailable(true);
        }
    }

    private void brushIconMode(boolean isEnabled) {
        String idDrawable = isEnabled ? "ic_cb_work_paintbrush_active" : "ic_cb_work_paintbrush";
        drawingToolView.setPaintBrushDrawable(idDrawable);
    }

    private void crayonIconMode(boolean isEnabled) {
    }

    /**
     * Derives all layout sizes from the screen. On a screen 1080 pixels high, one row is 1080 / 7
     * = 154; a side panel is 1.3 icon sizes wide; the drawing width is the screen width minus both
     * side panels.
     */
    private void applyWorkAreaBg() {
        mBgWidth = DeviceScreen.Width;
        mBgHeight = DeviceScreen.Height;
        mSingleViewHeight = (int) (mBgHeight / 7.0f);
        mBackEraserLayoutWidth = (int) (LayoutParamsHelper.INSTANCE.iconSize() * 1.3f);
        mParentCustomLayoutWidth = mBgWidth - (mBackEraserLayoutWidth * 2);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams((RelativeLayout) mDrawColorView.findViewById(R.id.id_freedraw_parent_bglayout), mBgWidth, mBgHeight);
        setLeftFrameViews();
    }


    private void setLeftFrameViews() {
        mLeftController = mDrawColorView.findViewById(R.id.id_left_controller);
        mLeftController.setBackgroundColor(ResourceManager.companion.getColor(activity, R.color.colorbackgroud));
        // The negated width starts the column off-screen to the left until its slide-in animation
        // runs.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mLeftController, mBackEraserLayoutWidth, mBgHeight, -mBackEraserLayoutWidth);
    }

    /**
     * In coloring mode the custom drawing container is hidden; otherwise it spans the width
     * between the two side panels.
     */
    private void setParentLayoutView() {
        mParentCustomLayout = mDrawColorView.findViewById(R.id.id_parentcustomlayout);
        if (isColoring) {
            mParentCustomLayout.setVisibility(View.GONE);
            return;
        }
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mParentCustomLayout, mParentCustomLayoutWidth, mBgHeight);
    }

    private void workSpaceDrawArea() {
        mWorkAreaLayout = mDrawColorView.findViewById(R.id.id_custom_drawingview);
        mWorkAreaLayout.setOnClickListener(this);
        // The drawing area is square, as wide as the space between the panels, and offset downward
        // by 0.85 of a row.
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mWorkAreaLayout, mParentCustomLayoutWidth, mParentCustomLayoutWidth, 0, (int) (mSingleViewHeight * 0.85), 0, (int) (mSingleViewHeight * 0.4));
        mWorkAreaLayout.setTouchable(true);
        mWorkAreaLayout.setListener(this);
        mWorkAreaLayout.setColor(targetColor);

        // The drawing view feeds strokes to the shared stroke manager, and this fragment receives
        // its recognition results in onStatusChanged.
        mWorkAreaLayout.setStrokeManager(strokeManager);
        strokeManager.setStatusChangedListener(this);

        // Configure recognition initiation
        strokeManager.setClearCurrentInkAfterRecognition(true);
        // Recognition is not started by each stroke; onSaveBtnClicked calls recognize explicitly,
        // and the ink is cleared once a result is produced.
        strokeManager.setTriggerRecognitionAfterInput(false);
        strokeManager.refreshDownloadedModelsStatus();
        // Starts the letter with no leftover ink.
        strokeManager.reset();
    }

    private void shareBtnLayout() {

    }

    /**
     * Uses the eraser drawable for position 1 and the brush drawable otherwise. It then sets
     * progress from the size of the tool in mLastSelected. The chosen size is applied only when
     * the user releases the thumb.
     */
    private void seekBarFunction(int position) {

        if (position == 1) {

            mSeekBar.setProgressDrawable(ResourceManager.companion.getDrawable(activity, R.drawable.seekbar_eraser));

        } else {
            mSeekBar.setProgressDrawable(ResourceManager.companion.getDrawable(activity, R.drawable.seekbar_sketch));
        }
        mSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        mSeekBar.setMax(100);
        if (mLastSelected == 1) {
            mSeekBar.setProgress(calculateProgress(mEraseBrushSize, 25, 60));
        } else {
            mSeekBar.setProgress(calculateProgress(mBrushSize, 25, 60));
        }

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

                // Size is applied once, on release, not on every progress change while dragging.
                int progress = seekBar.getProgress();
                callBrushSize(progress);

            }
        });
    }

    private void seekBarLayoutShow(boolean hideshowLayout) {
        mRectangleSeekLayout.setVisibility(hideshowLayout ? View.VISIBLE : View.GONE);

    }

    /**
     * Maps progress 0 to 100 linearly onto a brush size of 25 to 60: progress 0 gives 25, 100
     * gives 60 and 40 gives 14 + 25 = 39. The size goes to the eraser when it is the active tool,
     * re-asserting erase mode; otherwise it goes to the brush.
     */
    private void callBrushSize(int progress) {
        int newTransformedProgress = Math.round((progress * 35) / 100f) + 25;

        if (mLastSelected == 1) {
            mEraseBrushSize = newTransformedProgress;
            mWorkAreaLayout.setSizeForBrush(mEraseBrushSize);
            mWorkAreaLayout.setErase(true);
        } else {
            mBrushSize = newTransformedProgress;
            mWorkAreaLayout.setSizeForBrush(mBrushSize);
        }
    }

    /**
     * Inverse of callBrushSize, using integer division: size 60 gives 100, 25 gives 0, and 43
     * gives 18 * 100 / 35 = 51.
     */
    private int calculateProgress(int firstValue, int firstValueRangeLimit, int secondValueRangeLimit) {

        int relation = ((firstValue - firstValueRangeLimit) * 100) / (secondValueRangeLimit - firstValueRangeLimit);
        return relation;
    }

    @SuppressLint("SetWorldReadable")
    private void shareSocialMedia() {
        Bitmap overallBitmap = getBitmapFromView((isColoring) ? mTouchImg : mWorkAreaLayout);
        try {
            File imgFile = new File(activity.getExternalCacheDir(), "share" + getDateFormat() + ".png");
            if (imgFile.exists()) {
                imgFile.delete();
                imgFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(imgFile);
            overallBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            imgFile.setReadable(true, false);
            Uri imageUri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), imgFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/png");
            startActivity(Intent.createChooser(shareIntent, getString(R.string.txt_share_img_via)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        (isColoring ? mTouchImg : mWorkAreaLayout).destroyDrawingCache();
    }

    private void setShareBtn() {
    }


    /**
     * Builds the size slider panel: 40% of the drawing width and 70% of a row high, e.g. 0.7 * 154
     * = 107 pixels. Its background has the right end rounded, and the drawing view is handed the
     * panel as well.
     */
    private void rectangleSeekBar() {
        mRectangleSeekLayout = mDrawColorView.findViewById(R.id.id_rectangleseekbar);
        int layout = (int) (mParentCustomLayoutWidth * 0.4f);
        mRectangleSeekLayoutHeight = (int) (mSingleViewHeight * 0.7f);

        Drawable d = new BitmapDrawable(getResources(), drawRoundRect(layout, mRectangleSeekLayoutHeight));
        mRectangleSeekLayout.setBackground(d);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mRectangleSeekLayout, layout, mRectangleSeekLayoutHeight);
        mWorkAreaLayout.rectangleseeklayout(mRectangleSeekLayout);

    }

    /**
     * Sizes the long-press hint to the measured text width plus 10% and draws a pill background:
     * two end circles of radius hintSize / 2 joined by a rectangle. With a 154-pixel row the pill
     * is 92 pixels high. The locales ta, pt and es get a smaller font, 0.28 of a row instead of
     * 0.4.
     */
    private void setHintText() {
        mHintTextLyt = mDrawColorView.findViewById(R.id.id_hint_text_lyt);
        int hintSize = (int) (mSingleViewHeight * 0.6f);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mHintTextLyt, 0, 0, 0, 0, mBackEraserLayoutWidth, (mSingleViewHeight - hintSize) / 2);
        mHintTextLyt.setVisibility(View.GONE);

        CustomTextView mhintTxt = mDrawColorView.findViewById(R.id.id_hint_text);
        mhintTxt.setText(activity.getResources().getString(R.string.cb_drawing_long_press));
        mhintTxt.setTextColor(Color.WHITE);


        float textSize = (mSingleViewHeight * 0.4f);
        String localeLanguage = ActiveUserType.getLocaleLanguage();
        if (localeLanguage.equals("ta") || localeLanguage.equals("pt") || localeLanguage.equals("es")) {
            mhintTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mSingleViewHeight * 0.28f));
        } else {
            mhintTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }


        // Measuring with 0, 0 means an unspecified size, so the width is the text's natural
        // single-line width.
        mhintTxt.measure(0, 0);
        int width = mhintTxt.getMeasuredWidth();
        width = (int) (width * 1.1f);
        Bitmap bitmap = Bitmap.createBitmap(width, hintSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.MAGENTA);
        float r = hintSize / (float) 2;
        canvas.drawCircle(width - r, r, r, paint);
        canvas.drawCircle(r, r, r, paint);
        canvas.drawRect(r, 0, width - r, hintSize, paint);

        Drawable d = new BitmapDrawable(getResources(), bitmap);

        mHintTextLyt.setBackground(d);

    }

    /**
     * Draws a bar with only the right end rounded: a circle of radius height / 2 at the right, and
     * a rectangle from the left edge to that circle's centre.
     */
    private Bitmap drawRoundRect( int width, int height ) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#381669"));
        float r = height / (float) 2;
        canvas.drawCircle(width - r, r, r, paint);
        canvas.drawRect(0, 0, width - r, height, paint);
        return bitmap;
    }

    /**
     * In drawing mode, loads the pack's blank template into the canvas, starting at list position
     * 0.
     */
    private void argumentsGetFromBitmap() {
        if (isColoring) {
            return;
        }

        mWorkAreaLayout.mRecyclerPositionView = 0;
        getBitmapFromFolder(0);

    }

    private void getBitmapFromFolder(int position) {
        // A missing or undecodable file leaves saveImageAvailable false and the canvas without a
        // background bitmap; the view is redrawn either way.
        String currentImagePath = mFreeDrawPackObj.getCbBlankPath();
        Drawable bg = Drawable.createFromPath(currentImagePath);
        Logger.info(TAG, "current cp path = " + currentImagePath);
        if (bg != null) {
            Bitmap bitmap = ((BitmapDrawable) bg).getBitmap();
            saveImageAvailable = true;
            mWorkAreaLayout.setBitmap(bitmap);
        }
        Logger.info(TAG, "current path exists");
        mWorkAreaLayout.invalidate();
    }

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
     * Only for mixed packs: captures the id_bg view and stores it, keeping the returned id in mId
     * so that quitView does not store a second screenshot.
     */
    private void saveScreenShot() {
        if( activity == null ) return;
        if (PackUtil.Companion.isMixedPack(mActCurrentChar)) {
            mId = ScreenshotUtils.Companion.storeScreenshot(ScreenshotUtils.Companion.takescreenshot(activity.findViewById(R.id.id_bg)), mId);
        }
    }

    /**
     * Function to create view for Back and Save Buttons
     */
    private void setSaveBackBtn() {
        // The back and save buttons are square and one row high.
        int layoutHeight = mSingleViewHeight;
        int padding = (int) (layoutHeight * 0.175f); // 17.5/100

        ImageView backBtn = mDrawColorView.findViewById(R.id.id_save_backbtn);
        ImageView savebtn = mDrawColorView.findViewById(R.id.id_save_savebtn);

        LayoutParamsHelper.INSTANCE.initParams(backBtn, layoutHeight, layoutHeight);
        LayoutParamsHelper.INSTANCE.initParams(savebtn, layoutHeight, layoutHeight);

        LayoutParamsHelper.INSTANCE.padding(backBtn, padding);
        LayoutParamsHelper.INSTANCE.padding(savebtn, padding);

        backBtn.setImageResource(R.drawable.game_selector_backbutton);
        savebtn.setImageResource(R.drawable.selector_done);

        backBtn.setOnClickListener(this);
        savebtn.setOnClickListener(this);
    }

    private void saveShareRelative() {

        mSaveShareLyt = mDrawColorView.findViewById(R.id.id_backview_lyt);
        mSaveShareLyt.setVisibility(View.GONE);
        setSaveBackBtn();

    }

    /**
     * Slides a view along the given property, with the duration scaled to the distance: 200 ms for
     * every 121 pixels of start offset, so a 242-pixel panel takes 400 ms.
     */
    private void setTranslateAnimation(View view, String type, int start, int end) {
        int duration = (int) (Math.abs(start) * (200 / 121.0f));
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(view, type, start, end);
        inAnim.setDuration(duration);
        inAnim.start();
    }

    private void addImageToGallery(final String filePath, final Context context) {

        PackUtil.Companion.saveMediaToStorage( context, filePath );
    }

    /**
     * Leaves the letter: stores a screenshot if a mixed pack has none yet, resets mId, drops the
     * ink and canvas, and lets the host handle the back navigation.
     */
    private void quitView() {

        if( PackUtil.Companion.isMixedPack(mActCurrentChar) && mId == 0 ){
            saveScreenShot();
        }

        storeDataToDataBase();

        if( strokeManager != null ) strokeManager.reset();
        clearFunction();
        listener.onWriteAreaBackPressed();
    }

    @Override
    public void onBackBtnClicked() {
        Logger.verbose("dec5", "nextletter onBackBtnClicked() ");
        if (isAdded() && activity != null) {
            onBackPressed();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onBackPressed() {
        touchDown();
        if( ! mWorkAreaLayout.isTouchable() ){
            return;
        }
        if (SystemClock.elapsedRealtime() - mLastClickTime < 800) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if( mWorkAreaLayout == null ) return;
        if ( ! mWorkAreaLayout.isTouchable() ) {
            new ZoomAnimator(mParentCustomLayout, 0, 1f, 1f, 2);
        } else {
            if ((mUndoPoints > 0) && (mWorkAreaLayout.paths.size() > 0)) {
                InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_exit_title), "", getString(R.string.al_exit_msg), getString(R.string.al_yes_btn), getString(R.string.al_no_btn), LetterDrawFragment.this, 150);
            } else {
                quitView();
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        touchDown();
        // Any tap other than the arrow, undo, redo or the slider itself closes an open size
        // slider.
        if( view.getId() != R.id.id_navigatearrow && view.getId() != R.id.id_undobutton &&
                view.getId() != R.id.id_redobtndrawing && view.getId() != R.id.id_rectangleseekbar ){
            if( checkVisibility() ){
                seekBarLayoutShow(false);
            }
        }
        switch (view.getId()) {
            case R.id.id_save_backbtn:
                if (isAdded() && activity != null) {
                    onBackPressed();
                }
                break;
            // Save and finish; isFirstClickCompleted lets only the first tap through. The result
            // is OK with the activity object when a blank template path exists, and CANCELED
            // otherwise. The activity is then finished.
            case R.id.id_save_savebtn:
                GameSoundPlayer.playSound(R.raw.game_click_game_home);
                if (isFirstClickCompleted) return;
                isFirstClickCompleted = true;
                if (!isColoring){
                // A currentIndex above 0 means the canvas has strokes, which sets rating 3.
                if (mWorkAreaLayout.currentIndex > 0){
                    rating = 3;
                }
                if (mFreeDrawPackObj.getCbBlankPath() != null) {
                    resultIntent.putExtra("learn_activity_obj", mFreeDrawPackObj);
                    requireActivity().setResult(Activity.RESULT_OK, resultIntent);
                } else {
                    requireActivity().setResult(Activity.RESULT_CANCELED, resultIntent);
                }
                storeDataToDataBase();
                activity.finish();
                }

                break;

        }
    }

    private boolean checkVisibility() {
        return mRectangleSeekLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A second gallery save is refused with a message until the picture changes after the first
     * one.
     */
    private void saveToGallery() {
        if (!isSavedToGallery) {
            savePicToDirectory(false);
        } else {
            showSnackBar(getString(R.string.al_img_already_saved), ResourceManager.companion.getColor(getActivity(), LanguageVO.getInstance().mLangGradientColor));
        }
    }

    /**
     * The gallery label is always first and the share label is added only in parent mode, matching
     * indexes 0 and 1 in onButtonClick.
     */
    private void shareBtnList() {
        if (mShareBtnList.size() > 0) {
            mShareBtnList.clear();
        }
        mShareBtnList.add(getString(R.string.cb_save_to_gallery_btn));
        if (ActiveUserType.isParentMode()) {
            mShareBtnList.add(getString(R.string.settings_share).toUpperCase());
        }
    }

    /**
     * Returns the view's drawing cache; callers call destroyDrawingCache afterwards to release it.
     * The result may be null, which the save methods check.
     */
    private Bitmap getBitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache();
    }

    /**
     * Stacks the two bitmaps at the origin on a square canvas whose side is the screen height,
     * base first, so the overlay draws on top.
     */
    private Bitmap getCombinedImage(Bitmap bitmap, Bitmap overlayBitmap) {
        Bitmap[] layers = new Bitmap[]{bitmap, overlayBitmap};
        Bitmap combinedBitmap = Bitmap.createBitmap(mBgHeight, mBgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        for (int i = 0; i < 2; i++) {
            canvas.drawBitmap(layers[i], 0, 0, paint);
        }
        return combinedBitmap;
    }

    @SuppressLint("SimpleDateFormat")
    private String getDateFormat() {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmmss");
        Date date = new Date();
        return sdf.format(date);
    }

    // True unless the color is the light grey 236,236,236 or a color missing from the palette (white counts as available)
    private boolean getRgbSameLessThan100(int color) {
        // Extracts each 8-bit channel from the packed ARGB int; & binds looser than >>, so each
        // line computes (color >> n) & 0xff.
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;
        Logger.info(TAG, ">>> " + color + " >>>  red " + red + " green " + green + " blue " + blue);
        return (red != 236 || green != 236 || blue != 236) && (color == Color.WHITE || colorPalette.isColorAvailable(color));
    }

    @Override
    public void OnSubmitBtnClickListener(int type) {
        parentalResult(type);
    }


    @Override
    public void onDialogDownloadBtnClickListener(int type) {
        if (type == 150) {
            Logger.info("CBColors", " onDialogDownloadBtnClickListener CB_SAVE_OR_CANCEL_KEY:: ");
            quitView();
        } else if (type == 151) {
            if (!isColoring) {
                if (saveImageAvailable) {
                    saveImageAvailable = false;
                }

                if( strokeManager != null ) strokeManager.reset();
                clearFunction();

                if (mLastSelected == 0) {
                    brushIconMode(true);
                } else if (mLastSelected == 1) {
                    crayonIconMode(true);

                }

            }
        }
    }

    /**
     * Code 101 saves to the gallery and 102 shares; other codes do nothing.
     */
    private void parentalResult(int typeVal) {
        if (typeVal == 101) {
            saveToGallery();
        } else if (typeVal == 102) {
            shareSocialMedia();
        }
    }

    @Override
    public void onButtonClick(int index) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
        // Once the stored save counter reaches 50, free users in drawing mode can no longer save
        // or share; savePicToDirectory increments that counter.
        if( !isColoring && ActiveUserType.isFreeUser() && PreferenceData.getInstance().getData("cbfreedrawsavecountkey") >= 50 ){
            return;
        }
        int typeVal = 0;
        switch (index) {
            case 0:
                typeVal = 101;
                break;
            case 1:
                typeVal = 102;
                break;
            default:
                return;
        }
        parentalResult(typeVal);
    }

    /**
     * Clears all strokes and returns to the brush with palette color 0 through onSelectedClr,
     * which also plays a click and moves the palette highlight; the clear button is hidden.
     */
    public void clearFunction() {

        mWorkAreaLayout.clearAnnotation();
        // If the canvas reports white as its current color, the view's selected color is used
        // instead.
        mWorkAreaLayout.setColor((mWorkAreaLayout.getCurrentColor() != Color.WHITE) ? mWorkAreaLayout.getCurrentColor() : mWorkAreaLayout.mSelectedColor);
        mLastSelected = 0;
        // This replaces the color set just above with palette entry 0.
        onSelectedClr(0);
        eraseIconMode(false);
        drawingToolView.setClearVisibility(false);
    }

    /**
     * Decodes the saved canvas at 31% of the drawing width, or 640 pixels if the view is
     * unmeasured, with a height of 65% of that width; a 1000-pixel view gives 310 by 201. ML Kit's
     * Latin recognizer then runs asynchronously and sends success to processTextBlock. The
     * recognizer is closed when the task completes either way. Decode or setup errors are logged
     * and rethrown.
     */
    private void recognizeText(final Context context, String uri) {

        int width = (int) ((mWorkAreaLayout.getMeasuredWidth() * 0.31));
        if (width == 0) {
            width = 640;
        }
        int height = (int) (width * 0.65);
        try {
            Bitmap bitmap = BitmapLoader.companion.decodeBitmap(uri, width, height);
            InputImage inputImage = InputImage.fromBitmap(
                    bitmap, 0);

            TextRecognizer recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
            recognizer.process(inputImage)
                    .addOnSuccessListener(visionText -> {
                        // Task completed successfully
                        Logger.info("ScanLayout ImgText", " Succ = " + visionText.getText());
                        processTextBlock(visionText);

                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Task failed with an exception
                            Logger.info("ScanLayout ImgText", " Exception = " + e.getLocalizedMessage());
                        }
                    })
                    .addOnCompleteListener(task -> recognizer.close());
        } catch (Exception es) {
            Logger.info("ScanLayout ImgText", " RuntimeException = " + es.getLocalizedMessage());
            throw new RuntimeException(es);
        }
    }

    /**
     * Keeps only the first word of the first line of the first block, plus that line's angle in
     * degrees. With no blocks, mImageTxt stays empty and the OCR checks in onStatusChanged are
     * skipped.
     */
    private void processTextBlock(Text result) {
        mImageTxt = "";
        List<Text.TextBlock> blocks = result.getTextBlocks();
        if (blocks.size() == 0) {
            return;
        }
        List<Text.Line> lines = blocks.get(0).getLines();

        List<Text.Element> elements = lines.get(0).getElements();

        if (AppUtils.isNullOrEmpty(mImageTxt)) {
            mImageTxt = elements.get(0).getText();
            mAngle = lines.get(0).getAngle();
            Logger.info("ScanLayout ImgText", "FinalTextgetConfidence =" + lines.get(0).getConfidence());
        }
        Logger.info("ScanLayout ImgText", "FinalText =" + mImageTxt + " mAngle " + mAngle);

    }

    /**
     * Re-enables drawing after a save has locked the canvas.
     */
    public void setEnableTouch() {

        if( ! mWorkAreaLayout.isTouchable() ){
            mWorkAreaLayout.setTouchable(true);
            mWorkAreaLayout.setEnabled(true);
        }

    }

    @Override
    public void onSelectedClr(int position) {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
        Logger.info("CBColors", " onSelectedClr pos=" + position);
        targetColor = colorPalette.getColor(position);
        isColorPalleteSelected = true;
        if (checkVisibility()) {
            seekBarLayoutShow(false);
        }
        mWorkAreaLayout.setColor(targetColor);
        if( mLastSelected == 1 ){
            mWorkAreaLayout.setErase(false);
            eraseIconMode(false);
            mWorkAreaLayout.setSizeForBrush(mBrushSize);
            mLastSelected = 0;
        }
        if (tempPos != position) {
            colorPalette.setSelection(tempPos, position);
            tempPos = position;
        }


    }

    @Override
    public void onPaintBrushBtnClicked() {

        if( ! mWorkAreaLayout.isTouchable() ){
            return;
        }
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        disablePreviousMode(0);
    }

    @Override
    public void onCrayonBtnClicked() {

    }

    @Override
    public void onEraserBtnClicked() {
        if( ! mWorkAreaLayout.isTouchable() ){
            return;
        }
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        disablePreviousMode(1);
    }

    /**
     * Shared by the brush (0) and eraser (1) buttons. Tapping the active tool while its slider is
     * open just closes the slider. Otherwise the tool is applied and the slider is placed beside
     * that tool's cell. With a 154-pixel row and a 107-pixel slider, the brush slider sits at y =
     * 154 + 23 = 177 and the eraser slider at 308 + 23 = 331.
     */
    private void disablePreviousMode(int lastSelect) {
        if( mLastSelected == lastSelect && mRectangleSeekLayout.getVisibility() == View.VISIBLE ){
            seekBarLayoutShow(false);

            return;
        } else {
            touchDown();
        }

        if( mLastSelected != lastSelect ) {
            if( lastSelect == 0 ){
                eraseIconMode(false);
            } else {
                brushIconMode(false);
            }
        }

        mLastSelected = lastSelect;
        if (lastSelect == 0) {
            crayon = false;
            brushIconMode(true);
            mWorkAreaLayout.setTextureBitmap(false, mBrushSize);
            mWorkAreaLayout.setSizeForBrush(mBrushSize);
        } else if (lastSelect == 1) {
            eraseIconMode(true);
            mWorkAreaLayout.setSizeForBrush(mEraseBrushSize);
            mWorkAreaLayout.setErase(true);
            mWorkAreaLayout.invalidate();
        }
        int mEraseBrushYAxis;
        mEraseBrushYAxis = (mLastSelected + 1) * mSingleViewHeight + ((mSingleViewHeight - mRectangleSeekLayoutHeight) / 2);

        sliderViewParams(mEraseBrushYAxis);

        seekBarFunction(mLastSelected);
    }

    /**
     * Positions the slider just right of the left column at the given y and shows it.
     */
    private void sliderViewParams( int mEraseBrushYAxis ){
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams( mRectangleSeekLayout, 0, 0, mBackEraserLayoutWidth, mEraseBrushYAxis);
        mRectangleSeekLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearBtnClicked() {
        if( ! mWorkAreaLayout.isTouchable() ){
            return;
        }
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        if (!isColoring) {
            InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getString(R.string.al_cb_clear_all_title), "", getString(R.string.al_cb_clear_message), getString(R.string.al_yes_btn), getString(R.string.al_no_btn), LetterDrawFragment.this, 151);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onSaveBtnClicked() {
        Logger.info("CBColors", " onSaveBtnClicked");
        touchDown();
        if( ! isFirstClickCompleted && colorPalette.canSave() && mWorkAreaLayout.isTouchable() ) {
            Logger.info("CBColors", " onSaveBtnClicked robin");
            savePicToTemp(true);
            if( mWorkAreaLayout.isTouchable() ){
                mWorkAreaLayout.setTouchable(false);
            }
            GameSoundPlayer.playSound(R.raw.game_click_game_home);
            isFirstClickCompleted = true;

            // endscale = (0.4 * H / 1.1) / H, about 0.364 for any screen height H, since mBgHeight
            // equals the screen height.
            int layWidth = (int) (DeviceScreen.Height * 0.4f);

            if (isSavedToGallery && isSaveImageModified) {
                isSavedToGallery = false;
            }
            if (isColoring) {
                scaledBitmap = getCombinedImage(scaledBitmap, getScaledBitmap(mOriginalPath));

                mTouchImg.setImageBitmap(scaledBitmap);
                float endscale = (layWidth / 1.1f) / mBgHeight;

                DownloadState.endscale = endscale;
                mTouchImg.setOnTouchListener(null);
                new ZoomAnimator(mFlColorBody, (layWidth - mBgHeight) / 2, endscale, (float)(endscale*1.3), 1);
            } else {
                seekBarLayoutShow(false);

                float endscale = (layWidth / 1.1f) / mBgHeight;
                DownloadState.endscale = endscale;
                strokeManager.recognize( mActCurrentChar );
            }
        }

    }

    @Override
    public void onHintBtnClicked(int statusVal) {
        Logger.info("CBColors", " onHintBtnClicked");
        if (statusVal == 1) {
            mHintTextLyt.setVisibility(View.GONE);
            isLongPressed = true;
            hintSelector();
            return;
        }
        if (isLongPressed) {
            hintSelectorNormal();
            isLongPressed = false;
        } else {
            GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
            mHintTextLyt.setVisibility(View.VISIBLE);
            mHintTextLyt.setAlpha(1.0f);
            mHintTextLyt.animate().alpha(0).setDuration(2000).withEndAction(() -> {
                mHintTextLyt.setAlpha(1.0f);
                mHintTextLyt.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public boolean onLongClick(View view) {
        mHintTextLyt.setVisibility(View.GONE);
        isLongPressed = true;
        hintSelector();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        touchDown();
    }

    @Override
    public void onUndoBtnClicked() {
        touchDown();
        if( ! mWorkAreaLayout.isTouchable() ){
            return;
        }
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        if (!isColoring) {

            mWorkAreaLayout.undoAnnotation();
            strokeManager.undoFunction();

        }
    }

    @Override
    public void onRedoBtnClicked() {
        touchDown();
        if( ! mWorkAreaLayout.isTouchable() ){
            return;
        }
        GameSoundPlayer.playSound(R.raw.game_click_game_home);
        if (!isColoring) {
            mWorkAreaLayout.redoAnnotation();
            strokeManager.redoFunction();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch ((v.getId())) {
            case R.id.id_undobutton:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1f);
                }

                break;
            case R.id.id_redobtndrawing:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1f);
                }

                break;
            case R.id.id_cropbtndrawing:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1f);
                }

                break;
            case R.id.id_savebtndrawing:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1f);
                }
                break;
            default:
        }

        return false;
    }

    /**
     * Loads a resized copy of the file, makes it a mutable ARGB_8888 copy and scales it to a
     * square whose side is the screen height; a null resize result throws NullPointerException.
     */
    private Bitmap getScaledBitmap(String originalPath) {

        Bitmap scaledBitmapValue = null;
        scaledBitmapValue = Objects.requireNonNull(BitmapUtils.resizeBitmapFile(new File(originalPath)));
        scaledBitmapValue = Bitmap.createScaledBitmap(scaledBitmapValue.copy(Bitmap.Config.ARGB_8888, true), mBgHeight, mBgHeight, true);
        return scaledBitmapValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstClickCompleted = false;

        if (!isColoring) {
            if (isSubscribeCalled) {
                if (ActiveUserType.isSubscribedUser()) {
                    isSubscribeCalled = false;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isColoring) {
            mOriginalImage.setImageBitmap(null);
            mOriginalEmbossImage.setImageBitmap(null);
        }


    }


    // Zooms the View between the given scale values
    private class ZoomAnimator extends BaseViewAnimator {

        /**
         * Identifies the zoom: 1 is the coloring save zoom, other values the rest; both animation
         * callbacks branch on it in coloring mode.
         */
        int mAnimEndId;

        /**
         * Starts the zoom as soon as it is constructed, pivoting at a quarter of the screen width
         * and height.
         */
        ZoomAnimator(View view, int translation, float scaleF, float scaleT, int animId) {
            super();
            mAnimEndId = animId;

            playZoomAnimation(view, DeviceScreen.Width / 4, DeviceScreen.Height / 4, scaleF, scaleT);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

            isFirstClickCompleted = false;
            if (isColoring) {
                if (mAnimEndId == 1) {
                    isSaveColoring = false;
                } else {
                    isSaveColoring = true;
                }
            } else {
                if (mWorkAreaLayout.isTouchable()) {
                    mWorkAreaLayout.setTouchable(false);
                } else {
                    mWorkAreaLayout.setTouchable(true);
                    mWorkAreaLayout.setEnabled(true);
                }
            }
        }

        //Call before starting the Animation
        @Override
        public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);

            if( isColoring ){
                if( mAnimEndId != 1 ){
                    LetterDrawFragment.this.setTranslateAnimation( LetterDrawFragment.this.mLeftController, "translationX", -mBackEraserLayoutWidth, mBackEraserLayoutWidth);
                    LetterDrawFragment.this.setTranslateAnimation( LetterDrawFragment.this.mHintColorSaveLayout, "translationX", mBackEraserLayoutWidth, -mBackEraserLayoutWidth );
                } else {
                    LetterDrawFragment.this.setTranslateAnimation(  LetterDrawFragment.this.mLeftController, "translationX", mBackEraserLayoutWidth, -mBackEraserLayoutWidth);
                    LetterDrawFragment.this.setTranslateAnimation( LetterDrawFragment.this.mHintColorSaveLayout, "translationX", -mBackEraserLayoutWidth, mBackEraserLayoutWidth );
                }
            } else {
                if( LetterDrawFragment.this.mWorkAreaLayout == null ) return;
                if ( LetterDrawFragment.this.mWorkAreaLayout.isTouchable() ) {
                    LetterDrawFragment.this.mWorkAreaLayout.setEnabled(false);
                    LetterDrawFragment.this.setTranslateAnimation(  LetterDrawFragment.this.mLeftController, "translationX", mBackEraserLayoutWidth, -mBackEraserLayoutWidth);
                    LetterDrawFragment.this.setTranslateAnimation( LetterDrawFragment.this.mHintColorSaveLayout, "translationX", -mBackEraserLayoutWidth, mBackEraserLayoutWidth );
                } else {
                    LetterDrawFragment.this.setTranslateAnimation(  LetterDrawFragment.this.mLeftController, "translationX", -mBackEraserLayoutWidth, mBackEraserLayoutWidth);
                    LetterDrawFragment.this.setTranslateAnimation( LetterDrawFragment.this.mHintColorSaveLayout, "translationX", mBackEraserLayoutWidth, -mBackEraserLayoutWidth );
                }
            }

        }
    }

    @Override
    public void onCancelBtnClickListener(int id) {

    }


    /**
     * For mixed packs, resets mId to 0 so the next letter can store its own screenshot.
     */
    public void storeDataToDataBase(){
        if( PackUtil.Companion.isMixedPack(mActCurrentChar) ){
            if( mId != 0 ) {
                mId = 0L;
            }
        }

    }

    // Accepts or rejects the recognized text, correcting common confusions between similar characters
    @Override
    public void onStatusChanged(String result) {
        // The steps run in order, and a later step can reverse an earlier one. For example, target
        // S with ink result s passes the case step. Target l in WSLOWERCASE with result L is first
        // accepted by case and then rejected.
        Logger.verbose("ScanLayout ", "Recognition Text " + result);
        isFirstClickCompleted = false;
        boolean isCorrect = mActCurrentChar.equals(result);
        Logger.verbose("ScanLayout ", "InK Result " + isCorrect);

        if (isCorrect == false && ! Objects.equals(mActType, "WSNUMBERS")) {
            if (capsCheck.contains(result.toLowerCase(Locale.ROOT))) {
                isCorrect = (mActCurrentChar.equals("I")) ? false : mActCurrentChar.toLowerCase(Locale.ROOT).equals(result.toLowerCase(Locale.ROOT));
                Logger.verbose("ScanLayout ", "InK Result 0 " + isCorrect);
                if (isCorrect == false && result.equals("0") && mActCurrentChar.toLowerCase(Locale.ROOT).equals("o")) {
                    isCorrect = true;
                }
                Logger.verbose("ScanLayout ", "InK Result 1 " + isCorrect);
                if (isCorrect == false && mActCurrentChar.equals("I") && result.toLowerCase(Locale.ROOT).equals("l")) {
                    isCorrect = true;
                }
                Logger.verbose("ScanLayout ", "InK Result 2 " + isCorrect);
            }
        }

        // In number mode the letter l counts as the digit 1.
        if (isCorrect == false && Objects.equals(mActType, "WSNUMBERS")) {
            if (mActCurrentChar.equals("1") && result.equals("l")) {
                isCorrect = true;
            }
        }

        if (isCorrect == true && Objects.equals(mActType, "WSLOWERCASE")) {
            if (mActCurrentChar.equals("l") && result.equals("L")) {
                isCorrect = false;
                Logger.verbose("ScanLayout ", "InK Result 3 " + isCorrect);
            }
        }

        if (isCorrect == false && Objects.equals(mActType, "WSUPPERCASE") ) {
            if (mActCurrentChar.equals("I") && result.equals("1")) {
                isCorrect = true;
                Logger.verbose("ScanLayout ", "InK Result 4 " + isCorrect);
            }
        }

        // OCR overrides the ink result when it read the other letter of the A/V pair.
        if (Objects.equals(mActCurrentChar, "A") && isCorrect && !AppUtils.isNullOrEmpty(mImageTxt) && Objects.equals(mImageTxt, "V")) {
            isCorrect = false;
        }
        if (Objects.equals(mActCurrentChar, "V") && isCorrect && !AppUtils.isNullOrEmpty(mImageTxt) && Objects.equals(mImageTxt, "A")) {
            isCorrect = false;
        }
        // A 5 is rejected when OCR read lo on a line turned 90 degrees or more.
        if (Objects.equals(mActCurrentChar, "5") && isCorrect && !AppUtils.isNullOrEmpty(mImageTxt) && (mAngle >= 90 && Objects.equals(mImageTxt.toLowerCase(), "lo"))) {
            isCorrect = false;
        }

        // The OCR text can rescue an ink miss: H and X at any angle, other characters only when
        // the line is within 20 degrees either way, and never an A that the ink read as H.
        if (Objects.equals(mActCurrentChar, "H") && !isCorrect && !AppUtils.isNullOrEmpty(mImageTxt) && Objects.equals(mImageTxt, "H")) {
            isCorrect = true;
        } else if (Objects.equals(mActCurrentChar, "X") && !isCorrect && !AppUtils.isNullOrEmpty(mImageTxt) && Objects.equals(mImageTxt, "X")) {
            isCorrect = true;
        } else if (!isCorrect && !AppUtils.isNullOrEmpty(mImageTxt) && Objects.equals(mImageTxt, mActCurrentChar)) {
            if( mAngle > -20 && mAngle < 20 ){
                isCorrect = ! (Objects.equals(mActCurrentChar, "A") && result.equals("H"));
                Logger.verbose("ScanLayout ", "InK Result 5 " + isCorrect);
            }

        }
        if( ! angleCheck.contains(mActCurrentChar) ){
            if( isCorrect && ! AppUtils.isNullOrEmpty(mImageTxt) && Objects.equals(mImageTxt, mActCurrentChar) ){
                if( mAngle > 20 || mAngle < -20 ){
                    isCorrect = false;
                    Logger.verbose("ScanLayout ", "InK Result 6 " + isCorrect);
                }
            }
        }
        // A Z turned by 90 degrees or more counter to the positive angle reads as N, and that is
        // accepted.
        if (Objects.equals(mActCurrentChar, "Z") && ! isCorrect && ! AppUtils.isNullOrEmpty(mImageTxt) && (mAngle <= -90) && Objects.equals(mImageTxt, "N")) {
            isCorrect = true;
        }
        // The OCR text is consumed so it cannot affect the next letter's check.
        mImageTxt = "";
        listener.onLetterMatched(mActCurrentChar, isCorrect);
    }

    /**
     * Switches to a new target letter without rebuilding the view: the ink is reset and the
     * drawing view's stroke bounds are zeroed.
     */
    public void setLetter(String chr, LActFreeDrawObj mfDwObj, String type) {
        mActCurrentChar = chr;
        mActType = type;
        mFreeDrawPackObj = mfDwObj;
        CaseSensitiveLower = Objects.equals(mActType, "WSLOWERCASE");
        strokeManager.reset();
        mWorkAreaLayout.minX = 0;
        mWorkAreaLayout.minY = 0;
        mWorkAreaLayout.maxX = 0;
        mWorkAreaLayout.maxY = 0;
        Logger.verbose("ScanLayout", ">>setLetter>>>");
    }

    @SuppressLint("CheckResult")
    public void savePicToTemp(boolean isClicked) {
        if (mFreeDrawPackObj == null) return;
        Logger.info(TAG, "ColoringImageName   " + ColoringImageName);

        ColoringImageName = "Draw_Temp_Letter.PNG";
        File rootFile = mFreeDrawPackObj.getMRootDir();
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        File imageFile = new File(rootFile, ColoringImageName);

        if (imageFile.exists()) {
            imageFile.delete();
        }
        if (mFreeDrawPackObj.getCbBlankPath() == null) {
            if (isClicked) {
                mFreeDrawPackObj.setCbBlankPath(imageFile.toString());
            }
        }
        Bitmap overallBitmap = getBitmapFromView(mWorkAreaLayout);
        if (overallBitmap != null && !overallBitmap.isRecycled()) {
            Logger.info(TAG, "  ColoringImageName   " + ColoringImageName + " imageFile " + imageFile.toString());
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                overallBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                mFreeDrawPackObj.setLastModified(imageFile.lastModified());
                out.flush();
                out.close();
            } catch (Exception e) {
                Logger.info(TAG, "Image saved Exception ");
            }
        }
        mWorkAreaLayout.destroyDrawingCache();
        recognizeText(getContext(), imageFile.getPath());

        listener.scanStart(true);
    }


    /**
     * Saves the canvas as a PNG into the pack folder (true) or the external WriteAndSee folder for
     * the gallery (false). A name of NEW gets a timestamped Draw_ name, which a pack save also
     * adopts as the object's id under the title FREEDRAW. Other names are reused. Gallery saves
     * set isSavedToGallery and are registered through saveMediaToStorage. Pack saves by free users
     * add one to the counter checked in onButtonClick.
     */
    public void savePicToDirectory(boolean isSavedSdCard) {
        if (mFreeDrawPackObj == null) return;
        Logger.info(TAG, "ColoringImageName   " + ColoringImageName);
        File imageFile = null;

        if (ColoringImageName.equals("NEW")) {
            String fileNewName = getDateFormat();
            if (isSavedSdCard) {
                ColoringImageName = "Draw_" + fileNewName + ".PNG";
                File rootFile = mFreeDrawPackObj.getMRootDir();
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
                imageFile = new File(rootFile, ColoringImageName);
                mFreeDrawPackObj.setId(imageFile.getName());
                mFreeDrawPackObj.setTitle("FREEDRAW");
            } else {
                File directory = new File(AppFileManager.getInstance().getExtStoragePath(), AppFileManager.getInstance().WriteAndSee);
                if (!directory.isDirectory()) {
                    directory.mkdirs();
                }
                String galleryImageName = "Draw_" + fileNewName + ".PNG";
                imageFile = new File(directory, galleryImageName);
            }

        } else {

            if (isSavedSdCard) {
                imageFile = mFreeDrawPackObj.getMRootDir();
                if (!imageFile.exists()) {
                    imageFile.mkdir();
                }
                imageFile = new File(imageFile, ColoringImageName);
            } else {
                File directory = new File(AppFileManager.getInstance().getExtStoragePath(), AppFileManager.getInstance().WriteAndSee);
                if (!directory.isDirectory()) {
                    directory.mkdirs();
                }
                imageFile = new File(directory, ColoringImageName);
            }

        }
        // The first pack save becomes the blank path that getBitmapFromFolder and the save button
        // read.
        if (mFreeDrawPackObj.getCbBlankPath() == null) {
            if (isSavedSdCard) {
                mFreeDrawPackObj.setCbBlankPath(imageFile.toString());
            }
        }
        Bitmap overallBitmap = getBitmapFromView(mWorkAreaLayout);
        if (overallBitmap != null && !overallBitmap.isRecycled()) {
            Logger.info(TAG, "  ColoringImageName   " + ColoringImageName + " imageFile " + imageFile.toString());
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                overallBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                mFreeDrawPackObj.setLastModified(imageFile.lastModified());
                Logger.info(TAG, " Drawing Name = 1 " + ColoringImageName + " imageName=" + imageFile.toString());

                if (!isSavedSdCard) {
                    isSavedToGallery = true;
                    isSaveImageModified = false;
                }
                if (isSavedSdCard) {
                    if (ActiveUserType.isFreeUser()) {
                        PreferenceData.getInstance().setData("cbfreedrawsavecountkey", PreferenceData.getInstance().getData("cbfreedrawsavecountkey") + 1);
                    }
                }
                out.flush();
                out.close();
            } catch (Exception e) {
                Logger.info(TAG, "Image saved Exception ");
            }
            if (!isSavedSdCard)
                addImageToGallery(imageFile.toString(), activity.getApplicationContext());
            Logger.info(TAG, "Image saved to folder  " + imageFile.toString() + "  mFreeDrawPackObj.getCbBlankPath() " + mFreeDrawPackObj.getCbBlankPath());
            Logger.info(TAG, "Image saved to folder    imageFile.toString()" + imageFile.toString());
        }
        // Releases the cache taken by getBitmapFromView.
        mWorkAreaLayout.destroyDrawingCache();
    }

}
