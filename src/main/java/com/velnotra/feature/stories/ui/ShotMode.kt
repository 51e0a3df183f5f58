package com.velnotra.feature.stories.ui

import androidx.annotation.StringRes
import com.velnotra.feature.stories.R

/**
 * Which kind of shot the in-app camera screen takes.
 */
internal enum class ShotMode(@param:StringRes val label: Int) {
    /**
     * Labels are string resource ids, resolved for display.
     */
    Photo(R.string.stories_camera_photo),
    Video(R.string.stories_camera_video),
}
