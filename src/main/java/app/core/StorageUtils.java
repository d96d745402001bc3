package app.core;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import app.log.Logger;
import collections.i_2;
import ib.e_2;
import ib.f_2;
import pa.v_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class StorageUtils {
    public static final StorageUtils INSTANCE = new StorageUtils();

    private StorageUtils() {
    }

    /**
     * Returns the first file whose name, cut before the "." position from f_2.E, equals
     * mImageName. The list order decides between duplicates.
     */
    public final Uri getAudioFile(String mImageName, ArrayList<File> mFilePath) {
        i_2.f(mImageName, "mImageName");
        i_2.f(mFilePath, "mFilePath");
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
            i_2.e(name, "it.name");
            String fullName = file.getName();
            i_2.e(fullName, "it.name");
            // name and fullName are the same file name read twice.
            String baseName = name.substring(0, f_2.E(fullName, ".", 0, false, 6, null));
            i_2.e(baseName, "this as java.lang.String…ing(startIndex, endIndex)");
            if (i_2.a(mImageName, baseName)) {
                break;
            }
        }
        // next is still null here when no file in the list matched.
        i_2.c(next);
        return Uri.parse(((File) next).getAbsolutePath());
    }

    public final Drawable getDrawableFromFolder(String mImageName, ArrayList<File> mFilePath) {
        i_2.f(mImageName, "mImageName");
        i_2.f(mFilePath, "mFilePath");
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
            i_2.e(name, "it.name");
            String fullName = file.getName();
            i_2.e(fullName, "it.name");
            String baseName = name.substring(0, f_2.E(fullName, ".", 0, false, 6, null));
            i_2.e(baseName, "this as java.lang.String…ing(startIndex, endIndex)");
            if (i_2.a(mImageName, baseName)) {
                break;
            }
        }
        i_2.c(next);
        // Drawable.createFromPath gives null when the file cannot be decoded, so callers can get
        // null even after a match.
        return Drawable.createFromPath(((File) next).getAbsolutePath());
    }

    /**
     * Lists names, without extension and trimmed, of the .jpeg, .png, .jpg and .mp3 files directly
     * inside path. Subfolders are not searched. A path that is not a directory, or that has no
     * entries, gives an empty list.
     */
    public final ArrayList<String> getImagesFromPath(File path) {
        i_2.f(path, "path");
        ArrayList<String> images = new ArrayList<>();
        if (path.isDirectory()) {
            String[] list = path.list();
            i_2.c(list);
            if (!(list.length == 0)) {

                File[] files = path.listFiles();
                i_2.e(files, "path.listFiles()");
                ArrayList<v_2> units = new ArrayList<>(files.length);
                for (File file : files) {
                    matched:
                    {
                        if (file.isFile()) {
                            String nameJpeg = file.getName();
                            i_2.e(nameJpeg, "it.name");
                            if (!f_2.g(nameJpeg, ".jpeg", false, 2, null)) {
                                String namePng = file.getName();
                                i_2.e(namePng, "it.name");
                                if (!f_2.g(namePng, ".png", false, 2, null)) {
                                    String nameJpg = file.getName();
                                    i_2.e(nameJpg, "it.name");
                                    if (!f_2.g(nameJpg, ".jpg", false, 2, null)) {
                                        String nameMp3 = file.getName();
                                        i_2.e(nameMp3, "it.name");
                                        if (!f_2.g(nameMp3, ".mp3", false, 2, null)) {
                                            // Skips the add for other files, but the file still
                                            // reaches units.add below.
                                            break matched;
                                        }
                                    }
                                }
                            }
                            String name = file.getName();
                            i_2.e(name, "it.name");
                            // The pattern matches only the last dot and what follows it, e.g.
                            // ".png" in "cat.photo.png", which leaves "cat.photo".
                            CharSequence value = new e_2("[.][^.]+$").b(name, "");
                            // trim leading and trailing whitespace from the name without extension
                            int end = value.length() - 1;
                            boolean startFound = false;
                            int start = 0;
                            // Moves start forward past blanks, then end backward. A name made only
                            // of blanks ends with start past end and gives "".
                            while (start <= end) {
                                // A character counts as blank when i_2.h against 32, the space
                                // code, gives zero or less.
                                boolean isWhitespace = i_2.h(value.charAt(!startFound ? start : end), 32) <= 0;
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
                            String trimmed = value.subSequence(start, end + 1).toString();
                            images.add(trimmed);
                        }
                    }
                    units.add(v_2.a);
                }
            }
        }
        return images;
    }

    /**
     * Works like getAudioFile but gives null for a null list or when nothing matches, instead of
     * going on with null. It returns the path as a String.
     */
    public final String getStringAudioFile(String mImageName, ArrayList<File> arrayList) {
        i_2.f(mImageName, "mImageName");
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
                i_2.e(name, "it.name");
                String fullName = file.getName();
                i_2.e(fullName, "it.name");
                String baseName = name.substring(0, f_2.E(fullName, ".", 0, false, 6, null));
                i_2.e(baseName, "this as java.lang.String…ing(startIndex, endIndex)");
                // Logs the match result for every file checked, until the first match.
                Logger.info(AnalyticsManager.TAG, "mImageName:: " + mImageName + ", mFilePath:: " + i_2.a(mImageName, baseName));
                String name2 = file.getName();
                i_2.e(name2, "it.name");
                String fullName2 = file.getName();
                i_2.e(fullName2, "it.name");
                String baseName2 = name2.substring(0, f_2.E(fullName2, ".", 0, false, 6, null));
                i_2.e(baseName2, "this as java.lang.String…ing(startIndex, endIndex)");
                if (i_2.a(mImageName, baseName2)) {
                    break;
                }
            }
            File audioFilePath = (File) next;
            if (audioFilePath != null) {

                return audioFilePath.getAbsolutePath();
            }
        }
        return null;
    }
}
