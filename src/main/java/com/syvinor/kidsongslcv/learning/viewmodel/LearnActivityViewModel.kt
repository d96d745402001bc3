/*
 * Loads the items of one learning pack on a background handler and hands them to the screen
 * through four LiveData fields. init must run first: it stores the pack, its root folder and base
 * URL, reads the ids of new activities from preferences, and then posts either the child loader or
 * the parent loader. The child loader builds typed items by pack type and tracing type. The parent
 * loader builds default activity items and restores their saved download progress. refreshActivity
 * rebuilds existing items and publishes (position, item) pairs, and removePack removes an
 * activity's data and publishes its reset download state.
 */
package com.syvinor.kidsongslcv.learning.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.core.AppFileManager
import app.log.Logger
import com.syvinor.commons.viewmodel.BaseViewModel
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.coloringbook.utility.LastModifiedComparator
import com.syvinor.kidsongslcv.learning.model.DownloadObj
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.model.LActWriteObj
import com.syvinor.kidsongslcv.learning.model.LConfigObj
import com.syvinor.kidsongslcv.learning.model.LNewPackObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.google.gson.Gson
import java.io.File
import java.util.Arrays

/**
 * Every loader, builder and refresh reads the packObj, rootFilePath and baseUrl that init stored,
 * so none of them should run before init has accepted non-null values. Work is posted to
 * mBgHandler and results are handed to mUiHandler, because LiveData.value may only be assigned on
 * the main thread.
 */
class LearnActivityViewModel(application: Application) : BaseViewModel(application) {

    /**
     * addData receives one item per post, and addDatas receives a whole list at once. updateData
     * and updateDatas carry (index in the caller's list, replacement item) pairs, so the index is
     * only meaningful against the list that was passed to refreshActivity or removePack.
     */
    var addData = MutableLiveData<Any>()
    var addDatas = MutableLiveData<ArrayList<Any>>()
    var updateData = MutableLiveData<Pair<Int, Any>>()
    var updateDatas = MutableLiveData<ArrayList<Pair<Int, Any>>>()

    /**
     * Set only by init, and set back to null in onCleared. While it is null, both loaders and the
     * GAME refresh do nothing.
     */
    private var packObj: FenlaTraObj? = null
    private var rootFilePath: String? = null
    private var baseUrl: String? = null
    /**
     * Filled from the "latest_learning" preference by initNewPacks and passed to the PackUtil sort
     * helpers to order and tag new activities. initNewPacks appends to it, and only onCleared
     * empties it.
     */
    private val newActivityIds = ArrayList<LNewPackObj>()

    /**
     * Chooses the child loader from the pack type. Each loader posts its own items, so the list it
     * returns is discarded here, and an unlisted type loads nothing.
     */
    private val initChildActsRunnable = Runnable {
        packObj?.let {
            when (it.type) {
                "NUMBER", "ALPHABET",
                "WRITEANDSEE", "DRAW",
                "WORD", "SHAPE" -> initChildTracing(it)
                "MIXED" -> initChildMixed(it)
                "FUN COLORING" -> initChildCB(getApplication(), it)
                "FREEDRAW" -> initChildFreeDraw(it)

                else -> null
            }
        }
    }

    /**
     * Builds one default activity item per activity, in the order that sortTracingByNew returns.
     * Each item is posted on its own, so the screen adds them one by one.
     */
    private val initParentActsRunnable = Runnable {
        packObj?.activities?.let { acts ->
            val mActs =
                PackUtil.sortTracingByNew(newActivityIds, acts, packObj)
            mActs.forEach { actObj ->
                val actObjDir = File(rootFilePath, actObj.id)
                // The default object is built before the old-activity check so that
                // checkAndDeleteOldActivity can compare the activity folder on disk with it.
                val defActObj = PackUtil.getDefActivityObj(
                    getApplication(),
                    rootFilePath,
                    baseUrl,
                    actObj,
                    packObj?.id
                )
                PackUtil.checkAndDeleteOldActivity(context, actObjDir, defActObj)
                // A download state saved under the activity id outlives this view model. When such
                // a state exists, its progress and state are copied onto the fresh default object,
                // so a download that is in progress or finished shows correctly. If the item has
                // no downloadObj, nothing is copied.
                if (PreferenceData.getInstance()
                        .IsKeyContains(actObj.id)
                ) {
                    // The preference value is JSON for a DownloadObj, and a malformed value makes
                    // Gson throw on the background thread.
                    val downloadObj: DownloadObj = Gson()
                        .fromJson(
                            PreferenceData.getInstance()
                                .getStringData(actObj.id),
                            DownloadObj::class.java
                        )
                    defActObj.downloadObj?.progress = downloadObj.progress
                    defActObj.downloadObj?.state = downloadObj.state
                }
                mUiHandler.post {
                    addData.value = defActObj
                }
            }
        }
    }

