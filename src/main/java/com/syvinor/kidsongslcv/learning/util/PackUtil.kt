/*
 * Turns learning-pack metadata into things the screens use: thumbnail and download URLs, checks
 * that an activity's unpacked files are on disk, typed activity objects built from those files,
 * and list orderings. The filters prune packs and what's-new entries. checkAndDeleteOldActivity
 * compares the DownloadObj stored in PreferenceData with the current asset name. The getLAct
 * builders either parse an activity's JSON into a tracing, find, coloring or game object, or
 * delete the partial folder and return a LearnActivityObj carrying a DownloadObj. The sort methods
 * then move new activities to the front and, for free-forever users, free ones too. Most kind
 * tests compare the type and tracingType strings, and the companion keeps no mutable state, only
 * reading singletons such as AppDataStore, PreferenceData, ActiveUserType and DeviceScreen.
 */
package com.syvinor.kidsongslcv.learning.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.learning.manager.LanguageDataLoader
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.DownloadObj
import com.syvinor.kidsongslcv.learning.model.FindGames
import com.syvinor.kidsongslcv.learning.model.LActCBObj
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj
import com.syvinor.kidsongslcv.learning.model.LActGameLevelObj
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LActTracingCharObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.model.LActWriteObj
import com.syvinor.kidsongslcv.learning.model.LGameItems
import com.syvinor.kidsongslcv.learning.model.LMatchingGameObj
import com.syvinor.kidsongslcv.learning.model.LMemoryGameObj
import com.syvinor.kidsongslcv.learning.model.LNewPackObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.model.PathTraceObj
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData
import com.syvinor.kidsongslcv.utility.RegexUtils
import com.google.gson.Gson
import app.log.Logger
import app.core.AppFileManager
import app.core.StorageUtils.INSTANCE as MediaFileFinder
import java.io.File
import java.io.OutputStream

/**
 * Only the companion carries members, so everything here is called as PackUtil.method.
 */
