/*
 * Wraps Android's FileObserver so each event on the watched path is passed to a listener that can
 * be replaced at any time. Events that arrive while no listener is set are dropped, and
 * stopWatching removes the listener after stopping the watch.
 */
package com.syvinor.kidsongslcv.learning.manager;

import android.os.FileObserver;

public final class FileEventObserver extends FileObserver {

   private FileEventObserver.FileEventListener callback;

   public FileEventObserver(String path, int mask, FileEventObserver.FileEventListener callback) {
      super(path, mask);
      this.callback = callback;
   }

   public final FileEventObserver.FileEventListener getCallback() {
      return this.callback;
   }

   @Override
   public void onEvent(int event, String path) {
      // The field is read once into a local, so a setCallback or stopWatching call from another
      // thread cannot null it between the check and the call.
      FileEventObserver.FileEventListener listener = this.callback;
      if(listener != null) {
         listener.onFileEvent(event, path);
      }

   }

   public final void setCallback(FileEventObserver.FileEventListener callback) {
      this.callback = callback;
   }

   @Override
   public void stopWatching() {
      super.stopWatching();
      this.callback = null;
   }

   public interface FileEventListener {
      void onFileEvent(int event, String path);
   }
}
