/*
 * Plays one video through an ExoPlayer created per uri and released when the uri changes or the
 * composable leaves. The media item, with an optional clip, is loaded in an effect. The loop,
 * volume and play flags are applied on every recomposition, and the end callback always reaches
 * the latest onFinished.
 */
package com.velnotra.feature.stories.media

import android.net.Uri
import android.view.SurfaceView
import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer

/**
 * Plays a story video from [uri] (a local file, a content uri or a URL). Only [clip] plays when
 * given; [onFinished] is called when playback reaches the end without [looping].
 */
@OptIn(UnstableApi::class)
@Composable
fun ShotVideo(
    uri: String,
    modifier: Modifier = Modifier,
    playing: Boolean = true,
    muted: Boolean = true,
    looping: Boolean = true,
    clip: LongRange? = null,
    onFinished: () -> Unit = {},
) {
    val context = LocalContext.current
    val finished by rememberUpdatedState(onFinished)
    // Keyed on uri, so a new uri builds a new player, and the effect below releases the old one.
    val player = remember(uri) { ExoPlayer.Builder(context).build() }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // With REPEAT_MODE_ONE the player does not reach STATE_ENDED, so onFinished fires
                // only when looping is off.
                if (playbackState == Player.STATE_ENDED) finished()
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }
    LaunchedEffect(player, clip) {
        val item = MediaItem.Builder().setUri(Uri.parse(uri))
        if (clip != null) {
            // The clip's first and last values are millisecond positions; 2_000L..5_000L plays
            // from two to five seconds.
            item.setClippingConfiguration(
                MediaItem.ClippingConfiguration.Builder()
                    .setStartPositionMs(clip.first)
                    .setEndPositionMs(clip.last)
                    .build(),
            )
        }
        player.setMediaItem(item.build())
        player.prepare()
    }
    player.repeatMode = if (looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    player.volume = if (muted) 0f else 1f
    player.playWhenReady = playing
    // Keying on the player rebuilds the SurfaceView when the player is replaced, so each player
    // gets its own surface.
    key(player) {
        AndroidView(
            factory = { SurfaceView(it).also(player::setVideoSurfaceView) },
            modifier = modifier,
        )
    }
}
