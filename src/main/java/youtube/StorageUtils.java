/*
 * INSTANCE is the only object, since the constructor is private. isConnected asks
 * ConnectivityManager for the active network and answers true only when one exists and reports
 * itself connected.
 */
package youtube;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, for NetworkReceiver.
 */
public final class StorageUtils {
   public static final StorageUtils INSTANCE = new StorageUtils();

   private StorageUtils() {
   }

   public final boolean isConnected(Context context) {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
      return info != null && info.isConnected();
   }
}
