/*
 * Robolectric tests of the app's persistent stores. They cover Room's watch-count table through
 * WatchCountDao, AppFileManager's encrypted video-id list files, and ZipExtractor unpacking pack
 * zips and the config zip. Database calls go through Host.offMain, because Room rejects queries on
 * the main thread. File paths are built from getAppRootPath. The helpers row and writeZip build
 * the fixtures: a watch-count row, and a zip made from name/content pairs.
 */
package com.syvinor.kidsongslcv.core;

import static com.syvinor.kidsongslcv.Host.offMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.syvinor.kidsongslcv.games.Utility.ZipExtractor;
import com.syvinor.kidsongslcv.roomdb.WatchCountDatabase;
import com.syvinor.kidsongslcv.roomdb.WatchCountDatabase_Impl;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountDao;
import com.syvinor.kidsongslcv.roomdb.watchCountDb.WatchCountObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.AppFileManager;

/** The app's stores: the watch-count database, the encrypted id lists and config, pack zips. */
@RunWith(RobolectricTestRunner.class)
public class CoreStorageTest {

    @Test
    public void watchCountDatabaseStoresCountsUpAndListsByViewCount() throws Exception {
        WatchCountDatabase db = WatchCountDatabase.getINSTANCE();
        // The singleton must be Room's generated implementation, not some other subclass.
        assertTrue(db instanceof WatchCountDatabase_Impl);
        WatchCountDao dao = db.daoWatchCount();
        // The nanoTime suffix keeps the ids unique, because rows from earlier runs or tests can
        // remain in the shared database.
        String seen = "coreSeen" + System.nanoTime();
        String liked = "coreLiked" + System.nanoTime();

        // the player's way (PushDataUtil): a first viewing inserts a row, later ones read it,
        // add to it and update it; Room refuses the main thread, so this runs off it
        offMain(() -> {
            dao.insertOnlySingleVideo(row(seen, 1, 30));
            dao.insertOnlySingleVideo(row(liked, 2, 40));
            // Two passes of read, increment and update take liked from 2 views and 40 s to 4 views
            // and 120 s, as checked below.
            for (int i = 0; i < 2; i++) {
                WatchCountObject stored = dao.fetchVideoById(liked);
                stored.setViewCount(stored.getViewCount() + 1);
                stored.setSongWatchedDuration(stored.getSongWatchedDuration() + 40);
                dao.updateWatchCount(stored);
            }
            return null;
        });

        WatchCountObject stored = offMain(() -> dao.fetchVideoById(liked));
        assertEquals(4, stored.getViewCount());
        assertEquals(120, stored.getSongWatchedDuration());
        // An id with no row yields null rather than an exception.
        assertNull(offMain(() -> dao.fetchVideoById("coreNeverWatched")));

        List<WatchCountObject> all = offMain(dao::fetchAllVideos);
        List<String> ids = new ArrayList<>();
        // Each neighbouring pair is checked, so the whole list, including other tests' rows, must
        // be sorted by view count, highest first.
        for (int i = 0; i < all.size(); i++) {
            ids.add(all.get(i).getVideoId());
            if (i > 0) assertTrue(all.get(i - 1).getViewCount() >= all.get(i).getViewCount());
        }
        // With 4 views against 1, liked must be listed before seen.
        assertTrue(ids.indexOf(liked) >= 0 && ids.indexOf(liked) < ids.indexOf(seen));
    }

    @Test
    public void videoIdListIsStoredEncryptedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppFileManager files = AppFileManager.getInstance();
        String name = files.mFavVideoIdList;
        // The folder name is a private field, read by reflection to find the file on disk.
        java.lang.reflect.Field dir = AppFileManager.class.getDeclaredField("mVideoIdFileDir");
        dir.setAccessible(true);
        File stored = new File(files.getAppRootPath(context) + dir.get(files) + name);

        // Deleting first shows that a missing file reads back as null.
        files.DeleteVideoIdArrayFile(context, name);
        assertNull(files.readVideoIdArrayFile(context, name));

