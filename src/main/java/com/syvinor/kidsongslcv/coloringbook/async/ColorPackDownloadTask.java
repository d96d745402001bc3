/*
 * Downloads one coloring pack zip over HTTP on an AsyncTask worker, unzips it into the color pack
 * directory, and records the pack as downloaded in shared DownloadState, in preferences and in the
 * pack registry. Callers create a task, set its inputs through the setters, then execute it.
 * onPreExecute reads the pack's stored progress. doInBackground publishes percentages, which
 * onProgressUpdate stores in the shared progress map and forwards to the listener. Failures are
 * reported from the worker thread and set mFailed, so onPostExecute then skips the finish report.
 */
package com.syvinor.kidsongslcv.coloringbook.async;

import android.os.AsyncTask;

import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.coloringbook.adapter.PackAdapter;
import com.syvinor.kidsongslcv.coloringbook.model.PackRegistry;
import com.syvinor.kidsongslcv.games.Utility.ZipExtractor;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.StringListUtils;

import app.core.AppFileManager;
import download.DownloadState;
import listener.PackCallbackListener;
import app.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.ZipException;

/**
 * Every input comes from the setters, not from the execute() arguments, so set pack id, file name
 * and URL before execute(). doInBackground publishes the download percentage.
 */
public class ColorPackDownloadTask extends AsyncTask<String, String, String> {
    /**
     * Applied separately to connecting and to each read, so a stalled transfer fails after 8
     * seconds without data rather than after 8 seconds in total.
     */
    private static final int TIME_OUT_ML_SECONDS = 8000;
    private static final String CONNECTION_METHOD_GET = "GET";
    private static final String CONNECTION_HEAD = "HEAD";
    /**
     * Byte counts for the percentage; total is the server's Content-Length, and when the server
     * sends none it is -1 and no progress is published.
     */
    private long total;
    private long downloaded;
    private File mGameDir = null;
    private String mFileName;
    private String mBaseUrl;
    private PackCallbackListener mZipDownloadListener = null;
    private String mPackId;
    private PackAdapter.PackViewHolder mPacksViewHolder = null;
    private int mPosition;
    private int preProgressRange;
    private boolean isCancelled = false;
    boolean mTimeoutFlag;
    private boolean mFailed;

    /**
     * Returns a fresh task on each call, since an AsyncTask can be executed only once.
     */
    public static ColorPackDownloadTask getInstance() {
        return new ColorPackDownloadTask();
    }

    public void setAssetsDownload(boolean assetDownloadStatus) {
    }

    /**
     * Sets the flag that onProgressUpdate checks before forwarding progress to the listener.
     */
    public void cancel() {
        this.isCancelled = true;
    }


    @Override
    protected String doInBackground(String... f_url) {

        try {
            // Lowers the worker's priority so the download competes less with other threads.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            // Marks the pack as in progress before any network work; the success path removes it
            // after the registry update, and the catch removes it on failure.
            DownloadState.mPackDownloadAndUnZipList.add(mPackId);
            DownloadState.mCurrentlyDownLoadingPack = mPackId;
            Logger.info("DownloadColorPack ", "url " + mBaseUrl + " mFileName " + mFileName);
            // Strips the extension so a name given with or without it yields the same file, e.g.
            // "pack1.zip" and "pack1" both become pack1.zip in mGameDir.
            mFileName = mFileName.replace(".zip", "");
            Logger.info("DownloadColorPack ", " mFileName " + mFileName);
            // Fetch the zip over HTTP into the pack folder, publishing the percentage done.
            File zipFile = new File(mGameDir, mFileName + ".zip");
            HttpURLConnection con = (HttpURLConnection) new URL(mBaseUrl).openConnection();
            con.setRequestMethod(CONNECTION_METHOD_GET);
            con.setConnectTimeout(TIME_OUT_ML_SECONDS);
            con.setReadTimeout(TIME_OUT_ML_SECONDS);
            // Any status other than 200, such as 404, is turned into FileNotFoundException so the
            // catch reports it through onFileNotFound.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                con.disconnect();
                throw new FileNotFoundException(mBaseUrl);
            }
            total = con.getContentLengthLong();
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(zipFile)) {
                byte[] buffer = new byte[8192];
                long percent = -1;
                // Reading stops at end of stream or as soon as the task is cancelled through
                // AsyncTask.cancel.
                for (int n; !isCancelled() && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    // Publishes only when the whole percentage changes, so at most about 101
                    // updates reach the UI thread; e.g. with total 200000, 50000 bytes publishes
                    // "25" and nothing more is published until 52000 bytes.
                    if (total > 0 && downloaded * 100 / total != percent) publishProgress(String.valueOf(percent = downloaded * 100 / total));
                }
                // A cancelled loop leaves a partial zip, so this throws before extraction;
                // InterruptedIOException matches none of the specific cases in the catch and is
                // reported as onCancel.
                if (isCancelled()) throw new java.io.InterruptedIOException();
            } finally {
                con.disconnect();
            }

            // Extracts into the color pack directory, which need not be mGameDir where the zip was
            // written.
            ZipExtractor zipExtractor = new ZipExtractor(zipFile.getPath());

            zipExtractor.setFileDir(AppFileManager.getInstance().getColorPackDir(AppController.getInstance().getApplicationContext()).toString());

