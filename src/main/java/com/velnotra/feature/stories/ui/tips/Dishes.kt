/*
 * Gathers dish-name string resource ids as Int properties; they hold ids, not text, so callers
 * must resolve them, for example with stringResource, before display.
 */
package com.velnotra.feature.stories.ui.tips

import com.velnotra.feature.stories.R

/** A few Indian dishes used in the tip scenes. */
object Dishes {
    val masalaDosa: Int = R.string.tip_scene_dish_masala_dosa

    val rajma: Int = R.string.tip_scene_dish_rajma_chawal

    val paneerTikka: Int = R.string.tip_scene_dish_paneer_tikka

    val chapati: Int = R.string.tip_scene_dish_chapati

    val poha: Int = R.string.tip_scene_dish_poha

    val lemonRice: Int = R.string.tip_scene_dish_lemon_rice

    val idli: Int = R.string.tip_scene_dish_idli

    val vegBiryani: Int = R.string.tip_scene_dish_veg_biryani
}
