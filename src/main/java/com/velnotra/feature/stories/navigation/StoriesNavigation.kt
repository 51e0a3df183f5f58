package com.velnotra.feature.stories.navigation

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.State
import com.velnotra.data.photo.readPickedPhoto
import com.velnotra.feature.stories.live.StoryCreateViewModel
import com.velnotra.feature.stories.media.ShotMedia
import com.velnotra.feature.stories.ui.StoryCreateUiState
import com.velnotra.feature.stories.ui.StoryPick
import com.velnotra.model.family.ShotVideo

/** Posts the currently selected pick (if any): a video with its duration + a first-frame still, or a photo
 *  read from its uri (capped at 10 MiB) with no video, or nothing at all. */
internal suspend fun submitLiveCreate(vm: StoryCreateViewModel, context: Context, state: State<StoryCreateUiState>) =
    when (val pick = state.value.selected) {
        is StoryPick.Video -> vm.post(
            photo = ShotMedia.frame(context, Uri.parse(pick.uri)),
            video = Uri.parse(pick.uri).path?.let { com.velnotra.model.family.ShotVideo(it, pick.durationMs) },
        )
        is StoryPick.Photo -> vm.post(photo = readPickedPhoto(context, Uri.parse(pick.uri), 10_485_760))
        else -> vm.post(photo = null)
    }
