/*
 * Binds a list of video ids to fixed-size thumbnail cells for a RecyclerView, loading each image
 * from the thumbnail URL that the data store builds for that id. Each ThumbViewHolder sizes its
 * cell once, when it is created, from mThumbPanelHeight. It takes the width from the proportions
 * of the normal background drawable and keeps the parent's layout params in parentparams, so
 * binding can adjust margins later. mAdapterType chooses the inner image geometry for types 3 and
 * 4 and, on click, which listener callback receives the position; type 3 also highlights the first
 * cell when it is bound. refreshList and updatePosition replace state and rebind every row.
 */
package com.syvinor.kidsongslcv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import listener.ThumbClickListener
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.ProgressWheel
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.GlideImageLoader
import app.core.LayoutParamsHelper
import java.util.ArrayList

class PlayerThumbAdapter(private var mVideoList: ArrayList<String>, val mAdapterType: Int, private var mAdaptorPosition: Int, var mThumbPanelHeight: Int,val context : Context,val mThumbListener : ThumbClickListener?) : androidx.recyclerview.widget.RecyclerView.Adapter<PlayerThumbAdapter.ThumbViewHolder>() {



     /**
      * Keeps the passed list reference rather than a copy and rebinds all rows, so later changes
      * to that list appear at the next bind.
      */
     fun refreshList(mVideoList: ArrayList<String>) {
        this.mVideoList = mVideoList;
        notifyDataSetChanged()
    }
    /**
     * Stores the position and forces every visible row to rebind.
     */
    fun updatePosition(mAdaptorPosition: Int) {
        this.mAdaptorPosition = mAdaptorPosition
        notifyDataSetChanged()

    }

     override fun getItemCount(): Int {
        return mVideoList.size
    }
     override fun onBindViewHolder(holder: ThumbViewHolder, i: Int) {
         GlideImageLoader.getInstance().loadImage(AppDataStore.getInstance().getVideoThumbUrl(mVideoList.get(i)), holder.mPanelImage, holder.mProgressWheel)



         // Only type 3 changes appearance per position. Row 0 gets the active background and a
         // left margin of 10% of the cell width; other rows get the normal background and a
         // negative margin of 5%, which pulls them left. With a 200 px wide cell these margins are
         // 20 and -10.
         if (mAdapterType == 3) {
             if (i == 0) {
                 holder.mPanelBgImage.background = ResourcesCompat.getDrawable(AppController.getInstance().resources, R.drawable.ic_vp_fs_thumb_active, null);
                 if (holder.parentparams != null) {
                     holder.parentparams!!.leftMargin = (0.1 * holder.mThumbPanelWidth).toInt()
                 }

             } else {
                 holder.mPanelBgImage.background = ResourcesCompat.getDrawable(AppController.getInstance().resources, R.drawable.ic_vp_fs_thumb_normal, null);
                 if (holder.parentparams != null) {

                     holder.parentparams!!.leftMargin = -(0.05 * holder.mThumbPanelWidth).toInt()
                 }
             }
             // Reassigning the mutated params object makes the view request a new layout with the
             // changed margin.
             holder.mParentView.layoutParams = holder.parentparams

         }
     }

     /**
      * Every adapter type inflates the same layout; all sizing happens in the holder's init.
      */
     override fun onCreateViewHolder(parent: ViewGroup, i: Int): ThumbViewHolder {

         val mView = LayoutInflater.from(parent.context)
             .inflate(R.layout.adapter_player_thumb, parent, false);

         return ThumbViewHolder(mView);
     }

