/*
 * openOrDownloadProAppNavigation asks appInstalledOrNot whether the package is present. If it is,
 * it asks the package manager for that package's launch intent and starts it. Otherwise it falls
 * back to openStorePage. openOrDownloadOtherAppNavigation follows the same path. getPlayStoreUrl
 * builds the store web link for this app's own package, not for any package passed in.
 */
package com.syvinor.kidsongslcv.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * Opens other apps: the app itself when it is installed, otherwise its Play Store page.
 */
object AppLinks {

    /**
     * A null name or context counts as not installed. getPackageInfo throws NameNotFoundException
     * for an absent package, and that becomes false.
     */
    fun appInstalledOrNot(packageName: String?, context: Context?): Boolean {
        if (packageName == null || context == null) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun openOrDownloadProAppNavigation(activity: Activity?, packageName: String?) {
        if (activity == null || packageName == null) return
        // An installed package with no launcher activity still gives a null intent here, so that
        // case also ends on the store page.
        val launchIntent = if (appInstalledOrNot(packageName, activity)) activity.packageManager.getLaunchIntentForPackage(packageName) else null
        if (launchIntent != null) {
            activity.startActivity(launchIntent)
        } else {
            openStorePage(activity, packageName)
        }
    }

    fun openOrDownloadOtherAppNavigation(activity: Activity?, packageName: String?) {
        openOrDownloadProAppNavigation(activity, packageName)
    }

    fun getPlayStoreUrl(context: Context): String {
        return "https://play.google.com/store/apps/details?id=" + context.packageName
    }

    private fun openStorePage(activity: Activity, packageName: String) {
        // The Play Store app when present, else the store's web page.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: android.content.ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
