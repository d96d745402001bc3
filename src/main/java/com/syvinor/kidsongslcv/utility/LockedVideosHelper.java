/*
 * Filters lists of video ID strings against the locked-ID list held by the AppDataStore singleton.
 * One method returns which IDs of a list are locked; the other strips locked IDs from a list in
 * place. Both reread the store on every call and change nothing when its list is null or empty.
 * getLockedVideosFromArray is reached through INSTANCE, while removeLockedVideos is static.
 */
package com.syvinor.kidsongslcv.utility;

import com.syvinor.kidsongslcv.model.AppDataStore;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;

public final class LockedVideosHelper {
    public static final LockedVideosHelper INSTANCE = new LockedVideosHelper();

    private LockedVideosHelper() {
    }

    /**
     * The result follows the order of the store's locked list, not of mList, and repeats any
     * duplicate there; e.g. locked [b, a, z] with mList [a, b] gives [b, a].
     */
    public final ArrayList<String> getLockedVideosFromArray(ArrayList<String> mList) {
        Intrinsics.checkNotNullParameter(mList, "mList");

        ArrayList<String> lockedVideos = new ArrayList<>();

        if (AppDataStore.getInstance().getmLockedIDList() != null && !AppDataStore.getInstance().getmLockedIDList().isEmpty()) {
            Iterable<String> additionalItems = AppDataStore.getInstance().getmLockedIDList();
            Intrinsics.checkNotNullExpressionValue(additionalItems, "getInstance().getmLockedIDList()");
            ArrayList<String> sequence = new ArrayList<>();
            for (String id : additionalItems) {
                if (mList.contains(id)) {
                    sequence.add(id);
                }
            }
            lockedVideos = sequence;
        }

        return lockedVideos;
    }

    public static ArrayList<String> removeLockedVideos(ArrayList<String> mPlayList) {
        Intrinsics.checkNotNullParameter(mPlayList, "mPlayList");
        if (AppDataStore.getInstance().getmLockedIDList() != null && !AppDataStore.getInstance().getmLockedIDList().isEmpty()) {
            ArrayList<String> retrievedLocked = AppDataStore.getInstance().getmLockedIDList();
            Intrinsics.checkNotNullExpressionValue(retrievedLocked, "getInstance().getmLockedIDList()");
            // removeAll edits the caller's list itself, and that same list is returned.
            mPlayList.removeAll(retrievedLocked);
        }
        return mPlayList;
    }
}
