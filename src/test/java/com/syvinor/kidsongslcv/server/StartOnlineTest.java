/*
 * Checks starting the app online against a StubServer, using OnlineStart to start the server and
 * the app to Home before each test and to stop the server after. The first start fetches the
 * catalogue zip and stores the catalogue encrypted, which AppFileManager reads back. It also keeps
 * the pack base URLs, the more-apps list and the in-app event playlist. Later starts skip the zip,
 * merge new videos, and work offline from the saved copy. The zip request is also driven directly
 * through VolleyRequestManager to check its error handling and how it treats a leftover partial
 * file.
 */
package com.syvinor.kidsongslcv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvinor.kidsongslcv.activity.HomeActivity;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.volley.VolleyRequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.AppFileManager;

@RunWith(RobolectricTestRunner.class)
public class StartOnlineTest extends OnlineStart {
    @Test
    public void startOnlineTakesTheNewerServerCatalogueSavesItEncryptedAndShowsHome() throws Exception {
        // The category order comes from the server's catalogue, read through categories().
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(List.of("Rhymes", "ABC", "Numbers", "Shapes"), categories());
        assertTrue(server.requests().contains("GET /kidsong/catalogue.zip"));
        // A zero delta demands exactly 2.0 as the stored new version.
        assertEquals(2.0f, PreferenceData.getInstance().getVersionData("version_new"), 0f);
        // kept on the device encrypted: the file is not the JSON text, the app reads it back
        String saved = new String(Files.readAllBytes(plistFile(AppFileManager.getInstance().mPlistFileName).toPath()), StandardCharsets.ISO_8859_1);
        // The raw bytes are read as ISO-8859-1, which maps every byte to a character, so the check
        // works whatever the file holds; the catalogue text must not appear in them.
        assertFalse(saved.contains("Shapes"));
        // Read through AppFileManager, the same file gives the JSON text back.
        assertTrue(read(AppFileManager.getInstance().mPlistFileName).contains("\"Shapes\""));
        // the pack base URLs come with the catalogue
        assertEquals("http://media.example/files/learning/", AppDataStore.getInstance().getmBaseLearningUrl());
        assertEquals("http://media.example/files/coloring/", AppDataStore.getInstance().getmBaseActivityCBUrl());
        // the reply's more-apps list and the in-app event playlist it names are kept too
        assertTrue(read(AppFileManager.getInstance().mMoreAppsFileName).contains("com.syvinor.kidspuzzles"));
        // The in-app event file can appear after Home is shown, so the test waits up to 5 seconds
        // for it.
        host.until(() -> plistFile(AppFileManager.getInstance().mInAppEventFilePath).exists(), 5000);
        assertTrue(read(AppFileManager.getInstance().mInAppEventFilePath).contains("EsShp020000"));
    }

    @Test
    public void laterStartsGetNoZipWhenUpToDateMergeNewVideosAndOfflineUseTheSavedCatalogue() {
        // up to date: no second zip, the reply's new video is merged into the saved catalogue
        host.startToHome();
        // Together with the start made in setup, the second start leaves just one zip request in
        // the log.
        assertEquals(1, Collections.frequency(server.requests(), "GET /kidsong/catalogue.zip"));
        assertTrue(read(AppFileManager.getInstance().mPlistFileName).contains("UsShp030000"));

        // offline: the saved catalogue, not the bundled one
        server.stop();
        // Set to null so stopServer does not stop the server a second time.
        server = null;
        host.startToHome();
        // With the server down, the third start still lists the four categories and keeps the
        // merged video, which shows the saved catalogue is used.
        assertEquals(List.of("Rhymes", "ABC", "Numbers", "Shapes"), categories());
        assertTrue(read(AppFileManager.getInstance().mPlistFileName).contains("UsShp030000"));
    }

    @Test
    public void catalogueZipDownloadReportsFailureAndIgnoresALeftOverPartialFile() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // Records each callback as "success <api>" or "error <api>", so both the order and the
        // count can be compared.
        VolleyRequestManager.VolleyCallback callback = new VolleyRequestManager.VolleyCallback() {
            public void OnSuccessResponse(String result, int api) {
                calls.add("success " + api);
            }

            public void OnErrorResponse(int api) {
                calls.add("error " + api);
            }

            public int OnTimeOutResponse() {
                return 0;
            }
        };

        // a zip the server does not have: the error, and no success after it
        VolleyRequestManager.getInstance().PlistZibRequest("http://media.example/files/none.zip", callback, "/fetched.txt");
        // Waits up to 5 seconds for the first callback.
        host.until(() -> !calls.isEmpty(), 5000);
        // Runs 500 ms more, so a success arriving after the error would show up in the list.
        host.run(500);
        assertEquals(List.of("error 2"), calls);

        // an interrupted earlier download left part of a zip: the next one starts afresh
        Files.write(plistFile("/jsonInfo.zip").toPath(), "PK\3\4 cut short".getBytes(StandardCharsets.ISO_8859_1));
        // The broken leftover file is already in the catalogue folder at this point; the next
        // request must still succeed and write the full catalogue.
        calls.clear();
        VolleyRequestManager.getInstance().PlistZibRequest("http://media.example/kidsong/catalogue.zip", callback, "/fetched.txt");
        host.until(() -> !calls.isEmpty(), 5000);
        assertEquals(List.of("success 2"), calls);
        assertTrue(read("/fetched.txt").contains("\"Shapes\""));
    }

    @SuppressWarnings("unchecked")
    private static List<String> categories() {
        List<String> ids = new ArrayList<>();
        // Walks the CategoriesVideos list in order and collects each entry's CategoriesId. The
        // unchecked cast assumes the plist data holds a list of maps there.
        for (Map<String, Object> c : (List<Map<String, Object>>) AppDataStore.getInstance().getPlistData().get("CategoriesVideos")) {
            ids.add((String) c.get("CategoriesId"));
        }
        return ids;
    }

    private static File plistFile(String name) {
        // The file names used start with a slash, so plain concatenation builds the path under the
        // plist folder.
        return new File(AppFileManager.getInstance().getAppRootPath(app()) + AppFileManager.getInstance().mPlistFileDir + name);
    }

    private static String read(String name) {
        // Returns the file's contents as the app reads them, which for the catalogue is the
        // readable JSON.
        return AppFileManager.getInstance().readPlistDataFromFile(app(), name);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
