package com.velnotra.feature.recipes.ui

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

// Hands the ready player out and cues the video on it.
internal class EmbedPlayerListener(
    private val onPlayer: (YouTubePlayer) -> Unit,
    private val videoId: String,
    private val onUnplayable: () -> Unit,
) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: YouTubePlayer) {
        // The player is handed out before cueing, so the caller holds it even when the video later
        // errors.
        onPlayer(youTubePlayer)
        // cueVideo loads the video at 0 seconds without starting playback.
        youTubePlayer.cueVideo(videoId, 0f)
    }

    /**
     * Reports videos the embedded player refuses to play or can't find.
     */
    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
        // Only these two errors count as unplayable; any other error is ignored here.
        val refused = error == PlayerConstants.PlayerError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER ||
            error == PlayerConstants.PlayerError.VIDEO_NOT_FOUND
        if (refused) onUnplayable()
    }
}