    /**
     * Builds one item per activity, in new-first order. The builder is chosen by tracingType, and
     * any tracing type not listed falls back to the plain tracing builder. Each item is posted to
     * addData as soon as it is built and is also collected into the returned list, so the screen
     * fills in item by item.
     */
    private fun initChildTracing(mPackObj: FenlaTraObj?): ArrayList<Any> {
        val newActObjs = ArrayList<Any>()
        val mActs = PackUtil.sortTracingByNew(newActivityIds, mPackObj?.activities, mPackObj)
        mActs.forEach { actObj ->
            val actObjDir = File(rootFilePath, actObj.id)
            val defActObj =
                PackUtil.getDefActivityObj(context, rootFilePath, baseUrl, actObj, mPackObj?.id)
            // The folder of an outdated activity is checked and possibly removed before the typed
            // builder reads from the same folder.
            PackUtil.checkAndDeleteOldActivity(context, actObjDir, defActObj)
            when (actObj.tracingType) {
                "WSLOWERCASE", "WSUPPERCASE",
                "WSNUMBERS", "SNOWGAME" -> {
                    // The WS* types and SNOWGAME share the write builder. For example, a
                    // tracingType of "WSNUMBERS" yields the result of getLActWriteObj.
                    PackUtil.getLActWriteObj(context, actObjDir, baseUrl, mPackObj?.id, actObj)
                        .apply {
                            mUiHandler.post { addData.value = this }
                            newActObjs.add(this)
                        }
                }

                "LINKEDWORDNUMBERS" -> {
                    PackUtil.getLActTWordNumObj(context, actObjDir, baseUrl, mPackObj?.id, actObj)
                        .apply {
                            mUiHandler.post { addData.value = this }
                            newActObjs.add(this)
                        }
                }

                "FINDGAME" -> {
                    PackUtil.getLActTFindGameObj(context, actObjDir, baseUrl, mPackObj?.id, actObj)
                        .apply {
                            mUiHandler.post { addData.value = this }
                            newActObjs.add(this)
                        }
                }

                "LINKEDOBJECT" -> {
                    PackUtil.getLActTLinkObj(context, actObjDir, baseUrl, mPackObj?.id, actObj)
                        .apply {
                            mUiHandler.post { addData.value = this }
                            newActObjs.add(this)
                        }
                }

                "LINKEDWORD" -> {
                    PackUtil.getLActTWordObj(context, actObjDir, baseUrl, mPackObj?.id, actObj)
                        .apply {
                            mUiHandler.post { addData.value = this }
                            newActObjs.add(this)
                        }
                }

                else -> {
                    PackUtil.getLActTracingObj(context, actObjDir, baseUrl, mPackObj?.id, actObj)
                        .apply {
                            mUiHandler.post { addData.value = this }
                            newActObjs.add(this)
                        }
                }
            }

        }
        return newActObjs
    }

    /**
     * Builds the free-draw list as one batch. The first entry is always the "create new" item, and
     * one entry follows for each saved drawing file. The whole list goes to addDatas in a single
     * post, unlike the tracing loader.
     */
    private fun initChildFreeDraw(mPackObj: FenlaTraObj): ArrayList<Any> {
        val freeDrawObjs = ArrayList<Any>()

        val savedDir: String = AppFileManager.getInstance().getAppRootPath(
            getApplication(),
            AppFileManager.getInstance().CB_SavedDrawing
        )
        val cbSavedFD = File(savedDir)
        // The "create new" entry is added before the folder check, so the list holds that entry
        // even when no drawings are saved.
        addNewFreeDrawObj(freeDrawObjs, mPackObj, cbSavedFD)
        if (cbSavedFD.exists() && cbSavedFD.isDirectory) {
            // Files are ordered with LAST_MODIFIED_REVERSE before they are added, so list position
            // follows that comparator.
            cbSavedFD.listFiles().apply {
                Arrays.sort(this, LastModifiedComparator.LAST_MODIFIED_REVERSE)
                if (this != null)
                    for (f in this) {
                        val name: String = f.name
                        // Skips the folder metadata file that some systems create, so it never
                        // appears as a drawing.
                        if (name == ".DS_Store") continue
                        addFreeDrawObj(freeDrawObjs, mPackObj, cbSavedFD, name)
                    }
            }
        }
        mUiHandler.post {
            addDatas.value = freeDrawObjs
        }
        return freeDrawObjs
    }

