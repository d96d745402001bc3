/*
 * Tracks one asset's download as a mutable, Serializable record holding its url, file path,
 * progress, an integer state code and optional error details. Callers make new records with the
 * copyInstance variants and persist them with saveToPrefs, which stores Gson JSON in
 * PreferenceData keyed by the record's id.
 */
package com.syvinor.kidsongslcv.learning.model

import androidx.annotation.Keep
import com.syvinor.kidsongslcv.utility.PreferenceData
import java.io.Serializable
import com.google.gson.Gson

/**
 * [DownloadObj] holds the download state of a single asset
 */
@Keep
data class DownloadObj(var id: String, var url: String,
                       var assetName: String,
                       var filePath: String?,
                       var progress: Int = 0,
                       var state: Int = 101,
                       var errorObj: ErrorObj?
) : Serializable {
    companion object {
        /**
         * State codes run from 101 to 105, and the constructor's default of 101 means a new record
         * starts paused.
         */
        const val DOWNLOAD_PAUSED: Int = 101
        const val DOWNLOAD_PROGRESS: Int = 102
        const val DOWNLOAD_INTERMEDIATE: Int = 103
        const val DOWNLOAD_COMPLETE: Int = 104
        const val DOWNLOAD_ERROR: Int = 105


        /**
         * The saved copy goes through copyInstance(state), which clears errorObj, so stored JSON
         * never carries error details.
         */
        fun saveToPrefs(obj: DownloadObj) {
            PreferenceData.getInstance()
                .setStringData(obj.id, Gson().toJson(obj.copyInstance(obj.state)))
        }
    }

    /**
     * Builds a paused record with an empty url, asset name and file path, zero progress and no
     * error.
     */
    constructor(id: String) : this(id, "", "", "", 0, DOWNLOAD_PAUSED, null)

    /**
     * For id "a1": code 404 with message "Fail" gives "404_Fail_a1". A null code gives the message
     * text, so a record with no errorObj gives "null_a1". A code with no message gives the code
     * alone, such as "500_a1".
     */
    val errorMessage: String
        get() = "${if (errorObj?.errorCode != null && errorObj?.errorMessage != null) "${errorObj?.errorCode}_${errorObj?.errorMessage}" else if (errorObj?.errorCode == null) errorObj?.errorMessage.toString() else if (errorObj?.errorMessage != null) "" else errorObj?.errorCode.toString()}_$id"

    /**
     * Each variant keeps the id, url, asset name and path. This variant and the progress one clear
     * errorObj, so only the third can attach an error.
     */
    fun copyInstance(state: Int): DownloadObj {
        return DownloadObj(
            this.id, this.url, this.assetName,
            this.filePath, this.progress, state, null
        )
    }

    fun copyInstance(progress: Int, state: Int): DownloadObj {
        return DownloadObj(
            this.id,
            this.url,
            this.assetName,
            this.filePath,
            progress, state, null
        )
    }

    fun copyInstance(state: Int, errorObj: ErrorObj?): DownloadObj {
        return DownloadObj(
            this.id, this.url, this.assetName,
            this.filePath, this.progress, state, errorObj
        )
    }

    /**
     * Needs both the error state and attached details, while isPaused treats the error state as
     * paused either way.
     */
    fun isError(): Boolean {
        return state == DOWNLOAD_ERROR && errorObj != null
    }

    /**
     * [isPaused] also treats a failed download as paused
     */
    fun isPaused(): Boolean = state == DOWNLOAD_PAUSED || state == DOWNLOAD_ERROR

    /**
     * [ErrorObj] give the error information for downloading task
     */
    @Keep
    data class ErrorObj(
        var errorCode: Int?,
        var errorType: Int,
        var errorMessage: String? = null,
        var spaceNeeded: Int = 0,
    ) : Serializable {
        /**
         * These error types are separate from the download state codes.
         */
        companion object {
            const val ERROR_TYPE_INTERNET: Int = 1
            const val ERROR_TYPE_SPACE: Int = 2
            const val ERROR_TYPE_OTHER: Int = 3
            const val ERROR_TYPE_EXTRACTING: Int = 4

            /**
             * Each access builds a fresh ErrorObj, so changing one returned object leaves later
             * ones untouched.
             */
            val corruptedErrorObj: ErrorObj
                get() = ErrorObj(null, ERROR_TYPE_EXTRACTING, "Corrupted Zip")

            val internetErrorObj: ErrorObj
                get() = ErrorObj(null, ERROR_TYPE_INTERNET, "No Internet")

            fun getOtherErrorObj(errorCode:Int?): ErrorObj =
                ErrorObj(errorCode, ERROR_TYPE_OTHER)

            fun getSpaceErrorObj(spaceNeeded: Int): ErrorObj =
                ErrorObj(null, ERROR_TYPE_SPACE, "No Space", spaceNeeded)

        }
    }
}
