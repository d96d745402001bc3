/*
 * Ranks and filters video ids for search and recommendations, reading each video's display name
 * and search tag from the shared AppDataStore. getAndConditionTerms turns a free-text query into
 * terms: it splits on spaces, drops short words and stop words, and keeps digit runs.
 * getMatchingMaximum scores ids by how many terms hit the name versus the tag, then sorts them by
 * that score. Other helpers gather candidates through category tags or word pairs, order ids by
 * stored rank, or put watched ids first. updateLocalRank adjusts a stored rank in the background.
 */
package com.syvinor.kidsongslcv.utility

import androidx.annotation.Keep
import app.log.Logger
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.model.CategoryProperty as AssociateVideosProperty
import com.syvinor.kidsongslcv.utility.LearnActivityUtils as LanguageVideoCache
import com.syvinor.kidsongslcv.roomdb.WatchCountDatabase
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject
import com.syvinor.kidsongslcv.user.ActiveUserType
import org.jetbrains.anko.doAsync
import java.io.Serializable
import java.util.Locale
import java.util.regex.Pattern

@Keep
object RecommendedVideo {
    /**
     * Shared mutable count exposed only through getDynamicSize and setDynamicSize; it starts at
     * 12, and since this is an object, every caller sees the same value.
     */
    private var dynamicSize = 12
    /**
     * Scale used twice in updateLocalRank: first to turn viewCount over the stored rank into a
     * whole-number percentage, then to scale the new rank back up.
     */
    private const val mPercentageVal = 100
    /**
     * Stop words dropped from queries by exact, case-sensitive matching, so "The" survives while
     * "the" is removed; "song" and "hey" are treated as stop words too.
     */
    private val conjunction = arrayOf(
        "about",
        "after",
        "against",
        "along",
        "although",
        "among",
        "and",
        "are",
        "around",
        "because",
        "because",
        "been",
        "before",
        "behind",
        "below",
        "beneath",
        "but",
        "can",
        "case",
        "concerning",
        "could",
        "despite",
        "did",
        "does",
        "during",
        "either",
        "even",
        "even",
        "except",
        "for",
        "from",
        "had",
        "has",
        "have",
        "how",
        "however",
        "inside",
        "instead",
        "into",
        "like",
        "may",
        "might",
        "must",
        "near",
        "neither",
        "off",
        "onto",
        "otherwise",
        "ought",
        "past",
        "regard",
        "regarding",
        "shall",
        "should",
        "since",
        "since",
        "spite",
        "through",
        "throughout",
        "toward",
        "underneath",
        "unless",
        "until",
        "upon",
        "upto",
        "was",
        "were",
        "what",
        "when",
        "whether",
        "will",
        "with",
        "with",
        "with",
        "within",
        "without",
        "would",
        "the",
        "hey",
        "her",
        "song"
    )

    private var dynamicSize20 = 20

    /**
     * Returns a new list of the map's entries sorted by value, smallest first; the map itself is
     * left unchanged.
     */
    private fun <K, V : Comparable<V>> entriesSortedByValuesAscending(map: Map<K, V>): List<Map.Entry<K, V>> {
        val sortedEntries: MutableList<Map.Entry<K, V>> = ArrayList(map.entries)
        sortedEntries.sortWith(
            Comparator { e1: Map.Entry<K, V>, e2: Map.Entry<K, V> ->
                e1.value.compareTo(
                    e2.value
                )
            })
        return sortedEntries
    }


    /**
     * Same as the ascending variant, but the comparison is reversed so the largest value comes
     * first.
     */
    private fun <K, V : Comparable<V>> entriesSortedByValuesDescending(map: Map<K, V>): List<Map.Entry<K, V>> {
        val sortedEntries: MutableList<Map.Entry<K, V>> = ArrayList(map.entries)
        sortedEntries.sortWith(
            Comparator { e1: Map.Entry<K, V>, e2: Map.Entry<K, V> ->
                e2.value.compareTo(
                    e1.value
                )
            }
        )
        return sortedEntries
    }


