/*
 * Finds media files by base name and lists media names in a folder. getAudioFile,
 * getDrawableFromFolder and getStringAudioFile share one lookup. It walks the given list in order
 * and stops at the first file whose name, without its last extension, equals the requested name
 * exactly, case included. The three methods differ only in what they build from the match: a Uri,
 * a Drawable or a path string. getImagesFromPath scans one directory and returns the trimmed base
 * names of its image and mp3 files.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class StorageUtils {
    /**
     * Single shared instance; the private constructor keeps callers on it.
     */
    public static final StorageUtils INSTANCE = new StorageUtils();

    private StorageUtils() {
    }

    /**
     * Returns the first file whose name, cut before its last ".", equals
     * mImageName, or null when none does. The list order decides between duplicates.
     */
    public final Uri getAudioFile(String mImageName, ArrayList<File> mFilePath) {
        Objects.requireNonNull(mImageName, "mImageName");
        Objects.requireNonNull(mFilePath, "mFilePath");
        Iterator<File> it = mFilePath.iterator();
        Object next;
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            final File file = (File) next;
            String name = file.getName();
            // Cuts at the last dot: "song.mp3" gives "song", "a.b.png" gives "a.b", "readme" stays
            // whole and ".nomedia" gives an empty name.
            String baseName = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
            if (Objects.equals(mImageName, baseName)) {
                break;
            }
        }
        if (next == null) {
            return null;
        }
        return Uri.parse(((File) next).getAbsolutePath());
    }

    public final Drawable getDrawableFromFolder(String mImageName, ArrayList<File> mFilePath) {
        Objects.requireNonNull(mImageName, "mImageName");
        Objects.requireNonNull(mFilePath, "mFilePath");
        Iterator<File> it = mFilePath.iterator();
        Object next;
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            final File file = (File) next;
            String name = file.getName();
            String baseName = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
            if (Objects.equals(mImageName, baseName)) {
                break;
            }
        }
        if (next == null) {
            return null;
        }
        // Decodes the matched file into a Drawable, reading it from its absolute path.
        return Drawable.createFromPath(((File) next).getAbsolutePath());
    }

    public final ArrayList<String> getImagesFromPath(File path) {
        Objects.requireNonNull(path, "path");
        ArrayList<String> images = new ArrayList<>();
        // A plain file or a missing path skips the scan and yields an empty list.
        if (path.isDirectory()) {
            String[] list = path.list();
            Objects.requireNonNull(list);
            // An empty folder also yields an empty list.
            if (!(list.length == 0)) {

                File[] files = path.listFiles();
                Objects.requireNonNull(files, "path.listFiles()");
                for (File file : files) {
                    matched:
                    {
                        if (file.isFile()) {
                            String name = file.getName();
                            // The extension test is case sensitive, so "photo.PNG" is left out.
                            if (!name.endsWith(".jpeg")) {
                                if (!name.endsWith(".png")) {
                                    if (!name.endsWith(".jpg")) {
                                        if (!name.endsWith(".mp3")) {
                                            // Skips the add for other files.
                                            break matched;
                                        }
                                    }
                                }
                            }
                            // Drops the last dot and the characters after it: "cat.png" becomes
                            // "cat", and "my.song.mp3" becomes "my.song".
                            CharSequence value = name.replaceAll("[.][^.]+$", "");
                            // trim leading and trailing whitespace from the name without extension
                            int end = value.length() - 1;
                            boolean startFound = false;
                            int start = 0;
                            // Moves start forward past blanks, then moves end backward once a
                            // non-blank start is found. For " cat  " (length 6), start stops at 1
                            // and end moves from 5 to 3, giving "cat".
                            while (start <= end) {
                                // A character counts as blank when it compares at or below 32,
                                // the space code.
                                boolean isWhitespace = Integer.compare(value.charAt(!startFound ? start : end), 32) <= 0;
                                if (startFound) {
                                    if (!isWhitespace) {
                                        break;
                                    }
                                    end--;
                                } else if (isWhitespace) {
                                    start++;
                                } else {
                                    startFound = true;
                                }
                            }
                            // A name made only of blanks leaves start one past end, so an empty
                            // string is added.
                            String trimmed = value.subSequence(start, end + 1).toString();
                            images.add(trimmed);
                        }
                    }
                }
            }
        }
        return images;
    }

    /**
     * Works like getAudioFile but also gives null for a null list. It returns the path as a
     * String.
     */
    public final String getStringAudioFile(String mImageName, ArrayList<File> arrayList) {
        Objects.requireNonNull(mImageName, "mImageName");
        if (arrayList != null) {
            Iterator<File> it = arrayList.iterator();
            Object next;
            while (true) {
                if (!it.hasNext()) {
                    next = null;
                    break;
                }
                next = it.next();
                final File file = (File) next;
                String name = file.getName();
                String baseName = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
                // Logs once for each file checked, with the match result, under AnalyticsManager's
                // tag.
                Logger.info(AnalyticsManager.TAG, "mImageName:: " + mImageName + ", mFilePath:: " + Objects.equals(mImageName, baseName));
                if (Objects.equals(mImageName, baseName)) {
                    break;
                }
            }
            // Null when the loop ran out without a match, so the method falls through to return
            // null.
            File audioFilePath = (File) next;
            if (audioFilePath != null) {

                return audioFilePath.getAbsolutePath();
            }
        }
        return null;
    }
}
