package com.velnotra.feature.stories.ui.tips

import com.velnotra.feature.stories.R

/** A few Indian dishes used in the tip scenes. */
object Dishes {
    /**
     * Each value is a string resource ID, not display text. Resolve it through resources before
     * showing it.
     */
    val MasalaDosa: Int
        get() {
          return masalaDosa
        }

    val masalaDosa: Int = R.string.tip_scene_dish_masala_dosa

    /**
     * Rajma reads the rajma_chawal resource, so its name is shorter than the resource key.
     */
    val Rajma: Int
        get() {
          return rajma
        }

    val rajma: Int = R.string.tip_scene_dish_rajma_chawal

    val PaneerTikka: Int
        get() {
          return paneerTikka
        }

    val paneerTikka: Int = R.string.tip_scene_dish_paneer_tikka

    val Chapati: Int
        get() {
          return chapati
        }

    val chapati: Int = R.string.tip_scene_dish_chapati

    val Poha: Int
        get() {
          return poha
        }

    val poha: Int = R.string.tip_scene_dish_poha

    val LemonRice: Int
        get() {
          return lemonRice
        }

    val lemonRice: Int = R.string.tip_scene_dish_lemon_rice

    val Idli: Int
        get() {
          return idli
        }

    val idli: Int = R.string.tip_scene_dish_idli

    val VegBiryani: Int
        get() {
          return vegBiryani
        }

    val vegBiryani: Int = R.string.tip_scene_dish_veg_biryani
}
