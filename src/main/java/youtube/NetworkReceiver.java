package youtube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import collections.i_2;
import collections.j_2;

import pa.v_2;

/**
 * Every received broadcast runs exactly one action, chosen by StorageUtils.isConnected. Both
 * default to shared no-op actions, so an unconfigured receiver does nothing.
 */
public final class NetworkReceiver extends BroadcastReceiver {
   private ab.a_2<v_2> onDisconnected;
   private ab.a_2<v_2> onConnected;

   public NetworkReceiver() {
      this.onDisconnected = NetworkReceiver.OnDisconnectedAction.INSTANCE;
      this.onConnected = NetworkReceiver.OnConnectedAction.INSTANCE;
   }

   /**
    * Only the connected action can be replaced. onDisconnected always stays the no-op.
    */
   public final void setOnConnected(ab.a_2<v_2> onConnected) {
      i_2.f(onConnected, "<set-?>");
      this.onConnected = onConnected;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      i_2.f(context, "context");
      i_2.f(intent, "intent");
      // State is read again on each broadcast, so repeated broadcasts with unchanged connectivity
      // run the same action again.
      boolean connected = StorageUtils.INSTANCE.isConnected(context);
      if (connected) {
         this.onConnected.invoke();
      } else {
         this.onDisconnected.invoke();
      }

   }

   /**
    * A stateless singleton, shared by all receivers.
    */
   static final class OnConnectedAction extends j_2 implements ab.a_2 {
      public static final NetworkReceiver.OnConnectedAction INSTANCE = new NetworkReceiver.OnConnectedAction();

      OnConnectedAction() {
         super(0);
      }

      public final void doNothing() {
      }

      @Override
      public Object invoke() {
         this.doNothing();
         return v_2.a;
      }
   }

   static final class OnDisconnectedAction extends j_2 implements ab.a_2 {
      public static final NetworkReceiver.OnDisconnectedAction INSTANCE = new NetworkReceiver.OnDisconnectedAction();

      OnDisconnectedAction() {
         super(0);
      }

      public final void doNothing() {
      }

      @Override
      public Object invoke() {
         this.doNothing();
         return v_2.a;
      }
   }
}
