/*
 * Sends email through whichever installed mail apps can handle it, in two ways: `sendMail`
 * forwards caller-supplied text, and `sendSupportMail` builds an HTML report of app, device,
 * network, storage, RAM and language details. Both first ask the package manager for activities
 * that handle `mailto:`; if there are none, they show a dialog through the subscription validation
 * object from `InstanceProvider` and stop. Otherwise each builds one explicit SEND intent per
 * eligible mail app. The first intent becomes the chooser's target and the rest go in as initial
 * intents. If no intent was built, a toast is shown instead. Callers reach both methods through
 * the stateless `Companion` instance.
 */
package com.syvinor.kidsongslcv.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import app.core.InstanceProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.user.ActiveUserType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ShareUtils {

    /**
     * Single shared instance through which callers reach the methods; it holds no fields.
     */
    public static final ShareCompanion Companion = new ShareCompanion(null);

    public static final class ShareCompanion {

        private ShareCompanion() {
        }

        /**
         * The argument is ignored; this only delegates to the private constructor so the outer
         * class can create `Companion`.
         */
        public ShareCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns silently if the activity or subject is null, or if both `versionName` and `mail`
         * are null. `versionName` goes in `EXTRA_TEXT`, `mail` goes in `EXTRA_HTML_TEXT`, and the
         * `body` array goes in `EXTRA_EMAIL`, which is the recipients list.
         */
        public final void sendMail(FragmentActivity activity, String subject, String versionName, String mail, String[] body) {
            if (activity == null || subject == null || (versionName == null && mail == null)) {
                return;
            }
            Intent mailtoIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
            PackageManager packageManager = activity.getPackageManager();
            // A null package manager is treated as an empty result, so it leads to the
            // not-installed dialog.
            List<ResolveInfo> resolvedMailtoInfo = packageManager != null ? packageManager.queryIntentActivities(mailtoIntent, 0) : null;
            if (resolvedMailtoInfo == null) {
                resolvedMailtoInfo = new ArrayList<>();
            }
            if (resolvedMailtoInfo.isEmpty()) {
                // Shows the title, the not-installed message and an OK button, then returns
                // without launching anything.
                InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(activity, activity.getString(R.string.al_configuration_title), "", activity.getString(R.string.mail_client_not_installed_msg), activity.getString(R.string.al_ok_btn), "", null, 1029);
                return;
            }
            ArrayList<Intent> arrayList = new ArrayList<>();
            // Builds one intent per `mailto:` handler entry. A package that resolves more than
            // once yields more than one intent.
            for (ResolveInfo resolvedInfo : resolvedMailtoInfo) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("package:: ");
                ActivityInfo activityInfo = resolvedInfo.activityInfo;
                stringBuilder.append(activityInfo != null ? activityInfo.packageName : null);
                Log.d("ShareTest", stringBuilder.toString());
                String packageName = activityInfo != null ? activityInfo.packageName : null;
                // Throws if the entry has no activity info or package name. This method has no
                // catch, so the exception reaches the caller.
                Intrinsics.checkNotNull(packageName);
                Intent preparedIntent = new Intent("android.intent.action.SEND");
                preparedIntent.setType("text/email");
                preparedIntent.setPackage(packageName);
                // Looks for the package's own SEND activity for type `text/email`, and skips
                // packages without one. `packageManager` is non-null here, because a null one
                // would already have caused a return through the empty-list path.
                List<ResolveInfo> sendTargets = packageManager.queryIntentActivities(preparedIntent, 0);
                if (sendTargets == null || sendTargets.isEmpty() || sendTargets.get(0).activityInfo == null) {
                    continue;
                }
                // Pins the intent to the first matching activity so that the chooser lists that
                // app directly.
                preparedIntent.setComponent(new ComponentName(packageName, sendTargets.get(0).activityInfo.name));
                preparedIntent.setPackage(packageName);
                preparedIntent.putExtra("android.intent.extra.SUBJECT", subject);
                if (body != null) {
                    preparedIntent.putExtra("android.intent.extra.EMAIL", body);
                }
                if (mail != null) {
                    preparedIntent.putExtra("android.intent.extra.HTML_TEXT", mail);
                }
                if (versionName != null) {
                    preparedIntent.putExtra("android.intent.extra.TEXT", versionName);
                }
                arrayList.add(preparedIntent);
            }

            if (!arrayList.isEmpty()) {
                // With three intents, for example, the first becomes the chooser's target and the
                // other two are passed as `EXTRA_INITIAL_INTENTS`, so all three appear. With one
                // intent, the extra is not set.
                Intent chooserIntent = Intent.createChooser(arrayList.remove(0), "Select");
                if (!arrayList.isEmpty()) {
                    Parcelable[] intentArray = arrayList.toArray(new Parcelable[0]);
                    chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
                }
                activity.startActivity(chooserIntent);
            } else {
                // Reached when `mailto:` handlers exist but none of them has a matching SEND
                // activity.
                Toast.makeText(activity, "No apps to share.", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Does all of its work inside one try block. Any exception, including a missing install
         * timestamp, is only printed, so the user sees nothing and no chooser opens.
         */
        public final void sendSupportMail(FragmentActivity activity) {
            if (activity == null) {
                return;
            }
            try {
                PackageManager packageManager = activity.getPackageManager();
                // Performs the same `mailto:` pre-check as `sendMail`. The result is used only for
                // this emptiness test and is queried again further down.
                List<ResolveInfo> mailtoApps = packageManager.queryIntentActivities(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:")), 0);
                if ((mailtoApps == null ? new ArrayList<ResolveInfo>() : mailtoApps).isEmpty()) {
                    InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(activity, activity.getString(R.string.al_configuration_title), "", activity.getString(R.string.mail_client_not_installed_msg), activity.getString(R.string.al_ok_btn), "", null, 1029);
                    return;
                }

                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                String versionName = packageInfo.versionName;
                String subject = "Example Rhymes App: " + ("Android - V" + versionName);
                // The install timestamp must already be stored in preferences. If it is null,
                // `checkNotNull` throws and the catch below ends the method.
                Long timeStamp = PreferenceData.getInstance().getTimeStamp("InstallationDate");
                Intrinsics.checkNotNull(timeStamp);
                long installationDate = timeStamp.longValue();
                String convertTimeStampToDate = TimestampHelper.getInstance().convertTimeStampToDate(installationDate, 1);

                StringBuilder htmlBuilder = new StringBuilder();
                htmlBuilder.append("<!DOCTYPE html><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>");
                htmlBuilder.append("<br><br><br><h3><b><span style='font-weight:bold;'>" +
                        "Additional device information for troubleshooting:" +
                        "</span></b></h3><br>");
                htmlBuilder.append("App Version : Android - V" + versionName + "<br>");
                htmlBuilder.append("Installation Date : " + convertTimeStampToDate + "<br>");
                htmlBuilder.append("Brand & Model : " + Build.MANUFACTURER + " & " + Build.MODEL + "<br>");
                htmlBuilder.append("OS Type & Version : Android & " + Build.VERSION.RELEASE + "<br>");
                htmlBuilder.append("Network Type : " + NetworkUtil.getInstance().getNetworkType(activity) + "<br>");
                // The operator line is added only when the network type is not exactly "Wifi".
                // `getNetworkType` is called a second time for this test.
                if (!Intrinsics.areEqual(NetworkUtil.getInstance().getNetworkType(activity), "Wifi")) {
                    htmlBuilder.append("Network Mode : " + NetworkUtil.getInstance().getNetworkOperator(activity) + "<br>");
                }
                htmlBuilder.append("Available Device Space : " + StorageUtils.formatSize(StorageUtils.getInstance().getAvailableMemory())
                        + "<br>");

                // `getRamSize` returns total memory in bytes, or 0 if it cannot be read, and that
                // value is formatted like the storage figure.
                htmlBuilder.append("RAM : " + StorageUtils.formatSize(getRamSize(activity)) + "<br>");

                String[] languageSupportMailNames = LanguageVO.languageSupportMailNames;
                Intrinsics.checkNotNullExpressionValue(languageSupportMailNames, "languageSupportMailNames");
                List languages = kotlin.collections.ArraysKt.asList(languageSupportMailNames);
                String[] LocalizationCode = LanguageVO.getInstance().LocalizationCode;
                Intrinsics.checkNotNullExpressionValue(LocalizationCode, "getInstance().LocalizationCode");

                // Treats `LocalizationCode` and `languageSupportMailNames` as parallel arrays: a
                // locale found at index 2 picks the name at index 2. If the locale is absent,
                // `indexOf` gives -1, `getOrNull` returns null, and the line is omitted.
                int curLang = kotlin.collections.ArraysKt.indexOf(LocalizationCode, ActiveUserType.getLocaleLanguage());
                Object appLang = kotlin.collections.CollectionsKt.getOrNull(languages, curLang);


                if (appLang != null) {
                    htmlBuilder.append("App Language : " + appLang + "<br>");

                }
                String[] languageIdsList = LanguageVO.getInstance().languageIdsList;

                Intrinsics.checkNotNullExpressionValue(languageIdsList, "getInstance().languageIdsList");
                // The video language indexes the same names list, but uses the position of the
                // active language in `languageIdsList`.
                int videoLang = kotlin.collections.ArraysKt.indexOf(languageIdsList, ActiveUserType.getLanguage());
                Object videoLanguage = kotlin.collections.CollectionsKt.getOrNull(languages, videoLang);

                if (videoLanguage != null) {
                    htmlBuilder.append("Video Language : " + videoLanguage + "<br>");
                }
                htmlBuilder.append("</body></html>");

                // Mode 0 is the legacy HTML mode. Its plain-text form is used for `EXTRA_TEXT` so
                // that apps that ignore HTML still get readable content.
                Spanned spannedHtml = Html.fromHtml(String.valueOf(htmlBuilder), 0);

                Intent mailtoIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("message/rfc822");

                List<ResolveInfo> resolvedMailtoInfo = packageManager.queryIntentActivities(mailtoIntent, 0);
                if (resolvedMailtoInfo == null) {
                    resolvedMailtoInfo = new ArrayList<>();
                }
                // Lists every activity that accepts a SEND of `message/rfc822`, meaning
                // email-capable share targets.
                List<ResolveInfo> shareApps = packageManager.queryIntentActivities(shareIntent, 0);
                if (shareApps == null) {
                    shareApps = new ArrayList<>();
                }
                ArrayList<Intent> arrayList = new ArrayList<>();

                // Keep only the first share target of each package
                HashSet<String> seenPackages = new HashSet<>();
                ArrayList<ResolveInfo> distinctApps = new ArrayList<>();
                for (ResolveInfo next : shareApps) {
                    String key = null;
                    if (next != null) {
                        ActivityInfo activityInfo = next.activityInfo;
                        if (activityInfo != null) {
                            key = activityInfo.packageName;
                        }
                    }
                    // `HashSet` accepts null, so all entries without a package name share one null
                    // key and only the first of them is kept.
                    if (seenPackages.add(key)) {
                        distinctApps.add(next);
                    }
                }

                for (ResolveInfo app : distinctApps) {
                    // Offer only share targets whose package also handles mailto: links
                    boolean hasPackage = false;
                    // Linear scan of the `mailto:` handlers for each share target; it stops at the
                    // first package match.
                    for (ResolveInfo resolvedInfo : resolvedMailtoInfo) {
                        String mailtoPackage = resolvedInfo != null && resolvedInfo.activityInfo != null
                                ? resolvedInfo.activityInfo.packageName : null;
                        if (mailtoPackage != null) {
                            String appPackage = app != null && app.activityInfo != null
                                    ? app.activityInfo.packageName : null;
                            if (Intrinsics.areEqual(mailtoPackage, appPackage)) {
                                hasPackage = true;
                                break;
                            }
                        }
                    }
                    // This can be true only when the app's package name is non-null and equals a
                    // handler's package, so `app.activityInfo` is non-null in this block.
                    if (hasPackage) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("package:: ");
                        ActivityInfo activityInfo = app.activityInfo;
                        stringBuilder.append(activityInfo != null ? activityInfo.packageName : null);
                        Log.d("ShareTest", stringBuilder.toString());
                        String packageName = activityInfo != null ? activityInfo.packageName : null;
                        Intrinsics.checkNotNull(packageName);
                        Intent supportIntent = new Intent("android.intent.action.SEND");
                        supportIntent.setType("text/email");
                        // Unlike `sendMail`, the component is the SEND activity taken from the
                        // `rfc822` query itself, not one found by a second lookup.
                        supportIntent.setComponent(new ComponentName(packageName, app.activityInfo.name));
                        supportIntent.setPackage(packageName);
                        // Every intent is addressed to a single fixed support recipient.
                        supportIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
                        supportIntent.putExtra("android.intent.extra.SUBJECT", subject);
                        // The same report is supplied as HTML and as plain text, so the receiving
                        // app can use whichever it supports.
                        supportIntent.putExtra("android.intent.extra.HTML_TEXT", String.valueOf(htmlBuilder));
                        supportIntent.putExtra("android.intent.extra.TEXT", spannedHtml.toString());
                        arrayList.add(supportIntent);
                    }
                }

                if (!arrayList.isEmpty()) {
                    Intent chooserIntent = Intent.createChooser(arrayList.remove(0), "Select");
                    if (!arrayList.isEmpty()) {
                        Parcelable[] array = arrayList.toArray(new Parcelable[0]);
                        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", array);
                    }
                    activity.startActivity(chooserIntent);
                } else {
                    Toast.makeText(activity, "No apps to share.", Toast.LENGTH_LONG).show();
                }
                // Clearing the builder after launch does not affect the intents, which already
                // hold their own strings.
                kotlin.text.StringsKt.clear(htmlBuilder);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns 0 for a null context. If the activity service is unavailable, it returns the
         * `totalMem` value of a freshly created, unfilled `MemoryInfo`.
         */
        private long getRamSize(Activity context) {
            if (context == null) {

                return 0L;
            }
            ActivityManager systemService = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo =
                    new ActivityManager.MemoryInfo();
            if (systemService != null) {
                systemService.getMemoryInfo(memoryInfo);
            }
            return memoryInfo.totalMem;

        }
    }
}
