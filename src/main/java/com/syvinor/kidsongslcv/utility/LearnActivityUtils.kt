/*
 * Filters, orders and caches video and category ids for each language, drawing on
 * languagePlistData, which maps a language to its CategoryInfo entries. Most lookups return empty
 * results until that map is filled. getVideosId, getCategoryNameList, getCategoryDisplayName and
 * getVideoWithCategory compute a list once and store it in a LinkedHashMap cache, keyed either by
 * language or by language followed by category name. containsKey treats a missing or empty entry
 * as a miss, so an empty result is rebuilt on every call. The remaining helpers combine these
 * lists with catalog lists, recent lists and data from the in-app event file.
 */
package com.syvinor.kidsongslcv.utility

import app.core.AppFileManager
import app.log.Logger
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.model.CategoryInfo
import com.syvinor.kidsongslcv.model.LanguageVO
import com.syvinor.kidsongslcv.user.ActiveUserType
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LearnActivityUtils {

    /**
     * Language id mapped to its categories, in insertion order, keyed by the category name used in
     * the per-category lookups.
     */
    val languagePlistData = LinkedHashMap<String, LinkedHashMap<String, CategoryInfo>>()
    /**
     * Cache for getVideosId: language to the deduplicated ids of all its videos.
     */
    val mSelectedLanguageVideoId = LinkedHashMap<String, ArrayList<String>>()
    /**
     * Cache for getCategoryNameList: language to the category ids in map order.
     */
    val mSelectedLanguageNameList = LinkedHashMap<String, ArrayList<String>>()
    /**
     * Cache of display names keyed by language followed by category name, for example "english-us"
     * + "Animals" gives "english-usAnimals".
     */
    val mSelectedLanguageDisplyNameList = LinkedHashMap<String, String>()
    /**
     * Cache for getVideoWithCategory under the same combined key.
     */
    val mLanguageWithCategoryList = LinkedHashMap<String, ArrayList<String>>()
    val mLanguageWithYoutubeValues = LinkedHashMap<String, ArrayList<String>>()

    /**
     * Only the source map is cleared, so the caches above keep returning lists built from the
     * earlier data.
     */
    fun clearValues() {
        languagePlistData.clear()
    }

    fun containsKey(map: LinkedHashMap<String, ArrayList<String>>?, key: String): Boolean {
        // An entry counts only if its list is non-null and non-empty, so cached empty lists are
        // recomputed rather than reused.
        return map != null && map.containsKey(key) && map[key] != null && map[key]?.isNotEmpty()!!
    }

    /**
     * Returns the ids sorted by their display names, ignoring case. An empty list is returned as
     * the same instance.
     */
    fun getAlphabetOrder(mList: ArrayList<String>): ArrayList<String> {
        if (mList.size > 0) {
            val mIdList = ArrayList<String>()
            val mSensitiveAlphaOrder = ArrayList<String>()
            val mTempOrderList = HashMap<String, String>()
            for (id in mList) {
                val delta = AppDataStore.getInstance().getVideoPropertyList(id)
                // Throws if the data store has no properties for an id.
                var catDisplayName: String = delta!!.getmDisplayName()
                // Make repeated display names unique so every id keeps its own entry
                while (mTempOrderList.containsKey(catDisplayName)) {
                    // The suffix is the length of the id already stored under that name. For
                    // example, if "abc12" already holds "Bingo", a second "Bingo" becomes
                    // "Bingo5". The loop repeats if "Bingo5" is also taken, and the suffix then
                    // affects the sort position.
                    catDisplayName += mTempOrderList[catDisplayName]!!.length
                }
                mTempOrderList[catDisplayName] = id
                mSensitiveAlphaOrder.add(catDisplayName)
            }
            mSensitiveAlphaOrder.sortWith(String.CASE_INSENSITIVE_ORDER)
            for (catDisplayName in mSensitiveAlphaOrder) {
                mIdList.add(mTempOrderList[catDisplayName].toString())
            }
            return mIdList
        }
        return mList
    }

    /**
     * Returns the cached display name when present. Otherwise it falls back to the given name when
     * the language or category is unknown, and caches that fallback as well.
     */
    fun getCategoryDisplayName(language: String, mCategoryName: String): String? {
        var mCategoryName = mCategoryName
        val key = language + mCategoryName
        if (containsKey(mSelectedLanguageNameList, key)) {
            return mSelectedLanguageDisplyNameList[key]
        }

        val tempCategoryList = languagePlistData[language]
        if (tempCategoryList != null) {
            if (tempCategoryList.containsKey(mCategoryName) == true) {
                val categoryInfo = tempCategoryList[mCategoryName]
                mCategoryName = categoryInfo!!.categoryDisplayName
            }
        }

        mSelectedLanguageDisplyNameList[key] = mCategoryName
        return mCategoryName
    }

    fun getCategoryListMap(
        language: String,
        mCategoryName: String
    ): ArrayList<LinkedHashMap<Any, Any>>? {
        // Returns null when the language is missing, has no categories, or lacks this category.
        val tempCategoryList = languagePlistData[language]
        return if (tempCategoryList != null && tempCategoryList.isNotEmpty() && tempCategoryList.containsKey(
                mCategoryName
            )
        ) {
            val categoryInfo = tempCategoryList.getValue(mCategoryName)
            categoryInfo.videoList as ArrayList<LinkedHashMap<Any, Any>>?
        } else null
    }

    fun getCategoryNameList(language: String): ArrayList<String>? {
        if (containsKey(mSelectedLanguageNameList, language)) {
            return mSelectedLanguageNameList[language]
        }

        // Category ids and display names are collected in the same map order, and null values are
        // skipped.
        val tempCategoryList = languagePlistData[language]
        val mCategoryName = ArrayList<String>()
        val mCategoryDisplayName = ArrayList<String>()

        if (tempCategoryList != null) {
            for (categoryInfo in tempCategoryList.values) {
                if (categoryInfo.categoryDisplayName != null) {
                    mCategoryDisplayName.add(categoryInfo.categoryDisplayName.toString())
                }
                if (categoryInfo.categoryId != null) {
                    mCategoryName.add(categoryInfo.categoryId.toString())
                }
            }
        }

        mSelectedLanguageNameList[language] = mCategoryName
        // zip pairs ids with display names by position and stops at the shorter list.
        for ((catName, catDisplayName) in mCategoryName.zip(mCategoryDisplayName)) {
            mSelectedLanguageDisplyNameList[language + catName] = catDisplayName
        }

        Logger.info(
            "getCategoryNameList",
            "ResetCategories ---> categoryName $mCategoryName, $language"
        )
        return mCategoryName
    }

    /**
     * Keeps the classic catalog ids that belong to this language, in catalog order, and removes
     * duplicate and locked ids.
     */
    fun getClassicVideos(language: String): ArrayList<String> {
        val videosId = getVideosId(language)
        var filterList = ArrayList<String>()
        val temp = VideoCatalog.mClassicVideos.toList()
        val s = ArrayList<String>()
        for (id in temp) {
            if (videosId!!.contains(id))
                s.add(id)
        }
        filterList.addAll(s)
        filterList = RecommendedVideo.removeDuplicate(filterList)
        if (filterList.size > 0) {
            LockedVideosHelper.removeLockedVideos(filterList)
        }
        // The cap is applied before the shuffle, so the 25 kept are the first ones in catalog
        // order and the shuffle only reorders them.
        if (filterList.size > 25) {
            val list = filterList.take(25)
            filterList = ArrayList(list)
        }
        if (filterList.size > 1) {
            filterList.shuffle()
        }
        return filterList
    }

    /**
     * Keeps mLatestVideo order and drops ids this language does not have. The result is empty when
     * the language has no videos.
     */
    fun getFilterLatestVideos(
        language: String,
        mLatestVideo: ArrayList<String>
    ): ArrayList<String> {
        val filterList = ArrayList<String>()
        val videosId = getVideosId(language)
        if (!videosId.isNullOrEmpty()) {
            for (id in mLatestVideo) {
                if (videosId.contains(id))
                    filterList.add(id)
            }
        }
        return filterList
    }

    @Throws(JSONException::class)
    fun getInAppEventListFromFile(srcFrom: String, isEnablePreLoader: Boolean): ArrayList<String> {
        var inAppEventInfo: String? = ""
        if (AppFileManager.getInstance().checkPlistIsAvailable(
                AppController.getInstance().applicationContext,
                AppFileManager.getInstance().mInAppEventFilePath
            )
        ) {
            inAppEventInfo = AppFileManager.getInstance().readPlistDataFromFile(
                AppController.getInstance().applicationContext,
                AppFileManager.getInstance().mInAppEventFilePath
            )
        }
        val mIdList = ArrayList<String>()
        if (AppUtils.isJSONValid(inAppEventInfo) && !AppUtils.isNullOrEmpty(srcFrom)) {
            val jsonObjectFile = JSONObject(inAppEventInfo)
            val mJsonObject = jsonObjectFile.optJSONObject(srcFrom)
            var jsonArray: JSONArray? = null

            // If the active language has no entry and the preloader is enabled, the first language
            // in languageIdsList that the object contains is used, with "english-us" as the
            // default. For example, active "french" with only "spanish" present selects "spanish".
            // Without the preloader, a missing language yields a null array and an empty result.
            if (!mJsonObject.has(ActiveUserType.getLanguage()) && isEnablePreLoader) {

                val mLangList = LanguageVO.getInstance().languageIdsList
                var mSkipItem = "english-us"
                for (lang in mLangList) {
                    if (mJsonObject.has(lang)) {
                        mSkipItem = lang
                        break
                    }
                }
                jsonArray = mJsonObject.optJSONArray(mSkipItem)

            } else {
                jsonArray = mJsonObject.optJSONArray(ActiveUserType.getLanguage())
            }

            if (jsonArray != null && jsonArray.length() > 0) {
                for (index in 0 until jsonArray.length()) {
                    // Each element is stored via toString, so numeric ids become strings.
                    mIdList.add(jsonArray.get(index).toString())
                }
            }
        }
        return mIdList
    }

    @Throws(JSONException::class)
    fun getInAppEventTitle(srcFrom: String): String {
        var inAppEventInfo: String? = ""
        if (AppFileManager.getInstance().checkPlistIsAvailable(
                AppController.getInstance().applicationContext,
                AppFileManager.getInstance().mInAppEventFilePath
            )
        ) {
            inAppEventInfo = AppFileManager.getInstance().readPlistDataFromFile(
                AppController.getInstance().applicationContext,
                AppFileManager.getInstance().mInAppEventFilePath
            )
        }
        // "Season" is returned only when the file content is not valid JSON. With valid JSON,
        // optString gives an empty string for an absent srcFrom key.
        val mTitle = "Season"
        if (AppUtils.isJSONValid(inAppEventInfo)) {
            val jsonObjectFile = JSONObject(inAppEventInfo)
            val mJsonObject = jsonObjectFile.optString(srcFrom)
            return mJsonObject
        }
        return mTitle
    }

    /**
     * Changes the caller's list in place and returns that same list. It returns null when the
     * language or the list is empty.
     */
    fun getResetCategoriesList(language: String, categoryName: ArrayList<String>): ArrayList<String>? {
        if (language.isNotEmpty() && categoryName.isNotEmpty()) {
            val mList = ArrayList<LinkedHashMap<*, *>>()

            // Getting Category Information From Plist
            val mapKey = "CategoriesVideos"
            val categoriesVideo = AppDataStore.getInstance().plistData[mapKey] as ArrayList<LinkedHashMap<*, *>>?

            if (categoriesVideo != null) {
                mList.addAll(categoriesVideo)
            }

            // For example, "spanish" gives "VideoListing-spanish". Each category whose plist entry
            // lacks this key has its CategoriesId removed from categoryName.
            val videoListingKey = "VideoListing-$language"
            Logger.info(
                "getCategoryNameList",
                "ResetCategories ---> videoListingKey $videoListingKey"
            )
            for (map in mList) {
                if (!map.containsKey(videoListingKey)) {
                    // remove drops only the first matching occurrence, and does nothing when
                    // CategoriesId is absent or not in the list.
                    categoryName.remove(map["CategoriesId"])
                }
            }
            return categoryName
        }

        return null
    }

    fun getVideoWithCategory(
        language: String,
        mCategoryName: String
    ): ArrayList<String>? {
        val key = language + mCategoryName

        if (containsKey(mLanguageWithCategoryList, key)) {
            return mLanguageWithCategoryList[key]
        }

        val categoryList = languagePlistData[language]

        val mVideosId = ArrayList<String>()
        if (categoryList != null && categoryList.containsKey(mCategoryName)) {
            if (categoryList.getValue(mCategoryName).videoList != null) {
                for (map in categoryList.getValue(mCategoryName).videoList) {
                    // getValue throws if a video map has no "YoutubeId". Unlike getVideosId,
                    // duplicate ids are kept here.
                    mVideosId.add(map.getValue("YoutubeId").toString())
                }
            }
        }
        mLanguageWithCategoryList[key] = mVideosId
        return mVideosId
    }

    fun getVideosId(language: String): ArrayList<String>? {
        if (containsKey(mSelectedLanguageVideoId, language)) {
            return mSelectedLanguageVideoId[language]
        }

        // Builds the union of all categories' video ids, keeping the first-seen order.
        val categoryList = languagePlistData[language]

        val videos = ArrayList<String>()
        if (categoryList != null) {
            for (categoryInfo in categoryList.values) {
                val videoList = categoryInfo.videoList
                if (videoList != null && videoList.size > 0) {
                    for (map in videoList) {
                        val id = map.getValue("YoutubeId").toString()
                        // The contains check scans the list, so building is quadratic in the
                        // number of videos.
                        if (!videos.contains(id))
                            videos.add(id)
                    }
                }
            }
        }
        mSelectedLanguageVideoId[language] = videos
        return videos
    }

    fun isUsHadThisVideoId(videoId: String): Boolean? {
        // Checks against the first language in languageIdsList and throws if that list is empty.
        val language = LanguageVO.getInstance().languageIdsList[0]
        val videosId = getVideosId(language)
        return videosId?.contains(videoId)
    }

    /**
     * Puts the newOrDownload items that also occur in filterList first, then the other
     * newOrDownload items, then the remaining filterList items. For example, [a,b,c] with [c,d,a]
     * gives [a,c,b,d].
     */
    fun newOrDownloadAddToFirst(newOrDownload: ArrayList<String>, filterList: ArrayList<String>): ArrayList<String> {
        val lists = ArrayList<String>()

        val s = newOrDownload.filter { filterList.contains(it) }
        lists.addAll(s)
        val s1 = newOrDownload.filter { !filterList.contains(it) }
        lists.addAll(s1)
        val s2 = filterList.filter { !lists.contains(it) }
        lists.addAll(s2)

        return lists
    }

    /**
     * Returns a new list with mLatest followed by recent, where distinct keeps each id's first
     * occurrence. For example, [a,b] and [b,c] give [a,b,c].
     */
    fun recentRemoveDuplicate(mLatest: ArrayList<String>, recent: ArrayList<String>): ArrayList<String>? {
        val mList = ArrayList<String>()
        if (mLatest.isNotEmpty())
            mList.addAll(mLatest)
        if (recent.isNotEmpty())
            mList.addAll(recent)
        return ArrayList<String>(mList.distinct())
    }
}
