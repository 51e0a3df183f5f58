package com.velnotra.feature.grocery.ui

import androidx.annotation.StringRes
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.grocery.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText

import java.math.BigDecimal
import java.util.Locale

/** The measures a quantity can be shopped in, grouped by kind. */
object Measures {
    /** The unit groups: weight (including spoon and cup measures), volume, and count. */
    enum class Kind(@StringRes val label: Int) {
        Weight(R.string.grocery_unit_tab_weight),
        Volume(R.string.grocery_unit_tab_volume),
        Count(R.string.grocery_unit_tab_count),
    }

    /**
     * Preset measures per [Kind]: `g`/`kg` for weight, `ml`/`L` for volume,
     * and `pcs`/`bunch`/`pack` for count.
     */
    private val presets: Map<Kind, List<Measure>> = mapOf(
        Kind.Weight to listOf(
            m(100.0, "g"), m(250.0, "g"), m(500.0, "g"), m(750.0, "g"),
            m(1.0, "kg"), m(1.5, "kg"), m(2.0, "kg"), m(3.0, "kg"), m(5.0, "kg"),
        ),
        Kind.Volume to listOf(
            m(100.0, "ml"), m(250.0, "ml"), m(500.0, "ml"),
            m(1.0, "L"), m(1.5, "L"), m(2.0, "L"), m(5.0, "L"),
        ),
        Kind.Count to listOf(
            m(1.0, "pcs"), m(2.0, "pcs"), m(3.0, "pcs"), m(4.0, "pcs"),
            m(6.0, "pcs"), m(8.0, "pcs"), m(10.0, "pcs"), m(12.0, "pcs"),
            m(1.0, "bunch"), m(2.0, "bunch"),
            m(1.0, "pack"), m(2.0, "pack"),
        ),
    )

    private fun m(value: Double, unit: String) = Measure(value, unit)

    /**
     * Matched lowercased, so the many spellings the recipes use collapse to one key;
     * an unrecognised unit comes back trimmed as given, and a missing or blank one as `pcs`.
     */
    fun normalize(unit: String?): String = when (unit?.trim()?.lowercase(Locale.ROOT)) {
        // `null` and blank input land here, so the `!!` in the last branch never sees null.
        // Unknown units keep their original casing.
        null, "", "pc", "pcs", "piece", "pieces" -> "pcs"
        "packs", "packet", "packets" -> "pack"
        "bunches" -> "bunch"
        "cups" -> "cup"
        "g", "kg", "ml", "tsp", "tbsp", "pinch", "cup", "clove", "cloves" -> unit!!.trim().lowercase(Locale.ROOT)
        "l", "liter", "liters", "litre", "litres" -> "L"
        else -> unit!!.trim()
    }

    /**
     * Matches on the normalized unit. Spoon, cup, pinch and clove measures count as weight, and
     * any unit not listed falls to count.
     */
    fun kindOf(unit: String?): Kind = when (normalize(unit)) {
        "g", "kg", "clove", "cloves", "cup", "cups", "tbsp", "tsp", "pinch" -> Kind.Weight
        "ml", "L" -> Kind.Volume
        else -> Kind.Count
    }

    /** The dropdown options for [kind], with the non-preset [keep] measures of that kind listed first. */
    fun options(kind: Kind, vararg keep: Measure?): List<Measure> {
        // Drops nulls, measures of another kind and duplicates. Data-class equality lets a kept
        // 250 g match its preset. For example, Weight with 300 g and 250 g gives 300 g, then the
        // presets.
        val keep = keep.filterNotNull().filter { kindOf(it.unit) == kind }.distinct()
        val presets = presets.getValue(kind)
        return keep.filter { it !in presets } + presets
    }

    /** Localized label for [value] in [unit]; [n] is the quantity text shown, by default the formatted [value]. */
    fun text(
        value: Double,
        unit: String?,
        n: String = RecipeForms.pretty(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()),
    ): UiText {
        // Only exactly 1.0 is singular, so 0.5 pcs reads plural. Cups use `<= 1.0`, which makes
        // half a cup singular.
        val number = value == 1.0
        return when (val u = normalize(unit)) {
            "cup" -> uiText(if (value <= 1.0) R.string.grocery_unit_cup else R.string.grocery_unit_cups, n)
            "pcs" -> uiText(if (number) R.string.grocery_unit_pc else R.string.grocery_unit_pcs, n)
            "pack" -> uiText(if (number) R.string.grocery_unit_pack else R.string.grocery_unit_packs, n)
            "bunch" -> uiText(if (number) R.string.grocery_unit_bunch else R.string.grocery_unit_bunches, n)
            "g" -> uiText(R.string.grocery_unit_g, n)
            "kg" -> uiText(R.string.grocery_unit_kg, n)
            "ml" -> uiText(R.string.grocery_unit_ml, n)
            "L" -> uiText(R.string.grocery_unit_l, n)
            "tsp" -> uiText(R.string.grocery_unit_tsp, n)
            "tbsp" -> uiText(R.string.grocery_unit_tbsp, n)
            "pinch" -> uiText(R.string.grocery_unit_pinch, n)
            else -> uiText(R.string.grocery_unit_other, n, u)
        }
    }

    /**
     * Expects a unit already normalized. Only these four have localized names; others show as
     * given.
     */
    fun unitName(unit: String): UiText = when (unit) {
        "g" -> uiText(R.string.grocery_unit_name_g)
        "kg" -> uiText(R.string.grocery_unit_name_kg)
        "pcs" -> uiText(R.string.grocery_unit_name_pcs)
        "pack" -> uiText(R.string.grocery_unit_name_pack)
        else -> rawText(unit)
    }

    /**
     * A language-neutral measure text, with singular/plural unit noun.
     */
    fun label(value: Double, unit: String?): String {
        // `stripTrailingZeros` alone turns 100.0 into 1E+2. `toPlainString` brings back "100", and
        // 1.50 becomes "1.5".
        val v = RecipeForms.pretty(BigDecimal.valueOf(value).stripTrailingZeros().toPlainString())
        val number = value == 1.0
        val u = when (val u = normalize(unit)) {
            "pcs" -> if (number) "pc" else "pcs"
            "pack" -> if (number) "pack" else "packs"
            "bunch" -> if (number) "bunch" else "bunches"
            "cup" -> if (value <= 1.0) "cup" else "cups"
            else -> u
        }
        return "$v $u"
    }
}