            zipExtractor.unzip();
            // unzip() deletes the zip only once it has read it through.
            if (zipFile.exists()) throw new ZipException(zipFile.getPath());
            // Progress is pinned at PACK_PERCENTAGE once the pack is unzipped. onProgressUpdate only
            // overwrites values below that, so later updates cannot lower it.
            DownloadState.mOriginalPackDownloadProgressMap.put(mPackId + "-%-pack_key", DownloadState.PACK_PERCENTAGE);
            // Stores the downloaded marker 2 and the completed percentage under keys built from
            // the pack id.
            PreferenceData.getInstance().setData(mPackId + "-downloaded_%%%_key", 2);
            PreferenceData.getInstance().setData(mPackId + "-%-pack_key", DownloadState.PACK_PERCENTAGE);
            // The contains check keeps duplicate ids out of the registry when a pack is downloaded
            // again; the whole list is then saved as one string under packlist_key.
            if (!PackRegistry.getInstance().getDownloadedPackList().contains(mPackId))
                PackRegistry.getInstance().addDownloadedPackList(mPackId);
            PreferenceData.getInstance().setStringData("packlist_key", StringListUtils.getInstance().list2String(PackRegistry.getInstance().getDownloadedPackList()));
            if (DownloadState.mPackDownloadAndUnZipList.contains(mPackId)) {
                DownloadState.mPackDownloadAndUnZipList.remove(mPackId);
            }

        } catch (Exception e) {
            // Failures are reported on the worker thread: a missing or broken zip as not found, an
            // unknown host or a timeout as such, anything else as a cancel. onPostExecute then
            // does not report the pack as finished.
            mFailed = true;
            // Clears the in-progress marks so the pack can be retried; the current-pack field is
            // reset only if no other pack has since been set there.
            DownloadState.mPackDownloadAndUnZipList.remove(mPackId);
            if (mPackId != null && mPackId.equals(DownloadState.mCurrentlyDownLoadingPack)) DownloadState.mCurrentlyDownLoadingPack = "";
            if (mZipDownloadListener != null) {
                Logger.info("DownloadColorPack ", " onCancel " + mFileName);
                if (e instanceof FileNotFoundException || e instanceof ZipException) mZipDownloadListener.onFileNotFound(mPackId, mPosition);
                else if (e instanceof UnknownHostException) mZipDownloadListener.onUnknownHostException(mPackId);
                else if (e instanceof SocketTimeoutException) mZipDownloadListener.onConnectionTimeOut(mPackId, mPosition);
                else mZipDownloadListener.onCancel(mPackId);
            }
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.isCancelled = true;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // mFailed is set only in doInBackground's catch, where the failure has already been
        // reported.
        if (mFailed) return;
        try {
            Logger.info("DownloadColorPack ", " onPostExecute " + mFileName);
            DownloadState.mOriginalPackDownloadProgressMap.put(mPackId + "-%-pack_key", DownloadState.PACK_PERCENTAGE);
            PreferenceData.getInstance().setData(mPackId + "-%-pack_key", DownloadState.PACK_PERCENTAGE);
            if (mZipDownloadListener != null) {
                // The path is rebuilt from mGameDir and the stripped file name, matching where
                // doInBackground wrote the zip.
                mZipDownloadListener.onDownloadFinished(this, mGameDir + "/" + mFileName + ".zip", mPackId, mPacksViewHolder, mPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Reads the pack's entry from the shared progress map, so an entry for this key is
        // expected to exist before execute().
        preProgressRange = DownloadState.mOriginalPackDownloadProgressMap.get(mPackId + "-%-pack_key");
        Logger.info("DownloadColorPack ", " onPreExecute called  preProgressRange " + preProgressRange);


    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
        try {
            int updateProgress;
            // The listener gets the stored value rather than progress[0], so a pack already at
            // PACK_PERCENTAGE keeps reporting that value when late updates arrive.
            if (DownloadState.mOriginalPackDownloadProgressMap.get(mPackId + "-%-pack_key") < DownloadState.PACK_PERCENTAGE) {

                updateProgress = Integer.parseInt(progress[0]);
                DownloadState.mOriginalPackDownloadProgressMap.put(mPackId + "-%-pack_key", updateProgress);
            }


            // A parse or map failure is printed and dropped, so one bad update does not throw on
            // the UI thread.
            if (mZipDownloadListener != null && !this.isCancelled) {
                mZipDownloadListener.OnDownloadProgressBar(DownloadState.mOriginalPackDownloadProgressMap.get(mPackId + "-%-pack_key").toString(), mPackId, mPacksViewHolder, mPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * mBaseUrl and mGameDir are used without null checks; the view holder and position are only
     * passed through to the listener callbacks.
     */
    public void setUrl(String url) {
        mBaseUrl = url;
    }

    public void setFileDir(File gameDir) {
        mGameDir = gameDir;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setZipDownloadListener(PackCallbackListener downloadListener) {
        mZipDownloadListener = downloadListener;
    }

    public void setPackId(String packId) {
        mPackId = packId;
    }

    public void setViewHolder(PackAdapter.PackViewHolder viewHolder) {
        mPacksViewHolder = viewHolder;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
