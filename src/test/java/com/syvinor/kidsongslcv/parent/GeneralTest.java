/*
 * Drives the GENERAL card of the parent settings screen and checks which intent or screen each of
 * its rows leads to. Each test reaches the card through general(): Home, the parent icon, the PIN
 * 1234 entered twice as on a first run, then card 1. It then taps a row and reads the intent from
 * the settings activity's shadow. Where support mail must resolve, installMailApp registers one
 * compose activity with the shadow package manager before the screen opens. Taps on rows are
 * separated by host.run(600) so each tap counts.
 */
package com.syvinor.kidsongslcv.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvinor.kidsongslcv.Host;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.dialog.ActiveInternetDialog;
import com.syvinor.kidsongslcv.fragment.AboutFragment;
import com.syvinor.kidsongslcv.fragment.MoreAppsDialog;
import com.syvinor.kidsongslcv.learning.LearnFlow;
import com.syvinor.kidsongslcv.learning.model.LMoreAppItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The GENERAL card: about, privacy, share, support, rate, more apps. */
@RunWith(RobolectricTestRunner.class)
public class GeneralTest {
    /**
     * The app's own package id: the share text and the rate link are built from it, and the More
     * apps list must not contain it.
     */
    private static final String PKG = "com.syvinor.kidsongslcv";
    /**
     * A new Host for every test, since JUnit 4 builds a new instance of the class for each test
     * method.
     */
    private final Host host = new Host();

    @Before
    public void freshProcess() throws Exception {
        Parent.freshProcess();
    }

    /**
     * Passing true makes openSettings type 1234 twice, to set and then confirm the PIN. Card index
     * 1 is GENERAL, and its rows are then found inside the returned settings activity.
     */
    private Activity general() {
        Activity settings = Parent.openSettings(host, Parent.startToHome(host), "1234", true);
        Parent.openCard(host, settings, 1);
        return settings;
    }

