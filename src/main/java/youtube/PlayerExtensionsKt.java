package youtube;

import androidx.lifecycle.Lifecycle;

import collections.i_2;

public final class PlayerExtensionsKt {
   /**
    * Only RESUMED counts. STARTED or CREATED hosts take the non-resumed branch. startSeconds is
    * passed on unchanged either way.
    */
   public static final void loadVideoForLifecycle(j3.e_2 player, Lifecycle lifecycle, String videoId, float startSeconds) {
      i_2.f(player, "<this>");
      i_2.f(lifecycle, "lifecycle");
      i_2.f(videoId, "videoId");
      loadOrCueVideo(player, lifecycle.getCurrentState() == Lifecycle.State.RESUMED, videoId, startSeconds);
   }

   // Loads the video when the host is resumed, otherwise only cues it
   public static final void loadOrCueVideo(j3.e_2 player, boolean isResumed, String videoId, float startSeconds) {
      i_2.f(player, "<this>");
      i_2.f(videoId, "videoId");
      if (isResumed) {
         player.e(videoId, startSeconds);
      } else {
         player.c(videoId, startSeconds);
      }

   }
}