class PackUtil {
    companion object {

        const val TAG = "PackUtil"

        /**
         * Joins the base learning URL, the pack id and the thumbnail name. The base is inserted
         * with no separator after it, so it must already end in one. For example, base B/, id P1
         * and thumb t.png give B/P1/t.png.
         */
        fun getPackUrl(obj: FenlaTraObj): String {
            return "${AppDataStore.getInstance().getmBaseLearningUrl()}${obj.id}/${obj.thumb}".also {
                Logger.verbose(
                    TAG,
                    "getPackUrl:: $it"
                )
            }
        }

        /**
         * Same layout as the FenlaTraObj overload, for callers that hold only the ids. The result
         * is logged before it is returned.
         */
        fun getPackUrl(parentId: String, thumbName: String): String {
            return "${AppDataStore.getInstance().getmBaseLearningUrl()}${parentId}/${thumbName}".also {
                Logger.verbose(
                    TAG,
                    "getPackUrl:: $it"
                )
            }
        }

        /**
         * Builds coloring pages for a standalone pack stored under mColorPackDir/id; saved work is
         * looked up under CB_SavedColoring/id. Each page is a file in blank that also has a
         * counterpart in hint. The pack id fills the id, uniqueId and parentId slots. Returns null
         * when the pack folder is missing, and pages come in whatever order listFiles gives.
         */
        fun getStandaloneCBObjs(context: Context, id: String): ArrayList<Any>? {
            val packFolder = File(
                AppFileManager.getInstance()
                    .getAppRootPath(
                        context,
                        AppFileManager.getInstance().mColorPackDir,
                        id
                    )
            )
            if (!packFolder.exists()) return null;
            val savedFolder = File(
                AppFileManager.getInstance()
                    .getAppRootPath(
                        context,
                        AppFileManager.getInstance().CB_SavedColoring,
                        id
                    )
            )
            val blankFolder = File(
                packFolder,
                "blank"
            );
            val hintFolder = File(
                packFolder,
                "hint"
            );
            val list = ArrayList<Any>()
            // listFiles gives null when blank is missing or not a directory. That case is handled
            // like an empty folder and leads to the cleanup below.
            val items: Array<File>? = blankFolder.listFiles()
            if (items != null) {
                for (item in items) {
                    // Any name that contains .DS_Store is skipped, not only an exact match.
                    if (!item.name!!.contains(".DS_Store")) {
                        // Using the names as they stand: dimension is the hint-folder entry of the
                        // same name run through getFileExtension, and hint is the blank-folder
                        // file itself. A page is added only when both exist.
                        val dimensionPath =
                            AppFileManager.getInstance()
                                .getFileExtension(
                                    File(hintFolder, item.name!!).absolutePath
                                )
                        val dimension = File(dimensionPath)
                        val hint = File(blankFolder, item.name!!)
                        // If a saved coloring with the same file name exists, its path and
                        // modification time go into the entry instead of the blank file's time.
                        val saved = File(savedFolder, item.name!!)
                        if (dimension.exists() && hint.exists()) {
                            list.add(
                                LActCBObj(
                                    id,
                                    id,
                                    item.name!!,
                                    id,
                                    "FUN COLORING",
                                    "",
                                    null,
                                    null,
                                    hint.absolutePath,
                                    dimension.absolutePath,
                                    if (saved.exists()) saved.absolutePath else null,
                                    if (saved.exists()) saved.lastModified() else item.lastModified(),
                                    savedFolder
                                )
                            )
                        }
                    }
                }
            }
            // A pack folder that yields no page is removed. The next call then finds it missing
            // and returns null rather than an empty list.
            if (list.isEmpty() && packFolder.exists()) {
                packFolder.deleteRecursively()
            }
            return list
        }

        /**
         * Builds a game level's asset folder in this order: the learning dir, a separator,
         * <id>/Assets/, /Android/, then the mode folder. EASY, MEDIUM, HARD and EXTREME each
         * append <MODE>/. Any other mode, including null, stops at the Android folder. context
         * must be non-null, because !! throws otherwise.
         */
        fun getGameModePath(gameObj: LActGameObj, context: Context?): String {
            return StringBuilder().apply {
                append(
                    LearningManager.getLearningDir(
                        context!!
                    )
                )
                append(File.separator)
                append("${gameObj.id}/Assets/")
                append("/Android/")
                append(
                    when (gameObj.gameMode) {
                        "EASY" -> {
                            "EASY/"
                        }

                        "MEDIUM" -> {
                            "MEDIUM/"
                        }

                        "HARD" -> {
                            "HARD/"
                        }

                        "EXTREME" -> {
                            "EXTREME/"
                        }

                        else -> {
                            ""
                        }
                    }
                )
            }.toString()
        }

        /**
         * The type test runs first and short-circuits, so no file is touched for other kinds. The
         * folder must hold <id>.json and <id>.png; for id A1 that means A1.json and A1.png.
         */
        fun checkTracingCharExists(actFolder: File, obj: LearnActivityObj): Boolean {
            return isTracingCharActivity(obj) && actFolder.exists()
                    && File(actFolder, "${obj.id}.json").exists()
                    && File(actFolder, "${obj.id}.png").exists()
        }

        /**
         * Checks the same files as checkTracingCharExists. isDrawActivity and
         * isTracingLinkedObjActivity compare the same strings, so for DRAW with LINKEDOBJECT both
         * checks give the same answer.
         */
        fun checkTracingLinkedObjectExists(actFolder: File, obj: LearnActivityObj): Boolean {
            return isTracingLinkedObjActivity(obj) && actFolder.exists()
                    && File(actFolder, "${obj.id}.json").exists()
                    && File(actFolder, "${obj.id}.png").exists()
        }

        /**
         * Only the folder's existence decides the result; no file inside it is inspected.
         */
        fun checkWriteSoundsExits(actFolder: File, obj: LearnActivityObj): Boolean {
            Logger.info("checkTracingWordNumberExist", "json actFolder $actFolder")

            return actFolder.exists()
        }

        /**
         * For NUMBER with LINKEDWORDNUMBERS, every element of tracingObject needs
         * <id>_<element>.json and .png, and the first missing file returns false. With id N1 and
         * elements 1 and 2 the files are N1_1.json, N1_1.png, N1_2.json and N1_2.png. A null
         * tracingObject passes as long as the folder exists.
         */
        fun checkTracingWordNumberExist(actFolder: File, obj: LearnActivityObj): Boolean {
            Logger.info("checkTracingWordNumberExist", "json actFolder $actFolder")
            Logger.info("checkTracingWordNumberExist", "obj $obj")
            Logger.info("checkTracingWordNumberExist", "obj ${obj.uniqueId}")
            Logger.info("checkTracingWordNumberExist", "json ${actFolder.exists()}")
            Logger.info("checkTracingWordNumberExist", "jsoncheckTracingWordNumberExist(obj)${isTracingWordNumberActivity(obj)}")
            if (actFolder.exists() && isTracingWordNumberActivity(obj)) {
                if (obj.tracingObject != null) {
                    for (index in obj.tracingObject!!.indices) {
                        val json = File(actFolder, "${obj.id}_${obj.tracingObject!![index]}.json")
                        val png = File(actFolder, "${obj.id}_${obj.tracingObject!![index]}.png")
                        if (!json.exists() || !png.exists()) {
                            return false
                        }
                    }
                }
                return true
            }
            return false
        }

        /**
         * Checks only one coloring page: the first blank entry not named exactly .DS_Store. Its
         * hint counterpart (through getFileExtension) and the blank file must both exist. A
         * missing or empty blank folder, or one holding only .DS_Store, gives false.
         */
        fun checkCbActivityExist(actFolder: File): Boolean {
            return if (actFolder.exists()) {
                val blank = File(actFolder, "blank")
                val hint = File(actFolder, "hint")
                val list = blank.listFiles() ?: return false
                val file = list.firstOrNull {
                    it != null && it.name != ".DS_Store"
                } ?: return false
                val dimension = File(
                    AppFileManager.getInstance()
                        .getFileExtension(
                            File(hint, file.name).absolutePath
                        )
                )
                val hintFile = File(blank, file.name)
                dimension.exists() && hintFile.exists()
            } else
                false
        }

        /**
         * Applies the same per-element rule as checkTracingWordNumberExist, but to WORD or
         * ALPHABET activities with LINKEDWORD. A null tracingObject passes when the folder exists
         * and the type matches.
         */
        fun checkTracingWordExists(actFolder: File, obj: LearnActivityObj): Boolean {
            if (actFolder.exists() && isTracingWordActivity(obj)) {
                if (obj.tracingObject != null) {
                    for (index in obj.tracingObject!!.indices) {
                        val json = File(actFolder, "${obj.id}_${obj.tracingObject!![index]}.json")
                        val png = File(actFolder, "${obj.id}_${obj.tracingObject!![index]}.png")
                        if (!json.exists() || !png.exists()) {
                            return false
                        }
                    }
                }
                return true
            }
            return false
        }

        /**
         * Chooses the file check by type, with actFolder set to parentPath/<id>. A null obj gives
         * false before any path is built.
         */
        private fun checkActivityAssetExist(parentPath: String?, obj: LearnActivityObj?): Boolean {
            if (obj == null) return false
            val actFolder = File(parentPath, obj.id)
            when (obj.type) {
                "DRAW",
                "SHAPE",
                "WORD",
                "NUMBER",
                "ALPHABET" -> {
                    // The order of these tests matters because they overlap. WORD with LINKEDWORD
                    // also passes isTracingCharActivity (through isWordActivity), and so does
                    // NUMBER with LINKEDWORDNUMBERS. Their per-element checks must therefore run
                    // before the single-file fallback. WORD with SNOWGAME, or SHAPE with an
                    // unknown tracingType, reaches checkTracingCharExists and gets false from its
                    // type test.
                    return if (isTracingWordActivity(obj)) {
                        checkTracingWordExists(actFolder, obj)
                    } else if (isTracingWordNumberActivity(obj)) {
                        checkTracingWordNumberExist(actFolder, obj)
                    } else if (isFindLetterActivity(obj)) {
                        checkFindLetterExist(actFolder, obj)
                    } else if (isFindNumberActivity(obj)) {
                        checkFindNumberExist(actFolder, obj)
                    } else if (isTracingLinkedObjActivity(obj)) {
                        checkTracingLinkedObjectExists(actFolder, obj)
                    } else {
                        checkTracingCharExists(actFolder, obj)
                    }
                }
                "FUN COLORING" -> {
                    return checkCbActivityExist(actFolder)
                }
                else -> {
                    // For any other type, such as GAME, a folder with at least one entry counts as
                    // present; its contents are not checked.
                    return if (actFolder.exists()) {
                        val list: Array<String>? = actFolder.list()
                        if (list != null && list.isNotEmpty()) {
                            true
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                }
            }
        }

        /**
         * A find-number activity needs <id>.json in its folder and <id>BG.jpg in the Assert
         * subfolder. For id F2 these are F2.json and Assert/F2BG.jpg.
         */
        fun checkFindNumberExist(actFolder2: File, obj: LearnActivityObj): Boolean {
            val assertFolder = File(actFolder2, "Assert")
            return isFindNumberActivity(obj) && assertFolder.exists() && File(
                actFolder2,
                "${obj.id}.json"
            ).exists() && File(assertFolder, "${obj.id}BG.jpg").exists()
        }

        /**
         * Checks the same files as checkFindNumberExist, but for ALPHABET with FINDGAME. The
         * Logger lines report each part of the test, which is then evaluated again in the return.
         */
        fun checkFindLetterExist(actFolder2: File, obj: LearnActivityObj): Boolean {
            val assertFolder = File(actFolder2, "Assert")
            Logger.info("doll22", "isFindLetterActivity(obj)::: ${isFindLetterActivity(obj)}")
            Logger.info("doll22", "actFolder.exists()(obj)::: ${actFolder2.exists()}")
            Logger.info(
                "doll22",
                " File(actFolder, \"${obj.id}.json\").exists()(obj)::: ${
                    File(actFolder2, "${obj.id}.json").exists()
                }"
            )
            Logger.info(
                "doll22",
                """ File(actFolder, "${obj.id}.png").exists())(obj)::: ${
                    File(
                        assertFolder,
                        "${obj.id}BG.jpg"
                    ).exists()
                }"""
            )

            return isFindLetterActivity(obj) && actFolder2.exists() && File(
                actFolder2,
                "${obj.id}.json"
            ).exists() && File(assertFolder, "${obj.id}BG.jpg").exists()
        }

        fun isFindLetterActivity(obj: LearnActivityObj): Boolean {
            return isFindLetterActivity(obj.type, obj.tracingType)
        }

        fun isFindLetterActivity(obj: LActFindGameObj): Boolean {
            return isFindLetterActivity(obj.type, obj.tracingType)
        }

        /**
         * Reads the new flag from the four activity types that carry one. Any other value,
         * including null and FenlaTraObj, counts as not new.
         */
        fun isNewActivity(obj: Any?): Boolean {
            return when (obj) {
                is LearnActivityObj -> {
                    obj.new
                }

                is LActTracingObj -> {
                    obj.new
                }

                is LActCBObj -> {
                    obj.new
                }

                is LActGameObj -> {
                    obj.new
                }

                else -> {
                    false
                }
            }
        }

        /**
         * Returns an empty string for null or unknown types rather than failing.
         */
        fun getUniqueId(obj: Any?): String {
            return when (obj) {
                is LearnActivityObj -> {
                    obj.uniqueId
                }

                is LActTracingObj -> {
                    obj.uniqueId
                }

                is LActCBObj -> {
                    obj.uniqueId
                }

                is LActGameObj -> {
                    obj.uniqueId
                }

                else -> {
                    ""
                }
            }
        }

        /**
         * Only LActCBObj has a null thumb replaced by an empty string. The other known types pass
         * their thumb through unchanged, and unknown types give an empty string.
         */
        fun getThumb(obj: Any?): String? {
            return when (obj) {
                is LearnActivityObj -> {
                    obj.thumb
                }

                is LActTracingObj -> {
                    obj.thumb
                }

                is LActCBObj -> {
                    obj.thumb ?: ""
                }

                is LActGameObj -> {
                    obj.thumb
                }

                is FenlaTraObj -> {
                    obj.thumb
                }

                else -> {
                    ""
                }
            }
        }

        /**
         * For LActGameObj this returns levelId, not id, so two levels of one game activity report
         * different values here. sortMixedByNew matches LActGameObj on id instead.
         */
        fun getActivityId(obj: Any?): String {
            return when (obj) {
                is LearnActivityObj -> {
                    obj.id
                }

                is LActTracingObj -> {
                    obj.id
                }

                is LActCBObj -> {
                    obj.id
                }

                is LActGameObj -> {
                    obj.levelId
                }
                is FenlaTraObj -> {
                    obj.id
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * For uppercase, lowercase and number-object activities, trims the title and wraps its
         * last word in double quotes: Trace the letter A becomes Trace the letter "A". The split
         * is on single spaces, so repeated spaces leave empty words in place. Titles of other
         * kinds come back unchanged, and a null title gives an empty string.
         */
        fun activityTitleAppendQuote(type: String?, tracingType: String?, title: String?): String {
            return title?.run {
                if (isLowercaseAlphabetActivity(type, tracingType) ||
                    isUppercaseAlphabetActivity(type, tracingType) ||
                    isNumberActivity(type, tracingType)
                ) {
                    val s = trim().split(" ").toTypedArray()
                    s[s.size - 1] = "\"${s[s.size - 1]}\""
                    // This return exits activityTitleAppendQuote itself, not just the run block,
                    // so the quoted string becomes the function's result.
                    return TextUtils.join(
                        " ",
                        s
                    ).also { Logger.verbose(TAG, "activityTitleAppendQuote:: $it") }
                } else
                    this@run
            } ?: ""
        }

        /**
         * A FenlaTraObj is a pack, so its own id is returned as the parent of its activities. The
         * activity types return their parentId field.
         */
        fun getParentId(obj: Any?): String {
            return when (obj) {
                is LearnActivityObj -> {
                    obj.parentId
                }

                is LActTracingObj -> {
                    obj.parentId
                }

                is LActCBObj -> {
                    obj.parentId
                }

                is LActGameObj -> {
                    obj.parentId
                }

                is FenlaTraObj -> {
                    obj.id
                }

                else -> {
                    ""
                }
            }
        }

        /**
         * Looks for a file in an Objects folder next to the given path. For /d/act/A1.json and
         * fileName star, the candidate is getFileExtension applied to /d/act/Objects/star. Returns
         * null when that file does not exist.
         */
        fun getBitmapFolder(path: String, fileName: String): String? {
            val file = File(File(path).parent, "Objects")
            val pngFile =
                AppFileManager.getInstance().getFileExtension(file.toString() + "/" + fileName)
            if (!File(pngFile).exists())
                return null
            return pngFile
        }

        /**
         * Does the same sibling lookup in a Videos folder, using fileName unchanged with no
         * getFileExtension step.
         */
        fun getVideoFolder(path: String, fileName: String): String? {
            val file = File(File(path).parent, "Videos")
            val videoPath = file.toString() + "/" + fileName
            if (!File(videoPath).exists())
                return null
            return videoPath
        }

        /**
         * Looks under <parent of path>/<folderName>/Assert/, passing the path through
         * getFileExtension first. Returns null when the file is absent.
         */
        fun getBitmapGameBgFolder(path: String, folderName: String, fileName: String): String? {
            val file = File(File(path).parent, folderName)
            val pngFile =
                AppFileManager.getInstance().getFileExtension(file.toString() + "/Assert/" + fileName)
            Logger.info("TAGggg", file.toString())
            Logger.info("TAGggg", pngFile.toString())
            if (!File(pngFile).exists())
                return null
            return pngFile
        }

        /**
         * Reads from the same Objects folder as getBitmapFolder, but uses fileName as is.
         * BitmapFactory.decodeFile can still return null for a file it cannot decode.
         */
        fun getBitmapFromFile(path: String, fileName: String): Bitmap? {
            val file = File(File(path).parent, "Objects")
            val filePath = file.toString() + "/" + fileName
            if (!File(filePath).exists()) return null
            return BitmapFactory.decodeFile(filePath)
        }

        /**
         * Removes a downloaded activity's data in three steps. It deletes the unpacked folder,
         * then the PreferenceData entry keyed by the activity id, where checkAndDeleteOldActivity
         * reads the stored DownloadObj. Finally it deletes the zip, whose name comes from the
         * download URL through URLUtil.guessFileName and which is looked for in
         * downloadObj.filePath. With no downloadObj, only the first two steps run.
         */
        fun removeActivityData(actFolder: File, obj: LearnActivityObj) {
            Logger.verbose(TAG, "removeActivityData folder actFolder:: ${actFolder.absolutePath}")
            actFolder.deleteRecursively()
            PreferenceData.getInstance().removeKey(
                obj.id
            )
            obj.downloadObj?.apply {
                val zipName =
                    URLUtil.guessFileName(this.url, null, null)
                val zipFile =
                    File(
                        this.filePath,
                        zipName
                    )
                if (zipFile.exists()) {
                    val deleted = zipFile.delete()
                    Logger.verbose(TAG, "removeActivityData zip removed:: ${obj.id}:: $deleted")
                }
            }
        }

        /**
         * Builds coloring pages for an activity hosted in a pack, with saved work in
         * packFolder/saved. Every page gets a copy of the activity's type, title, color, thumbnail
         * URL, free flag and new flag. Returns null when packFolder is missing.
         */
        fun getLActCBObjs(
            packFolder: File,
            parentId: String?,
            activity: LearnActivityObj
        ): ArrayList<LActCBObj>? {
            if (!packFolder.exists()) return null;
            val savedFolder = File(packFolder, "saved")
            val blankFolder = File(packFolder, "blank");
            val hintFolder = File(packFolder, "hint");
            val list = ArrayList<LActCBObj>()
            val items: Array<File>? = blankFolder.listFiles()
            if (items != null) {
                for (item in items) {
                    if (!item.name.contains(".DS_Store")) {
                        val dimensionPath =
                            AppFileManager.getInstance()
                                .getFileExtension(
                                    File(hintFolder, item.name).absolutePath
                                )
                        val dimension = File(dimensionPath)
                        val hint = File(blankFolder, item.name)
                        val saved = File(savedFolder, item.name)
                        if (dimension.exists() && hint.exists()) {
                            list.add(
                                LActCBObj(
                                    activity.id,
                                    activity.uniqueId,
                                    item.name,
                                    parentId ?: "",
                                    activity.type,
                                    activity.title,
                                    activity.bgColor,
                                    getActivityUrl(activity.parentId, activity.id, activity.thumb),
                                    hint.absolutePath,
                                    dimension.absolutePath,
                                    if (saved.exists()) saved.absolutePath else null,
                                    if (saved.exists()) saved.lastModified() else item.lastModified(),
                                    savedFolder,
                                    getFreeActivity(
                                        activity.free ?: "NO"
                                    ),
                                    activity.new
                                )
                            )
                        }
                    }
                }
            }
            Logger.verbose("LActivityVM", "checkTracingWordExistsbfr $list");
            // sortBy is stable and false sorts before true, so free pages move ahead of paid ones.
            // Each group keeps its listFiles order: [paid1, free1, paid2, free2] becomes [free1,
            // free2, paid1, paid2].
            if (list.size > 1) {
                list.sortBy { !getFreeActivityFromObj(it) }
            }
            Logger.verbose("LActivityVM", "checkTracingWordExistsaft $list")
            // As in getStandaloneCBObjs, an activity folder with no usable page is deleted.
            if (list.isEmpty() && packFolder.exists()) {
                packFolder.deleteRecursively()
            }
            return list
        }

        /**
         * Compares the DownloadObj stored as JSON under the activity id with what the activity
         * needs now, and deletes the local data when it is stale. Nothing happens when no
         * DownloadObj is stored for this id.
         */
        fun checkAndDeleteOldActivity(
            context: Context,
            actFolder: File,
            obj: LearnActivityObj
        ) {
            val downloadObj =
                if (PreferenceData.getInstance().IsKeyContains(obj.id))
                    Gson().fromJson(
                        PreferenceData.getInstance().getStringData(
                            obj.id
                        ), DownloadObj::class.java
                    )
                else
                    null
            if (downloadObj == null)
                return
            // getAssetName depends on the device's density resource. A different asset on the
            // server or a different density bucket therefore makes the stored name differ and
            // forces removal.
            if (isNewActivityVersionAvailable(context, obj, downloadObj)) {
                removeActivityData(actFolder, obj)
                return
            }
            // The zip name here comes from obj.downloadObj, not from the DownloadObj read from
            // preferences.
            val zipName =
                URLUtil.guessFileName(obj.downloadObj?.url, null, null)
            val zipFile =
                File(obj.downloadObj?.filePath, zipName)
            // Data is removed only when all three conditions hold: the asset files fail their
            // type-specific check, the zip is gone, and the stored progress is not 0. A stored
            // progress of 0 leaves everything in place even when no files exist.
            if (!checkActivityAssetExist(
                    actFolder.parent,
                    obj
                ) && !zipFile.exists()
                && downloadObj.progress != 0
            ) {
                removeActivityData(actFolder, obj)
            }
        }

        /**
         * TextUtils.equals treats two nulls as equal, but getAssetName never returns null. A
         * stored null assetName therefore always counts as a new version.
         */
        private fun isNewActivityVersionAvailable(
            context: Context?,
            obj: LearnActivityObj?,
            downloadObj: DownloadObj?
        ): Boolean {
            return !TextUtils.equals(downloadObj?.assetName, getAssetName(context, obj))
        }

        /**
         * Builds the placeholder returned when an activity's files are missing. It copies obj,
         * sets thumb to the full activity URL and uses the given parentId. It also attaches a
         * DownloadObj holding the folder to unpack into, the density-specific asset name and the
         * URL built from them. The download URL still uses obj.parentId, not the parentId
         * argument.
         */
        fun getDefActivityObj(
            context: Context,
            filePath: String?,
            baseUrl: String?,
            obj: LearnActivityObj,
            parentId: String?
        ): LearnActivityObj {
            val downloadObj =
                DownloadObj(obj.id)
            downloadObj.filePath = filePath
            downloadObj.assetName =
                getAssetName(context, obj)
            downloadObj.url =
                getDownloadUrl(baseUrl, downloadObj.assetName, obj)
            return LearnActivityObj(
                obj.id,
                obj.uniqueId,
                parentId ?: "",
                obj.title,
                getActivityUrl(obj.parentId, obj.id, obj.thumb),
                obj.tracingType,
                obj.tracingObject,
                obj.voiceText,
                obj.type,
                obj.gametype,
                obj.bgColor, obj.tracingColor, obj.free ?: "NO", obj.new, obj.gameLevels, obj.assetObj,
                downloadObj
            )
        }

        /**
         * Returns either a ready LActTracingObj or the getDefActivityObj placeholder, so callers
         * must check the type of the result. When the json and png exist, the json is parsed into
         * a PathTraceObj and wrapped as the single LActTracingCharObj. In that case tracingType,
         * tracingObject and voiceText must be non-null, because !! throws otherwise.
         */
        fun getLActTracingObj(
            context: Context,
            actFolder: File,
            baseUrl: String?,
            parentId: String?,
            obj: LearnActivityObj
        ): Any {
            return if (checkTracingCharExists(actFolder, obj)) {
                Logger.verbose("LActivityVM", "checkTracingCharExists true");
                val pathTraceObj = Gson().fromJson(
                    LanguageDataLoader.loadJSONFromPath(
                        context,
                        File(actFolder, "${obj.id}.json").absolutePath
                    ), PathTraceObj::class.java
                )
                val tracingObjs = ArrayList<LActTracingCharObj>()
                tracingObjs.add(
                    LActTracingCharObj(
                        obj.tracingColor,
                        File(actFolder, "${obj.id}.json").absolutePath,
                        File(actFolder, "${obj.id}.png").absolutePath,
                        pathTraceObj.sprites,
                        pathTraceObj.objectLabel,
                        pathTraceObj.spriteActionsType,
                        pathTraceObj.actionAnimationCount,
                        LearningManager.getAlignmentType(obj),
                        false
                    )
                )
                LActTracingObj(
                    obj.id, obj.uniqueId, parentId ?: "",
                    obj.type, obj.tracingType!!, obj.tracingObject!!, obj.voiceText!!, obj.title, getActivityUrl(obj.parentId, obj.id, obj.thumb),
                    obj.bgColor, obj.tracingColor, getFreeActivity(obj.free ?: "NO"), obj.new,
                    tracingObjs
                )
            } else {
                Logger.verbose("LActivityVM", "checkTracingCharExists false")
                // Deletes whatever partial content the folder holds before the placeholder is
                // returned, so a later check finds no leftover files.
                if (actFolder.exists()) {
                    actFolder.deleteRecursively()
                }
                return getDefActivityObj(
                    context, actFolder.parent, baseUrl, obj,
                    parentId
                )
            }
        }

        /**
         * Same structure as getLActTracingObj, gated by checkTracingLinkedObjectExists. For DRAW
         * with LINKEDOBJECT both gates test the same two files.
         */
        fun getLActTLinkObj(
            context: Context,
            actFolder: File,
            baseUrl: String?,
            parentId: String?,
            obj: LearnActivityObj
        ): Any {
            return if (checkTracingLinkedObjectExists(actFolder, obj)) {
                Logger.verbose("LActivityVM", "checkTracingLinkedObjectExists apple");
                val pathTraceObj = Gson().fromJson(
                    LanguageDataLoader.loadJSONFromPath(
                        context,
                        File(actFolder, "${obj.id}.json").absolutePath
                    ), PathTraceObj::class.java
                )
                val tracingObjs = ArrayList<LActTracingCharObj>()
                tracingObjs.add(
                    LActTracingCharObj(
                        obj.tracingColor,
                        File(actFolder, "${obj.id}.json").absolutePath,
                        File(actFolder, "${obj.id}.png").absolutePath,
                        pathTraceObj.sprites,
                        pathTraceObj.objectLabel,
                        pathTraceObj.spriteActionsType,
                        pathTraceObj.actionAnimationCount,
                        LearningManager.getAlignmentType(obj),
                        false
                    )
                )
                LActTracingObj(
                    obj.id,
                    obj.uniqueId,
                    parentId ?: "",
                    obj.type,
                    obj.tracingType!!,
                    obj.tracingObject!!,
                    obj.voiceText!!,
                    obj.title,
                    getActivityUrl(obj.parentId, obj.id, obj.thumb),
                    obj.bgColor, obj.tracingColor, getFreeActivity(obj.free ?: "NO"),
                    obj.new, tracingObjs
                )
            } else {
                Logger.verbose("LActivityVM", "checkTracingWordExists false")
                if (actFolder.exists()) {
                    actFolder.deleteRecursively()
                }
                return getDefActivityObj(
                    context, actFolder.parent, baseUrl, obj,
                    parentId
                )
            }
        }

        /**
         * Builds one LActTracingCharObj per element of tracingObject, in order, each from
         * <id>_<element>.json and its png. For id W1 with elements C, A and T, that means three
         * parsed files and three entries. All entries share the activity's tracing color and
         * alignment.
         */
        fun getLActTWordObj(
            context: Context,
            actFolder: File,
            baseUrl: String?,
            parentId: String?,
            obj: LearnActivityObj
        ): Any {
            return if (checkTracingWordExists(actFolder, obj)) {
                Logger.verbose("LActivityVM", "checkTracingWordExists true");
                val tracingObjs = ArrayList<LActTracingCharObj>()
                obj.tracingObject?.let {
                    for (index in it.indices) {
                        val char = it[index]
                        val pathTraceObj = Gson().fromJson(
                            LanguageDataLoader.loadJSONFromPath(
                                context,
                                File(actFolder, "${obj.id}_${char}.json").absolutePath
                            ), PathTraceObj::class.java
                        )
                        tracingObjs.add(
                            LActTracingCharObj(
                                obj.tracingColor,
                                File(
                                    actFolder,
                                    "${obj.id}_${char}.json"
                                ).absolutePath,
                                File(
                                    actFolder,
                                    "${obj.id}_${char}.png"
                                ).absolutePath,
                                pathTraceObj.sprites,
                                pathTraceObj.objectLabel,
                                pathTraceObj.spriteActionsType,
                                pathTraceObj.actionAnimationCount,
                                LearningManager.getAlignmentType(
                                    obj
                                ), false
                            )
                        )
                    }
                }
                LActTracingObj(
                    obj.id,
                    obj.uniqueId,
                    parentId ?: "",
                    obj.type,
                    obj.tracingType!!,
                    obj.tracingObject!!,
                    obj.voiceText!!,
                    obj.title,
                    getActivityUrl(obj.parentId, obj.id, obj.thumb),
                    obj.bgColor,
                    obj.tracingColor,
                    getFreeActivity(
                        obj.free ?: "NO"
                    ),
                    obj.new,
                    tracingObjs
                )
            } else {
                Logger.verbose("LActivityVM", "checkTracingWordExists false")
                if (actFolder.exists()) {
                    actFolder.deleteRecursively()
                }
                return getDefActivityObj(
                    context, actFolder.parent, baseUrl, obj,
                    parentId
                )
            }
        }

        /**
         * Same per-element build as getLActTWordObj, gated by checkTracingWordNumberExist instead.
         */
        fun getLActTWordNumObj(
            context: Context,
            actFolder: File,
            baseUrl: String?,
            parentId: String?,
            obj: LearnActivityObj
        ): Any {
            return if (checkTracingWordNumberExist(actFolder, obj)) {
                Logger.verbose("LActivityVM", "checkTracingWordExists true");
                val tracingObjs = ArrayList<LActTracingCharObj>()
                obj.tracingObject?.let {
                    for (index in it.indices) {
                        val char = it[index]
                        val pathTraceObj = Gson().fromJson(
                            LanguageDataLoader.loadJSONFromPath(
                                context,
                                File(actFolder, "${obj.id}_${char}.json").absolutePath
                            ), PathTraceObj::class.java
                        )
                        tracingObjs.add(
                            LActTracingCharObj(
                                obj.tracingColor,
                                File(
                                    actFolder,
                                    "${obj.id}_${char}.json"
                                ).absolutePath,
                                File(
                                    actFolder,
                                    "${obj.id}_${char}.png"
                                ).absolutePath,
                                pathTraceObj.sprites,
                                pathTraceObj.objectLabel,
                                pathTraceObj.spriteActionsType,
                                pathTraceObj.actionAnimationCount,
                                LearningManager.getAlignmentType(
                                    obj
                                ), false
                            )
                        )
                    }
                }
                LActTracingObj(
                    obj.id, obj.uniqueId, parentId ?: "",
                    obj.type, obj.tracingType!!, obj.tracingObject!!,
                    obj.voiceText!!, obj.title, getActivityUrl(obj.parentId, obj.id, obj.thumb), obj.bgColor, obj.tracingColor,
                    getFreeActivity(
                        obj.free ?: "NO"
                    ), obj.new, tracingObjs
                )
            } else {
                Logger.verbose("LActivityVM", "checkTracingWordExists false")
                if (actFolder.exists()) {
                    actFolder.deleteRecursively()
                }
                return getDefActivityObj(
                    context, actFolder.parent, baseUrl, obj,
                    parentId
                )
            }
        }

        /**
         * Needs only the activity folder. If it exists, an LActWriteObj is returned without
         * reading any file; otherwise the download placeholder is returned. In the first case
         * tracingType, tracingObject and voiceText must be non-null.
         */
        fun getLActWriteObj(
            context: Context,
            actFolder: File,
            baseUrl: String?,
            parentId: String?,
            obj: LearnActivityObj
        ): Any {
            Logger.verbose("LActivityVM", "checkTracingCharExists true");
            if (actFolder.exists()) {
                Logger.verbose("LActivityVM", "checkTracingCharExists true")
                return LActWriteObj(
                    obj.id,
                    obj.uniqueId,
                    parentId ?: "",
                    obj.type,
                    obj.tracingType!!,
                    obj.tracingObject!!,
                    obj.voiceText!!,
                    obj.title,
                    getActivityUrl(obj.parentId, obj.id, obj.thumb),
                    obj.bgColor, obj.tracingColor, getFreeActivity(obj.free ?: "NO"),
                    obj.new
                )
            } else {
                Logger.verbose("LActivityVM", "checkTracingCharExists false")
                if (actFolder.exists()) {
                    actFolder.deleteRecursively()
                }
                return getDefActivityObj(
                    context, actFolder.parent, baseUrl, obj,
                    parentId
                )
            }
        }

        /**
         * Joins the base URL, parent id, activity id and asset name with File.separator, which is
         * / on Android. Base B/, parent P, id A1 and asset a.zip give B/P/A1/a.zip. The base must
         * supply its own trailing separator.
         */
        fun getDownloadUrl(baseUrl: String?, assetName: String, obj: LearnActivityObj): String {
            return "$baseUrl${obj.parentId}${File.separator}${obj.id}${File.separator}$assetName"
        }

        /**
         * Same layout as getDownloadUrl, but rooted at the base learning URL and using a literal
         * /. An empty thumbName yields a folder prefix that ends in /, which getLActGameObjs
         * relies on.
         */
        fun getActivityUrl(parentId: String, childId: String, thumbName: String): String {
            return "${AppDataStore.getInstance().getmBaseLearningUrl()}${parentId}/$childId/$thumbName".also {
                Logger.verbose(
                    TAG,
                    "getActivityUrl:: $it"
                )
            }
        }

        /**
         * Picks this device's asset variant from the check_dp string, whose value comes from the
         * density-qualified resource folder. Coloring activities use low_1x up to xhdpi, low_2x
         * for xxhdpi and xxxhdpi, and high_1x for any other value. Other activities use _1x for
         * those phone buckets and values600dpimdpi, and _2x otherwise. A null context, activity,
         * assetObj or chosen field gives an empty string, which removeUnsupportedActivities treats
         * as unsupported.
         */
        fun getAssetName(context: Context?, obj: LearnActivityObj?): String {
            return if (context != null && obj != null && obj.assetObj != null) {
                val dpi = context.resources.getString(R.string.check_dp)
                Logger.info("Tablet","Device ratio:${DeviceScreen.DeviceRatio}")
                (if (isCbActivity(
                        obj
                    )
                ) {
                    when (dpi) {
                        "valuesmdpi", "valuesldpi", "valueshdpi",
                        "valuesxhdpi" -> obj.assetObj?.low_1x
                        "valuesxxhdpi", "valuesxxxhdpi" -> obj.assetObj?.low_2x
                        else -> obj.assetObj?.high_1x
                    }
                } else {
                    Logger.info("Tablet","TracingActivity")
                    Logger.info("Tablet","TracingActivity dpiString:$dpi")
                    when (dpi) {
                        "valuesmdpi", "valuesldpi", "valueshdpi",
                        "valuesxhdpi", "values600dpimdpi",
                        "valuesxxhdpi", "valuesxxxhdpi" -> obj.assetObj?._1x
                        "valuessw720dpimdpi" -> obj.assetObj?._2x
                        else -> obj.assetObj?._2x
                    }
                } ?: "").also {
                    Logger.verbose(TAG, "getAssetName:: $it")
                }
            } else
                ""
        }

        /**
         * Passes the object's bgColor string and the resolved default color to
         * RegexUtils.returnValidColor; unknown types pass null. A null context returns 0 without
         * resolving anything.
         */
        fun getActivityBgColor(context: Context?, any: Any?, defColor: Int = R.color.learn_root_bg): Int {
            return if (context != null) {
                RegexUtils.returnValidColor(
                    when (any) {
                        is LearnActivityObj -> {
                            any.bgColor
                        }
                        is LActTracingObj -> {
                            any.bgColor
                        }
                        is LActCBObj -> {
                            any.bgColor
                        }
                        is LActGameObj -> {
                            any.bgColor
                        }
                        is FenlaTraObj -> {
                            any.bgColor
                        }
                        else -> null
                    }, ContextCompat.getColor(context, defColor)
                )
            } else {
                0
            }
        }

        /**
         * Only a LearnActivityObj that passes isTracingActivity, or any LActTracingObj, supplies
         * its tracingColor. Everything else passes null along with defColor, which defaults to
         * Color.BLUE.
         */
        fun getActivityPrimaryColor(any: Any?, defColor: Int = Color.BLUE): Int {
            return RegexUtils.returnValidColor(
                if (any is LearnActivityObj && isTracingActivity(
                        any
                    )
                ) {
                    any.tracingColor
                } else
                    if (any is LActTracingObj)
                        any.tracingColor else null, defColor
            )
        }

        /**
         * Uses the supplied comma-separated list only if it has at least 11 entries; otherwise it
         * uses the progress_report_temp_colors resource list. A null string becomes an empty list
         * and falls back, and a,b,c has 3 entries and falls back too. Entries are not trimmed.
         */
        fun getProgressThemeColors(
            context: Context,
            progressThemeColorStr: String?
        ): List<String> {
            var colors = progressThemeColorStr?.split(",") ?: ArrayList()
            if (colors.size < 11) {
                colors =
                    context.getString(R.string.progress_report_temp_colors)
                        .split(",")
            }
            return colors
        }

        /**
         * WSLOWERCASE picks lowercase letters and WSNUMBERS picks numbers. Every other value,
         * including WSUPPERCASE and null, gets uppercase letters.
         */
        fun getValue(type: String?): ArrayList<String> {
            return when (type) {
                "WSLOWERCASE" -> LearningManager.getLowerCaseLetters()
                "WSNUMBERS" -> LearningManager.getNumbers()
                else -> LearningManager.getUpperCaseLetters()
            }
        }

        fun isCBPack(packType: String?): Boolean {
            return packType == "FUN COLORING"
        }

        fun isFreeDrawPack(packType: String?): Boolean {
            return packType == "FREEDRAW"
        }

        fun isShapePack(packType: String?): Boolean {
            return packType == "SHAPE"
        }

        fun isDrawPack(packType: String?): Boolean {
            return packType == "DRAW"
        }

        /**
         * SHAPE, DRAW and WORD count as tracing packs as well as matching their own predicates, so
         * a DRAW pack passes both isTracingPack and isDrawPack.
         */
        fun isTracingPack(packType: String?): Boolean {
            return packType == "ALPHABET" ||
                    packType == "NUMBER" ||
                    packType == "SHAPE" ||
                    packType == "DRAW" ||
                    packType == "WORD"
        }

        fun isMixedPack(packType: String?): Boolean {
            return packType == "MIXED"
        }

        fun isWordPack(packType: String?): Boolean {
            return packType == "WORD"
        }

        fun isWriteAndSeePack(packType: String?): Boolean {
            return packType == "WRITEANDSEE"
        }

        /**
         * A null pack or an empty activities list is unsupported. The branches are tried in order,
         * so a DRAW pack is decided by the tracing branch. A null activities list gets past the
         * first test and then fails in whichever branch applies, since each branch returns false
         * for null activities.
         */
        fun isPackSupported(obj: FenlaTraObj?): Boolean {
            Logger.verbose(TAG, "isPackSupported:: ${obj?.type}")
            if (obj == null || obj.activities?.isEmpty() == true) return false
            return when {
                isMixedPack(obj.type) -> isMixedPackSupported(obj)
                isTracingPack(obj.type) -> isTracingPackSupported(obj)
                isWriteAndSeeActivity(obj.type) -> isWritePackSupported(obj)
                isDrawPack(obj.type) -> isDrawPackSupported(obj)
                else -> false
            }
        }

        /**
         * A mixed pack needs just one supported activity of any kind.
         */
        private fun isMixedPackSupported(obj: FenlaTraObj?): Boolean {
            Logger.verbose(TAG, "isMixedPackSupported:: ${obj?.title}")
            return obj?.activities?.any {
                isActivitySupported(it)
            } ?: false
        }

        private fun isTracingPackSupported(obj: FenlaTraObj?): Boolean {
            Logger.verbose(TAG, "isTracingPackSupported:: ${obj?.title}")
            return obj?.activities?.any {
                isTracingActivity(it)
            } ?: false
        }

        /**
         * Tests each activity's tracingType through the LearnActivityObj overload of
         * isWriteAndSeeActivity, not its type.
         */
        private fun isWritePackSupported(obj: FenlaTraObj?): Boolean {
            Logger.verbose(TAG, "isMixedPackSupported:: ${obj?.title}")
            return obj?.activities?.any {
                isWriteAndSeeActivity(it)
            } ?: false
        }

        private fun isDrawPackSupported(obj: FenlaTraObj?): Boolean {
            Logger.verbose(TAG, "isTracingPackSupported:: ${obj?.title}")
            return obj?.activities?.any {
                isTracingActivity(it)
            } ?: false
        }

        fun isLowercaseAlphabetActivity(type: String?, tracingType: String?): Boolean {
            return type == "ALPHABET" && tracingType == "LOWERCASE"
        }

        fun isCbActivity(obj: LearnActivityObj?): Boolean {
            return isCbActivity(obj?.type)
        }

        fun isCbActivity(type: String?): Boolean {
            return type == "FUN COLORING"
        }

        /**
         * Union of every tracing-style test, including find games and the snow game. The
         * predicates overlap, so true here says nothing about which builder applies.
         */
        fun isTracingActivity(obj: LearnActivityObj): Boolean {
            return isTracingCharActivity(obj) || isTracingWordActivity(obj) || isTracingLinkedObjActivity(obj) || isTracingWordNumberActivity(obj) || isCursiveAlphabetActivity(
                obj
            ) || isFindLetterActivity(obj) || isWordActivity(obj) || isFindNumberActivity(obj) || isSnowGameActivity(obj)
        }

        /**
         * Same set as the LearnActivityObj overload, for callers such as LNewPackObj that hold
         * only the two strings.
         */
        fun isTracingActivity(type: String?, tracingType: String?): Boolean {
            return isTracingCharActivity(type, tracingType) || isTracingWordActivity(
                type,
                tracingType
            ) || isTracingLinkedObjActivity(type, tracingType) || isTracingWordNumberActivity(
                type,
                tracingType
            ) || isCursiveAlphabetActivity(type, tracingType) || isFindLetterActivity(
                type,
                tracingType
            ) || isWordActivity(type, tracingType) || isFindNumberActivity(type,tracingType)
            || isSnowGameActivity(type,tracingType)
        }

        fun isTracingCharActivity(obj: LActTracingObj): Boolean {
            return isTracingCharActivity(obj.type, obj.tracingType)
        }

        fun isTracingCharActivity(obj: LearnActivityObj): Boolean {
            return isTracingCharActivity(obj.type, obj.tracingType)
        }

        /**
         * The broadest single-file test. Besides plain letters, shapes, numbers and draw objects,
         * it also accepts WORD with LINKEDWORD, NUMBER with LINKEDWORDNUMBERS and cursive letters.
         * Callers that need the per-element checks must test those kinds first.
         */
        fun isTracingCharActivity(type: String?, tracingType: String?): Boolean {
            return isUppercaseAlphabetActivity(type, tracingType) ||
                    isLowercaseAlphabetActivity(type, tracingType) ||
                    isShapeActivity(type, tracingType) ||
                    isNumberActivity(type, tracingType) ||
                    isDrawActivity(type, tracingType) ||
                    isWordActivity(type, tracingType) ||
                    isTracingWordNumberActivity(type, tracingType) ||
                    isCursiveAlphabetActivity(type, tracingType)
        }

        fun isTracingLinkedObjActivity(obj: LActTracingObj): Boolean {
            return isTracingLinkedObjActivity(obj.type, obj.tracingType)
        }

        fun isTracingLinkedObjActivity(obj: LearnActivityObj): Boolean {
            return isTracingLinkedObjActivity(obj.type, obj.tracingType)
        }

        fun isTracingLinkedObjActivity(type: String?, tracingType: String?): Boolean {
            return type == "DRAW" && tracingType == "LINKEDOBJECT"
        }

        fun isTracingWordNumberActivity(obj: LActTracingObj): Boolean {
            return isTracingWordNumberActivity(obj.type, obj.tracingType)
        }

        fun isTracingWordNumberActivity(obj: LearnActivityObj): Boolean {
            return isTracingWordNumberActivity(obj.type, obj.tracingType)
        }

        fun isTracingWordNumberActivity(type: String?, tracingType: String?): Boolean {
            return type == "NUMBER" && tracingType == "LINKEDWORDNUMBERS"
        }

        fun isCursiveAlphabetActivity(obj: LActTracingObj): Boolean {
            return isCursiveAlphabetActivity(obj.type, obj.tracingType)
        }

        fun isCursiveAlphabetActivity(obj: LearnActivityObj): Boolean {
            return isCursiveAlphabetActivity(obj.type, obj.tracingType)
        }

        fun isCursiveAlphabetActivity(type: String?, tracingType: String?): Boolean {
            return type == "ALPHABET" && tracingType == "CURSIVE"
        }

        fun isTracingWordActivity(obj: LActTracingObj): Boolean {
            return isTracingWordActivity(obj.type, obj.tracingType)
        }

        fun isTracingWordActivity(obj: LearnActivityObj): Boolean {
            return isTracingWordActivity(obj.type, obj.tracingType)
        }

        /**
         * Accepts ALPHABET as well as WORD with LINKEDWORD, whereas isWordActivity accepts WORD
         * only.
         */
        fun isTracingWordActivity(type: String?, tracingType: String?): Boolean {
            return (type == "WORD" ||
                    type == "ALPHABET") && tracingType == "LINKEDWORD"
        }

        /**
         * Supported means any tracing kind, a coloring activity, a game with at least one memory
         * or matching level, or the type WRITEANDSEE. That last test goes through the String
         * overload, so it compares type, not tracingType.
         */
        fun isActivitySupported(obj: LearnActivityObj): Boolean {
            return isTracingActivity(obj) || isCbActivity(obj) || isGameActivity(
                obj
            ) || isWriteAndSeeActivity(obj.type) || isWordActivity(obj)
        }

        /**
         * For a what's-new entry, packType stands in for type, and games are judged by the entry's
         * own gameType and gameMode.
         */
        fun isActivitySupported(obj: LNewPackObj?): Boolean {
            return isTracingActivity(obj?.packType, obj?.tracingType) || isCbActivity(
                obj?.packType
            ) || isGameActivity(obj)
        }

        /**
         * Needs type GAME and at least one level that is a memory or matching level; each level
         * must itself have type GAME. A GAME activity with only unknown or null levels is not a
         * game here.
         */
        fun isGameActivity(obj: LearnActivityObj?): Boolean {
            return obj != null && obj.type == "GAME" && obj.gameLevels?.isNotEmpty() == true && obj.gameLevels!!.any {
                isMemoryGameLevel(
                    it
                ) || isMatchingGameLevel(it)
            }
        }

        /**
         * packType serves as both the activity type and the level type. A GAME entry with MATCHING
         * and EXTREME is rejected, while one with MEMORY and EXTREME is accepted.
         */
        fun isGameActivity(obj: LNewPackObj?): Boolean {
            return obj != null && obj.packType == "GAME" && (isMemoryGameLevel(
                obj.gameType,
                obj.gameMode,
                obj.packType
            ) || isMatchingGameLevel(
                obj.gameType,
                obj.gameMode,
                obj.packType
            ))
        }

        /**
         * Decided by tracingType alone, whatever the type is.
         */
        fun isWriteAndSeeActivity(obj: LearnActivityObj): Boolean {
            return obj.tracingType == "WSUPPERCASE" ||
                    obj.tracingType == "WSLOWERCASE" ||
                    obj.tracingType == "WSNUMBERS"
        }

        /**
         * Unlike the LearnActivityObj overload, this one compares the type.
         */
        fun isWriteAndSeeActivity(type: String?): Boolean {
            return type == "WRITEANDSEE"
        }

        fun isWordActivity(obj: LActTracingObj): Boolean {
            return isWordActivity(obj.type, obj.tracingType)
        }

        fun isWordActivity(obj: LearnActivityObj): Boolean {
            return isWordActivity(obj.type, obj.tracingType)
        }

        /**
         * Narrower than isTracingWordActivity: ALPHABET with LINKEDWORD passes that test but not
         * this one.
         */
        fun isWordActivity(type: String?, tracingType: String?): Boolean {
            return type == "WORD" && tracingType == "LINKEDWORD"
        }

        fun isFindNumberActivity(obj: LActFindGameObj): Boolean {
            return isFindNumberActivity(obj.type, obj.tracingType)
        }

        fun isFindNumberActivity(obj: LearnActivityObj): Boolean {
            return isFindNumberActivity(obj.type, obj.tracingType)
        }

        fun isFindNumberActivity(type: String?, tracingType: String?): Boolean {
            return type == "NUMBER" && tracingType == "FINDGAME"
        }

        fun isFindLetterActivity(type: String?, tracingType: String?): Boolean {
            return type == "ALPHABET" && tracingType == "FINDGAME"
        }

        fun isDrawActivity(type: String?, tracingType: String?): Boolean {
            // Compares the same two strings as isTracingLinkedObjActivity.
            return type == "DRAW" && tracingType == "LINKEDOBJECT"
        }

        fun isShapeActivity(type: String?, tracingType: String?): Boolean {
            return type == "SHAPE" && tracingType == "OBJECT"
        }

        fun isNumberActivity(type: String?, tracingType: String?): Boolean {
            return tracingType == "OBJECT" && type == "NUMBER"
        }

        fun isUppercaseAlphabetActivity(type: String?, tracingType: String?): Boolean {
            return type == "ALPHABET" && tracingType == "UPPERCASE"
        }

        /**
         * True only for a FenlaTraObj whose id equals the fixed id in the code; every other value
         * gives false.
         */
        fun isSnowActivity(any: Any?): Boolean {
            return any is FenlaTraObj && any.id == "CCTVLACTS3_1"
        }

        fun isSnowGameActivity(obj: LActTracingObj): Boolean {
            return isSnowGameActivity(obj.type, obj.tracingType)
        }

        fun isSnowGameActivity(obj: LearnActivityObj): Boolean {
            return isSnowGameActivity(obj.type, obj.tracingType)
        }

        fun isSnowGameActivity(type: String?, tracingType: String?): Boolean {
            return type == "WORD" && tracingType == "SNOWGAME"
        }

        /**
         * Looks for Sounds under the first activity's id, or under the pack id when activities is
         * null or empty.
         */
        fun isWriteActivity(any: Any?, context: Context): Boolean {
            return if (any is FenlaTraObj && any.type == "WRITEANDSEE") {
                val path = LearningManager.getLearningDir(
                    context
                ).absolutePath
                // For a pack whose first activity is A1, the checked path is <learning
                // dir>/A1/Sounds. Only the folder's existence counts.
                File(path, "${any.activities?.firstOrNull()?.id ?: any.id}/Sounds").exists()
            } else
                false
        }

        /**
         * Case-insensitive: YES and yes are free, while NO, Y or an empty string are not.
         */
        fun getFreeActivity(freeStr: String): Boolean {
            return freeStr.equals("YES", ignoreCase = true)
        }

        /**
         * Objects that carry no free flag (find games, free drawings) count as free.
         */
        fun getFreeActivityFromObj(any: Any?): Boolean {
            // A LearnActivityObj with no free value is treated as NO and counts as paid.
            return when (any) {
                is LearnActivityObj -> getFreeActivity(any.free ?: "NO")
                is LActTracingObj -> any.free
                is LActWriteObj -> any.free
                is LActCBObj -> any.free
                is LActGameObj -> any.free
                else -> true
            }
        }

        /**
         * Handles both find-letter and find-number activities. When either file check passes,
         * <id>.json is parsed into FindGames and returned inside an LActFindGameObj that also
         * carries the folder path. Otherwise the folder is deleted and the download placeholder is
         * returned.
         */
        fun getLActTFindGameObj(
            context: Context,
            actFolder: File,
            baseUrl: String?,
            parentId: String?,
            obj: LearnActivityObj
        ): Any {
            Logger.verbose("","checkFindLetterExist ::TRUe  ${checkFindLetterExist(actFolder, obj)}")
            if (checkFindLetterExist(actFolder, obj) || checkFindNumberExist(actFolder, obj)) {
                val content =
                    LanguageDataLoader.loadJSONFromPath(
                        context,
                        File(actFolder, "${obj.id}.json").absolutePath
                    )
                val gameLevelObj = Gson().fromJson(
                    content, FindGames::class.java
                )
                return LActFindGameObj(
                    obj.id,
                    obj.uniqueId,
                    parentId ?: "",
                    obj.type,
                    obj.gametype.toString(),
                    obj.tracingType!!,
                    obj.tracingObject!!,
                    obj.voiceText!!,
                    obj.title, getActivityUrl(obj.parentId, obj.id, obj.thumb), obj.bgColor, obj.tracingColor,
                    obj.new,
                    actFolder.toString(), gameLevelObj
                )
            } else {
                if (actFolder.exists()) {
                    actFolder.deleteRecursively()
                }
                return getDefActivityObj(
                    context, actFolder.parent, baseUrl, obj, parentId
                )
            }
        }

        /**
         * Turns a game activity into one entry per memory or matching level. A non-null but empty
         * gameLevels returns an empty list immediately. A null gameLevels still goes through the
         * file check, which may delete the folder, but produces no entries.
         */
        fun getLActGameObjs(
            context: Context,
            actFolder: File,
            baseUrl: String?,
            parentId: String?,
            obj: LearnActivityObj
        ): ArrayList<Any> {
            if (obj.gameLevels != null && obj.gameLevels?.isEmpty() == true) return ArrayList()
            val list = ArrayList<Any>()
            val imagesPath = File(actFolder, "Images")
            val audioPath = File(actFolder, "Audio")
            val dimensionsPath = File(actFolder, "Assets/Android")

            // The files count as present when Images holds at least 10 entries and Audio and
            // Assets/Android are non-empty directories. The elvis operator binds tighter than >=,
            // so a failed listing counts as 0 images. With 9 images the check fails and the folder
            // is deleted below.
            val check = actFolder.exists() && imagesPath.exists() && imagesPath.isDirectory
                    && imagesPath.listFiles()?.size ?: 0 >= 10
                    && audioPath.exists() && audioPath.isDirectory
                    && (audioPath.listFiles()?.isNotEmpty() == true)
                    && dimensionsPath.exists() && dimensionsPath.isDirectory
                    && (dimensionsPath.listFiles()?.isNotEmpty() == true)
            if (check) {
                // The sets drop duplicates before the lists are built, so order inside LGameItems
                // follows HashSet iteration. One LGameItems instance and one JSON string are
                // shared by every level entry.
                val imgs = HashSet<String>()
                val dims = HashSet<File>()
                val sounds = HashSet<File>()
                val content =
                    LanguageDataLoader.loadJSONFromPath(
                        context,
                        File(actFolder, "${obj.id}.json").absolutePath
                    )
                imgs.addAll(MediaFileFinder.getImagesFromPath(imagesPath))
                dims.addAll(imagesPath.listFiles())
                sounds.addAll(audioPath.listFiles())
                val items = LGameItems(
                    ArrayList(imgs),
                    ArrayList(dims),
                    ArrayList(sounds)
                )
                // distinctBy keeps the first level for each id, and levels that are neither memory
                // nor matching are dropped.
                obj.gameLevels?.run {
                    distinctBy {
                        it.id
                    }.filter {
                        isMemoryGameLevel(
                            it
                        ) || isMatchingGameLevel(it)
                    }.forEach {

                        // Each thumbnail is the activity folder URL followed by <level
                        // parentId>_<level thumb>. For activity parent P, activity G, level parent
                        // L and thumb t.png, that gives <base>P/G/L_t.png.
                        list.add(
                            LActGameObj(
                                it.parentId, it.uniqueId,
                                it.id,
                                parentId ?: "",
                                it.title,
                                it.bgColor,
                                getActivityUrl(obj.parentId, obj.id, "") + it.parentId + "_" + it.thumb,
                                getDemoType(
                                    it
                                ), items, getGameType(
                                    it
                                ),
                                it.gameMode,
                                content,
                                getFreeActivity(
                                    it.free ?: "NO"
                                )
                            )
                        )
                    }
                }
            } else {
                // Without the files, each kept level gets its own getDefActivityObj placeholder.
                // All placeholders share the activity's id and download URL but take the level's
                // uniqueId, title, thumbnail, color and free flag. The list therefore shows one
                // entry per level, while every entry points at the same download.
                if (actFolder.exists()) {
                    actFolder.deleteRecursively()
                }
                obj.gameLevels?.run {
                    distinctBy {
                        it.id
                    }.filter {
                        isMemoryGameLevel(
                            it
                        ) || isMatchingGameLevel(it)
                    }.forEach {
                        val def = getDefActivityObj(
                            context,
                            actFolder.parent, baseUrl, obj, parentId
                        )
                        def.id = obj.id
                        def.parentId = parentId ?: ""
                        def.uniqueId = it.uniqueId
                        def.title = it.title
                        def.thumb =
                            getActivityUrl(obj.parentId, obj.id, "") + it.parentId + "_" + it.thumb
                        def.bgColor = it.bgColor
                        def.free = it.free ?: "NO"
                        list.add(def)
                    }
                }
            }
            Logger.verbose("LActivityVM", "checkTracingWordExistsgameActList $list")
            return list
        }

        /**
         * Maps mode and kind to a number. MATCHING gives 0 for EASY, 1 for MEDIUM and 3 for HARD,
         * and MEMORY in any of its four modes gives 2. Any other combination also returns 0, the
         * same as EASY MATCHING.
         */
        private fun getDemoType(obj: LActGameLevelObj): Int {
            var gameType = 0
            if (obj.gameMode == "EASY" && obj.gameType == "MATCHING") {
                gameType = 0
            } else if (obj.gameMode == "MEDIUM" && obj.gameType == "MATCHING") {
                gameType = 1
            } else if (obj.gameMode == "HARD" && obj.gameType == "MATCHING") {
                gameType = 3
            } else if ((obj.gameMode == "EASY" && obj.gameType == "MEMORY")
                || (obj.gameMode == "MEDIUM" && obj.gameType == "MEMORY")
                || (obj.gameMode == "HARD" && obj.gameType == "MEMORY")
                || (obj.gameMode == "EXTREME" && obj.gameType == "MEMORY")
            ) {
                gameType = 2
            }
            return gameType
        }

        /**
         * Returns the game layout. Matching levels get an LMatchingGameObj with 4, 5 or 7, ending
         * in 4, 4 or 5. Memory levels get an LMemoryGameObj whose last value is the product of the
         * first two: 2 x 3 = 6, 2 x 4 = 8, and 12 for HARD and EXTREME. Unknown combinations
         * return an empty string, so callers cannot assume either type.
         */
        private fun getGameType(obj: LActGameLevelObj): Any {
            val matchingMaxPair = 4
            // HARD and EXTREME memory grids depend on DeviceScreenSize. Large screens get 3
            // columns by 4 rows and others get 2 by 6, which is 12 cells either way.
            val cols = if (DeviceScreen.DeviceScreenSize == "large") {
                3
            } else {
                2
            }
            val rows = if (DeviceScreen.DeviceScreenSize == "large") {
                4
            } else {
                6
            }
            return when {
                obj.gameMode == "EASY" && obj.gameType == "MATCHING" -> {
                    LMatchingGameObj(4, obj.gameMode, matchingMaxPair)
                }
                obj.gameMode == "MEDIUM" && obj.gameType == "MATCHING" -> {
                    LMatchingGameObj(5, obj.gameMode, matchingMaxPair)
                }
                obj.gameMode == "HARD" && obj.gameType == "MATCHING" -> {
                    LMatchingGameObj(7, obj.gameMode, 5)
                }
                obj.gameMode == "EASY" && obj.gameType == "MEMORY" -> {
                    LMemoryGameObj(2, 3, obj.gameMode, 6)
                }
                obj.gameMode == "MEDIUM" && obj.gameType == "MEMORY" -> {
                    LMemoryGameObj(2, 4, obj.gameMode, 8)
                }
                obj.gameMode == "HARD" && obj.gameType == "MEMORY" -> {
                    LMemoryGameObj(cols, rows, obj.gameMode, 12)
                }
                obj.gameMode == "EXTREME" && obj.gameType == "MEMORY" -> {
                    LMemoryGameObj(cols, rows, obj.gameMode, 12)
                }
                else -> ""
            }
        }

        /**
         * Accepts Any so it can run on raw list items; anything that is not an LActGameLevelObj
         * gives false.
         */
        fun isMemoryGameLevel(obj: Any?): Boolean {
            return (obj is LActGameLevelObj) && isMemoryGameLevel(
                obj.gameType,
                obj.gameMode,
                obj.type
            )
        }

        fun isMatchingGameLevel(obj: Any?): Boolean {
            return (obj is LActGameLevelObj) && isMatchingGameLevel(
                obj.gameType,
                obj.gameMode,
                obj.type
            )
        }

        /**
         * Needs gameType MEMORY, one of four modes (including EXTREME) and type GAME.
         */
        fun isMemoryGameLevel(gameType: String?, gameMode: String?, type: String?): Boolean {
            return gameType == "MEMORY" && (gameMode == "EASY"
                    || gameMode == "MEDIUM"
                    || gameMode == "HARD"
                    || gameMode == "EXTREME") && type == "GAME"
        }

        /**
         * Matching has no EXTREME mode. An EXTREME MATCHING level is therefore neither memory nor
         * matching, and the callers filter it out.
         */
        fun isMatchingGameLevel(gameType: String?, gameMode: String?, type: String?): Boolean {
            return gameType == "MATCHING" && (gameMode == "EASY"
                    || gameMode == "MEDIUM"
                    || gameMode == "HARD") && type == "GAME"
        }

        /**
         * Lays out a mixed pack with game levels woven between the other activities. An empty
         * activities list gives an empty result. Otherwise obj and its activities must be
         * non-null, because !! throws.
         */
        fun sortAlgorithmForMixedPack(
            context: Context,
            packFolderPath: String?,
            baseUrl: String?,
            obj: FenlaTraObj?
        ): ArrayList<Any> {
            if (obj?.activities != null && obj.activities!!.isEmpty()) return ArrayList()
            val list = ArrayList<Any>()
            val activities = ArrayList<LearnActivityObj>()
            activities.addAll(obj?.activities!!)
            // Only the first game activity's levels are expanded, but every game activity is
            // removed. Activities [A, B, C] with levels [g1, g2] give [g1, A, g2, B, C]; [A, B]
            // with [g1 to g5] give [g1, A, g2, B, g3, g4, g5]. With no game activity, the
            // activities keep their original order.
            activities.firstOrNull {
                isGameActivity(
                    it
                )
            }?.let { gameObj ->
                // game levels are interleaved with the other activities below
                activities.removeAll { isGameActivity(it) }
                // getLActGameObjs may delete the game's folder when its files are incomplete, and
                // then returns placeholders rather than LActGameObj entries.
                val packArray =
                    getLActGameObjs(
                        context, File(
                            packFolderPath,
                            gameObj.id
                        ), baseUrl, obj.id, gameObj
                    )
                Logger.verbose(TAG, "initChildMixed:: ${list.size}")
                for (index in 0 until activities.count()) {
                    if (packArray.isNotEmpty())
                        list.add(packArray.removeAt(0))
                    list.add(activities[index])
                }

                if (packArray.isNotEmpty())
                    list.addAll(packArray)
            } ?: list.addAll(activities)
            return list
        }


        /**
         * Moves activities named in the what's-new list to the front, in what's-new order, and
         * flags them new. An activity matches when its id equals the entry's id and the entry's
         * parentId equals the pack id. The passed list is changed in place and returned; a null or
         * empty list gives a new empty list.
         */
        fun sortTracingByNew(newPackObjs: List<LNewPackObj>, list: ArrayList<LearnActivityObj>?, obj: FenlaTraObj?): ArrayList<LearnActivityObj> {
            if (list.isNullOrEmpty()) return ArrayList()
            val array = ArrayList<LearnActivityObj>()
            newPackObjs.forEach { newObj ->
                list.firstOrNull { actObj ->
                    newObj.id == getActivityId(
                        actObj
                    ) && newObj.parentId == obj?.id
                }?.let {
                    array.add(it)
                }
            }
            if (array.isNotEmpty()) {
                list.removeAll(array)
                array.forEach {
                    it.new = true
                }
                list.addAll(
                    0,
                    array
                )
            }
            // Write-and-see packs return a one-element list holding the first activity after
            // reordering; the early return above guarantees there is one.
            if (obj?.type == "WRITEANDSEE") {
                return arrayListOf(
                    list[0]
                )
            }
            // For free-forever users, a stable sort then puts free activities first. This can move
            // new paid activities behind older free ones.
            if (ActiveUserType.isFREE_FOR_EVER() && list.size > 1) {
                list.sortBy { !getFreeActivity(it.free ?: "NO") }
            }
            return list
        }

        /**
         * Returns the pack's own list, not a copy. An empty list becomes a new empty list, and a
         * null pack or null activities throws through !!.
         */
        fun sortWriteActivity(obj: FenlaTraObj?): ArrayList<LearnActivityObj> {
            return if (obj?.activities != null && obj.activities!!.isEmpty()) ArrayList() else obj?.activities!!
        }

        /**
         * Mixed-pack counterpart of sortTracingByNew that handles both raw activities and
         * LActGameObj entries; LActGameObj entries are matched on id. What's-new entries with no
         * match in the list are skipped.
         */
        fun sortMixedByNew(newPackObjs: List<LNewPackObj>, list: ArrayList<Any>?, obj: FenlaTraObj?): ArrayList<Any> {
            if (list.isNullOrEmpty()) return ArrayList()
            val array = ArrayList<Any>()
            var isGame = false
            for (newObj in newPackObjs) {
                val newActivity = list.firstOrNull { actObj ->
                    (if (actObj is LActGameObj) {
                        newObj.id == actObj.id
                    } else {
                        newObj.id == getActivityId(actObj)
                    })
                            && newObj.parentId == obj?.id
                } ?: continue
                // only the first new game is moved to the front
                if ((newActivity is LearnActivityObj && isGameActivity(newActivity)) || newActivity is LActGameObj) {
                    if (isGame) continue
                    isGame = true
                }
                // A LearnActivityObj game and an LActGameObj level share the single game slot.
                // With new entries [g1, g2, A], only g1 and A move forward.
                array.add(newActivity)
            }
            // With nothing new, the list is only free-sorted for free-forever users and then
            // returned.
            if (array.isEmpty()) {
                if (ActiveUserType.isFREE_FOR_EVER() && list.size > 1) {
                    list.sortBy { !getFreeActivityFromObj(it) }
                }
                return list
            }
            // removeAll drops every element equal to a moved item, then addAll puts the moved
            // items at index 0 in what's-new order. addAll copies the elements, so clearing array
            // afterwards leaves list intact.
            list.removeAll(array)
            array.forEach {
                setNewTag(it,true)
            }
            list.addAll(
                0,
                array
            )
            array.clear()
            if (ActiveUserType.isFREE_FOR_EVER() && list.size > 1) {
                list.sortBy { !getFreeActivityFromObj(it) }
            }
            return list
        }

        /**
         * Types without a new flag, such as LActWriteObj or LActFindGameObj, are left unchanged.
         */
        fun setNewTag(it: Any,boolean: Boolean){
            when(it){
                is LearnActivityObj -> it.new = boolean
                is LActTracingObj -> it.new = boolean
                is LActCBObj -> it.new = boolean
                is LActGameObj -> it.new = boolean
            }
        }

        /**
         * Keeps tracing, mixed, coloring and write-and-see packs and removes GAME packs and any
         * other type. A null list is ignored.
         */
        fun removeUnsupportedWhatsNewPacks(list: ArrayList<LNewPackObj>?) {
            list?.removeAll {
                !(isTracingPack(it.packType) || isMixedPack(it.packType) ||
                        isCBPack(it.packType) || isWriteAndSeePack(it.packType))
            }
        }

        /**
         * Removes entries whose packType, tracingType, gameType and gameMode match none of the
         * tracing, coloring or supported game kinds.
         */
        fun removeUnsupportedWhatsNewActivities(list: ArrayList<LNewPackObj>?) {
            list?.removeAll {
                !isActivitySupported(it)
            }
        }

        /**
         * Cleans a pack's activities in place and returns the same obj. For mixed packs it first
         * trims the levels of the first game activity. It then drops unsupported activities and
         * those without an asset name for this density. Finally it keeps only the first activity
         * for each id.
         */
        fun removeUnsupportedActivities(context: Context?,obj: FenlaTraObj?): FenlaTraObj? {
            val packActivities = ArrayList<LearnActivityObj>()
            obj?.activities?.let {
                packActivities.addAll(
                    it
                )
            }
            if (isMixedPack(
                    obj?.type
                )
            ) {
                // The Boolean set admits one activity per value of isGameActivity, so filterGames
                // holds at most the first non-game and the first game activity. Only that one
                // game's levels are pruned.
                val gamesList = HashSet<Boolean>()
                val filterGames = ArrayList<LearnActivityObj>()
                packActivities.forEach {
                    if (gamesList.add(
                            isGameActivity(
                                it
                            )
                        )
                    ) {
                        filterGames.add(it)
                    }
                }

                filterGames.firstOrNull {
                    isGameActivity(
                        it
                    )
                }?.run {
                    // Levels are removed from the LearnActivityObj itself, so the change also
                    // shows in obj.activities. A game whose levels are all removed fails
                    // isGameActivity in the next step and is dropped.
                    this.gameLevels?.let {
                        it.removeAll { level ->
                            !(isMemoryGameLevel(level) || isMatchingGameLevel(level))
                        }
                    }
                }
            }
            // remove unsupported activities and activities without an asset
            packActivities.removeAll {
                !isActivitySupported(it) || getAssetName(context, it).isEmpty()
            }


            // Clearing and refilling keeps the same list instance; with a null activities list
            // nothing is added back. Duplicate ids keep their first occurrence, so [A1, B2, A1]
            // becomes [A1, B2].
            obj?.activities?.clear()
            val filterActivities = HashSet<String>()
            packActivities.forEach {
                if (filterActivities.add(
                        it.id
                    )
                ) {
                    obj?.activities?.add(it)
                }
            }
            return obj
        }

        /**
         * Publishes an image to the shared Pictures collection. On Android Q and later, it inserts
         * a MediaStore row, decodes the file, writes it into that row as JPEG at quality 100, then
         * deletes the source file. On older versions it only inserts a row pointing at the
         * existing file, which stays where it is.
         */
        fun saveMediaToStorage(context: Context, filePath: String) {
            //Taking the file name from the path
            val filename = filePath.substring(filePath.lastIndexOf('/') + 1)

            //Output stream
            var fos: OutputStream? = null

            //For devices running android >= Q
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //getting the contentResolver
                context.contentResolver?.also { resolver ->

                    //Content resolver will process the contentvalues
                    val contentValues = ContentValues().apply {

                        //putting file information in content values
                        put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                        // The MIME type is JPEG whatever the source format, matching the re-encode
                        // below.
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }

                    //Inserting the contentValues to contentResolver and getting the Uri
                    val imageUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                    //Opening an output stream with the Uri that we got
                    fos = imageUri?.let { resolver.openOutputStream(it) }
                }
            } else {
                //These for devices running on android < Q
                val imagesDir = context.contentResolver
                val contentValues = ContentValues()
                // DATA points the row at the file already on disk, so no bytes are copied on this
                // path.
                contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                contentValues.put(MediaStore.MediaColumns.DATA, filePath)
                imagesDir.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            }

            // fos is set only on the Q branch, and only when insert returned a Uri; otherwise
            // nothing is written or deleted.
            fos?.use {
                //Finally writing the bitmap to the output stream that we opened
                val bitmap = BitmapFactory.decodeFile(filePath, BitmapFactory.Options())
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                val f = File(filePath)
                // The source file is deleted only after the JPEG has been written, inside the use
                // block that closes the stream.
                if (f.exists())
                    f.delete()
            }
        }

        /**
         * Checks the type alone; unlike isGameActivity, it does not require any memory or matching
         * level.
         */
        object GameTypeFilter : (LearnActivityObj) -> Boolean {
            override fun invoke(activityObj: LearnActivityObj): Boolean {
                return activityObj.type == "GAME"
            }
        }

        // Free activities come first
        class LearnActivityFreeComparator<T> : Comparator<T> {
            /**
             * Negating the flags makes free items compare as false, and false sorts before true.
             */
            override fun compare(o1: T, o2: T): Int {
                return compareValues(!PackUtil.Companion.getFreeActivityFromObj(o1), !PackUtil.Companion.getFreeActivityFromObj(o2))
            }
        }

        /**
         * Orders exactly as LearnActivityFreeComparator does.
         */
        class LearnActivityFreeComparatorAlt<T> : Comparator<T> {
            override fun compare(o1: T, o2: T): Int {
                return compareValues(!PackUtil.Companion.getFreeActivityFromObj(o1), !PackUtil.Companion.getFreeActivityFromObj(o2))
            }
        }

        /**
         * Gives the same free-first order, restricted to LearnActivityObj, where a missing free
         * value counts as paid.
         */
        class FreeActivityOrderComparator<T> : Comparator<LearnActivityObj> {
            override fun compare(o1: LearnActivityObj, o2: LearnActivityObj): Int {
                return compareValues(!PackUtil.Companion.getFreeActivityFromObj(o1), !PackUtil.Companion.getFreeActivityFromObj(o2))
            }
        }

        class FreeActivityOrderComparatorAlt<T> : Comparator<LearnActivityObj> {
            override fun compare(o1: LearnActivityObj, o2: LearnActivityObj): Int {
                return compareValues(!PackUtil.Companion.getFreeActivityFromObj(o1), !PackUtil.Companion.getFreeActivityFromObj(o2))
            }
        }

        /**
         * True for any pack type other than the six listed, so null, FUN COLORING, GAME and
         * WRITEANDSEE all pass.
         */
        object NonBasicPackTypeFilter : (LNewPackObj) -> Boolean {
            override fun invoke(obj: LNewPackObj): Boolean {
                return obj.packType != "ALPHABET" && obj.packType != "NUMBER" && obj.packType != "SHAPE" && obj.packType != "MIXED" && obj.packType != "DRAW" && obj.packType != "WORD"
            }
        }

        /**
         * True exactly when isActivitySupported would be false for the same entry.
         */
        object NonTracingCbGameFilter : (LNewPackObj) -> Boolean {
            override fun invoke(obj: LNewPackObj): Boolean {
                return !PackUtil.Companion.isTracingActivity(obj.packType, obj.tracingType) && !PackUtil.Companion.isCbActivity(obj.packType) && !PackUtil.Companion.isGameActivity(obj)
            }
        }

        /**
         * Same rule as the removal step in removeUnsupportedActivities, holding a context so it
         * can be passed as a predicate.
         */
        class UnsupportedOrEmptyAssetFilter constructor(context: Context) : (LearnActivityObj) -> Boolean {
            private val context: Context
            init{
                this.context = context
            }
            override fun invoke(activityObj: LearnActivityObj): Boolean {
                return !PackUtil.Companion.isActivitySupported(activityObj) || PackUtil.Companion.getAssetName(
                    context,
                    activityObj
                ) == ""
            }
        }

        /**
         * Same test as the level pruning in removeUnsupportedActivities: true for levels to drop.
         */
        object NonMemoryMatchingLevelFilter : (LActGameLevelObj) -> Boolean {
            override fun invoke(gameLevelObj: LActGameLevelObj): Boolean {
                return (!PackUtil.Companion.isMemoryGameLevel(gameLevelObj) && !PackUtil.Companion.isMatchingGameLevel(gameLevelObj))
            }
        }
        /**
         * Compares the free flags without negation, so paid pages (false) sort before free ones,
         * the reverse of the other comparators.
         */
        class CbObjFreeComparator<T> : Comparator<LActCBObj> {
            override fun compare(o1: LActCBObj, o2: LActCBObj): Int {
                return compareValues(o1.free, o2.free)
            }
        }
    }
}
