/*
 * A lazily created singleton that maps fixed relative names onto the app's external files
 * directory and reads, writes, copies and deletes files there. Every path starts from
 * getExtStoragePath, and each getter that returns a directory creates it on first use, so even
 * read-only checks can create folders. Config, video-id list and timestamp text go through
 * FileCipher's encodeFile on write and decodeFile on read with one key string, so each file must
 * be read by the method paired with its writer. fileEncrypt instead streams a file through an
 * AES/CTR cipher into a second file and clears AppState.isDownloadVideoEncryption on both success
 * and failure. readFile and writeFile share the mVideoQualityFile field.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.coloringbook.model.PackRegistry;
import com.syvinor.kidsongslcv.utility.PreferenceData;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.FileCipher;
import state.AppState;

public class AppFileManager {

    /**
     * Single shared instance, built on the first getInstance call; no constructor is declared, so
     * the implicit public one still lets other code create separate instances.
     */
    private static AppFileManager mInstance;

    /*
     * Variable Declaration
     */
    public final String mPlistAPIFileName = File.separator + "ipa.txt";
    /**
     * Each path fragment begins with File.separator so it can be appended straight onto the root
     * path string, which File.getPath returns without a trailing separator.
     */
    public final String mPlistFileName = File.separator + "gifnoc.txt";
    public final String mLocalNotifyFileName = File.separator + "yfitonlacol.txt";
    public final String mPlistFileDir = File.separator + "gifnoc";
    /**
     * Key handed to FileCipher for the subscription timestamp file; the plist and video-id methods
     * pass an equal literal, so all three kinds of encoded file share one key.
     */
    public final String EncryptDecryptKey = "password";

    /**
     * These MyDesigns folders end with a separator so a file or folder name can be appended
     * directly.
     */
    public final String CB_SavedColoring = File.separator + "MyDesigns" + File.separator + "Coloring" + File.separator;
    public final String CB_SavedDrawing = File.separator + "MyDesigns" + File.separator + "Drawing" + File.separator;
    public final String CB_SaveToGallery = File.separator + "MyDesigns" + File.separator + "Draw" + File.separator;
    public final String WriteAndSee = File.separator + "MyDesigns" + File.separator + "WriteAndSee" + File.separator;
    public final String CB_AssetsPath = File.separator + "unzipped" + File.separator;
    public final String CB_BLANK_IMAGE = File.separator + "blank";
    public final String CB_HINT_IMAGE = File.separator + "hint";

    public final String mDownloadVideoIdList = File.separator + "tsildioedivdaolnwod";
    public final String mInProgressVideoIdList = File.separator + "tsildioedivssergorp";

    /**
     * Folder that holds the video-id list files read, written and deleted by the VideoIdArray
     * methods.
     */
    private final String mVideoIdFileDir = File.separator + "tsiloediv";
    /**
     * Same first two components as mOriginalVideoDir plus one more, so this temp folder sits
     * inside the original video folder and is removed with it by a recursive delete.
     */
    private final String mOriginalVideoTempDir = File.separator + "soediv" + File.separator + "lanigiro" + File.separator + "pmet";
    public final String mLockedVideoFile = File.separator + "oedivdekcol";

    public final String mLearningFileName = File.separator + "atadgninrael.txt";
    public final String mGameDir = File.separator + "emag" + File.separator;
    public final String mColorPackDir = File.separator + "clrpack" + File.separator;
    public final String mChuchuPacksDir = File.separator + "packs";
    public final String mMoreAppsFileName = File.separator + "sppaerom.txt";
    public final String mFavVideoIdList = File.separator + "oedivetirovaf";
    public final String MY_Activity_ScreenShot = File.separator + "MyDesigns" + File.separator + "My_Activity" + File.separator;
    public static final String FOLDER_LEARNING = "Activities";

    /**
     * Animation folder and file names with no leading separator, unlike the path fields above, so
     * callers must add separators when joining them.
     */
    public static final String LEARNING_FRAMES_ANIM_START = "Start";
    public static final String LEARNING_FRAMES_ANIM_LOOP = "LOOP";
    public static final String LEARNING_FRAMES_ANIM_MOVE = "Move";
    public static final String LEARNING_FRAMES_ANIM_BYE = "ByeBye";
    public static final String LEARNING_FRAMES_ANIM_STOP = "Stop";
    public static final String LEARNING_FRAMES_ANIM_IDLE = "Idle";
    public static final String LEARNING_FRAMES_ANIM_EAT = "Eating";
    public static final String LEARNING_FRAMES_ANIM_ROAR = "Roar";
    public static final String LEARNING_FRAMES_ANIM_SOUND = "Sound/ActionSound.mp3";
    public static final String LEARNING_FRAMES_LOOP_FOLDER = "LoopAnimation";
    public static final String LEARNING_FRAMES_ANIM_SPRITE_FOLDER = "ActionAnimation";
    public static final String LEARNING_SOUNDS_FOLDER = "Sounds";
    public static final String LEARNING_SPRITE_1_FOLDER = "Sprite1";
    public static final String LEARNING_SPRITE_2_FOLDER = "Sprite2";
    public static final String LEARNING_FRAMES_LOOP_SOUND = "Sound";


    private final String mOriginalVideoDir = File.separator + "soediv" + File.separator + "lanigiro";

    /**
     * Folder and file for the encoded subscription timestamp used by the read, write and delete
     * SubscriptionTS methods.
     */
    private final String mSubsTSFileDir = File.separator + "sbus";
    private final String mSubsTSFilePath = File.separator + "sbusts.tc";

    public final String mInAppEventFilePath = File.separator + "tneveppain.txt";

    /**
     * Folder and file for the plain-text value stored by writeFile and returned by readFile.
     */
    private final String mVideoQualityDir = File.separator + "ytilauqsoediv";
    private final String mVideoQualityFileName = File.separator + "ytilauqsoediv.txt";

    /**
     * Holds only the resolved path; readFile and writeFile both reassign it on every call, so its
     * value is whatever the last of those calls built.
     */
    private File mVideoQualityFile = null;

    /********************************************************************************************
     * Function Declaration
     ********************************************************************************************/
    public static synchronized AppFileManager getInstance() {
        // The method is synchronized, so two threads making the first call at once still get a
        // single instance.
        if (mInstance == null) {
            mInstance = new AppFileManager();
        }
        return mInstance;
    }

    /**
     * Remove Directory from System
     */
    public static boolean removeDirectory(File dir) {
        // Returns false for null or for a path that is a plain file, and true when the directory
        // is already gone, so a repeat call after success still reports true.
        if (dir == null)
            return false;
        if (!dir.exists())
            return true;
        if (!dir.isDirectory())
            return false;

        String[] list = dir.list();

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                File entry = new File(dir, list[i]);

                if (entry.isDirectory()) {
                    // Stops at the first child that cannot be removed and returns false, leaving
                    // the rest of the tree in place; deleteRecursive instead ignores failures and
                    // carries on.
                    if (!removeDirectory(entry))
                        return false;
                } else {
                    if (!entry.delete())
                        return false;
                }
            }
        }

        // Succeeds only if every child was removed, since File.delete refuses a non-empty
        // directory.
        return dir.delete();
    }

    /**
     * Delete VideoId ArrayList File
     */
    public void DeleteVideoIdArrayFile(Context context, String fileName) {
        // Initialize file
        File file = new File(getAppRootPath(context) + mVideoIdFileDir + fileName);

        // A missing file is a no-op, and the result of delete is not checked.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * getOriginalVideoDir creates the video folder when absent, so this existence check can create
     * a directory as a side effect.
     */
    public boolean IsFileExist(Context context, String videoName) {
        return new File(getOriginalVideoDir(context).getPath() + "/"
                + videoName).exists();
    }

    /**
     * Deletes the named video only if present; the lookup also creates the video folder when it is
     * missing.
     */
    public void IsFileExistOnDeleteOrgVideo(Context context, String videoName) {
        File file = new File(getOriginalVideoDir(context).getPath() + "/"
                + videoName);
        if (file.exists())
            file.delete();
    }

    public boolean IsFileExists(String srcPath) {
        return new File(srcPath).exists();
    }

    /**
     * The context is not used and fileName must already be a full path, unlike
     * checkPlistIsAvailable, which appends its argument to the root and plist folder.
     */
    public boolean IsZipFileExist(Context context, String fileName) {
        // Check Whether File is exit or not
        return new File(fileName).exists();
    }

    /**
     * FileType is a name with a leading separator, such as mPlistFileName, matching how
     * writePlistFile builds the same path.
     */
    public boolean checkPlistIsAvailable(Context context, String FileType) {
        // Check Whether File is exit or not
        return new File(getAppRootPath(context) + mPlistFileDir + FileType)
                .exists();
    }

    /**
     * Copy Directory to another Location
     *
     * @throws java.io.IOException
     */
    public void copyDirectory(File sourceDir, File destDir) throws IOException {
        // The destination is created before the source is validated, so a bad source still leaves
        // an empty destination folder behind.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        if (!sourceDir.exists()) {
            throw new IllegalArgumentException("sourceDir does not exist");
        }
        // Checked after mkdirs, so a destination that already exists as a plain file is rejected
        // here.
        if (sourceDir.isFile() || destDir.isFile()) {
            throw new IllegalArgumentException(
                    "Either sourceDir or destDir is not a directory");
        }

        // Copy files
        copyDirectoryImpl(sourceDir, destDir);
    }

    public void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Removes the three encoded files under the plist folder and clears the
     * learning_zip_info_avail preference key, so later readers find neither files nor that key.
     */
    public void deletePlistFile(Context context) {
        File file = new File(getAppRootPath(context) + mPlistFileDir
                + mPlistFileName);
        if (file.exists()) {
            file.delete();
        }
        file = new File(getAppRootPath(context) + mPlistFileDir
                + mPlistAPIFileName);
        if (file.exists()) {
            file.delete();
        }
        file = new File(getAppRootPath(context) + mPlistFileDir
                + mLearningFileName);
        if (file.exists()) {
            file.delete();
        }
        PreferenceData.getInstance().removeKey(
                "learning_zip_info_avail");
    }

    /**
     * Works on a file or a folder; listFiles returns null for a plain file, which is then deleted
     * directly.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return;
        }

        File[] files = fileOrDirectory.listFiles();

        if (files == null) {
            fileOrDirectory.delete();
            return;
        }

        // Children are deleted depth-first so each folder is empty before its own delete;
        // individual failures are ignored, and a folder left non-empty stays on disk.
        for (File child : files) {
            if (child.isDirectory()) {
                deleteRecursive(child);
            } else {
                child.delete();
            }
        }
        fileOrDirectory.delete();
    }

    public void deleteSubscriptionTSFile(Context context){
        File file = new File(getAppRootPath(context) + mSubsTSFileDir
                + mSubsTSFilePath);
        // Removes the encoded timestamp written by writeSubscriptionTSFile; a missing file is left
        // alone.
        if (file.exists()) {
            file.delete();
            file.deleteOnExit();
        }
    }

    /**
     * Encrypts fileTest into pathFileEnc and, on success only, deletes fileTest; on failure the
     * partial output is deleted and the source kept.
     */
    public void fileEncrypt(File fileTest, File pathFileEnc, boolean delete) {
        FileInputStream is = null;
        CipherOutputStream os = null;
        try {

            // 50K Buffer
            byte[] buffer = new byte[1024 * 50];
            // Create Cipher
            String key = "KEY_PLACEHOLDER_";
            // CTR mode with no padding keeps output the same length as input, so a 122880-byte
            // file read in 51200-byte chunks (51200, 51200, 20480) yields exactly 122880 encrypted
            // bytes.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            SecretKeySpec ks = new SecretKeySpec(key.getBytes(), "AES");
            // The same key bytes serve as key and IV; the CTR IV must be 16 bytes, so the key
            // string has to encode to exactly 16 bytes for init to succeed.
            IvParameterSpec ivSpec = new IvParameterSpec(key.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, ks, ivSpec);

            // Create streams
            is = new FileInputStream(fileTest);
            os = new CipherOutputStream(new FileOutputStream(pathFileEnc), cipher);

            // Write bytes
            int l;
            // read returns -1 only at end of file, and each chunk is written with its actual
            // length l, so a short final read writes no stale buffer bytes.
            while ((l = is.read(buffer)) != -1) {
                os.write(buffer, 0, l);
            }
            // Close streams and delete original file
            os.close();
            // Both streams are closed before the source is deleted; closing the CipherOutputStream
            // runs the cipher's final step and finishes the output file.
            is.close();
            fileTest.delete();
            // The flag is cleared on both the success and failure paths.
            AppState.isDownloadVideoEncryption = false;

        } catch (Exception e) {
            // Any exception, including a cipher setup failure before the streams exist, lands
            // here; closeQuietly skips the null streams.
            closeQuietly(os);
            closeQuietly(is);
            pathFileEnc.delete();
            AppState.isDownloadVideoEncryption = false;
        }
    }

    /**
     * Swallows close errors so the cleanup in fileEncrypt's catch block cannot throw a second
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Both single-argument forms ignore any context and resolve through the application context,
     * so the root is the same for every caller.
     */
    public String getAppRootPath() {
        return getExtStoragePath();
    }

    public String getAppRootPath(Context context) {
        return getExtStoragePath();
    }

    /**
     * Joins segments with one separator between them: root /r with segments a and /b gives /r/a,
     * then /r/a/b, since /b already starts with a slash and is appended as is.
     */
    public String getAppRootPath(Context context, String... path) {
        String finalPath = getAppRootPath(context);
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                if (!finalPath.endsWith("/") && !path[i].startsWith("/"))
                    finalPath += File.separator + path[i];
                else
                    finalPath += path[i];
            }
        }
        return finalPath;
    }

    /**
     * Like the other directory getters, creates the folder on demand; if mkdirs fails, the File is
     * returned anyway without an error.
     */
    public File getAssetsPackDir(Context context) {
        File file = new File(getAppRootPath(context) + CB_AssetsPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public File getChuchuPacksDir(Context context) {
        File file = new File(getAppRootPath(context) + mChuchuPacksDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public File getColorPackDir(Context context) {
        File file = new File(getAppRootPath(context) + mColorPackDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * CB_SavedColoring already ends with a separator, and another is added before the folder name.
     */
    public File getCurrentColoringRootDirectory(Context context, String currentColoringDirName) {
        File file = new File(getAppRootPath(context) + CB_SavedColoring + File.separator + currentColoringDirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * getExternalFilesDir with an empty type gives the app-specific folder on external storage.
     */
    public String getExtStoragePath() {
        return AppController.getInstance().getApplicationContext()
                .getExternalFilesDir("").getPath();
    }

    /**
     * Returns a path, not an extension: if the given path exists it comes back unchanged,
     * otherwise .jpg, .png and .jpeg are tried in order, e.g. /d/pic.gif becomes /d/pic.jpg, then
     * /d/pic.png, then /d/pic.jpeg.
     */
    public String getFileExtension(String path) {

        if (path == null)
            return null;

        File f = new File(path);

        String[] extentions = {".jpg", ".png", ".jpeg"};
        String filePathWithExt = path;

        // Try each image extension until a matching file exists
        int i = 0;
        while (!f.exists() && extentions.length > i) {
            // The regex removes the final dot and the text after it, so each try replaces the
            // previous extension rather than stacking a new one.
            filePathWithExt = filePathWithExt.replaceFirst("[.][^.]+$", "") + extentions[i++];
            f = new File(filePathWithExt);
        }

        // If no candidate exists, the loop ends after the last extension and that last tried path
        // is returned, not the original.
        return filePathWithExt;
    }

    public File getGameDir(Context context) {
        File file = new File(getAppRootPath(context) + mGameDir);
        if (!file.exists())
            file.mkdirs();

        return file;
    }

    /**
     * Either way, the absolute path inside the original video folder is returned; the folder is
     * created on demand.
     */
    public String getOrgVideoFilePath(Context context, String strVideoId) {
        File fileForMp4 = new File(getOriginalVideoDir(context).getPath(), strVideoId);
        if (fileForMp4.exists()) {
            return fileForMp4.getAbsolutePath();
        } else {
            return fileForMp4.getAbsolutePath();
        }
    }

    public File getOriginalVideoDir(Context context) {
        File file = new File(getAppRootPath(context) + mOriginalVideoDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public File getOriginalVideoTempDir(Context context) {
        File file = new File(getAppRootPath(context) + mOriginalVideoTempDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The folder name comes from the pack URL with every .zip removed, e.g. animals.zip gives
     * animals.
     */
    public File getSavedColoringDir(Context context, String currentPackCode) {
        String currentColoringDirName = PackRegistry.getInstance().getPackPropertyList(currentPackCode).getPackUrl();
        currentColoringDirName = currentColoringDirName.replace(".zip","");
        File file = new File(getAppRootPath(context) + CB_SavedColoring + File.separator + currentColoringDirName);

        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Unlike the other getters, this one never creates the folder, so callers must check that it
     * exists themselves.
     */
    public File getSavedColoringRootDirectory(Context context) {
        File file = new File(getAppRootPath(context) + CB_SavedColoring);
        file.exists();
        return file;
    }

    public File getSavedDrawingDir(Context context) {
        File file = new File(getAppRootPath(context) + CB_SavedDrawing);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The file name is fixed, so every call returns the same path inside the original video
     * folder.
     */
    public String getTempPath(Context context) {
        return getOriginalVideoDir(context) + File.separator + "gnostnerruc" + ".mp4";
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        // Mounted read-only still counts as readable, so a true result does not mean the storage
        // can be written.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Lines are joined with no separator, so a file holding a, newline, b returns ab; a missing
     * file or an IOException gives null.
     */
    public String readFile(Context context) {

        try {
            mVideoQualityFile = new File(getAppRootPath(context) + mVideoQualityDir + mVideoQualityFileName);
            if (!mVideoQualityFile.exists())
                return null;
            StringBuilder stringBuilder = new StringBuilder();
            InputStream inputStream = new FileInputStream(mVideoQualityFile);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            while ((receiveString = bufferedReader.readLine()) != null)
                stringBuilder.append(receiveString);

            inputStream.close();
            return stringBuilder.toString();
        } catch (IOException e) {
        }
        return null;
    }

    public String readPlistDataFromFile(Context context, String FileType) {
        // Decrypted plist data
        String strPlistEncObjData = null;

        // Reads the whole file into one buffer sized by file.length, decodes it with FileCipher
        // and turns the bytes into a String with the platform charset; IOException escapes
        // unchecked through sneakyThrow.
        try {
            // Plist data file
            File file = new File(getAppRootPath(context) + mPlistFileDir
                    + FileType);
            if (!file.exists()) {
                return null;
            }

            // Byte[] data of file Plist
            byte[] buffer = new byte[(int) file.length()];
            // Input stream of file Plist
            FileInputStream in = new FileInputStream(file);
            try {
                in.read(buffer);
            } finally {
                in.close();
            }

            FileCipher cipher = new FileCipher();
            // Decrypt data
            byte[] objbyte = cipher.decodeFile("password", buffer);
            // To get data as String.
            strPlistEncObjData = new String(objbyte);
        } catch (IOException e) {
            // I/O errors propagate to the caller without a declared throws clause
            throw sneakyThrow(e);
        }

        return strPlistEncObjData;
    }

    /**
     * Returns null when no timestamp file exists; otherwise the whole file is read, decoded with
     * EncryptDecryptKey and returned as text.
     */
    public String readSubscriptionTSFile(Context context) throws IOException{
        File file = new File(getAppRootPath(context) + mSubsTSFileDir + mSubsTSFilePath);
        if (!file.exists())
            return null;

        byte buffer[] = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        in.read(buffer);
        FileCipher cipher = new FileCipher();
        byte[] objbyte = cipher.decodeFile(EncryptDecryptKey, buffer);
        String strTimeStamp= new String(objbyte);
        in.close();
        return strTimeStamp;
    }

    /**
     * Returns null when the list file is missing; otherwise decodes it and parses text shaped like
     * a JSON string array.
     */
    public ArrayList<String> readVideoIdArrayFile(Context context, String videoIdListFile) throws IOException{
        // VideoId list file
        File file = new File(getAppRootPath(context) + mVideoIdFileDir + videoIdListFile);
        if (!file.exists())
            return null;

        // Byte[] data of file VideoId
        byte buffer[] = new byte[(int) file.length()];
        // Input stream of file VideoId
        FileInputStream in = new FileInputStream(file);
        try {
            in.read(buffer);
        } finally {
            in.close();
        }

        FileCipher cipher = new FileCipher();
        // Decrypt data
        byte[] objbyte = cipher.decodeFile("password", buffer);

        // Store Array String data to array buffer;
        String str = new String(objbyte);
        // Trace: ["a", "b"] loses its brackets, then its quotes, then its spaces and becomes a,b,
        // which splits into [a, b]; spaces inside an id are removed too.
        str = str.replace("[", "");
        str = str.replace("]", "");
        if (str.contains("\""))
            str = str.replace("\"", "");

        // An empty stored array [] reduces to an empty string, and split then returns one empty
        // element, so the list has size 1, not 0.
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(str.trim().replace(" ", "").split(",")));
        ArrayList<String> listVideoId = new ArrayList<String>(arrayList);

        return listVideoId;
    }

    /**
     * Overwrites the value file with data in the platform charset, creating the folder and file
     * first; any exception is printed and not rethrown.
     */
    public void writeFile(Context context, String data) {

        try {
            File path = new File(getAppRootPath(context) + mVideoQualityDir);

            if (!path.exists()) {
                path.mkdirs();
            }

            mVideoQualityFile = new File(getAppRootPath(context) + mVideoQualityDir + mVideoQualityFileName);
            if (!mVideoQualityFile.exists()) {
                mVideoQualityFile.createNewFile();
            }

            if (mVideoQualityFile != null) {
                FileOutputStream fos = new FileOutputStream(mVideoQualityFile);
                fos.write(data.getBytes());
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a raw resource line by line, ending each line with a newline, stores the text encoded
     * through the String overload and returns the plain text.
     */
    public String writePlistFile(Context context, int plistRaw, String FileType) {
        BufferedReader reader;
        StringBuilder buf = null;
        try {
            InputStream is = context.getResources().openRawResource(plistRaw);
            reader = new BufferedReader(new InputStreamReader(is));
            buf = new StringBuilder();
            String str;
            while ((str = reader.readLine()) != null) {
                buf.append(str).append('\n');
            }
            AppFileManager.getInstance().writePlistFile(context, buf.toString(),
                    FileType);
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * Writer paired with readPlistDataFromFile: the same folder, FileType and key, so text written
     * here reads back unchanged.
     */
    public void writePlistFile(Context context, String strPlistEncObjData,
                               String FileType) throws IOException {
        // Create directory for file Plist
        File dir_plist = new File(getAppRootPath(context) + mPlistFileDir);

        // If not exists,make dirs
        if (!dir_plist.exists()) {
            dir_plist.mkdirs();
        }

        // Create File plist
        File file = new File(getAppRootPath(context) + mPlistFileDir + FileType);
        // If file exist already,then delete it.
        file.delete();
        // Deleting first, then creating, means the new content always replaces the old file rather
        // than being appended.
        file.createNewFile();

        // Encrypt plist Data
        FileCipher cipher = new FileCipher();
        byte[] buffer = cipher.encodeFile("password",
                strPlistEncObjData.getBytes());

        BufferedOutputStream buffOutput = new BufferedOutputStream(
                new FileOutputStream(file));

        try {
            buffOutput.write(buffer);
            buffOutput.flush();
        } finally {
            buffOutput.close();
        }
    }

    /**
     * Counterpart of readSubscriptionTSFile: the folder is created if needed, and any old file is
     * replaced with freshly encoded content.
     */
    public void writeSubscriptionTSFile(Context context, String content) throws IOException{
        File dir_plist = new File(getAppRootPath(context) + mSubsTSFileDir);
        if (!dir_plist.exists()) {
            dir_plist.mkdirs();
        }
        File file = new File(getAppRootPath(context) + mSubsTSFileDir + mSubsTSFilePath);
        file.delete();
        file.createNewFile();
        FileCipher cipher = new FileCipher();
        byte[] buffer = cipher.encodeFile(EncryptDecryptKey, content.getBytes());
        BufferedOutputStream buffOutput = new BufferedOutputStream(
                new FileOutputStream(file));
        buffOutput.write(buffer);
        buffOutput.flush();
        buffOutput.close();
    }

    /**
     * Writes unencoded text to a path relative to the root; no folder is created, so the parent
     * must already exist or createNewFile throws IOException.
     */
    public void writeTempFile(Context context, String arrayStringData, String filePath) throws IOException{
        // Create File plist
        File file = new File(getAppRootPath(context) + filePath);
        // If file exist already,then delete it.
        file.delete();
        file.createNewFile();
        byte[] buffer = arrayStringData.getBytes();
        BufferedOutputStream buffOutput = new BufferedOutputStream(new FileOutputStream(file));
        try {
            buffOutput.write(buffer);
            buffOutput.flush();
        } finally {
            buffOutput.close();
        }
    }

    /**
     * readVideoIdArrayFile parses the decoded text as a bracketed, comma-separated list of quoted
     * ids, so data stored here should use that shape.
     */
    public void writeVideoIdArrayFile(Context context, String arrayStringData, String videoIdListFile) throws IOException{
        // Create directory for file Plist
        File dir_plist = new File(getAppRootPath(context) + mVideoIdFileDir);
        // If not exists,make dirs
        if (!dir_plist.exists()) {
            dir_plist.mkdirs();
        }
        // Create File plist
        File file = new File(getAppRootPath(context) + mVideoIdFileDir + videoIdListFile);
        // If file exist already,then delete it.
        file.delete();
        file.createNewFile();

        // Encrypt plist Data
        FileCipher cipher = new FileCipher();
        byte[] buffer = cipher.encodeFile("password", arrayStringData.getBytes());

        BufferedOutputStream buffOutput = new BufferedOutputStream(
                new FileOutputStream(file));

        try {
            buffOutput.write(buffer);
            buffOutput.flush();
        } finally {
            buffOutput.close();
        }
    }

    /********************************************************************************************
     * Helper method Declaration
     ********************************************************************************************/
    private void copyDirectoryImpl(File sourceDir, File destDir)
            throws IOException {
        // A null listing (an I/O error) or an empty one copies nothing and raises no error.
        File[] sourceFiles = sourceDir.listFiles();
        if (sourceFiles != null && sourceFiles.length > 0) {
            for (File sourceFile : sourceFiles) {
                if (sourceFile.isDirectory()) {
                    File destSubDir = new File(destDir, sourceFile.getName());
                    destSubDir.mkdir();
                    // Recursion goes back through copyDirectory, so each subfolder is validated
                    // again before its contents are copied.
                    copyDirectory(sourceFile, destSubDir);
                } else {
                    copySingleFile(sourceFile, new File(destDir,
                            sourceFile.getName()));
                }
            }
        }
    }

    /**
     * Copy Data of from one file to another location.
     *
     * @throws java.io.IOException
     */
    private static void copySingleFile(File sourceFile, File destFile)
            throws IOException {
        // FileOutputStream truncates an existing destination, so the copy replaces its contents
        // instead of appending.
        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Copies from offset 0 through the source size directly between the channels; both
            // channels are closed in finally even if the transfer throws.
            source.transferTo(0, source.size(), destination);
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked at runtime, so the original checked exception is thrown
        // as is; the RuntimeException return type lets callers write throw sneakyThrow(e) to
        // satisfy flow analysis.
        throw (T) thrown;
    }
}
