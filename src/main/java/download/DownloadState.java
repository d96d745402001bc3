package download;

import com.syvinor.kidsongslcv.coloringbook.adapter.PackAdapter;
import com.syvinor.kidsongslcv.coloringbook.async.ColorPackDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Download state of the colour packs, shared between the pack list, its adapter and the
 * download task for the life of the process.
 */
public class DownloadState {

    /**
     * Progress value of a fully downloaded pack.
     */
    public static final int PACK_PERCENTAGE = 100;

    /**
     * Running download task per pack.
     */
    public static HashMap<String, ColorPackDownloadTask> mDownloadPackTaskAsyn = new HashMap<>();

    /**
     * Per pack: 0 idle, 1 downloading, 2 done.
     */
    public static HashMap<String, Integer> mCircularProgressPack = new HashMap<>();

    /**
     * Download percentage keyed by "<pack>-%-pack_key".
     */
    public static HashMap<String, Integer> mOriginalPackDownloadProgressMap = new HashMap<>();

    public static ArrayList<String> mPackDownloadAndUnZipList = new ArrayList<>();

    public static String mCurrentlyDownLoadingPack = "";

    public static PackAdapter.PackViewHolder mSingleTonPacksHolder;

    /**
     * Last end scale of the drawing zoom animation.
     */
    public static float endscale;
}