    /**
     * Uses the file name as the item id and passes the drawing's full path and last-modified time.
     * A null pack title becomes an empty string.
     */
    private fun addFreeDrawObj(
        freeDrawObjs: ArrayList<Any>,
        mPackObj: FenlaTraObj,
        cbSavedFD: File,
        name: String,
    ) {
        freeDrawObjs.add(
            LActFreeDrawObj(
                name,
                "",
                mPackObj.id,
                mPackObj.type,
                mPackObj.title ?: "",
                File(cbSavedFD, name).absolutePath,
                File(cbSavedFD, name).lastModified(),
                cbSavedFD
            )
        )
    }

    /**
     * The "NEW" id marks the create button. It has no file path and a time of 0, and its title
     * comes from a string resource rather than from the pack.
     */
    private fun addNewFreeDrawObj(freeDrawObjs: ArrayList<Any>, mPackObj: FenlaTraObj, cbSavedFD: File) {
        freeDrawObjs.add(
            LActFreeDrawObj(
                "NEW",
                "",
                mPackObj.id,
                mPackObj.type,
                context.getString(R.string.cb_freedraw_create_new_btn),
                null,
                0,
                cbSavedFD
            )
        )
    }

    /**
     * Returns null without posting anything when the pack or its id is null. Otherwise it posts
     * the standalone coloring-book items as one list. When getStandaloneCBObjs returns null, an
     * empty list is posted.
     */
    private fun initChildCB(context: Context, mPackObj: FenlaTraObj?): ArrayList<Any>? {
        mPackObj?.id?.let {
            val cbObjs = ArrayList<Any>()
            PackUtil.getStandaloneCBObjs(context, it)?.forEach { cbObj ->
                cbObjs.add(cbObj)
            }
            mUiHandler.post {
                addDatas.value = cbObjs
            }
            return cbObjs
        }
        return null
    }

