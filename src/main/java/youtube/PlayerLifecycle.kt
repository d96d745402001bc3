@file:JvmName("PlayerLifecycle")

package youtube

import androidx.lifecycle.Lifecycle
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

/**
 * Top-level form of PlayerExtensionsKt.loadVideoForLifecycle for Kotlin callers: loads the video
 * when the host is resumed, otherwise only cues it.
 */
fun loadVideoForLifecycle(player: YouTubePlayer, lifecycle: Lifecycle, videoId: String, startSeconds: Float) {
    PlayerExtensionsKt.loadVideoForLifecycle(player, lifecycle, videoId, startSeconds)
}