        // ConfigDataActivity writes a JSON array, LanguageDataLoader an ArrayList's toString()
        files.writeVideoIdArrayFile(context, "[\"UsRhy010000\",\"UsAbc020000\"]", name);
        assertEquals(Arrays.asList("UsRhy010000", "UsAbc020000"), files.readVideoIdArrayFile(context, name));
        // ISO-8859-1 maps every byte to one character, so any file contents decode, and the plain
        // id must not appear in the stored bytes.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.ISO_8859_1).contains("UsRhy010000"));

        // ArrayList.toString gives [EsRhy010000, UsRhy010000], without quotes and with ", "
        // between items, so the reader accepts this form as well as JSON.
        files.writeVideoIdArrayFile(context, new ArrayList<>(Arrays.asList("EsRhy010000", "UsRhy010000")).toString(), name);
        assertEquals(Arrays.asList("EsRhy010000", "UsRhy010000"), files.readVideoIdArrayFile(context, name));
        files.DeleteVideoIdArrayFile(context, name);
    }

    @Test
    public void zipExtractorUnpacksPacksAndFailsLoudlyOnABrokenConfigZip() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppFileManager files = AppFileManager.getInstance();
        File root = new File(files.getAppRootPath(context));

        // a pack zip: folders and files land under the target, macOS metadata and entries that
        // climb out of the target do not, and the zip is removed afterwards
        File target = new File(root, "corepacks");
        target.mkdirs();
        File zip = new File(root, "corepack.zip");
        // "../escaped.txt" would resolve to root, the target's parent, which is where the test
        // looks for it below.
        writeZip(zip, "pack/", null, "pack/a.txt", "letter a", "__MACOSX/pack/._a.txt", "meta",
                "../escaped.txt", "out");
        ZipExtractor extractor = new ZipExtractor(zip.getPath());
        // The target folder must be set before unzip, since entries are placed under it.
        extractor.setFileDir(target.getPath());
        extractor.unzip();
        assertArrayEquals("letter a".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(target, "pack/a.txt").toPath()));
        assertFalse(new File(target, "__MACOSX").exists());
        assertFalse(new File(root, "escaped.txt").exists());
        assertFalse(zip.exists());

        // the config zip: a download that is no zip throws (VolleyRequestManager reports it as a
        // PLIST_API error) and the catalogue stored before stays readable
        String plistDir = files.getAppRootPath(context) + File.separator + files.mPlistFileDir;
        // A known catalogue is stored first so the failed extraction can be checked against it.
        files.writePlistFile(context, "{\"CategoriesVideos\":[]}", files.mPlistFileName);
        File broken = new File(plistDir, "jsonInfo.zip");
        // Writes an HTML error page under the zip's name, so the file is not a zip.
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("<html>504 Gateway Timeout</html>".getBytes(StandardCharsets.UTF_8));
        }
        ZipExtractor config = new ZipExtractor(broken.getPath());
        config.setFileDir(plistDir + File.separator);
        config.setFileName(files.mPlistFileName);
        try {
            // The failure must surface as an IOException; reaching fail() means it was swallowed.
            config.unzipAndEncrypt();
            fail("a broken config zip must raise an error");
        } catch (IOException expected) {
        }
        // The earlier catalogue text must still read back unchanged after the failed extraction.
        assertEquals("{\"CategoriesVideos\":[]}", files.readPlistDataFromFile(context, files.mPlistFileName));
    }

    private static WatchCountObject row(String id, int views, long seconds) {
        WatchCountObject o = new WatchCountObject();
        o.setVideoId(id);
        o.setViewCount(views);
        o.setSongWatchedDuration(seconds);
        // The optimized count is set to the same value as the view count.
        o.setOptimizedVideoWatchCount(views);
        return o;
    }

    /** Name/content pairs; a null content makes a folder entry. */
    private static void writeZip(File zip, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Entries are read as name/content pairs, two array items per entry; an odd count
            // would index past the end of the array.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                // An entry written with no data, named with a trailing "/", is a folder entry in
                // the zip.
                if (entries[i + 1] != null) out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }
}
