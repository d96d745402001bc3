/*
 * Binds a list of coloring packs to RecyclerView rows, each with a thumbnail, a title, a download
 * button with circular progress and a delete button. Each view holder sizes its child views once
 * from the screen dimensions when it is created. onBindViewHolder then decides which controls show
 * by reading shared static state in DownloadState and PackRegistry, keyed by the pack title. Taps
 * on a row, its download icon or its delete button go to the PackClickListener with the adapter
 * position. The coloring type string passed in decides both the thumbnail source and the sizing
 * rules.
 */
package com.syvinor.kidsongslcv.coloringbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.coloringbook.model.CBPack;
import com.syvinor.kidsongslcv.coloringbook.model.PackRegistry;
import com.syvinor.kidsongslcv.customview.CircularProgressBar;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.customview.ProgressWheel;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils;
import com.syvinor.kidsongslcv.learning.customview.AnimatedRelativeLayout;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.GlideImageLoader;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import app.core.LayoutParamsHelper;
import app.core.AppFileManager;

import download.DownloadState;

import java.io.File;
import java.util.ArrayList;

import app.log.DrawableFactory;
import app.log.Logger;

/**
 * Adapter over a caller-owned list; position in personNames is the adapter position used for
 * binding and for clicks.
 */
public class PackAdapter extends RecyclerView.Adapter<PackAdapter.PackViewHolder> {
    private final Context context;
    private PackClickListener mPackClickListener;
    /**
     * Pack list held by reference, so getItemCount and onClick always see its current contents;
     * indexes must stay aligned with what the RecyclerView was last told.
     */
    public ArrayList<CBPack> personNames;
    /**
     * Compared against "FUN COLORING" and "FREEDRAW": fun coloring loads remote thumbnails with
     * titles, other types load local saved drawings, and FREEDRAW also changes the panel sizing.
     */
    private String mColoringType;



    /**
     * Both callbacks receive the tapped holder and its adapter position; the delete callback also
     * gets the adapter's coloring type.
     */
    public interface PackClickListener {
        void onClickView(PackViewHolder packViewHolder, int position);
        void onPackDelete(PackViewHolder packViewHolder, int position, String coloringType);
    }