    /**
     * Resolve infos and packages added to this shadow are what the app sees when it queries the
     * package manager.
     */
    private static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** A mail app on the device. */
    private static void installMailApp() {
        // The same ResolveInfo answers both the mailto SENDTO query and the SEND query of type
        // message/rfc822, so whichever query the app uses, it finds this one compose component.
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.mail";
        ri.activityInfo.name = "com.example.mail.Compose";
        pm().addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), ri);
        pm().addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), ri);
    }

    /**
     * Takes the next recorded startActivity intent off Robolectric's queue, or null when there is
     * none. Each call consumes one, so every row's intent is read once before the next tap.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Support mail goes out wrapped in a chooser, whose inner SEND intent is aimed directly at the
     * installed compose component and carries the support address as its only recipient.
     */
    private static void assertSupportMail(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Compose"), mail.getComponent());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutShowsTheBundledPageWhoseMailLinkOpensSupportMail() throws Exception {
        installMailApp();
        Activity settings = general();
        // Row 1 is About, and the 600 ms let its fragment be added before the container is looked
        // up.
        Parent.tapRow(settings, 1);
        host.run(600);
        Fragment about = Parent.fa(settings).getSupportFragmentManager().findFragmentById(R.id.id_fragment_container);
        assertTrue(about instanceof AboutFragment);
        WebView web = about.requireView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
        String page;
        // Reads the same asset to show that the page's mail link is exactly the string resource
        // used with the WebView client below.
        try (InputStream in = settings.getAssets().open("about.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String mailLink = settings.getString(R.string.txt_mail_syvinor);
        assertTrue(page.contains("href=\"" + mailLink + "\""));

        // Calling the client directly plays the part of a tap on the link. True means the app
        // handled the URL itself rather than loading it in the WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, mailLink));
        assertSupportMail(started(settings));
        // any other link leaves the app for a viewer
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://media.example/"));
        Intent view = started(settings);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://media.example/"), view.getData());
    }

    @Test
    public void privacyShareSupportAndRateFireTheirIntents() {
        installMailApp();
        Activity settings = general();

        // Rows 2 to 5 are privacy, share, support and rate. Each intent is taken before the next
        // tap, so the intents can't be mixed up.
        Parent.tapRow(settings, 2);
        Intent privacy = started(settings);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://media.example/privacy.html"), privacy.getData());
        host.run(600);

        Parent.tapRow(settings, 3);
        Intent share = started(settings);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        // The shared text is just the store page link for this package.
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, text.getStringExtra(Intent.EXTRA_TEXT));
        host.run(600);

        Parent.tapRow(settings, 4);
        assertSupportMail(started(settings));
        host.run(600);

        Parent.tapRow(settings, 5);
        Intent rate = started(settings);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate uses the market scheme directly, while share used an https store link.
        assertEquals(Uri.parse("market://details?id=" + PKG), rate.getData());
    }

    @Test
    public void offlineSupportAndMoreAppsAskForInternetAndOpenNothing() {
        installMailApp();
        Activity settings = general();
        // Going offline only after the settings screen is open means only the row taps meet the
        // missing connection.
        Host.offline();

        // Row 4 is support and row 6 is More apps. Each must start nothing and show the internet
        // dialog instead.
        for (int row : new int[]{4, 6}) {
            Parent.tapRow(settings, row);
            assertNull(started(settings));
            host.run(600);
            Fragment alert = Parent.fa(settings).getSupportFragmentManager().findFragmentByTag("Dialog");
            assertNotNull(alert);
            assertEquals(1029, ((ActiveInternetDialog) alert).getScreenResultCode());
            ((ActiveInternetDialog) alert).dismiss();
            host.run(600);
        }
        // An empty container shows that More apps never opened while offline.
        assertNull(Parent.fa(settings).getSupportFragmentManager().findFragmentById(R.id.id_fragment_container));
    }

    private static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void moreAppsListsTheOtherAppsMovesAndOpensOrInstalls() throws Exception {
        // Kids Drawing is on the device, Kids Puzzles is not
        String drawing = "com.syvinor.kidsdrawing";
        // Drawing is installed and has a launcher activity, so the app can open it. Puzzles has
        // neither, so it gets the install action.
        PackageInfo info = new PackageInfo();
        info.packageName = drawing;
        pm().installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = drawing;
        launcher.activityInfo.name = drawing + ".Main";
        // The launcher query is registered with setPackage(drawing), matching a launch intent
        // aimed at that one package.
        pm().addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(drawing), launcher);

        Activity settings = general();
        Parent.tapRow(settings, 6);
        host.run(600);
        MoreAppsDialog more = (MoreAppsDialog) Parent.fa(settings).getSupportFragmentManager().findFragmentById(R.id.id_fragment_container);
        assertNotNull(more);
        host.until(() -> !more.getApps().isEmpty(), 20_000); // the list is read on a background thread
        View v = more.requireView();
        // Two entries, drawing and puzzles. The loop proves that the app's own package was left
        // out of the list.
        assertEquals(2, more.getApps().size());
        for (LMoreAppItems app : more.getApps()) assertFalse(PKG.equals(app.getApp_bundle_identifier()));
        // Puzzles comes first, and as the first item it has no previous arrow showing.
        assertEquals("KIDS PUZZLES", shown(v, R.id.id_apps_title));
        assertEquals("SYVINOR", shown(v, R.id.id_apps_brand_name));
        assertEquals(settings.getString(R.string.welcome_install), shown(v, R.id.action_btn));
        assertTrue(v.findViewById(R.id.prev).getVisibility() != View.VISIBLE);

        // Next moves to drawing, which is installed, so the button switches to the open label and
        // the previous arrow appears.
        v.findViewById(R.id.next).performClick();
        host.run(500);
        assertEquals("KIDS DRAWING", shown(v, R.id.id_apps_title));
        assertEquals(settings.getString(R.string.welcome_open), shown(v, R.id.action_btn));
        assertEquals(View.VISIBLE, v.findViewById(R.id.prev).getVisibility());
        v.findViewById(R.id.action_btn).performClick();
        Intent open = started(settings);
        assertEquals(new ComponentName(drawing, drawing + ".Main"), open.getComponent());
        host.run(300);

        LearnFlow.swipe(v.findViewById(R.id.id_apps_title), 600, 100, 10);   // finger to the left: next, back round to the first
        host.run(500);
        assertEquals("KIDS PUZZLES", shown(v, R.id.id_apps_title));
        LearnFlow.swipe(v.findViewById(R.id.id_apps_title), 100, 600, 10);   // to the right on the first: stays
        host.run(500);
        assertEquals("KIDS PUZZLES", shown(v, R.id.id_apps_title));
        // Puzzles isn't installed, so its button opens the package's market page instead of
        // launching anything.
        v.findViewById(R.id.action_btn).performClick();
        Intent install = started(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("market://details?id=com.syvinor.kidspuzzles"), install.getData());
    }
}
