/*
 * Feeds a RecyclerView of progress entries, showing each item either as a thumbnail image or as a
 * line of text. The view type is the same for every row and comes from the activity type set
 * through setActType: mixed, shape and word packs use the image layout, anything else the alphabet
 * layout. Binding reads the thumbnail or the tracing text from whichever of four learning model
 * classes the item belongs to, and stable ids come from the items' hash codes.
 */
package com.syvinor.kidsongslcv.learning.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.learning.customview.GlideImageView;
import com.syvinor.kidsongslcv.learning.model.LActCBObj;
import com.syvinor.kidsongslcv.learning.model.LActGameObj;
import com.syvinor.kidsongslcv.learning.model.LActTracingObj;
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj;
import com.syvinor.kidsongslcv.learning.util.PackUtil;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import app.core.LayoutParamsHelper;

import java.util.ArrayList;
import java.util.List;

public final class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion();
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    public static final int TYPE_ALPHABET = 105;
    public static final int TYPE_IMAGE = 106;
    public static final String mTag = "ProgressAdapter";
    private Context context;
    private LayoutInflater mInflater;
    private java.util.List<String> colors;
    /**
     * Items of mixed model types, held by reference as passed to the constructor; getItemCount and
     * binding read it directly.
     */
    private ArrayList<Object> items;
    /**
     * Read by getItemViewType, so the layout of every row follows from the value set through
     * setActType.
     */
    private String mActType;

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * One percent of the screen height, about 10 px on a 1080 px screen, used as padding on
         * all four sides of the image.
         */
        private final int padding = (int) (DeviceScreen.Height * 0.01);

        public ImageViewHolder(View rootView) {
            super(rootView);
            LayoutParamsHelper.INSTANCE.initParams((GlideImageView) rootView.findViewById(ResourceIds.mixed_pack_img), 0, 0, this.padding, this.padding, this.padding, this.padding);
        }

        public final void updatePack(ImageViewHolder holder, Object obj) {
        }
    }

    public final class AlphabetViewHolder extends RecyclerView.ViewHolder {
        private final int padding = (int) (DeviceScreen.Height * 0.01);

        public AlphabetViewHolder(View rootView) {
            super(rootView);
            CustomTextView tv = rootView.findViewById(ResourceIds.alphabets_text);
            if (tv != null) {
                // Text size is 5% of the screen height, 54 px on a 1080 px screen, in pixels so it
                // does not scale with font settings.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (DeviceScreen.Height * 0.05));
            }
        }

        public final void updatePack(AlphabetViewHolder holder, Object obj) {
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setActType(String mActType2) {
        this.mActType = mActType2;
    }

    public final void setColors(java.util.List<String> colors2) {
        this.colors = colors2;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        boolean z;
        PackUtil.Companion companion = PackUtil.Companion;
        // The position is not used: all rows in one adapter share a single type, decided only by
        // mActType.
        if (companion.isMixedPack(this.mActType) || companion.isShapePack(this.mActType) || companion.isWordPack(this.mActType)) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            return TYPE_IMAGE;
        }
        // Same value as TYPE_ALPHABET.
        return 105;
    }

    public long getItemId(int position) {
        // With stable ids on, each row's id is its item's hashCode, so an item keeps the same id
        // only while its hashCode does not change.
        return (long) this.items.get(position).hashCode();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);
        if (holder instanceof ImageViewHolder) {
            GlideImageView iv = holder.itemView.findViewById(ResourceIds.mixed_pack_img);
            if (iv != null) {
                String thumb;
                // The four model classes are checked in turn for a thumbnail; any other item type
                // falls back to an empty thumb.
                if (item instanceof LearnActivityObj) {
                    thumb = ((LearnActivityObj) item).getThumb();
                } else if (item instanceof LActTracingObj) {
                    thumb = ((LActTracingObj) item).getThumb();
                } else if (item instanceof LActGameObj) {
                    thumb = ((LActGameObj) item).getThumb();
                } else if (item instanceof LActCBObj) {
                    thumb = ((LActCBObj) item).getThumb();
                } else {
                    thumb = "";
                }
                iv.load(thumb);
            }
            ((ImageViewHolder) holder).updatePack((ImageViewHolder) holder, item);
        } else if (holder instanceof AlphabetViewHolder) {
            // Only these two model types set the text; for any other item the recycled view keeps
            // the text it showed before.
            if (item instanceof LearnActivityObj) {
                CustomTextView customTextView = holder.itemView.findViewById(ResourceIds.alphabets_text);
                if (customTextView != null) {
                    customTextView.setText(((LearnActivityObj) item).getTracingObject());
                }
            } else if (item instanceof LActTracingObj) {
                CustomTextView customTextView2 = holder.itemView.findViewById(ResourceIds.alphabets_text);
                if (customTextView2 != null) {
                    customTextView2.setText(((LActTracingObj) item).getTracingObject());
                }
            }
            ((AlphabetViewHolder) holder).updatePack((AlphabetViewHolder) holder, item);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 105 gets the image layout.
        if (viewType == 105) {
            LayoutInflater layoutInflater = this.mInflater;
            return new AlphabetViewHolder(layoutInflater != null ? layoutInflater.inflate(R.layout.adapter_learn_progress_abcd, parent, false) : null);
        }
        LayoutInflater layoutInflater2 = this.mInflater;
        return new ImageViewHolder(layoutInflater2 != null ? layoutInflater2.inflate(R.layout.adapter_learn_progress_img, parent, false) : null);
    }

    public final void setContext(Context context2) {
        this.context = context2;
    }

    public ProgressAdapter(Context context1, ArrayList<Object> arrayList) {
        this.context = context1;
        this.items = arrayList;
        this.mInflater = LayoutInflater.from(this.context);
        // Stable ids let RecyclerView match rows across data changes by getItemId instead of by
        // position.
        setHasStableIds(true);
    }
}
