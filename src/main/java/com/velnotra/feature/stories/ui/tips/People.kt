/*
 * Exposes fixed string resource ids through one object, so callers refer to people by property
 * rather than by raw id.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.annotation.StringRes
import com.velnotra.feature.stories.R

// The household, as name string resources.
object People {
    @StringRes val me = R.string.tip_scene_name_priya
    @StringRes val kavya = R.string.tip_scene_name_kavya
    @StringRes val arjun = R.string.tip_scene_name_arjun
    @StringRes val meera = R.string.tip_scene_name_meera
    /**
     * Names the family as a whole rather than one member.
     */
    @StringRes val family = R.string.tip_scene_family_name
}
