/*
 * Extracts a zip archive into the folder set by setFileDir, or stores a FileCipher-encoded copy of
 * its file content under the plist directory. Callers call setFileDir, and setFileName for the
 * encoded variant, before calling unzip or unzipAndEncrypt. Entries are streamed through a
 * 2048-byte buffer. Afterwards each path deletes the zip file and a sibling Assets/iOS folder
 * derived from its path.
 */
package com.syvinor.kidsongslcv.games.Utility;

import com.syvinor.kidsongslcv.application.AppController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.core.AppFileManager;
import app.crypto.FileCipher;
import app.log.Logger;

public class ZipExtractor {
	private String mFileName, mZipFilePath, mLocation;

	public ZipExtractor(String zipFilePath) {

		Logger.verbose("openfilefromzip", "mZipFilePathmain>" + zipFilePath);
		mZipFilePath = zipFilePath;
	}

	/**
	 * Reads the temp.txt that unzipAndEncrypt wrote, encodes it with FileCipher, writes the result
	 * as mFileName in the plist directory and deletes temp.txt. It looks in the app root plus
	 * mPlistFileDir, so it finds the file only when mLocation points to that same directory.
	 */
	private void writePlistFile() throws IOException {
		File externalSourceFile = new File(
				AppFileManager.getInstance().getAppRootPath(AppController.getInstance().getApplicationContext())
						+ AppFileManager.getInstance().mPlistFileDir + "/" + "temp.txt");
		// The array is sized from the file length and filled by a single read call.
		byte[] dataToFile = new byte[(int) externalSourceFile.length()];
		Logger.info("Decompress", "unzip1 " + externalSourceFile.toString());
		FileInputStream fis;
		fis = new FileInputStream(externalSourceFile);
		fis.read(dataToFile);
		fis.close();
		File plistFile = new File(
				AppFileManager.getInstance().getAppRootPath(AppController.getInstance().getApplicationContext())
						+ AppFileManager.getInstance().mPlistFileDir + File.separator + mFileName);
		Logger.info("Decompress", "unzip2 " + plistFile.toString());
		FileCipher fileCipher = new FileCipher();
		String password = "password";
		byte[] data = fileCipher.encodeFile(password, dataToFile);
		BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(plistFile));
		bufferedOutputStream.write(data);
		bufferedOutputStream.flush();
		bufferedOutputStream.close();
		externalSourceFile.delete();
		Logger.info("Decompress", "unzip deleted");
	}

	/**
	 * Canonicalising resolves ".." segments before the prefix test, and the added separator stops
	 * a sibling such as /data/ab from matching base /data/a. For base /data/a, entry sub/c.txt
	 * gives /data/a/sub/c.txt and passes, while ../b.txt gives /data/b.txt and fails.
	 */
	private boolean isInsideLocation(String entryName) throws IOException {
		String basePath = new File(mLocation + "/").getCanonicalPath();
		String targetPath = new File(mLocation + "/" + entryName).getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
	}

	/**
	 * Creates mLocation/dir with any missing parents; setFileDir passes an empty name so that the
	 * target folder itself exists.
	 */
	private void _dirChecker(String dir) {
		File f = new File(mLocation + "/" + dir);

		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	public void setFileDir(String fileDir) {
		Logger.verbose("openfilefromzip", "mLocation>" + fileDir);
		mLocation = fileDir;
		_dirChecker("");
	}

	public void setFileName(String zipFileName) {
		mFileName = zipFileName;
	}

	public void unzip() {
		try {
			Logger.info("log", "ParsePlistData ConfigAPIJSON doInBackground unzip");
			Logger.verbose("openfilefromzip", "mZipFilePathmain>" + mZipFilePath);
			InputStream is;
			ZipInputStream zis;
			String fileName;
			// Paths containing "localzip" are opened from the APK assets after the asset URL
			// prefix is removed; every other path is opened as a file.
			if (mZipFilePath.contains("localzip")) {
				String assetPath = mZipFilePath.replace("file:///android_asset/", "");
				Logger.verbose("openfilefromzip", ">" + assetPath);
				is = AppController.getInstance().getAssets().open(assetPath);
				zis = new ZipInputStream(is);
			} else {
				Logger.verbose("openfilefromzip", "mZipFilePath>" + mZipFilePath);
				is = new FileInputStream(mZipFilePath);
				zis = new ZipInputStream(is);
			}
			ZipEntry ze;
			byte[] buffer = new byte[2048];
			int count;

			try {
			while ((ze = zis.getNextEntry()) != null) {
				// skip macOS metadata entries
				if (ze.getName().toLowerCase().contains("ds_store") || ze.getName().toLowerCase().contains("macosx")) {

				} else {
					fileName = ze.getName();
					// Entries whose resolved path leaves mLocation are logged and not written.
					if (!isInsideLocation(fileName)) {
						Logger.error("Decompress", "unzip skipped entry outside target folder: " + fileName, null);
					} else if (ze.isDirectory()) {
						_dirChecker(ze.getName());
					} else {
						FileOutputStream fout = new FileOutputStream(mLocation + "/" + fileName);
						BufferedOutputStream bufferOut = new BufferedOutputStream(fout);
						try {

						while ((count = zis.read(buffer)) != -1) {
							bufferOut.write(buffer, 0, count);
						}
						zis.closeEntry();
						} finally {
						bufferOut.close();
						}
					}
				}
			}
			File file = new File(mZipFilePath);
			if (file.exists()) {
				file.delete();
			}
			// replace removes every ".zip" in the path, so /x/songs.zip becomes
			// /x/songs/Assets/iOS.
			String parentDir = mZipFilePath.replace(".zip", "") + "/Assets/iOS";
			File file_parent = new File(parentDir);
			AppFileManager.getInstance().deleteRecursive(file_parent);
			} finally {
				zis.close();
			}

		} catch (Exception e) {
			// Any failure is logged and not rethrown, and files already written stay in place.
			Logger.error("Decompress", "unzip", e);
		}
	}

	/**
	 * Unlike unzip, this reads only from a file path and lets IOException reach the caller.
	 */
	public void unzipAndEncrypt() throws IOException {
		Logger.info("log", "ParsePlistData unzipAndEncrypt");
		FileInputStream fis = new FileInputStream(mZipFilePath);
		BufferedInputStream in = new BufferedInputStream(fis);
		ZipInputStream zin = new ZipInputStream(in);
		ZipEntry ze = null;

		try {
		while ((ze = zin.getNextEntry()) != null) {

			if (ze.isDirectory()) {
				if (isInsideLocation(ze.getName())) {
					_dirChecker(ze.getName());
				}
			} else {

				// Every file entry is written to the same temp.txt, so after the loop it holds the
				// content of the last file entry in the archive.
				FileOutputStream fout = new FileOutputStream(mLocation + File.separator + "temp.txt");
				BufferedOutputStream bufferOut = new BufferedOutputStream(fout);
				try {
				byte[] buffer = new byte[2048];
				int read = 0;

				while ((read = zin.read(buffer)) != -1) {
					bufferOut.write(buffer, 0, read);
				}

				zin.closeEntry();
				} finally {
				bufferOut.close();
				}
			}
		}
		File file = new File(mZipFilePath);
		if (file.exists()) {
			file.delete();
		}
		String parentDir = mZipFilePath.replace(".zip", "") + "/Assets/iOS";
		File file_parent = new File(parentDir);
		AppFileManager.getInstance().deleteRecursive(file_parent);
		} finally {
			zin.close();
		}

		// Runs only after the stream is closed and the zip file is removed, because it needs the
		// finished temp.txt.
		writePlistFile();

	}
}
