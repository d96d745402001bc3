/*
 * Orders video id strings by their value in the shared rank map, highest first.
 */
package com.syvinor.kidsongslcv.utility

import com.syvinor.kidsongslcv.model.AppDataStore

// Orders video ids by descending rank
internal class RankComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val e1: Float? = AppDataStore.getInstance().mRankAndLocalWatchCount[o2 as String?]
        val e2: Float? = AppDataStore.getInstance().mRankAndLocalWatchCount[o1 as String?]
        // Arguments are swapped, so ids with no stored rank (null) sort last.
        return compareValues(e1, e2)
    }
}
