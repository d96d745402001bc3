/*
 * Chooses between starting and only cueing a YouTube video by whether its host is resumed, with a
 * Lifecycle entry point that reduces to a boolean one.
 */
package youtube;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import java.util.Objects;

public final class PlayerExtensionsKt {
   public static final void loadVideoForLifecycle(YouTubePlayer player, Lifecycle lifecycle, String videoId, float startSeconds) {
      Objects.requireNonNull(player, "<this>");
      Objects.requireNonNull(lifecycle, "lifecycle");
      Objects.requireNonNull(videoId, "videoId");
      // Only RESUMED counts; a lifecycle that is STARTED or earlier gives false and the video is
      // cued.
      loadOrCueVideo(player, lifecycle.getCurrentState() == Lifecycle.State.RESUMED, videoId, startSeconds);
   }

   // Loads the video when the host is resumed, otherwise only cues it
   public static final void loadOrCueVideo(YouTubePlayer player, boolean isResumed, String videoId, float startSeconds) {
      Objects.requireNonNull(player, "<this>");
      Objects.requireNonNull(videoId, "videoId");
      if (isResumed) {
         // loadVideo starts playback at startSeconds, while cueVideo prepares the video at that
         // point without playing it.
         player.loadVideo(videoId, startSeconds);
      } else {
         player.cueVideo(videoId, startSeconds);
      }

   }
}