    private fun initChildMixed(mPackObj: FenlaTraObj?): ArrayList<Any>? {
        // Only an empty activity list stops the loader here. A null list gets past this check,
        // skips the cleanup loop, and still reaches sortAlgorithmForMixedPack.
        if (mPackObj?.activities?.isEmpty() == true) return null
        // The first pass only checks and removes outdated activity folders. It runs over all
        // activities before any mixed item is built, so the builders read current files.
        mPackObj?.activities?.forEach { activity ->
            val actDir = File(rootFilePath, activity.id)
            val defActObj =
                PackUtil.getDefActivityObj(getApplication(), rootFilePath, baseUrl, activity, mPackObj.id)
            PackUtil.checkAndDeleteOldActivity(context, actDir, defActObj)
        }

        val newActObjs = ArrayList<Any>()
        // The mixed list is built and ordered by sortAlgorithmForMixedPack and then reordered by
        // sortMixedByNew using the new-activity ids. Its entries can be game objects or raw
        // activity objects.
        val mixedObjs = PackUtil.sortAlgorithmForMixedPack(getApplication(), rootFilePath, baseUrl, mPackObj)
        PackUtil.sortMixedByNew(newActivityIds, mixedObjs, mPackObj)
            .forEach { actObj ->
                if (actObj is LActGameObj || (actObj is LearnActivityObj && actObj.type == "GAME")) {
                    // Game entries, whether already built or raw activities of type GAME, are
                    // posted unchanged.
                    mUiHandler.post {
                        addData.value = actObj
                    }
                    newActObjs.add(actObj)
                } else if (actObj is LearnActivityObj) {
                    val actObjDir = File(rootFilePath, actObj.id)
                    // Raw activities are turned into typed items by type. Tracing types use the
                    // same tracingType dispatch as the child tracing loader, except that WS* and
                    // SNOWGAME have no case here and get the plain tracing builder.
                    when (actObj.type) {
                        "NUMBER", "ALPHABET",
                        "DRAW", "WORD", "SHAPE" -> {
                            val tracingObj = when (actObj.tracingType) {
                                "LINKEDWORDNUMBERS" -> {
                                    PackUtil.getLActTWordNumObj(
                                        context, actObjDir, baseUrl, mPackObj?.id,
                                        actObj
                                    )
                                }

                                "FINDGAME" -> {
                                    PackUtil.getLActTFindGameObj(
                                        context, actObjDir, baseUrl, mPackObj?.id,
                                        actObj
                                    )
                                }
                                "LINKEDOBJECT" -> {
                                    Logger.info("Linked","1:LinkedObjectChildTracing")
                                    PackUtil.getLActTLinkObj(
                                        context, actObjDir, baseUrl, mPackObj?.id,
                                        actObj
                                    )
                                }
                                "LINKEDWORD" -> {
                                    PackUtil.getLActTWordObj(
                                        context, actObjDir, baseUrl, mPackObj?.id,
                                        actObj
                                    )
                                }
                                else -> {
                                    PackUtil.getLActTracingObj(
                                        context, actObjDir, baseUrl, mPackObj?.id,
                                        actObj
                                    )
                                }

                            }
                            mUiHandler.post {
                                addData.value = tracingObj
                            }
                            newActObjs.add(tracingObj)
                        }

                        "FUN COLORING" -> {
                            // Only the first coloring-book item of the activity is used. When
                            // there is none, the default activity object is posted in its place,
                            // so the activity still takes one slot in the list.
                            val cbObj = PackUtil.getLActCBObjs(
                                actObjDir, mPackObj?.id,
                                actObj
                            )?.firstOrNull()
                            if (cbObj != null) {
                                mUiHandler.post {
                                    addData.value = cbObj
                                }
                                newActObjs.add(cbObj)
                            } else {
                                val defActObj = PackUtil.getDefActivityObj(
                                    context,
                                    rootFilePath,
                                    baseUrl,
                                    actObj,
                                    mPackObj?.id
                                )
                                mUiHandler.post {
                                    addData.value = defActObj
                                }
                                newActObjs.add(defActObj)
                            }
                        }

                        "GAME" -> {
                            // A GAME activity can expand into several items, and each one is
                            // posted and collected.
                            PackUtil.getLActGameObjs(context, actObjDir, baseUrl, mPackObj?.id, actObj)
                                .forEach { gameObj ->
                                    mUiHandler.post {
                                        addData.value = gameObj
                                    }
                                    newActObjs.add(gameObj)
                                }
                        }

                        else -> {
                            null
                        }
                    }
                }
            }
        return newActObjs
    }

    /**
     * Reads the stored learning config JSON only if its key exists. A config without newActivities
     * leaves the id list unchanged.
     */
    private fun initNewPacks() {
        if (PreferenceData.getInstance().IsKeyContains("latest_learning")) {
            val configObj = Gson()
                .fromJson(
                    PreferenceData.getInstance().getStringData("latest_learning"),
                    LConfigObj::class.java
                )
            configObj.newActivities?.let { newActs ->
                newActivityIds.addAll(newActs)
            }
            Logger.verbose(
                TAG,
                "initNewPacks:: " + Gson().toJson(newActivityIds)
            )
        }
    }

    /**
     * All three values must be non-null, or nothing is stored and nothing is loaded; only a debug
     * line is logged. loadChildren picks the typed child loader (true, the default) or the parent
     * loader built from default activity objects (false).
     */
    fun init(
        _packObj: FenlaTraObj?, _rootFilePath: String?, _baseUrl: String?,
        loadChildren: Boolean = true
    ) {
        if (_packObj != null && _rootFilePath != null && _baseUrl != null) {
            packObj = _packObj
            rootFilePath = _rootFilePath
            baseUrl = _baseUrl
            // New-activity ids are loaded before the loader is posted, because both loaders sort
            // by them.
            initNewPacks()
            if (loadChildren) {
                // When mBgHandler is null the runnable is never posted, so no LiveData fires.
                mBgHandler?.post(initChildActsRunnable)
            } else {
                mBgHandler?.post(initParentActsRunnable)
            }
        } else {
            Logger.debug(
                TAG,
                "Either \n\npackObj -> $_packObj${"\n"}rootFilePath -> $_rootFilePath${"\n"}baseUrl -> $_baseUrl${"\n"}is null"
            )
        }
    }

    override fun onCleared() {
        super.onCleared()
        packObj = null
        baseUrl = null
        newActivityIds.clear()
    }