    /**
     * Largest value first; getMatchingMaximum uses it on its Float scores, and because the sort is
     * stable, entries with equal scores keep the map's insertion order.
     */
    private fun <K, V : Comparable<V>> entriesSortedByValuesDescendingFloat(map: Map<K, V>): List<Map.Entry<K, V>> {
        val sortedEntries: MutableList<Map.Entry<K, V>> = ArrayList(map.entries)
        sortedEntries.sortWith(
            Comparator { e1: Map.Entry<K, V>, e2: Map.Entry<K, V> ->
                e2.value.compareTo(
                    e1.value
                )
            }
        )
        return sortedEntries
    }


    /**
     * Collects ids from mVideoListsearch that match a multi-word query; a query without a space
     * yields an empty list. Example: "baby shark dance" gives the pairs (baby, shark), (baby,
     * dance) and (shark, dance). Ids containing both words of any pair come first. If fewer than
     * 20 such ids remain, ids containing any single word are appended, and duplicates are removed
     * at the end so first-found order is kept.
     */
    private fun getSearchFilter(filterText: String, mVideoListsearch: ArrayList<String>): ArrayList<String> {
        val sList: ArrayList<String> = ArrayList()
        if (filterText.contains(" ")) {
            val mSplitList: List<String> = filterText.split(" ")

            // Keep only words longer than two characters
            val mSplitListLength: ArrayList<String> = ArrayList()
            for (i in mSplitList) {
                if (i.length > 2) mSplitListLength.add(i)
            }

            val removeConjunction: List<String> = mSplitListLength
                .filter { word ->
                    !conjunction.contains(
                        word
                    )
                }
            val mList = removeConjunction.toMutableList()
            Logger.info("tesssremoveConjunction", " >>>>$mList")
            val checkList = ArrayList<twoWord>()
            for (i in mList) {
                for (j in mList) {
                    // Comparing first-occurrence indexes makes each pair of distinct words appear
                    // in one order only; a word never pairs with itself.
                    if (mList.indexOf(i) < mList.indexOf(j)) {
                        val checkObj = twoWord(
                            i,
                            j
                        )
                        checkList.add(checkObj)
                    }
                }
            }


            // First pass: videos matching both words of any word pair
            val mShortNames: List<String> = mVideoListsearch
                .filter { mItems ->
                    validateStringArray(
                        mItems,
                        checkList
                    )
                }
            sList.addAll(mShortNames)

            //removing duplicate song
            removeDuplicate(sList)

            // Fewer than 20 results: also add videos matching any single word
            if (sList.size < 20) {
                // Matches are appended word by word in query order, so ids may repeat here until
                // the final removeDuplicate.
                for (i in mList) {
                    val resultList: List<String> = mVideoListsearch
                        .filter { item ->
                            validateString(
                                item,
                                i
                            )
                        }
                    sList.addAll(resultList)
                }
            }
        }



        Logger.info(
            "tesssmsize",
            " >mVideoListsearch Result>>> " + sList.size
        )
        // Returns the same list instance, deduplicated in place.
        return removeDuplicate(sList)
    }

    /**
     * Keeps only words of three or more characters, in their original order.
     */
    private fun getThreeLetterWords(mSplitList: List<String>): ArrayList<String> {
        val mSplitListLength1: ArrayList<String> = ArrayList()
        for (i in mSplitList) {
            if (i.length > 2) mSplitListLength1.add(i)
        }
        return mSplitListLength1
    }


