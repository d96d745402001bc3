/*
 * Callbacks through which a pack download reports. The holder and position let the receiver update
 * that pack's list row. onDownloadFinished also passes the finished task along with the path of
 * the saved file.
 */
package listener;

import com.syvinor.kidsongslcv.coloringbook.adapter.PackAdapter;
import com.syvinor.kidsongslcv.coloringbook.async.ColorPackDownloadTask;

/**
 * Progress, end and errors of a colour pack download.
 */
public interface PackCallbackListener {

    void onCancel(String packId);

    void OnDownloadProgressBar(String progress, String packName, PackAdapter.PackViewHolder holder, int position);

    void onDownloadFinished(ColorPackDownloadTask task, String filePath, String packName, PackAdapter.PackViewHolder holder, int position);

    void onUnknownHostException(String packName);

    void onFileNotFound(String packName, int position);

    void onConnectionTimeOut(String packName, int position);

    void onNoSpaceException(String packName, long spaceInBytes);
}