    /**
     * Looks up the first LearnActivityObj in actObjs whose id matches. For example, [header, A(id
     * "x"), B] with id "x" gives pos 1. It then rebuilds that item on the background handler and
     * posts the result as an update at that position. When no item matches, nothing is posted.
     */
    fun refreshActivity(
        actObjs: List<Any>,
        id: String
    ) {
        mBgHandler?.post {
            var pos: Int = -1
            var actObj: Any? = null
            for ((index, Obj) in actObjs.withIndex()) {
                if (Obj is LearnActivityObj && Obj.id == id) {
                    pos = index
                    actObj = Obj
                    break
                }
            }

            Logger.verbose(
                TAG,
                "refreshActivity pos $pos",
            )
            if (actObj == null) return@post
            actObj as LearnActivityObj
            val actObjDir = File(rootFilePath, actObj.id)
            // Each branch yields a Runnable that the run() at the end executes at once on the same
            // background thread. An unlisted type yields null, so nothing runs.
            when (actObj.type) {
                "NUMBER", "ALPHABET", "WRITEANDSEE",
                "DRAW", "WORD", "SHAPE" ->
                    when (actObj.tracingType) {
                        "WSLOWERCASE", "WSUPPERCASE",
                        "WSNUMBERS", "SNOWGAME" -> {
                            // The as? casts turn a builder result of another type into null, and
                            // then no update is posted. The old thumb is copied onto the rebuilt
                            // item, and a null thumb becomes an empty string.
                            Runnable {
                                (PackUtil.getLActWriteObj(
                                    context, actObjDir,
                                    baseUrl, packObj?.id,
                                    actObj
                                ) as? LActWriteObj)
                                    ?.also { lActWriteObj ->
                                        lActWriteObj.thumb = actObj.thumb ?: ""
                                        mUiHandler.post {
                                            updateData.value = Pair(pos, lActWriteObj)
                                        }
                                    }
                            }
                        }

                        "LINKEDWORDNUMBERS" -> {
                            // The rebuilt item keeps the old thumb, and a null thumb becomes an
                            // empty string. An update is posted only when the result is an
                            // LActTracingObj.
                            Runnable {
                                (PackUtil.getLActTWordNumObj(
                                    context, actObjDir, baseUrl, packObj?.id,
                                    actObj
                                ) as? LActTracingObj)
                                    ?.also { lActWriteObj ->
                                        lActWriteObj.thumb = actObj.thumb ?: ""
                                        mUiHandler.post {
                                            updateData.value = Pair(pos, lActWriteObj)
                                        }
                                    }
                            }
                        }

                        "FINDGAME" -> {
                            // FINDGAME items are kept only when the builder returns an
                            // LActFindGameObj.
                            Runnable {
                                (PackUtil.getLActTFindGameObj(
                                    context, actObjDir, baseUrl, packObj?.id,
                                    actObj
                                ) as? LActFindGameObj)
                                    ?.also { lActWriteObj ->
                                        lActWriteObj.thumb = actObj.thumb ?: ""
                                        mUiHandler.post {
                                            updateData.value = Pair(pos, lActWriteObj)
                                        }
                                    }
                            }
                        }

                        "LINKEDOBJECT" -> {
                            Logger.info("Linked","2:LinkedObjectChildTracing")
                            Runnable {
                                (PackUtil.getLActTLinkObj(
                                    context, actObjDir, baseUrl, packObj?.id,
                                    actObj
                                ).also { Logger.info("Linked","2:"+it) } as? LActTracingObj)
                                    ?.also { lActWriteObj ->
                                        lActWriteObj.thumb = actObj.thumb ?: ""
                                        mUiHandler.post {
                                            updateData.value = Pair(pos, lActWriteObj)
                                        }
                                    }
                            }
                        }
                        "LINKEDWORD" -> {
                            Runnable {
                                (PackUtil.getLActTWordObj(
                                    context, actObjDir, baseUrl, packObj?.id,
                                    actObj
                                ) as? LActTracingObj)
                                    ?.also { lActWriteObj ->
                                        lActWriteObj.thumb = actObj.thumb ?: ""
                                        mUiHandler.post {
                                            updateData.value = Pair(pos, lActWriteObj)
                                        }
                                    }
                            }
                        }
                        else -> {
                            // Tracing types not listed above use the plain tracing builder, as the
                            // loaders do.
                            Runnable {
                                (PackUtil.getLActTracingObj(
                                    context, actObjDir, baseUrl, packObj?.id,
                                    actObj
                                ) as? LActTracingObj)
                                    ?.also { lActWriteObj ->
                                        lActWriteObj.thumb = actObj.thumb ?: ""
                                        mUiHandler.post {
                                            updateData.value = Pair(pos, lActWriteObj)
                                        }
                                    }
                            }
                        }
                    }

                "GAME" -> {
                    // Games are rebuilt from the pack's own activity with this id, not from the
                    // item in actObjs. Nothing happens if the pack has no such activity or if its
                    // first built item is not an LActGameObj.
                    Runnable {
                        packObj?.activities?.firstOrNull { it.id == id }
                            ?.let { parentActObj ->
                                PackUtil.getLActGameObjs(
                                    context, actObjDir, baseUrl, packObj?.id,
                                    parentActObj
                                )
                                    .let { gameObjs ->
                                        if (gameObjs.isNotEmpty() && gameObjs.first() is LActGameObj) {
                                            gameObjs.firstOrNull()?.also { gameObj ->
                                                if (newActivityIds.any {
                                                        when (gameObj) {
                                                            is LearnActivityObj -> it.id == gameObj.id && it.parentId == gameObj.parentId
                                                            is LActGameObj -> it.id == gameObj.id && it.parentId == gameObj.parentId
                                                            else -> false
                                                        }
                                                    }) {
                                                    PackUtil.setNewTag(gameObj, true)
                                                }
                                            }
                                            // Collects every game item in the caller's list that
                                            // needs replacing, so one updateDatas post can update
                                            // several positions together.
                                            val newObjs = ArrayList<Pair<Int, Any>>()
                                            // This is used for its side effect of filling newObjs;
                                            // the mapped list itself is not kept.
                                            actObjs.mapIndexedNotNull { index, obj ->
                                                if (obj is LearnActivityObj && PackUtil.isGameActivity(
                                                        obj
                                                    )
                                                ) {
                                                    // Each game activity in actObjs is matched to a
                                                    // rebuilt game object by equal title. For example, a
                                                    // list item titled "Puzzle" at index 3 pairs with
                                                    // the rebuilt game titled "Puzzle" as (3, game).
                                                    // Items with no title match are left out.
                                                    gameObjs.firstOrNull {
                                                        it is LActGameObj && it.title == obj.title
                                                    }?.also { gameObj ->
                                                        newObjs.add(
                                                            Pair(
                                                                index,
                                                                gameObj
                                                            )
                                                        )
                                                    }
                                                } else {
                                                    null
                                                }
                                            }.also {
                                                // newObjs is posted even when it is empty.
                                                mUiHandler.post {
                                                    updateDatas.value = newObjs
                                                }
                                            }
                                        }
                                    }
                            }
                    }

                }

                "FUN COLORING" -> {
                    Runnable {
                        // Only the first rebuilt coloring-book item is used. It takes the old
                        // thumb as it is, which may be null, and nothing is posted when the
                        // builder finds no item.
                        PackUtil.getLActCBObjs(actObjDir, packObj?.id, actObj)?.firstOrNull()
                            ?.let { cbObj ->
                                cbObj.thumb = actObj.thumb
                                mUiHandler.post {
                                    updateData.value = Pair(pos, cbObj)
                                }
                            }

                    }
                }

                else -> null
            }?.run()
        }
    }

    /**
     * Returns null and does nothing when mPropObj is null. Otherwise it returns updateData at
     * once, before the background removal has run, so the caller observes the reset item when it
     * arrives.
     */
    fun removePack(
        mPropPos: Int,
        mPropObj: LearnActivityObj?
    ): MutableLiveData<Pair<Int, Any>>? {
        if (mPropObj == null) return null
        mBgHandler?.post {
            // The activity's folder is rootFilePath joined with the activity id, which is the same
            // layout the loaders use.
            File(rootFilePath, mPropObj.id).let { actDir ->
                PackUtil.removeActivityData(actDir, mPropObj)
            }
            // reset the download state after the data is removed
            mPropObj.downloadObj?.state = 101
            // The same mPropObj instance is changed and then posted. Any list that holds this
            // object sees the reset state even before the observer runs.
            mPropObj.downloadObj?.progress = 0
            mUiHandler.post {
                updateData.value = Pair(mPropPos, mPropObj)
            }
        }
        return updateData
    }

    companion object {
        /**
         * Log tag shared by every log call in this view model.
         */
        const val TAG = "LActivityVM"
    }

}