    inner class ThumbViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view),View.OnClickListener {

         /**
          * Created by setPanelImage during init and kept, so binding can change the left margin on
          * the same object.
          */
         var parentparams : RelativeLayout.LayoutParams?=null;

         var mPanelImage = view.findViewById<ImageView>(R.id.id_panelview);
         var mPanelBgImage = view.findViewById<ImageView>(R.id.id_pack_panel_bg);
         var mParentView = view.findViewById<RelativeLayout>(R.id.id_parentview)
         val mProgressWheel: ProgressWheel = view.findViewById<ProgressWheel>(R.id.progress_wheel1);
         /**
          * Copied once when the holder is built, so later changes to mThumbPanelHeight only affect
          * holders created afterwards.
          */
         private var mNewThumbHeight : Int= mThumbPanelHeight;

         var mThumbPanelWidth = 0;


        /**
         * Order matters here: the width must be computed before setPanelImage runs, because that
         * method derives every size from the width and from mNewThumbHeight.
         */
        init {
            mParentView.setOnClickListener(this);
            // With a 120 px height and a drawable 100 wide and 80 tall, the width becomes 120 / 80
            // × 100 = 150 px.
            val mThumbVP = ResourcesCompat.getDrawable(view.getResources(), R.drawable.ic_vp_fs_thumb_normal, null);

            // Keep the background drawable's aspect ratio at the requested height
            mThumbPanelWidth =
                (mNewThumbHeight.toFloat() / mThumbVP!!.intrinsicHeight * mThumbVP.intrinsicWidth).toInt();


            setPanelImage();
            setProgressWheel();
        }

        /**
         * Type 3 reports a plain thumb click and every other type reports the unlock callback,
         * both with the holder's current adapterPosition. A null listener makes !! throw, and the
         * catch only prints the stack trace, so the click is ignored.
         */
        private fun getClickedView() {
            try {
                if (mAdapterType == 3) {
                    mThumbListener!!.OnThumbItemClickListener(adapterPosition)
                }
                else {
                    mThumbListener!!.OnUnlockThumbItemClickListener(adapterPosition)
                }
            } catch (ex: Exception) {
                ex.printStackTrace();
            }
        }

        /**
         * Sizes the inner thumbnail as fractions of the cell so it sits inside the background
         * frame, and type 4 uses different fractions on large screens. The background and the
         * parent both take the full cell size.
         */
        private fun setPanelImage() {


            var panelLayoutParams  : RelativeLayout.LayoutParams? =null;


            when (mAdapterType) {
                3 -> {
                     panelLayoutParams = RelativeLayout.LayoutParams(
                        (mThumbPanelWidth / 1.156F).toInt(),
                        (mNewThumbHeight / 1.39F).toInt()
                    );
                    panelLayoutParams.leftMargin = (mThumbPanelWidth / 19.12F).toInt();
                    panelLayoutParams.topMargin = (mNewThumbHeight / 8.828F).toInt()

                }
                4 -> {
                    if (DeviceScreen.DeviceScreenSize == "large") {
                         panelLayoutParams = RelativeLayout.LayoutParams(
                            (mThumbPanelWidth / 1.156F).toInt(),
                            (mNewThumbHeight / 1.37F).toInt()
                        )
                        panelLayoutParams.leftMargin = (mThumbPanelWidth / 12F).toInt();
                        panelLayoutParams.topMargin = (mNewThumbHeight / 5.94F).toInt();


                    } else {
                         panelLayoutParams = RelativeLayout.LayoutParams(
                            (mThumbPanelWidth / 1.01F).toInt(),
                            (mNewThumbHeight / 1.39F).toInt()
                        )
                        panelLayoutParams.leftMargin = (mThumbPanelWidth / 30.04f).toInt();
                        panelLayoutParams.topMargin = (mNewThumbHeight / 5.74F).toInt();

                    }

                }
            }

            val bgLayoutParams = RelativeLayout.LayoutParams(
                mThumbPanelWidth,
                mNewThumbHeight
            );

            parentparams = RelativeLayout.LayoutParams(
                mThumbPanelWidth,
                mNewThumbHeight
            );

            mPanelBgImage.layoutParams = bgLayoutParams;
            mParentView.layoutParams = parentparams;
            mPanelImage.layoutParams = panelLayoutParams;



        }

        private fun setProgressWheel() {
            // A cell 128 px tall gives a progress wheel 20 px square.
            val progressSize = (mNewThumbHeight / 6.4F).toInt();
            LayoutParamsHelper.setRelativeLayoutParams(mProgressWheel, progressSize, progressSize);

        }

         /**
          * The sound plays before the callback, whether or not a listener is set.
          */
         override fun onClick(v: View?) {
             GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
             getClickedView();
         }
    }
}
