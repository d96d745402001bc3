/*
 * Reads the learning plist from device storage and turns its pack categories into the two shapes
 * the screen uses: one flat ordered pack list, and titled sections of packs. Both builders drop
 * repeated ids, unsupported packs and packs left with no activities after filtering. Packs named
 * as parents in the stored "latest_learning" config are flagged new and moved to the front.
 * loadActivities starts the work on the background handler and returns the sections LiveData at
 * once; the sections are posted first, then each pack's activity count and background colour are
 * computed from the flat list and published to bgColorDatas on the UI handler.
 */
package com.syvinor.kidsongslcv.learning.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import fenlatra.PackCategory
import fenlatra.PackKeys
import fenlatra.TitleAndList

import com.syvinor.commons.viewmodel.BaseViewModel
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LConfigObj
import com.syvinor.kidsongslcv.learning.model.LNewPackObj
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.model.PlistObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.utility.PreferenceData

import app.core.AppFileManager
import app.log.Logger
import com.google.gson.Gson

class FenlaTraViewModel(application: Application) : BaseViewModel(application) {


    var packDatas = MutableLiveData<List<FenlaTraObj>>()
    /**
     * Titled sections built by sortpackWrite, posted from the background thread by
     * initPlistLocally.
     */
    var packwriteDatas= MutableLiveData<List<TitleAndList>>()
    /**
     * Background colours from updateSizeAndColors, set on the UI handler; holds at most one entry
     * per pack in the flat list.
     */
    var bgColorDatas = MutableLiveData<List<Int>>()