    /**
     * Turns a raw query into a list of search terms; without a space, the whole query is the only
     * term. Example: "the 5 song" splits into [the, 5, song]. Since some words have three or more
     * letters, only those are kept. The digit run "5" is then added, and dropping stop words
     * leaves [5].
     */
    fun getAndConditionTerms(filterPattern: String): ArrayList<String> {
        val searchObj: ArrayList<String> =
            ArrayList()
        if (filterPattern.contains(" ")) {
            // With limit 0 all pieces are kept, so trailing empty strings are dropped next; empty
            // pieces from double spaces fail the length check below.
            val mSplitListForSpace = Regex(" ").split(
                filterPattern, 0
            )

            val mSplitList: MutableList<String> = mSplitListForSpace
                .dropLastWhile { it.isEmpty() }.toMutableList()

            val matching = getThreeLetterWords(mSplitList)

            // When no word has three or more characters, two-letter words are accepted instead, so
            // a query such as "is it" still yields [is, it] rather than nothing.
            val isSearchSpecialParent =
                matching.size == 0

            for (i in mSplitList) {
                val ender = if (isSearchSpecialParent) {
                    1
                } else {
                    2
                }

                if (i.length > ender) {
                    searchObj.add(i)
                }
            }

            // Digit runs are taken from the whole query, so "abc12 x" adds "12" even though it
            // sits inside a longer word; a run already present as a term is not added twice.
            val pattern = Pattern.compile("\\d+")
            val matcher = pattern.matcher(filterPattern)
            // Find all matches
            while (matcher.find()) {
                val matchedString = matcher.group() // Matched digits
                if (matchedString.isNotEmpty() && !searchObj.contains(matchedString)) searchObj.add(
                    matchedString
                )
            }

            val MatchStage3 = removeConjunction(searchObj)

            // If every term was a stop word, the fallback is the raw query, or the fixed string
            // "abc" when the query split into more than two pieces. For example, "the song"
            // returns ["the song"] and "the song and" returns ["abc"].
            if (MatchStage3.size == 0) {
                var removeTmpCharacterSearch = filterPattern
                if (mSplitList.size > 2) {
                    removeTmpCharacterSearch = "abc"
                }

                MatchStage3.add(removeTmpCharacterSearch)
                return MatchStage3
            } else {
                return MatchStage3
            }
        } else {
            searchObj.add(filterPattern)
        }
        return searchObj
    }


