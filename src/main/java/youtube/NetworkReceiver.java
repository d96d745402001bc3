/*
 * Runs one of two callbacks each time a broadcast arrives, depending on whether StorageUtils
 * reports the context as connected. Both callbacks start as shared no-op singletons. Only
 * onConnected can be replaced, through setOnConnected, and the intent's contents are never read.
 */
package youtube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NetworkReceiver extends BroadcastReceiver {
   private Function0<Unit> onDisconnected;
   private Function0<Unit> onConnected;

   public NetworkReceiver() {
      this.onDisconnected = NetworkReceiver.OnDisconnectedAction.INSTANCE;
      this.onConnected = NetworkReceiver.OnConnectedAction.INSTANCE;
   }

   public final void setOnConnected(Function0<Unit> onConnected) {
      // Rejecting null lets onReceive invoke the callback without a check.
      Objects.requireNonNull(onConnected, "<set-?>");
      this.onConnected = onConnected;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      Objects.requireNonNull(context, "context");
      Objects.requireNonNull(intent, "intent");
      boolean connected = StorageUtils.INSTANCE.isConnected(context);
      // Nothing is remembered between broadcasts, so two broadcasts while connected run
      // onConnected twice.
      if (connected) {
         this.onConnected.invoke();
      } else {
         this.onDisconnected.invoke();
      }

   }

   /**
    * Default action that does nothing and returns Unit.INSTANCE, the value Function0<Unit>
    * requires; one instance serves every receiver.
    */
   static final class OnConnectedAction implements Function0<Unit> {
      public static final NetworkReceiver.OnConnectedAction INSTANCE = new NetworkReceiver.OnConnectedAction();

      OnConnectedAction() {
      }

      public final void doNothing() {
      }

      @Override
      public Unit invoke() {
         this.doNothing();
         return Unit.INSTANCE;
      }
   }

   /**
    * Same no-op default for the disconnected case; no setter replaces it.
    */
   static final class OnDisconnectedAction implements Function0<Unit> {
      public static final NetworkReceiver.OnDisconnectedAction INSTANCE = new NetworkReceiver.OnDisconnectedAction();

      OnDisconnectedAction() {
      }

      public final void doNothing() {
      }

      @Override
      public Unit invoke() {
         this.doNothing();
         return Unit.INSTANCE;
      }
   }
}
