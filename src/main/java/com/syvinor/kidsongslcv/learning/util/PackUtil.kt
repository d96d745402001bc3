package com.syvinor.kidsongslcv.learning.util

import android.content.Context

import com.syvinor.kidsongslcv.learning.model.LActCBObj
import com.syvinor.kidsongslcv.learning.model.LActGameLevelObj
import com.syvinor.kidsongslcv.learning.model.LNewPackObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj

class PackUtil {
    companion object {
        object GameTypeFilter : (LearnActivityObj) -> Boolean {
            override fun invoke(activityObj: LearnActivityObj): Boolean {
                // Exact, case-sensitive match on "GAME".
                return activityObj.type == "GAME"
            }
        }

        // Free activities come first
        class LearnActivityFreeComparator<T> : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                // compareValues orders false before true, so negating the free flag puts free
                // items first. Ties return 0, so a stable sort keeps the original order within
                // each group.
                return compareValues(!PackUtil.Companion.getFreeActivityFromObj(o1), !PackUtil.Companion.getFreeActivityFromObj(o2))
            }
        }

        class LearnActivityFreeComparatorAlt<T> : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                return compareValues(!PackUtil.Companion.getFreeActivityFromObj(o1), !PackUtil.Companion.getFreeActivityFromObj(o2))
            }
        }

        class FreeActivityOrderComparator<T> : Comparator<LearnActivityObj> {
            override fun compare(o1: LearnActivityObj, o2: LearnActivityObj): Int {
                // Same free-first ordering, typed to LearnActivityObj.
                return compareValues(!PackUtil.Companion.getFreeActivityFromObj(o1), !PackUtil.Companion.getFreeActivityFromObj(o2))
            }
        }

        class FreeActivityOrderComparatorAlt<T> : Comparator<LearnActivityObj> {
            override fun compare(o1: LearnActivityObj, o2: LearnActivityObj): Int {
                return compareValues(!PackUtil.Companion.getFreeActivityFromObj(o1), !PackUtil.Companion.getFreeActivityFromObj(o2))
            }
        }

        object NonBasicPackTypeFilter : (LNewPackObj) -> Boolean {
            override fun invoke(obj: LNewPackObj): Boolean {
                // True for any pack type outside the six listed. Matching is exact and
                // case-sensitive.
                return obj.packType != "ALPHABET" && obj.packType != "NUMBER" && obj.packType != "SHAPE" && obj.packType != "MIXED" && obj.packType != "DRAW" && obj.packType != "WORD"
            }
        }

        object NonTracingCbGameFilter : (LNewPackObj) -> Boolean {
            override fun invoke(obj: LNewPackObj): Boolean {
                // True only when the pack is none of tracing, CB or game.
                return !PackUtil.Companion.isTracingActivity(obj.packType, obj.tracingType) && !PackUtil.Companion.isCbActivity(obj.packType) && !PackUtil.Companion.isGameActivity(obj)
            }
        }

        class UnsupportedOrEmptyAssetFilter constructor(context: Context) : (LearnActivityObj) -> Boolean {
            private val context: Context
            init{
                this.context = context
            }
            override fun invoke(activityObj: LearnActivityObj): Boolean {
                // Short-circuits, so getAssetName runs only for supported activities. True means
                // unsupported or with an empty asset name.
                return !PackUtil.Companion.isActivitySupported(activityObj) || PackUtil.Companion.getAssetName(
                    context,
                    activityObj
                ) == ""
            }
        }

        object NonMemoryMatchingLevelFilter : (LActGameLevelObj) -> Boolean {
            override fun invoke(gameLevelObj: LActGameLevelObj): Boolean {
                // True for levels that are neither memory nor matching.
                return (!PackUtil.Companion.isMemoryGameLevel(gameLevelObj) && !PackUtil.Companion.isMatchingGameLevel(gameLevelObj))
            }
        }
        class CbObjFreeComparator<T> : Comparator<LActCBObj> {
            override fun compare(o1: LActCBObj, o2: LActCBObj): Int {
                // Ascending on free with no negation, which is the reverse of the free-first
                // comparators above for the same flag.
                return compareValues(o1.free, o2.free)
            }
        }
    }
}
