/*
 * Queues learning pack downloads directly into a Robolectric-built FileDownloadService served by a
 * StubServer. Every DownloadObj reported through LearnFlow.onDownload is recorded. One service
 * instance handles three queued packs in turn: one that downloads and unzips, one the server
 * lacks, and one whose zip breaks off. waitFor drives the main looper and waits in real time until
 * the last report reaches a given state.
 */
package com.syvinor.kidsongslcv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.syvinor.kidsongslcv.learning.LearnFlow;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.DownloadObj;
import com.syvinor.kidsongslcv.learning.service.FileDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The learning packs' download mechanism, FileDownloadService, against the stand-in's pack files. */
@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {
    /**
     * Base of the learning pack URLs that the StubServer answers for.
     */
    private static final String PACKS = "http://media.example/files/learning/";
    /**
     * Started inside the test, so stopServer skips the stop if the start never ran.
     */
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void packDownloadReportsProgressUnzipsIntoItsFolderAndReportsAMissingZip() {
        server = StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Synchronised because waitFor reads the list while download reports are added to it.
        List<DownloadObj> reports = Collections.synchronizedList(new ArrayList<>());
        LearnFlow.onDownload(app, reports::add);
        File dir = LearningManager.getLearningDir(app);
        // Only create() is called here; each pack below is sent as its own start command with a
        // new start id.
        ServiceController<FileDownloadService> service = Robolectric.buildService(FileDownloadService.class).create();

        service.withIntent(queue(app, new DownloadObj("LALPHA_A", PACKS + "LALPHA/LALPHA_A/LALPHA_A.zip", "LALPHA_A.zip", dir.getPath(), 0, 101, null))).startCommand(0, 1);
        // Waits for state 104, which is the last report of a completed pack in this test.
        waitFor(reports, 104);
        List<String> seen = new ArrayList<>();
        for (DownloadObj d : reports) seen.add(d.getState() + ":" + d.getProgress());
        // Progress goes from 0 to 100 under state 102, then states 103 and 104 follow at 100.
        assertEquals(List.of("102:0", "102:100", "103:100", "104:100"), seen);
        assertTrue(new File(dir, "LALPHA_A/LALPHA_A.json").isFile());
        assertTrue(new File(dir, "LALPHA_A/Sounds/A.mp3").isFile());
        // The pack is unzipped into a folder named after it, and the zip itself is removed.
        assertFalse(new File(dir, "LALPHA_A/LALPHA_A.zip").exists());

        // Cleared so the next waitFor looks only at this pack's reports.
        reports.clear();
        service.withIntent(queue(app, new DownloadObj("LALPHA_Q", PACKS + "LALPHA/LALPHA_Q/LALPHA_Q.zip", "LALPHA_Q.zip", dir.getPath(), 0, 101, null))).startCommand(0, 2);
        waitFor(reports, 105);
        DownloadObj error = reports.get(reports.size() - 1);
        assertTrue(error.isError());
        // A pack the server lacks ends in state 105 with an error carrying the HTTP 404 code, and
        // nothing is unzipped.
        assertEquals(Integer.valueOf(404), error.getErrorObj().getErrorCode());
        assertFalse(new File(dir, "LALPHA_Q/LALPHA_Q.json").exists());

        // a zip that breaks off: extracting fails, and that is reported too
        reports.clear();
        service.withIntent(queue(app, new DownloadObj("BRK", "http://media.example/files/server-test/BRK/BRK.zip", "BRK.zip", dir.getPath(), 0, 101, null))).startCommand(0, 3);
        waitFor(reports, 105);
        assertEquals(DownloadObj.ErrorObj.ERROR_TYPE_EXTRACTING, reports.get(reports.size() - 1).getErrorObj().getErrorType());
    }

    private static Intent queue(Context app, DownloadObj obj) {
        return new Intent(app, FileDownloadService.class).setAction(FileDownloadService.ACTION_ADD_QUEUE).putExtra("download_obj", obj);
    }

    /**
     * Polls for up to 5 seconds of wall-clock time. Each pass runs 10 ms of main looper tasks so
     * posted reports arrive, then sleeps 10 ms so work off the main thread can go on. An interrupt
     * during the sleep is kept as the thread's flag, and the wait continues.
     */
    private static void waitFor(List<DownloadObj> reports, int state) {
        long end = System.currentTimeMillis() + 5000;
        while (reports.isEmpty() || reports.get(reports.size() - 1).getState() != state) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no state " + state + " in " + reports);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
