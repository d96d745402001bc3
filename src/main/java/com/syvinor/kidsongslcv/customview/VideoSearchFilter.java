/*
 * Filters a fixed list of video keys by a search string and turns the remaining keys into display
 * objects for a callback. performFiltering normalises the query, collects keys that match its
 * terms plus common-search keys, and removes duplicates. publishResults drops locked videos,
 * builds a VideoDataClass for each key with valid stored properties, and passes both lists to the
 * callback. Under Android's Filter, filtering runs on a worker thread and publishing runs on the
 * UI thread.
 */
package com.syvinor.kidsongslcv.customview;

import android.widget.Filter;

import com.syvinor.kidsongslcv.model.VideoDataClass;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.model.CategoryProperty;
import com.syvinor.kidsongslcv.utility.RecommendedVideo;
import com.syvinor.kidsongslcv.utility.LockedVideosHelper;
import com.syvinor.kidsongslcv.volley.ResponseHolder;

import java.util.ArrayList;

public class VideoSearchFilter extends Filter {
    private final ArrayList<String> originalList;
    private FilterResultCallback YTUserFilterCallback;
    private ArrayList<String> filteredList;
    private ArrayList<String> splitList = new ArrayList<>();
    private ArrayList<String> container = new ArrayList<>();


    public VideoSearchFilter(final ArrayList<String> originalList, FilterResultCallback callback) {
        // Because this is a copy, later changes to the caller's list do not affect searches.
        this.originalList = new ArrayList<>(originalList);
        this.filteredList = new ArrayList<>();
        this.YTUserFilterCallback = callback;

    }
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // Each search fills a new list, so a list handed out earlier is never changed afterwards.
        filteredList = new ArrayList<>();
        final FilterResults results = new FilterResults();
        // An empty query returns every original key in its original order.
        if (constraint.length() == 0) {
            filteredList.addAll(originalList);
        } else {
            String filteredPattern = constraint.toString().toLowerCase().trim();
            // For example, " Baby (Shark)  Song " becomes "baby shark song". The double-space
            // replacement runs once, so four spaces shrink to two.
            filteredPattern = filteredPattern.replaceAll("^\\s+|\\s+$", "").replace("  ", " ").replaceAll("\\(", "").replaceAll("\\)", "");
            splitList.clear();
            splitList.addAll(RecommendedVideo.INSTANCE.getAndConditionTerms(filteredPattern));
            // Matches from the original list are added before the common-search results.
            filteredList.addAll(RecommendedVideo.INSTANCE.getMatchingMaximum(originalList, splitList));
            filteredList.addAll(RecommendedVideo.INSTANCE.getCommonSearchList(splitList));
            RecommendedVideo.INSTANCE.removeDuplicate(filteredList);
        }
        results.values = filteredList;
        results.count = filteredList.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        ArrayList<VideoDataClass> videoList = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        if (results != null) {

            list.addAll(LockedVideosHelper.INSTANCE.removeLockedVideos((ArrayList<String>) results.values));

            // Keys with no valid property entry stay in the key list but get no VideoDataClass, so
            // the two lists passed to the callback can differ in length.
            if (list.size() > 0) {
                for (String s : list) {
                    if (AppDataStore.getInstance().getVideoPropertyKeyValid(s)) {
                        CategoryProperty catProperty = AppDataStore.getInstance().getVideoPropertyList(s);
                        boolean isNewVideo = ResponseHolder.getInstance().getLatest_Video().contains(s);

                        String videoUrl = AppDataStore.getInstance().getVideoThumbUrl(s);
                        VideoDataClass videoDataClass = new VideoDataClass(s, catProperty.getmDisplayName(), catProperty.getVideoCategoryName(), videoUrl, catProperty.getVideoSizes(), catProperty.getmYoutubeId(), catProperty.getmCompilationYoutubeId(), catProperty.getSearchTag(), 0, false, isNewVideo, false);
                        videoList.add(videoDataClass);
                    }
                }
            }
        }
        // This is called even when results is null, and then both lists are empty.
        YTUserFilterCallback.filterPublishResult(videoList, list);

    }

    public interface FilterResultCallback {
        void filterPublishResult(ArrayList<VideoDataClass> list, ArrayList<String> videoList);
    }
}
