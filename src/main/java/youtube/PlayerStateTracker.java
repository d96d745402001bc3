package youtube;

import collections.i_2;

/**
 * Keeps the latest value from each player callback. Only state is exposed through a getter.
 */
public final class PlayerStateTracker extends k3.a_2 {
   private String videoId;
   private j3.d_2 state;
   private float currentSecond;
   private float videoDuration;

   public PlayerStateTracker() {
      // State is UNKNOWN until the first onStateChange. currentSecond and videoDuration start at
      // 0, and videoId starts at null.
      this.state = j3.d_2.UNKNOWN;
   }

   public final j3.d_2 getState() {
      return this.state;
   }

   @Override
   public void onCurrentSecond(j3.e_2 youTubePlayer, float second) {
      i_2.f(youTubePlayer, "youTubePlayer");
      // Simply overwritten on every callback, with no check of order or range.
      this.currentSecond = second;
   }

   @Override
   public void onStateChange(j3.e_2 youTubePlayer, j3.d_2 state) {
      i_2.f(youTubePlayer, "youTubePlayer");
      i_2.f(state, "state");
      this.state = state;
   }

   @Override
   public void onVideoDuration(j3.e_2 youTubePlayer, float duration) {
      i_2.f(youTubePlayer, "youTubePlayer");
      this.videoDuration = duration;
   }

   @Override
   public void onVideoId(j3.e_2 youTubePlayer, String videoId) {
      i_2.f(youTubePlayer, "youTubePlayer");
      i_2.f(videoId, "videoId");
      this.videoId = videoId;
   }
}
