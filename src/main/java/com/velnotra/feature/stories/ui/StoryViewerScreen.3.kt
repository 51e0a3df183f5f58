package com.velnotra.feature.stories.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.designsystem.component.brand.VelnoTraLogo
import com.velnotra.designsystem.component.story.StoryDish
import com.velnotra.feature.stories.media.ShotVideo

// ---------------------------------------------------------------------------
// VIEWER PLEIN ÉCRAN — pages = cercles résolus en vue réelle
// ---------------------------------------------------------------------------

@Composable
internal fun StoryMedia(
    story: StoryUi,
    isActive: Boolean,
    modifier: Modifier,
) {
    // Local copies let the branches below smart-cast both URLs to non-null.
    val videoUrl = story.videoUrl
    val photoUrl = story.picture.photoUrl
    when {
        videoUrl != null -> {
            // Une vidéo légère : jouée dans l'espace média.
            // La photo de la story (si donnée) sert de poster, affiché tant
            // que le lecteur n'a pas appelé son rappel.
            Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
                // Keyed on videoUrl, so a new video resets the flag and its poster shows again.
                var livePlaybackFinished by remember(videoUrl) { mutableStateOf(false) }
                val onLivePlaybackFinished = { livePlaybackFinished = true }
                ShotVideo(
                    url = videoUrl,
                    modifier = Modifier.fillMaxSize(),
                    playing = isActive,
                    loop = false,
                    onFinished = onLivePlaybackFinished,
                )
                // Drawn after ShotVideo in the same Box, so the photo sits on top of the video
                // until onFinished sets the flag.
                if (photoUrl != null && !livePlaybackFinished) {
                    AsyncImage(
                        model = photoUrl,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
        // A video takes priority, so ownPhoto only matters when videoUrl is null.
        photoUrl != null && story.ownPhoto ->
            // Photo de profil.
            AsyncImage(
                model = photoUrl,
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Crop,
            )

        // Reached only when there is no video and no own photo, so a VelnoTra story with its own
        // photo shows that photo instead.
        story.fromVelnoTra && story.picture.dishName == null ->
            // Announcement sans URL d'image et sans plat : on affiche le logo
            // VelnoTra, pas la photo de plat par défaut (qui ne veut rien dire).
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                VelnoTraLogo(size = 160.dp)
            }

        else ->
            Box(modifier = modifier, contentAlignment = Alignment.Center) {
                // VelnoTra stories here always have a dish name, but it is never passed on.
                StoryDish(
                    picture = story.picture.painter(),
                    dishName = if (story.fromVelnoTra) "" else story.picture.dishName.orEmpty(),
                    null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                )
            }
    }
}