    /**
     * Gathers ids of the current language by checking each search word as a substring of the
     * lowercased tag text stored for a category in commonSearchTags. The pseudo-category "All" is
     * checked first; a match there adds every id of the language and ends the search. Any
     * exception, such as a missing category list, is swallowed, and the ids collected so far are
     * returned.
     */
    fun getCommonSearchList(mSplitList: List<String>): ArrayList<String> {
        val videoLists: ArrayList<String> = ArrayList()
        try {
            if (AppDataStore.getInstance().commonSearchTags.size > 0) {
                val resultList: MutableList<String> = ArrayList()
                resultList.add("All")
                for (a in LanguageVideoCache.getCategoryNameList(
                    ActiveUserType.getLanguage()
                )!!) {
                    // The popular, recent and search categories are skipped whatever their case.
                    if (a.lowercase(Locale.getDefault()) != "popular" && a.lowercase(Locale.getDefault()) != "recent" && a.lowercase(Locale.getDefault()) != "search") {
                        resultList.add(a)
                    }
                }

                val searchLength = mSplitList.size

                for (a in resultList) {
                    var isAll = false
                    var buffer = 0
                    for (split in mSplitList) {
                        if (AppDataStore.getInstance().commonSearchTags.containsKey(a)) {
                            val searchTag =
                                AppDataStore.getInstance().commonSearchTags[a]!!.lowercase(Locale.getDefault())
                            // Only the tag is lowercased here; the search word is compared as
                            // given.
                            if (searchTag.contains(split)) {
                                when (a) {
                                    "All" -> {
                                        val videoId =
                                            LanguageVideoCache.getVideosId(
                                                ActiveUserType.getLanguage()
                                            )
                                        videoLists.addAll(videoId!!)
                                        isAll = true
                                        break
                                    }
                                    else -> {
                                        // Example: for words [baby, shark] and a tag containing
                                        // both, baby sets buffer to 1 and adds nothing; shark sets
                                        // it to 2 and adds the category's ids. Each later matching
                                        // word adds them again, so the result can hold repeats.
                                        buffer++

                                        // with several search words, a category needs at least two matching words
                                        if (searchLength == 1 || buffer >= 2) {
                                            videoLists.addAll(
                                                LanguageVideoCache.getVideoWithCategory(
                                                    ActiveUserType.getLanguage(), a
                                                )!!
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    //stop loop for, if data found for "All" category
                    if (isAll) break
                }
            }
        } catch (ignored: Exception) {
        }
        return videoLists
    }

    fun getDynamicSize(): Int {
        return dynamicSize
    }

    /**
     * Scores each id by how many terms appear in its display name (worth up to 50 points) and in
     * its search tag (up to 40), then returns the scored ids best first without duplicates; ids
     * matching nothing are left out.
     */
    fun getMatchingMaximum(
        videoIds: ArrayList<String>,
        comparisonArray: ArrayList<String>
    ): ArrayList<String> {
        val matchedRank1: ArrayList<String> = ArrayList()

        //2: Calculate RR (Relative Rank)
        //get the maximum point and sort by vlue
        val rr: MutableMap<String, Float> = LinkedHashMap()
        // With no terms the loop below does nothing, so every id gets no entry and no division by
        // zero happens.
        val sizeofQuery = comparisonArray.size

        for (list in videoIds) {

            val associateVideosProperty =
                AppDataStore.getInstance().getVideoPropertyList(list)

            val cat = associateVideosProperty.getmDisplayName().lowercase(Locale.getDefault())
            val version = associateVideosProperty.searchTag.lowercase(Locale.getDefault())
            var firstCount = 0
            var secondCount = 0
            // Set once any term has matched the name and never reset for this id, so later terms
            // are no longer checked against the search tag.
            var mFullCardIsAssigned = 0
            for (j in comparisonArray) {
                // A whole-word hit also passes the plain substring test, so any substring of the
                // name counts; both branches count once and raise the flag.
                if (isContain(cat, j)) {
                    firstCount++
                    mFullCardIsAssigned = 1
                } else if (cat.contains(j)) firstCount++
                    .also { mFullCardIsAssigned = 1 }
                if (mFullCardIsAssigned == 0) {
                    if (isContain(version, j)) secondCount++
                    else if (version.contains(j)) secondCount++
                }
            }


            // Example with terms [baby, shark, dance]: a name "baby shark" scores 2/3*50 ≈ 33.3,
            // while a name matching none of them with a tag holding all three scores 3/3*40 = 40.
            // When the name matched, tag hits add to the score only if there are at least two.
            if (firstCount >= 1) {
                val songMatchedRank =
                    if (secondCount > 1) {
                        ((firstCount / sizeofQuery.toFloat()) * 50
                                + (secondCount / sizeofQuery.toFloat()) * 40)
                    } else {
                        ((firstCount / sizeofQuery.toFloat()) * 50)
                    }
                // A repeated id in videoIds overwrites its earlier entry but keeps its first
                // position in the LinkedHashMap.
                rr[list] = (0 + songMatchedRank)
            } else if (secondCount >= 1) {
                val songMatchedRank =
                    ((secondCount / sizeofQuery.toFloat()) * 40)
                rr[list] = (0 + songMatchedRank)
            }
        }

        //3: sort rank again and display

        val stream = entriesSortedByValuesDescendingFloat(rr)
        for ((key) in stream) {
            matchedRank1.add(key)
        }

        return removeDuplicate(matchedRank1)
    }

    /**
     * Copies the language's ids (an empty list when there are none) and sorts the copy by stored
     * rank, highest first, with unranked ids last.
     */
    fun getRankMatchedVideoLanguage(
        mLanguageName: String
    ): ArrayList<String> {
        val rankMatchedVideoObj: ArrayList<String> = ArrayList()
        val localList = LanguageVideoCache.getVideosId(
            mLanguageName
        )
        if (localList != null) {
            rankMatchedVideoObj.addAll(localList)
        }

        // Highest rank first
        if (rankMatchedVideoObj.size > 1) {
            rankMatchedVideoObj.sortWith(
                RankComparator<Any?>()
            )
        }
        return rankMatchedVideoObj
    }

    /**
     * Returns a new list of the first subListSize ids when the input is longer; otherwise it
     * returns the same list instance, so changes to the result then change the input. A negative
     * subListSize makes take throw.
     */
    fun getSubList(
        mostWatchedVideoList: ArrayList<String>,
        subListSize: Int
    ): ArrayList<String> {
        return if (mostWatchedVideoList.size > subListSize) {
            ArrayList(
                mostWatchedVideoList.take(
                    subListSize
                )
            )
        } else mostWatchedVideoList
    }

    /**
     * Returns ids that are both watched on this device in the given language and present in mList,
     * in the order the watch-count table returns them.
     */
    fun getWatchedCategoryList(
        mList: ArrayList<String>,
        mLanguageName: String
    ): ArrayList<String> {
        Logger.info("tesssmmCategoryList", " >>>>" + mList.size)
        val watchedList: ArrayList<String> = getWatchedDeviceList(mLanguageName)

        return watchedList.filterTo(ArrayList()) { watch -> mList.contains(watch) }
    }

    /**
     * Reads every row of the Room watch-count table synchronously and keeps ids that belong to the
     * given language, in table order. The language's id list is fetched again for each row and
     * must exist, or the !! throws.
     */
    fun getWatchedDeviceList(
        mLanguageName: String
    ): ArrayList<String> {
        val mPosTabWatchCountVideos =
            WatchCountDatabase.getINSTANCE().daoWatchCount().fetchAllVideos()

        val videoListId: ArrayList<String> = ArrayList()

        mPosTabWatchCountVideos.forEach { video ->
            videoListId.add(video.videoId)
        }

        // Keep only watched videos of the given language
        return videoListId.filterTo(ArrayList()) { e: String ->
            LanguageVideoCache.getVideosId(mLanguageName)!!.contains(e)
        }
    }

    /**
     * Reorders mList so its watched ids come first in watch-table order, followed by the rest in
     * their original order. For example, mList [a, b, c] with watched [c, x] gives a new list [c,
     * a, b].
     */
    fun getWatchedListFull(
        mList: ArrayList<String>,
        mLanguageName: String
    ): ArrayList<String> {
        val filterWatchedList = ArrayList<String>()
        val watchedList: List<String> = getWatchedDeviceList(mLanguageName)

        // Watched videos first, then the rest of the list
        filterWatchedList.addAll(
            watchedList.filter { watch -> mList.contains(watch) }
        )
        val filterList = mList.filter { list -> !filterWatchedList.contains(list) }

        filterWatchedList.addAll(filterList)
        return filterWatchedList
    }

    /**
     * Whole-word test: the term is quoted so regex characters in it are literal, and \b boundaries
     * mean "shark" matches "baby shark" but not "sharks"; any exception gives false.
     */
    fun isContain(source: String, subItem: String): Boolean {
        return try {
            val pattern = "\\b" + Pattern.quote(subItem) + "\\b"
            val p = Pattern.compile(pattern)
            val m = p.matcher(source)
            m.find()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns a new list without stop words, using exact, case-sensitive matching; the input list
     * is left unchanged.
     */
    fun removeConjunction(
        mSplitList: ArrayList<String>
    ): ArrayList<String> {
        val localList: ArrayList<String> = ArrayList()
        for (s in mSplitList) {
            if (!conjunction.contains(
                    s
                )
            ) localList.add(s)
        }

        return localList
    }

    // Function to remove duplicates from an ArrayList
    fun removeDuplicate(
        mVideoList: ArrayList<String>
    ): ArrayList<String> {
        // An empty list is returned as is; otherwise the same instance is refilled in place,
        // keeping the first occurrence of each id in its original order.
        if (mVideoList.size == 0) return mVideoList
        // Create a new LinkedHashSet
        // Add the elements including duplicates
        val linkedHashSet: LinkedHashSet<String> = LinkedHashSet(mVideoList)
        // Clear the list
        mVideoList.clear()

        // add the elements of set
        // with no duplicates to the list
        mVideoList.addAll(linkedHashSet)

        // return the list
        return mVideoList
    }

    fun setDynamicSize(dynamicSize: Int) {
        this.dynamicSize = dynamicSize
    }


    @Keep
    data class WatchDataFromQuitApp(
        var videoId: String,
        var songWatchedDuration: Long,
        var optimizedVideoWatchCount: Int,
        var itemCat: String,
        var itemSrc: String,
        var medium: String
    ) : Serializable


    /**
     * Adjusts the stored rank of an already-ranked video from its local viewCount. The work runs
     * on a background thread through Anko's doAsync, so the map may change after this call
     * returns.
     */
    fun updateLocalRank(watchCountObject: WatchCountObject) {
        doAsync {
            // Ids without a stored rank are left alone; this never adds a new entry.
            if (AppDataStore.getInstance().mRankAndLocalWatchCount.containsKey(watchCountObject.videoId)) {

                val firstTotal: Float = AppDataStore.getInstance().mRankAndLocalWatchCount.get(watchCountObject.videoId)!!

                Logger.info("tttcount", "updateLocalRank>>before> " + Math.abs(firstTotal))
                val localWatchCount = watchCountObject.viewCount

                Logger.info("tttcount", "updateLocalRank>>watchCountObject.viewCount> $localWatchCount")

                val totalAll: Float =
                    AppDataStore.getInstance().mRankAndLocalWatchCount.get(watchCountObject.videoId)!!

                // Math.abs makes a negative stored rank divide the same as its positive value. A
                // stored 0 with viewCount 0 gives NaN, which rounds to 0 and leaves the rank
                // unchanged.
                val totalCount: Int =
                    Math.round((localWatchCount / Math.abs(totalAll)) * mPercentageVal)

                Logger.info("tttcount", "updateLocalRank>>totalCount bfr $totalCount")


                // New rank = (viewCount + 1) / totalCount * 100. Example: stored 50 and viewCount
                // 10 give totalCount round(10 / 50 * 100) = 20, so the new rank is 11 / 20 * 100 =
                // 55. When totalCount rounds to 0 there is no total to divide by, and the rank stays.
                if (totalCount != 0) AppDataStore.getInstance().mRankAndLocalWatchCount[watchCountObject.videoId] =
                    ((localWatchCount + 1) / totalCount.toFloat()) * mPercentageVal
                val firstCount2: Float = AppDataStore.getInstance().mRankAndLocalWatchCount.get(watchCountObject.videoId)!!
                Logger.info("tttcount", "updateLocalRank>>after> " + Math.abs(firstCount2))
            }

        }
    }

    /**
     * True when the word is a substring of the video's lowercased search tag or display name; an
     * id with no stored property makes the !! throw.
     */
    fun validateString(strings: String, searchWord: String): Boolean {
        val registerItem: AssociateVideosProperty =
            AppDataStore.getInstance().getVideoPropertyList(strings)!!

        val cat = registerItem.searchTag.lowercase(Locale.getDefault())
        return cat.contains(searchWord) ||
                registerItem.getmDisplayName().lowercase(Locale.getDefault()).contains(searchWord)
    }

    /**
     * True as soon as one pair has both words found, each in either the tag or the display name;
     * an empty pair list gives false.
     */
    fun validateStringArray(
        videoId: String,
        searchWord: ArrayList<twoWord>
    ): Boolean {
        val registerItem = AppDataStore.getInstance().getVideoPropertyList(
            videoId
        )!!

        var isValid = false

        // Get main attributes
        val cat = registerItem.searchTag.lowercase(Locale.getDefault())
        val row2 = registerItem.getmDisplayName().lowercase(Locale.getDefault())

        for (s in searchWord) {
            isValid =
                (cat.contains(s.firstWord) || row2.contains(s.firstWord)) &&
                        (cat.contains(s.secondWord) || row2.contains(s.secondWord))

            if (isValid) {
                break
            }
        }

        return isValid
    }

    /**
     * Ordered pair of query words built by getSearchFilter and checked by validateStringArray.
     */
    @Keep
    data class twoWord(var firstWord: String, var secondWord: String)


}
