/*
 * Rebuilds the in-memory catalog from the loaded plist data. For each category and each known
 * language id, it turns the raw video maps into CategoryProperty entries keyed by YouTube id, plus
 * a CategoryInfo stored per language and category. After that pass it refreshes the latest videos,
 * most-searched keywords, locked and favorite ids and common search tags from preferences and
 * files. Shared state lives in singletons (AppDataStore, ResponseHolder, LearnActivityUtils,
 * PreferenceData), which ResetCategories clears before refilling. The other methods map between
 * language ids, localization codes and globalized codes by position in LanguageVO's parallel
 * arrays.
 */
package com.syvinor.kidsongslcv.model;

import android.content.Context;

import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.LearnActivityUtils;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.VideoCatalog;
import com.syvinor.kidsongslcv.volley.ResponseHolder;

import app.core.AppFileManager;
import app.log.Logger;
import state.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageDataLoader {

    private final String TAG = "LanguageData";
    private static LanguageDataLoader mInstance;

    /**
     * Lazily creates the single instance on the first call, and later calls return that same
     * instance.
     */
    public static LanguageDataLoader getInstance() {
        if (mInstance == null) {
            mInstance = new LanguageDataLoader();
        }
        return mInstance;
    }

    /**
     * Set at the start of ResetCategories. getLockedVideoList returns early while it is null, and
     * the favorite-file read passes it as the context.
     */
    Context mContext;

    /**
     * Clears the category store, latest videos and the per-language category map first, so nothing
     * from a previous load survives. If the plist data is absent or lacks CategoriesVideos, the
     * method stops there and leaves those stores empty.
     */
    public void ResetCategories(String selectedLang) {
        mContext = AppController.getInstance().getApplicationContext();
        AppDataStore.getInstance().clearCategoryValue();
        ResponseHolder.getInstance().getLatest_VideoClear();
        LearnActivityUtils.INSTANCE.clearValues();
        if (AppDataStore.getInstance().getPlistData() != null) {

            if (AppDataStore.getInstance().getPlistData().containsKey("CategoriesVideos")) {
                AppState.mDownloadedVideoCount = 0;
                ArrayList<LinkedHashMap<?, ?>> categorylist = new ArrayList<LinkedHashMap<?, ?>>();
                categorylist.addAll((ArrayList<LinkedHashMap<?, ?>>) AppDataStore.getInstance().getPlistData().get("CategoriesVideos"));
                for (int i = 0; i < categorylist.size(); i++) {
                    LinkedHashMap<?, ?> mCategoryMap = categorylist.get(i);
                    // A missing CategoriesId or ThumbnailName key leaves an empty string, and that
                    // empty id is still used as the category key below.
                    String mCategoryID = "";
                    String mThumbnailName = "";

                    if (mCategoryMap.containsKey("CategoriesId")) {
                        mCategoryID = mCategoryMap.get("CategoriesId").toString().trim();
                    }
                    if (mCategoryMap.containsKey("ThumbnailName")) {
                        mThumbnailName = mCategoryMap.get("ThumbnailName").toString().trim();
                    }
                    LinkedHashMap<?, ?> mCategoryDisplayNameMap = (LinkedHashMap<?, ?>) mCategoryMap.get("CatDisplayNames");
                    // Categories are read for every language id, so a later switch of the video
                    // language finds its own. For an id X, the video key is "VideoListing-X".
                    for (String mlangId : LanguageVO.getInstance().languageIdsList) {
                    String mKeyId = "VideoListing-" + mlangId;


                    // The last test requires a display name for this language, so the second half
                    // of the first test can never hold alongside it. The condition therefore
                    // reduces to: id is not Search, a non-empty VideoListing list exists for this
                    // language, and a display name exists. The Search category is thus skipped for
                    // every language.
                    if ((!mCategoryID.trim().equals("Search") || !mCategoryDisplayNameMap.containsKey(mlangId))
                            && categorylist.get(i).containsKey(mKeyId)
                            && ((ArrayList<?>) categorylist.get(i).get(mKeyId)).size() > 0
                            && mCategoryDisplayNameMap.containsKey(mlangId)) {
                        // valid category
                    } else
                        continue;
                    ArrayList<LinkedHashMap<?, ?>> videolistlanglang = new ArrayList<LinkedHashMap<?, ?>>();

                    // The new list is handed whole to CategoryInfo below, with the video maps
                    // inside it shared. Entries without a YoutubeId stay in it even though they
                    // get no CategoryProperty.
                    videolistlanglang.addAll((ArrayList<LinkedHashMap<?, ?>>) categorylist.get(i).get(mKeyId));
                    for (LinkedHashMap<?, ?> vp_lang : videolistlanglang) {
                        if (vp_lang.containsKey("YoutubeId")) {
                            String mYotubeId = vp_lang.get("YoutubeId").toString().trim();
                            String mVideoDisplayName = parseString("DisplayName", vp_lang);
                            // Builds the thumbnail URL by replacing each [#] in the base template
                            // with the YouTube id; for example, a template .../[#]/0.jpg with id
                            // abc gives .../abc/0.jpg.
                            String mVideoThumb_url = AppDataStore.getInstance().getmBaseYT_thumb_url()
                                    .replace("[#]", mYotubeId);

                            String mSearchTag = parseString("SearchTags", vp_lang);
                            String mVideoResolution = parseString("VideoSizes", vp_lang);
                            String mSubtitleUrl = parseString("SubtitleUrl", vp_lang);
                            // The YouTube id doubles as the video id, so getmVideoUrl yields that
                            // id plus .mp4. The category id, not its display name, goes in the
                            // category field.
                            CategoryProperty categoryProperty = new CategoryProperty(mYotubeId,
                                    mVideoDisplayName,
                                    mCategoryID,
                                    mVideoThumb_url,
                                    mSearchTag,
                                    mVideoResolution,
                                    mSubtitleUrl);
                            AppDataStore.getInstance().setVideoPropertyList(mYotubeId, categoryProperty);
                        }

                    }

                    // Uses the display name for the language id of the current inner-loop pass.
                    String mDisplayName = mCategoryDisplayNameMap.get(mlangId).toString().trim();
                    CategoryInfo categoryInfo = new CategoryInfo(mCategoryID, mDisplayName, mThumbnailName, (ArrayList) videolistlanglang);
                    // Stores the result under language id and then category id, so each language
                    // gets its own category map in plist order.
                    addToPlistData(mlangId, mCategoryID, mDisplayName, categoryInfo);
                    }

                }

                // These calls run after the loop. getFavoriteVideoList is passed true, so each
                // stored favorite id is checked with getVideoPropertyKeyValid only after every
                // CategoryProperty of this load has been set.
                setLatestVideos(selectedLang);
                setMostSearchKeyWord(selectedLang);
                getLockedVideoList();

                getFavoriteVideoList(true);

                // Get Common Search Tags
                if (AppDataStore.getInstance().getPlistData() != null
                        && AppDataStore.getInstance().getPlistData()
                        .containsKey("CommonSearchTags")) {

                    LinkedHashMap<?, ?> mCommonSearchTagMap = ((LinkedHashMap<?, ?>) AppDataStore.getInstance().getPlistData().get("CommonSearchTags"));
                    AppDataStore.getInstance().setCommonSearchTags((LinkedHashMap) mCommonSearchTagMap);
                }

            }
        }
    }

    /**
     * Reads a JSON object from the search_key_words preference, or the local default string when
     * that key is missing. It then fills the most-searched list with the trimmed strings under the
     * active user's language id. A missing language key or an empty array leaves the list cleared,
     * and malformed JSON is caught and printed, which also leaves it cleared.
     */
    private void setMostSearchKeyWord(String selectLang) {
        try {
            ResponseHolder.getInstance().getMostSearchListClear();
            String str = "";

            if (PreferenceData.getInstance().IsKeyContains("search_key_words")) {
                String data = PreferenceData.getInstance().getStringData("search_key_words");
                str = data;
            } else {
                str = VideoCatalog.mMostSearchStringLocal;
            }
            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = jsonObject.optJSONArray(ActiveUserType.getLanguage());

            if (jsonArray != null) {

                if (jsonArray.length() > 0) {
                    if (ResponseHolder.getInstance().getMostSearchList().size() > 0)
                        ResponseHolder.getInstance().getMostSearchList().clear();

                    for (int j = 0; j < jsonArray.length(); j++) {
                        String keyword = jsonArray.getString(j).trim();
                        ResponseHolder.getInstance().setMostSearchList(keyword);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the nested map of language id to category id to CategoryInfo. A missing inner map is
     * created, and a repeated category id for the same language replaces the earlier info. A null
     * info is replaced by one carrying just the id and name.
     */
    private void addToPlistData(String mlangId, String mCategoryID, String mDisplayName, CategoryInfo categoryInfo) {

        if (categoryInfo == null) {
            categoryInfo = new CategoryInfo(mCategoryID, mDisplayName, null, null);
        }
        LinkedHashMap<String, CategoryInfo> mLanguageCategories = new LinkedHashMap<>();

        LinkedHashMap<String, LinkedHashMap<String, CategoryInfo>> mLanguagePlistData = LearnActivityUtils.INSTANCE.getLanguagePlistData();

        if (mLanguagePlistData.containsKey(mlangId)) {
            mLanguageCategories = mLanguagePlistData.get(mlangId);
        }

        mLanguageCategories.put(mCategoryID, categoryInfo);
        mLanguagePlistData.put(mlangId, mLanguageCategories);
    }

    /**
     * Returns an empty string for a missing key; otherwise returns the value's text, trimmed.
     */
    private String parseString(String mKey, LinkedHashMap<?, ?> mVideoLangMap) {
        String mValue = "";
        if (mVideoLangMap.containsKey(mKey))
            mValue = mVideoLangMap.get(mKey).toString().trim();
        return mValue;
    }

    /* Globalized code of the selected language */
    public String getSelectedLanguageGlobalCode() {

        // Looks up the active user's language id in languageIdsList and reads the parallel
        // languageGlobalizedCode array at that position. The id must be present in the list.
        List<String> mDefaultLangArray = Arrays.asList(LanguageVO.getInstance().languageIdsList);
        int languagePosition = mDefaultLangArray.indexOf(ActiveUserType.getLanguage());
        String globalCode = LanguageVO.getInstance().languageGlobalizedCode[languagePosition];
        return globalCode;
    }

    public String getSelectedLanguageGlobalCode(String id) {
        List<String> mDefaultLangArray = Arrays.asList(LanguageVO.getInstance().languageIdsList);
        int languagePosition = mDefaultLangArray.indexOf(id);
        String globalCode = LanguageVO.getInstance().languageGlobalizedCode[languagePosition];
        return globalCode;
    }

    /**
     * Loads favorite ids from their file into AppDataStore. With isRemoveInvalid set, it drops ids
     * that fail getVideoPropertyKeyValid, then rewrites the file with the remaining list's
     * toString text, or deletes the file when none remain. A null read leaves the stored favorites
     * untouched, and any exception is printed.
     */
    private void getFavoriteVideoList(boolean isRemoveInvalid) {
        try {

            if (AppFileManager.getInstance().readVideoIdArrayFile(mContext, AppFileManager.getInstance().mFavVideoIdList) != null) {
                AppDataStore.getInstance().setFavVideoList(AppFileManager.getInstance().readVideoIdArrayFile(mContext, AppFileManager.getInstance().mFavVideoIdList));

                if (isRemoveInvalid) {

                    if (AppDataStore.getInstance().getFavVideoList().size() > 0) {
                        boolean isUpdated = false;
                        // Iterates a copy, because removing from the list being iterated would
                        // throw ConcurrentModificationException.
                        ArrayList<String> mArrayFavVideoIdList = new ArrayList<String>();
                        mArrayFavVideoIdList.addAll(AppDataStore.getInstance().getFavVideoList());

                        for (String videoid : mArrayFavVideoIdList) {
                            if (AppDataStore.getInstance().getVideoPropertyKeyValid(videoid) == false) {
                                isUpdated = true;
                                AppDataStore.getInstance().getFavVideoList().remove(videoid);
                            }
                        }
                        Logger.info(TAG, "PREFERENCE_DATA_PLAYLIST_KEY getFavoriteVideoList " + isUpdated + ", " + AppDataStore.getInstance().getFavVideoList().size());
                        // write the filtered list back
                        if (isUpdated) {
                            if (AppDataStore.getInstance().getFavVideoList().size() > 0) {
                                AppFileManager.getInstance().writeVideoIdArrayFile(AppController.getInstance().getApplicationContext(), AppDataStore.getInstance().getFavVideoList().toString(), AppFileManager.getInstance().mFavVideoIdList);
                            } else {
                                AppFileManager.getInstance().DeleteVideoIdArrayFile(AppController.getInstance().getApplicationContext(), AppFileManager.getInstance().mFavVideoIdList);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the locked ids only when their file reads back non-null; otherwise the earlier list
     * stays.
     */
    private void getLockedVideoList() {
        try {
            if (mContext == null)
                return;

            boolean isLockedDataAvailable = AppFileManager.getInstance().readVideoIdArrayFile(mContext, AppFileManager.getInstance().mLockedVideoFile) != null;
            if (isLockedDataAvailable) {
                AppDataStore.getInstance().setmLockedIDVideoList(AppFileManager.getInstance().readVideoIdArrayFile(mContext, AppFileManager.getInstance().mLockedVideoFile));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String parseString(String str, JSONObject json) {
        String e = "";
        if (AppUtils.isNullOrEmpty(json.optString(str))) {
            e = json.optString(str).trim();
        }
        return e;
    }

    /**
     * Refreshes search keywords, latest videos and favorites without rebuilding categories.
     * Favorites are reloaded here but not filtered.
     */
    public void ReSetValue(String selectedLang) {
        setMostSearchKeyWord(selectedLang);
        ResponseHolder.getInstance().getLatest_VideoClear();
        setLatestVideos(selectedLang);
        getFavoriteVideoList(false);
    }

    /**
     * Finds the active language's position, falling back to 0 when it is not listed, and takes the
     * localization code there. Position 0 returns the code as is. Any other position removes every
     * en- when the code equals the one at position 1, then uppercases the code and adds a hyphen;
     * for example, en-us there gives US-.
     */
    public String getSelectedLanguagePosition() {
        int languageLength = LanguageVO.getInstance().languageIdsList.length;
        int languagePosition = 0;
        String selectedLanguage = ActiveUserType.getLanguage();
        for (int i = 0; i < languageLength; i++) {

            if (selectedLanguage.equals(LanguageVO.getInstance().languageIdsList[i])) {
                languagePosition = i;
                break;
            }
        }

        String mlocCode = LanguageVO.getInstance().LocalizationCode[languagePosition];

        if (languagePosition != 0) {
            if (mlocCode.equals(LanguageVO.getInstance().LocalizationCode[1])) {
                mlocCode = mlocCode.replace("en-", "");
            }
            mlocCode = mlocCode.toUpperCase() + "-";
        }
        return mlocCode;
    }

    public String getLanguageFromVideoId(String videoId) {
        return LanguageVO.getInstance().languageIdsList[0];
    }

    /**
     * Returns the language id at the position of the matching localization code. An unmatched code
     * falls back to position 0.
     */
    public String getLanguageIFromLocalizationCode(String mLocalizecode) {
        int mPosition = 0;
        for (int i = 0; i < LanguageVO.getInstance().LocalizationCode.length; i++) {
            if (mLocalizecode.equals(LanguageVO.getInstance().LocalizationCode[i])) {
                mPosition = i;
                break;
            }
        }
        return LanguageVO.getInstance().languageIdsList[mPosition];
    }

    /**
     * Reads the latest_video_id preference as a JSON array of ids and trims each one. It then adds
     * the ids kept by getFilterLatestVideos for the active user's language. An empty array removes
     * the preference key, and bad JSON is caught and printed.
     */
    public void setLatestVideos(String selectLang) {
        try {
            if (PreferenceData.getInstance().IsKeyContains("latest_video_id")) {

                String data = PreferenceData.getInstance().getStringData("latest_video_id");
                JSONArray mLatestVideo = new JSONArray(data);

                if (mLatestVideo.length() > 0) {

                    Logger.info(TAG, "setLatestVideos selectLanguage ---> " + selectLang + ", mLatestVideo ---> " + mLatestVideo.toString());

                    ArrayList<String> mLatest_videoIDList = new ArrayList<String>();
                    for (int j = 0; j < mLatestVideo.length(); j++) {
                        String latestvideoid = mLatestVideo.getString(j).trim();
                        mLatest_videoIDList.add(latestvideoid);
                    }
                    ResponseHolder.getInstance().addLatest_Video(LearnActivityUtils.INSTANCE.getFilterLatestVideos(ActiveUserType.getLanguage(), mLatest_videoIDList));
                } else {
                    PreferenceData.getInstance().removeKey("latest_video_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