    companion object{
        const val TAG = "LPackVM"

        // Builds the flat list in this order: flagged new packs, remaining alphabet packs, then
        // numbers, words, write, action words and shapes; Draw is not included. Any category that
        // is null in the plist adds nothing, and a null plistData gives an empty list.
        fun sortPacks(
            context: Context,
            plistData: PlistObj?,
            checkNew: Boolean = true
        ): ArrayList<FenlaTraObj> {

            val learningPacks = ArrayList<FenlaTraObj>()

            // HashSet.add returns false for an id already seen, so only the first pack with each
            // id survives; because this runs before the support check, a later copy of an id is
            // dropped even when the first copy is unsupported.
            if (plistData?.learning?.packs != null) {
                val uniqueSet = HashSet<String>()
                val packObjs:List<FenlaTraObj> = plistData.learning.packs
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }
                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    // Only this category adds the value returned by removeUnsupportedActivities,
                    // and only when that value is non-null with at least one activity.
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        learningPacks.add(lPackObj)
                    }
                }
            }

            // Promotion runs only over the alphabet packs, because the other categories are
            // appended to learningPacks after this block; passing checkNew = false keeps the plist
            // order.
            if (checkNew && PreferenceData.getInstance().IsKeyContains("latest_learning")) {

                Logger.verbose(
                    TAG,
                    "initPlistLocally:: newPackObjs " + PreferenceData.getInstance().getStringData(
                        "latest_learning"
                    )
                )

                // Gson throws a JsonSyntaxException on malformed stored text, which would abort
                // the whole sort.
                val configObj: LConfigObj? =
                    Gson().fromJson(
                        PreferenceData.getInstance().getStringData("latest_learning"),
                        LConfigObj::class.java
                    )
                val newPacks = ArrayList<FenlaTraObj>()

                if (configObj?.newPacks != null) {

                    for (newPack in configObj.newPacks) {

                        // Each pack is removed once it is found, so a second config entry with the
                        // same parentId finds nothing and the pack is promoted only once.
                        val newPackObj =
                            learningPacks.find { pack -> pack.id == newPack.parentId }

                        if (newPackObj != null) {

                            newPackObj.new = true

                            // remove the newPackObj card from list num/words/alpha packs
                            learningPacks.removeAll { pack -> pack.id == newPackObj.id }


                            // But add the newPackObj on the top of the list
                            newPacks.add(newPackObj)
                        }
                    }
                }

                // Flagged packs go to the front in config order; with packs [A, B, C] and config
                // parents [C, A], the list becomes [C, A, B].
                learningPacks.addAll(0, newPacks)

            }

            // Checking for number packs
            val numbers = ArrayList<FenlaTraObj>()

            // Numbers, words, write, action words and shapes each repeat the dedupe, support and
            // activity checks, and each is appended as one block after the previous one.
            if (plistData?.learning?.numbers != null) {
                val uniqueSet = HashSet<String>()
                val packObjs:List<FenlaTraObj> = plistData.learning.numbers
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        // The check uses the value returned by removeUnsupportedActivities, while
                        // the pack added is packObj as read from the plist.
                        numbers.add(packObj)
                    }
                }
            }

            if (numbers.size > 0) {
                learningPacks.addAll(numbers)
            }

            // Checking for words packs
            val words = ArrayList<FenlaTraObj>()

            if (plistData?.learning?.words != null) {
                val uniqueSet = HashSet<String>()
                val packObjs:List<FenlaTraObj> = plistData.learning.words
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        words.add(packObj)
                    }
                }
            }

            if (words.size > 0) {
                learningPacks.addAll(words)
            }

            val writePack = ArrayList<FenlaTraObj>()

            if (plistData?.learning?.write != null) {
                val uniqueSet = HashSet<String>()
                val packObjs:List<FenlaTraObj> = plistData.learning.write
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        writePack.add(packObj)
                    }
                }
            }

            if (writePack.size > 0) {
                learningPacks.addAll(writePack)
            }

            val actionWords = ArrayList<FenlaTraObj>()
            if (plistData?.learning?.actionWords != null) {
                val uniqueSet = HashSet<String>()
                val packObjs:List<FenlaTraObj> = plistData.learning.actionWords
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        actionWords.add(packObj)
                    }
                }
            }

            if (actionWords.size > 0) {
                learningPacks.addAll(actionWords)
            }

            val shapes = ArrayList<FenlaTraObj>()
            if (plistData?.learning?.shapes != null) {
                val uniqueSet = HashSet<String>()
                val packObjs:List<FenlaTraObj> = plistData.learning.shapes
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        shapes.add(packObj)
                    }
                }
            }

            if (shapes.size > 0) {
                learningPacks.addAll(shapes)
            }

            // New flags are set on the objects in learningPacks as they are moved, so callers see
            // them through the returned list.
            return learningPacks
        }

        // Builds titled sections in a fixed order: Alphabets, Numbers, the write packs, the words
        // packs, ActionWords, Shapes, Draw. A section is added only when it has at least one pack,
        // so positions in the result are not fixed per category.
        fun sortpackWrite(
            context: Context,
            plistDatas:PlistObj?,
            checkNew:Boolean = true
        ):List<TitleAndList>{

            val packs = ArrayList<TitleAndList>()

            val learningPacks = ArrayList<FenlaTraObj>()

            if (plistDatas?.learning?.packs != null) {
                val uniqueSet = HashSet<String>()
                val packObjs = plistDatas.learning.packs
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        learningPacks.add(lPackObj)
                    }
                }
            }
            // Same promotion as in sortPacks, so flagged packs head the Alphabets section only.
            if (checkNew && PreferenceData.getInstance().IsKeyContains("latest_learning")) {

                Logger.verbose(
                    TAG,
                    "initPlistLocally:: newPackObjs " + PreferenceData.getInstance().getStringData(
                        "latest_learning"
                    )
                )

                val configObj: LConfigObj? = Gson().fromJson(
                    PreferenceData.getInstance().getStringData("latest_learning"),
                    LConfigObj::class.java)

                val newPacks = ArrayList<FenlaTraObj>()
                if (configObj?.newPacks != null) {

                    for (newPack in configObj.newPacks) {

                        val newPackObj = learningPacks.find { pack -> pack.id == newPack.parentId }

                        if (newPackObj != null) {
                            newPackObj.new = true

                            // remove the newPackObj card from list num/words/alpha packs
                            learningPacks.removeAll { pack -> pack.id == newPackObj.id }

                            // But add the newPackObj on the top of the list
                            newPacks.add(newPackObj)

                        }

                    }
                }

                learningPacks.addAll(0, newPacks)
            }

            // The Alphabets title is the PackCategory value's toString(), and the section is
            // skipped when no alphabet pack survived.
            if (learningPacks.size > 0) {
                packs.add(TitleAndList(PackCategory.Alphabets.toString(), learningPacks))
            }

            // Checking for number packs
            val numbers = ArrayList<FenlaTraObj>()

            if (plistDatas?.learning?.numbers != null) {
                val uniqueSet = HashSet<String>()
                val packObjs = plistDatas.learning.numbers
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        numbers.add(packObj)
                    }
                }
            }


            if (numbers.size > 0) {
                packs.add(TitleAndList(PackCategory.Numbers.toString(), numbers))
            }

            // Checking for write packs
            val words = ArrayList<FenlaTraObj>()

            if (plistDatas?.learning?.write != null) {

                val uniqueSet = HashSet<String>()
                val packObjs = plistDatas.learning.write
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        words.add(packObj)
                    }
                }
            }


            if (words.size > 0) {
                // The list named words holds the write category here; its title is taken from
                // PackKeys.packKeys at index 2.
                packs.add(TitleAndList(PackKeys.packKeys[2], words))
            }

            // Checking for words packs
            val words1 = ArrayList<FenlaTraObj>()

            if (plistDatas?.learning?.words != null) {

                val uniqueSet = HashSet<String>()
                val packObjs = plistDatas.learning.words
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        words1.add(packObj)
                    }
                }
            }


            if (words1.size > 0) {
                // words1 holds the words category, titled from PackKeys.packKeys at index 3, so it
                // follows the write section.
                packs.add(TitleAndList(PackKeys.packKeys[3], words1))
            }

            // Checking for action words packs
            val actionWords = ArrayList<FenlaTraObj>()

            if (plistDatas?.learning?.actionWords != null) {

                val uniqueSet = HashSet<String>()
                val packObjs = plistDatas.learning.actionWords
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        actionWords.add(packObj)
                    }
                }
            }


            if (actionWords.size > 0) {
                packs.add(TitleAndList(PackCategory.ActionWords.toString(), actionWords))
            }

            // Checking for shape packs

            val shapes = ArrayList<FenlaTraObj>()
            if (plistDatas?.learning?.shapes != null) {
                val uniqueSet = HashSet<String>()
                val packObjs = plistDatas.learning.shapes
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        shapes.add(packObj)
                    }
                }
            }

            if (shapes.size > 0) {
                packs.add(TitleAndList(PackCategory.Shapes.toString(), shapes))
            }

            // Checking for draw packs

            val draw = ArrayList<FenlaTraObj>()
            // The Draw category appears only in these sections and never in the flat list from
            // sortPacks.
            if (plistDatas?.learning?.Draw != null) {

                val uniqueSet = HashSet<String>()
                val packObjs = plistDatas.learning.Draw
                    .filter { uniqueSet.add(it.id) }
                    .filter { PackUtil.isPackSupported(it) }

                for (packObj in packObjs) {
                    val lPackObj = PackUtil.removeUnsupportedActivities(context, packObj)
                    if (lPackObj != null && !lPackObj.activities.isNullOrEmpty()) {
                        draw.add(packObj)
                    }
                }
            }

            if (draw.size > 0) {
                packs.add(TitleAndList(PackCategory.Draw.toString(), draw))
            }

            return packs
        }

        // The learning plist stored on the device, parsed.
        fun readPlist(context: Context): PlistObj? = Gson().fromJson(
            AppFileManager.getInstance().readPlistDataFromFile(context, AppFileManager.getInstance().mLearningFileName),
            PlistObj::class.java
        )
    }

    /**
     * Runs on the background handler; the file is parsed once and the same PlistObj feeds both
     * builders.
     */
    private fun initPlistLocally() {
        val plistObj: PlistObj? = readPlist(context)
        // postValue is used because this runs off the main thread; the sections reach observers
        // before any colour work starts.
        packwriteDatas.postValue(sortpackWrite(context, plistObj))
        // Colours are computed from the flat sortPacks order, not from the section order.
        updateSizeAndColors(sortPacks(context, plistObj))
    }


    // Computes each pack's activity count and the background colour shown for it
    private fun updateSizeAndColors(learningPacks: ArrayList<FenlaTraObj>) {

        // Both paths are used only by sortAlgorithmForMixedPack for mixed packs.
        val learningUrl = LearningManager.getLearningDir(context).absolutePath
        val baseUrl = AppDataStore.getInstance().getmBaseLearningUrl()

        val colorList = ArrayList<Int>()

        val newActivities = ArrayList<LNewPackObj>()

        // When the key is absent, newActivities stays empty, so every pack falls back to its last
        // activity's colour.
        if (PreferenceData.getInstance().IsKeyContains("latest_learning")) {
            val configObj = Gson().fromJson(
                PreferenceData.getInstance().getStringData("latest_learning"),
                LConfigObj::class.java
            )
            if (configObj.newActivities != null) {
                newActivities.addAll(configObj.newActivities!!)
            }

            Logger.verbose(
                "LActivityVM",
                "newActivities:: " + Gson().toJson(newActivities)
            )
        }


        // Only tracing and mixed packs get totalActSize and a colour; any other type adds neither,
        // so colorList can be shorter than learningPacks, and its positions match the packs only
        // when every pack adds one colour.
        for (packObj in learningPacks) {
            // update for tracing packs separately
            if (PackUtil.isTracingPack(packObj.type)) {
                // A tracing pack counts its activities as listed, with zero when the list is null.
                packObj.totalActSize = packObj.activities?.size ?: 0
                // Picks the first activity whose id appears among the new activities; with
                // activities [a1, a7, a9] and new ids [a9, a7], a7 is chosen because the scan
                // follows the pack's order.
                val newLActObj = packObj.activities?.find { learningActivityObj ->
                    newActivities.any { lNewPackObj -> learningActivityObj.id == lNewPackObj.id }
                }
                if (newLActObj != null) {
                    val bgC = PackUtil.getActivityBgColor(context, newLActObj)
                    colorList.add(bgC)
                } else {
                    // With no new activity, the last activity's colour is used; a pack with no
                    // activities adds no colour.
                    val last = packObj.activities?.lastOrNull()

                    if (last != null) {
                        val bgC = PackUtil.getActivityBgColor(context, last)
                        colorList.add(bgC)

                    }
                }

            } else if (PackUtil.isMixedPack(packObj.type)) {
                // A mixed pack's count and colour come from the list returned by
                // sortAlgorithmForMixedPack rather than from packObj.activities.
                val mixedPackObjs =
                    PackUtil.sortAlgorithmForMixedPack(getApplication<Application>(), learningUrl, baseUrl, packObj)
                packObj.totalActSize = mixedPackObjs.size

                // A game entry matches on its own id; any entry also matches when
                // PackUtil.getActivityId gives a new activity's id.
                val newLActAmongPacks = mixedPackObjs.find { learningActivityObj ->
                    newActivities.any { lNewPackObj ->
                        (learningActivityObj is LActGameObj
                                && learningActivityObj.id == lNewPackObj.id)
                                || (PackUtil.getActivityId(
                            learningActivityObj
                        ) == lNewPackObj.id)
                    }
                }

                if (newLActAmongPacks != null) {
                    val bgC = PackUtil.getActivityBgColor(context, newLActAmongPacks)
                    colorList.add(bgC)
                } else {
                    // The fallback and the no-activity case work the same way as for tracing
                    // packs, using the sorted mixed list.
                    val last = mixedPackObjs.lastOrNull()

                    if (last != null) {
                        val bgC = PackUtil.getActivityBgColor(context, last)
                        colorList.add(bgC)
                    }
                }
            }
            Logger.verbose("ElapsedTime", "totalActSize:: " + packObj.totalActSize)
        }

        Logger.verbose("ElapsedTime", "colors:: $colorList")

        // The list is handed to the UI handler so bgColorDatas is set on its thread, after the
        // sections were posted.
        mUiHandler.post { bgColorDatas.value = colorList }
    }

    /**
     * Returns packwriteDatas before loading finishes; the sections and then the colours arrive
     * later through the LiveData fields.
     */
    fun loadActivities(): MutableLiveData<List<TitleAndList>> {
        // The safe call means nothing is loaded and no value is ever posted when mBgHandler is
        // null.
        mBgHandler?.post { initPlistLocally() }
        return packwriteDatas
    }
}