    /**
     * mColoringType must be set here, before any holder is created, because the holder constructor
     * reads it to size its views.
     */
    public PackAdapter(Context context, ArrayList<CBPack> personNames, PackClickListener packClickListener, String coloringType) {
        this.mColoringType=coloringType;
        this.context = context;
        this.personNames = personNames;
        this.mPackClickListener = packClickListener;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without attaching; the PackViewHolder constructor then applies all sizing for
        // this view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cb_pack_layout, parent, false);
        return new PackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PackViewHolder mSingleTonPacksHolder, int position) {
        // The saved-drawing folder is only used in the local-thumbnail branch below.
        File savedDrawingDir = new File(AppFileManager.getInstance().getAppRootPath(context, AppFileManager.getInstance().CB_SavedDrawing));
        String catUrl = "";

        // Remote thumbnail path is base URL + packUrl + "/" + packUrl + ".jpg"; for a packUrl of
        // "animals" that is base + "animals/animals.jpg". catUrl is only set to the title here.
        if (mColoringType.contains("FUN COLORING") ) {
            mSingleTonPacksHolder.mTittleText.setText(personNames.get(position).getPackTitle());
            catUrl = personNames.get(position).getPackTitle();
            String packName = personNames.get(position).getPackUrl();
            String baseUrl=AppDataStore.getInstance().getmBaseActivityCBUrl();
            String thumbUrl= baseUrl+packName + File.separator +packName+".jpg";
            GlideImageLoader.getInstance().loadRoundedImageCorner(thumbUrl,mSingleTonPacksHolder.image, mSingleTonPacksHolder.mProgressWheel,(int)mSingleTonPacksHolder.mCornerRadius);
            mSingleTonPacksHolder.mTittleText.setVisibility(View.VISIBLE);
            // Re-applies the fun-coloring layout on every bind, since a recycled holder carries
            // whatever sizes were last applied to it.
            mSingleTonPacksHolder.setNameParams();
        } else {
            // Saved drawings show no title; the thumbnail is the file in the saved-drawing folder
            // named by the pack URL, and the progress wheel is hidden right after the load is
            // started.
            String packTitle = "";
            mSingleTonPacksHolder.mTittleText.setText(packTitle);
            String thumbnailName = personNames.get(position).getPackUrl();
            File imageFile = new File(savedDrawingDir, thumbnailName);
            String imageFilePath = imageFile.getAbsolutePath();
            GlideImageLoader.getInstance().loadPackImage(imageFilePath, mSingleTonPacksHolder.image, mSingleTonPacksHolder.mProgressWheel);
            ViewVisibilityUtils.showHideView(mSingleTonPacksHolder.mProgressWheel, false);
       }

        if (ActiveUserType.isParentMode()) {
            mSingleTonPacksHolder.mTittleText.setTextColor(ContextCompat.getColor(context, R.color.title_text));
        } else {
            mSingleTonPacksHolder.mTittleText.setShadow(ContextCompat.getColor(context, R.color.htitle));
            mSingleTonPacksHolder.mTittleText.setTextColor(ContextCompat.getColor(context, R.color.whitemain));
        }
        // Key format shared with onClick, for example "Animals-%-pack_key"; it looks up the stored
        // download progress for this pack.
        String pack_key = catUrl + "-%-pack_key";
          // Only parent mode shows download or delete controls; child mode falls to the final
          // else, which hides them all.
          if (ActiveUserType.isParentMode()) {
               // The pack that DownloadState marks as currently downloading gets the pause icon
               // and live progress until it appears in the downloaded list.
               if (catUrl.equals(DownloadState.mCurrentlyDownLoadingPack) && mColoringType.equals("FUN COLORING")) {
              if (!PackRegistry.getInstance().getDownloadedPackList().contains(catUrl)) {
                mSingleTonPacksHolder.mPackDownLoadBtn.setVisibility(View.VISIBLE);
                mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(ContextCompat.getDrawable(mSingleTonPacksHolder.itemRow.getContext(), R.drawable.selector_playlist_pause_btn));
                mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.VISIBLE);

                mSingleTonPacksHolder.mDeletePack.setVisibility(View.INVISIBLE);

                // Progress starts from the stored value when one exists, else from 0.
                if(DownloadState.mOriginalPackDownloadProgressMap.containsKey(pack_key)){

                    mSingleTonPacksHolder.mCircularProgressBar.setProgress(Integer.valueOf(DownloadState.mOriginalPackDownloadProgressMap.get(pack_key)));
                }else {
                    mSingleTonPacksHolder.mCircularProgressBar.setProgress(0);
                }

                // Publishes this holder in shared state; because holders are recycled, it refers
                // to whichever row last bound the currently downloading pack.
                DownloadState.mSingleTonPacksHolder = mSingleTonPacksHolder;
              } else {
                mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(null);
                mSingleTonPacksHolder.mPackDownLoadBtn.setVisibility(View.GONE);
                mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.GONE);
                mSingleTonPacksHolder.mDeletePack.setVisibility(ActiveUserType.isParentMode() ? View.VISIBLE : View.GONE);
              }
          }else {
            // Not yet downloaded: delete stays hidden but keeps its space, and the download button
            // shows in one of three states.
            if (!PackRegistry.getInstance().getDownloadedPackList().contains(catUrl)) {
                mSingleTonPacksHolder.mDeletePack.setVisibility(View.INVISIBLE);
                mSingleTonPacksHolder.mPackDownLoadBtn.setVisibility(View.VISIBLE);
                // A task registered under the pack title means a download is running, so the pause
                // icon and stored progress are shown.
                if (DownloadState.mDownloadPackTaskAsyn != null && DownloadState.mDownloadPackTaskAsyn.containsKey(catUrl)) {
                    Logger.info("Pack Adapter ", "8");
                    mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(ContextCompat.getDrawable(AppController.getInstance(), R.drawable.selector_playlist_pause_btn));
                    mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.VISIBLE);

                    if(DownloadState.mOriginalPackDownloadProgressMap.containsKey(pack_key)){
                        Logger.info("Pack Adapter ", "9");
                        mSingleTonPacksHolder.mCircularProgressBar.setProgress(Integer.valueOf(DownloadState.mOriginalPackDownloadProgressMap.get(pack_key)));

                    }else {
                        Logger.info("Pack Adapter ", "10");
                        mSingleTonPacksHolder.mCircularProgressBar.setProgress(0);
                    }
                } else if (DownloadState.mOriginalPackDownloadProgressMap.containsKey(pack_key)) {
                    Logger.info("Pack Adapter ", "11");


                    if (DownloadState.mOriginalPackDownloadProgressMap.get(pack_key) <= 0) {
                        Logger.info("Pack Adapter ", "15");
                        mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(ContextCompat.getDrawable(AppController.getInstance(), R.drawable.selector_playlist_download_btn));
                        mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.VISIBLE);
                        if(DownloadState.mOriginalPackDownloadProgressMap.containsKey(catUrl + "-%-pack_key")){
                            Logger.info("Pack Adapter ", "16");
                            mSingleTonPacksHolder.mCircularProgressBar.setProgress(Integer.valueOf(DownloadState.mOriginalPackDownloadProgressMap.get(pack_key)));

                        }else {
                            Logger.info("Pack Adapter ", "17");
                            mSingleTonPacksHolder.mCircularProgressBar.setProgress(0);
                        }
                    } else {
                        Logger.info("Pack Adapter ", "12");
                        mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(ContextCompat.getDrawable(AppController.getInstance(), R.drawable.selector_playlist_download_btn));
                        mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.VISIBLE);
                        if(DownloadState.mOriginalPackDownloadProgressMap.containsKey(pack_key)){
                            Logger.info("Pack Adapter ", "13");
                            mSingleTonPacksHolder.mCircularProgressBar.setProgress(Integer.valueOf(DownloadState.mOriginalPackDownloadProgressMap.get(pack_key)));

                        }else {
                            mSingleTonPacksHolder.mCircularProgressBar.setProgress(0);
                            Logger.info("Pack Adapter ", "14");
                        }
                    }
                } else {
                    // No task and no progress entry: fun packs show the download icon at 0
                    // progress, while other types only show the delete button.
                    if (mColoringType.equals("FUN COLORING")) {
                        Logger.info("Pack Adapter ", "18");
                        mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(ContextCompat.getDrawable(AppController.getInstance(), R.drawable.selector_playlist_download_btn));
                        mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.VISIBLE);
                        if(DownloadState.mOriginalPackDownloadProgressMap.containsKey(catUrl + "-%-pack_key")){
                            Logger.info("Pack Adapter ", "19");
                            mSingleTonPacksHolder.mCircularProgressBar.setProgress(Integer.valueOf(DownloadState.mOriginalPackDownloadProgressMap.get(pack_key)));

                        }else {
                            Logger.info("Pack Adapter ", "20");
                            mSingleTonPacksHolder.mCircularProgressBar.setProgress(0);
                            mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(ContextCompat.getDrawable(AppController.getInstance(), R.drawable.selector_playlist_download_btn));

                        }
                    } else {
                        Logger.info("Pack Adapter ", "21");
                        mSingleTonPacksHolder.mDeletePack.setVisibility(ActiveUserType.isParentMode() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            } else {
                mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(null);
                mSingleTonPacksHolder.mPackDownLoadBtn.setVisibility(View.GONE);
                mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.GONE);
                mSingleTonPacksHolder.mDeletePack.setVisibility(ActiveUserType.isParentMode() ? View.VISIBLE : View.INVISIBLE);
            }
            // Applied after the state branches, so FREEDRAW rows never show the download button or
            // title, whatever the download state.
            if (mColoringType.equals("FREEDRAW")) {
                mSingleTonPacksHolder.mPackDownLoadBtn.setVisibility(View.GONE);
                mSingleTonPacksHolder.mTittleText.setVisibility(View.INVISIBLE);
            }
          }
          } else {
            // Child mode: no download or delete controls at all.
            mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(null);
            mSingleTonPacksHolder.mPackDownLoadBtn.setVisibility(View.GONE);
            mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.GONE);
            mSingleTonPacksHolder.mDeletePack.setVisibility(View.INVISIBLE);
          }
    }


    @Override
    public int getItemCount() {
        // Reads the live list size, so callers must notify the adapter after changing personNames.
        return personNames.size();
    }



    /**
     * Inner class so it can read the adapter's context, coloring type, list and listener.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mThumbPanel;
        private ImageView mDeletePack;
        private ImageView image;
        private GradientDrawable rectangleDrawable;
        private AnimatedRelativeLayout itemRow;
        public ProgressWheel mProgressWheel;
        public CustomTextView mTittleText;
        public CircularProgressBar mCircularProgressBar;
        public ImageButton mPackDownLoadBtn;
        /**
         * Panel size computed once in initialize; every set*Params method derives its sizes from
         * these two values.
         */
        private int mThumbPanelHeight, mThumbPanelWidth;
        private int mNewRibbonHeight, mNewRibbonWidth;
        /**
         * Also used by onBindViewHolder as the corner radius for rounded remote thumbnails.
         */
        private float mCornerRadius;
        int strokeCol = 0x00000000;

        /**
         * Order matters: initialize must run before setNameParams and setDeleteParams, which read
         * the panel dimensions it computes.
         */
        private PackViewHolder(View itemView) {
            super(itemView);

            mTittleText = (CustomTextView) itemView
                    .findViewById(R.id.id_title);
            image = itemView.findViewById(R.id.image);
            itemRow = itemView.findViewById(R.id.row_items);
            mProgressWheel = itemView.findViewById(R.id.id_progress_wheel);
            mThumbPanel = itemView.findViewById(R.id.id_img_panel);
            mDeletePack = itemView.findViewById(R.id.delete_btn);

            // Child mode gives the row a pack-select sound; parent mode turns off the row
            // animation instead.
            if(!ActiveUserType.isParentMode()){
                itemRow.setClickSoundRes(R.raw.gamepackselectsound);
            }else {
                itemRow.setIsAnimationEnabled(false);
            }

            itemRow.setOnClickListener(this);

            mCircularProgressBar = itemView.findViewById(R.id.id_circular_progress_bar);
            mPackDownLoadBtn = itemView.findViewById(R.id.id_download_icon);
            // The delete button gets its listener in setDeleteParams, so all three tappable views
            // share onClick.
            mPackDownLoadBtn.setOnClickListener(this);

            mCircularProgressBar.setProgress(0);

            initialize();
            setNameParams();
            setDeleteParams();
        }

        private void initialize() {
            // Three thumbnails across the screen width divided by 1.1: a 1100 px wide screen gives
            // 1000 / 3 = 333, a corner radius of 26.64 and a stroke of 3.
            int thumbnailSize = (int) ((DeviceScreen.Width / 1.1f) / 3.0f);
            mCornerRadius = thumbnailSize * 0.08f;
            strokeCol = Color.WHITE;
            int strokeWidth = (int) (thumbnailSize * 0.01f);
            rectangleDrawable = DrawableFactory.createGradientDrawable(0, strokeWidth, Color.WHITE, mCornerRadius);
            mThumbPanel.setBackground(rectangleDrawable);
            GradientDrawable containerDrawable = new GradientDrawable();
            containerDrawable.setCornerRadius(mCornerRadius);
            // FREEDRAW panels follow the activity frame: 76 percent of screen height times a float
            // read from an integer resource, with width from the device ratio.
            if (mColoringType.equals("FREEDRAW")) {
                int frameHeight = (int) (DeviceScreen.Height * 0.76);
                TypedValue outValue = new TypedValue();
                context.getResources().getValue(R.integer.act_frame_bottom, outValue, true);
                mThumbPanelHeight = (int) (frameHeight * outValue.getFloat());
                mThumbPanelWidth = (int) (mThumbPanelHeight * DeviceScreen.DeviceRatio);
                containerDrawable.setColor(Color.WHITE);
            } else {
                // Other types use a fixed 1.78 aspect: thumbnail 333 gives width 466 and height
                // 261.
                mThumbPanelWidth = (int) (thumbnailSize * 1.4f);
                mThumbPanelHeight = (int) (mThumbPanelWidth / 1.78f);
                containerDrawable.setColor(ContextCompat.getColor(context, R.color.cbpack_default_bg));
            }
            // The colored rounded background shows behind the image while it loads; setNameParams
            // replaces it for non-fun types.
            image.setBackground(containerDrawable);
        }

        private void setCircularProgressParams() {
            // Ring is half the panel height; with panel height 261 it is 130 px, and its stroke is
            // 130 / 35.25 + 1.5, about 5.19.
            int width = (int) (mThumbPanelHeight / 2.0f);
            int height = (int) (mThumbPanelHeight / 2.0f);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mCircularProgressBar, width, height);
            mCircularProgressBar.getCircularProgressBar().setCircleWidth((height / 35.25f) + 1.5f);
        }

        private void setDeleteParams() {
            Drawable drawable = ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.selector_learning_delete_download, null);
            // Width is a ninth of the panel width; height scales that width by the ratio of the
            // two values AppUtils returns for the drawable.
            int _width = mThumbPanelWidth/9;
            float perWidth = (float) _width / AppUtils.setDrawableWidth(drawable);
            int _height = (int) (perWidth * AppUtils.setDrawableHeight(drawable));
            // Placed just past the panel's right side and slightly above it: for panel width 466
            // and height 51, the left margin is 442 + 10 = 452 and the top margin is -1.
            int _leftMargin = (int) (mThumbPanelWidth * 0.95) + (int) (_height * 0.2);
            int _topMargin = (int) (_height * 0.03);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDeletePack, _width, _height, _leftMargin, -_topMargin);
            mDeletePack.setOnClickListener(this);
        }

        private void setDownLoadParams() {
            // Square download button half the panel height, matching the progress ring so the two
            // overlap.
            int dlImageHeight = (int) (mThumbPanelHeight / 2.0f);
            int dlImageWidth = (int) (mThumbPanelHeight / 2.0f);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mPackDownLoadBtn, dlImageWidth, dlImageHeight);
        }

        /**
         * Called by the constructor and again on each fun-coloring bind; it also resizes the
         * progress ring, download button and wheel at the end.
         */
        private void setNameParams() {
            LayoutParamsHelper lph = LayoutParamsHelper.INSTANCE;
            lph.setRelativeLayoutParams(mThumbPanel, mThumbPanelWidth, mThumbPanelHeight, 0, (int) (mNewRibbonHeight / 4.46f));
            if (!ActiveUserType.isParentMode()) {
                // Child mode adds right and bottom spacing to the row, proportional to the panel
                // size.
                lph.initParams(itemRow, 0, 0, 0, (int) (mThumbPanelWidth / 20.81f), 0, (int) (mThumbPanelHeight / 20.23f));
            }
            // Fun coloring shrinks the image slightly (height / 1.015) to leave room for the title
            // below; other types fill the whole panel and swap in a white bordered background.
            if (mColoringType.contains("FUN COLORING")) {
                int imageHeight = (int) (mThumbPanelHeight / 1.015f);
                lph.setRelativeLayoutParams(image, mThumbPanelWidth, imageHeight, 0, (int) (mNewRibbonHeight / 4.2f));
                lph.setRelativeLayoutParams(mTittleText, 0, 0, 0, (int) (mThumbPanelHeight / 21.0f));
                mTittleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lph.primaryTxtSize());
            } else {
                lph.setRelativeLayoutParams(image, mThumbPanelWidth, mThumbPanelHeight, 0, (int) (mNewRibbonHeight / 4.4f));
                mTittleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lph.primaryTxtSize());
                image.setBackground(DrawableFactory.createBorderedDrawable(context, Color.WHITE, 0, 0, mCornerRadius));
            }
            setCircularProgressParams();
            setDownLoadParams();
            setProgressWheelParams();
        }

        private void setProgressWheelParams() {
            // Loading wheel is a small square, panel height / 6.5, for example 40 px for a 261 px
            // panel.
            int width = (int) (mThumbPanelHeight / 6.5f);
            int height = (int) (mThumbPanelHeight / 6.5f);
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mProgressWheel, width, height);
        }

        @Override
        public void onClick(View view) {

            // The list index is the adapter position; taps without one are ignored
            int clickPos = getAdapterPosition();
            if (clickPos < 0) {

                return;
            }
            Logger.verbose("personNames", "per " + personNames.size());
            Logger.verbose("personNames", "clickPos " + clickPos);
            // Guards against the list shrinking after the holder was bound, which would otherwise
            // index past its end.
            if (clickPos >= 0 && clickPos < personNames.size()) {


                String packName = personNames.get(clickPos).getPackTitle();
                // Seeds a 0 progress entry for every tapped pack that has none, so later binds
                // take the stored-progress branch rather than the no-entry branch.
                if (!DownloadState.mOriginalPackDownloadProgressMap.containsKey(packName + "-%-pack_key")) {
                    DownloadState.mOriginalPackDownloadProgressMap.put(packName + "-%-pack_key", 0);
                }

                int id = view.getId();
                // The row and the download icon both go to onClickView; only delete goes to
                // onPackDelete. In child mode the row sound comes from its own click sound, so it
                // is only played here in parent mode.
                if (id == R.id.row_items) {
                    if (ActiveUserType.isParentMode()) {
                        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
                    }
                    mPackClickListener.onClickView(this, clickPos);
                } else if (id == R.id.delete_btn) {
                    GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
                    mPackClickListener.onPackDelete(this, clickPos, mColoringType);
                } else if (id == R.id.id_download_icon) {
                    GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
                    mPackClickListener.onClickView(this, clickPos);
                }
            }
        }
    }
}
