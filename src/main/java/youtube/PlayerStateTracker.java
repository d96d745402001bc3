/*
 * Keeps the latest state, playback second, duration and video id that a YouTube player reports
 * through its listener callbacks. Each callback overwrites its one field, so the object holds only
 * the most recent values. Every callback rejects a null player, and the string and state callbacks
 * also reject a null value.
 */
package youtube;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import java.util.Objects;

public final class PlayerStateTracker extends AbstractYouTubePlayerListener {
   /**
    * Null until the first onVideoId call.
    */
   private String videoId;
   /**
    * Stays UNKNOWN until the player reports its first state change.
    */
   private PlayerConstants.PlayerState state;
   /**
    * Both stay 0 until the player sends a first second and duration, and are then stored as given,
    * with no check.
    */
   private float currentSecond;
   private float videoDuration;

   public PlayerStateTracker() {
      this.state = PlayerConstants.PlayerState.UNKNOWN;
   }

   public final PlayerConstants.PlayerState getState() {
      return this.state;
   }

   @Override
   public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
      Objects.requireNonNull(youTubePlayer, "youTubePlayer");
      this.currentSecond = second;
   }

   @Override
   public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
      Objects.requireNonNull(youTubePlayer, "youTubePlayer");
      Objects.requireNonNull(state, "state");
      this.state = state;
   }

   @Override
   public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
      Objects.requireNonNull(youTubePlayer, "youTubePlayer");
      this.videoDuration = duration;
   }

   @Override
   public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
      Objects.requireNonNull(youTubePlayer, "youTubePlayer");
      Objects.requireNonNull(videoId, "videoId");
      this.videoId = videoId;
   }
}
