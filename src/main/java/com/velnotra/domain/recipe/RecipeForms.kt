package com.velnotra.domain.recipe

import com.velnotra.domain.R
import com.velnotra.model.meal.ImportProposal
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.text.UiText
import com.velnotra.model.text.uiText
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

/**
 * Turns what is typed in the recipe form into a draft to save, and fills that form
 * from an existing recipe or from an import proposal.
 */
object RecipeForms {

    /** Checks every field; when all of them are usable, returns the draft to save. */
    @Suppress("CyclomaticComplexMethod")
    fun check(form: RecipeForm): FormCheck {
        val problems = mutableMapOf<RecipeField, UiText>()

        val name = form.name.trim()
        when {
            name.isEmpty() -> problems[RecipeField.Name] = uiText(R.string.recipe_form_name_missing)
            name.length > 120 -> problems[RecipeField.Name] =
                uiText(R.string.recipe_form_name_too_long)
        }

        if (form.description.trim().length > 1000) {
            problems[RecipeField.Description] = uiText(R.string.recipe_form_description_too_long)
        }
        if (form.notes.trim().length > 2000) {
            problems[RecipeField.Notes] = uiText(R.string.recipe_form_notes_too_long)
        }

        if (form.categoryIds.distinct().size > MAX_CATEGORIES) {
            problems[RecipeField.Categories] =
                uiText(R.string.recipe_form_too_many_categories, MAX_CATEGORIES)
        }

        val prep = minutes(form.prep)
        val cook = minutes(form.cook)
        if (prep == Invalid) problems[RecipeField.Prep] = uiText(R.string.recipe_form_minutes_invalid)
        if (cook == Invalid) problems[RecipeField.Cook] = uiText(R.string.recipe_form_minutes_invalid)

        // null when nothing is typed, -1 when what is typed is not a usable number of servings.
        val servesTyped = form.serves.trim()
        val serves = when {
            servesTyped.isEmpty() -> null
            else -> SERVES.find(servesTyped)?.groupValues?.get(1)?.toInt()
                ?.takeIf { it in 1..100 } ?: -1
        }
        if (serves == -1) problems[RecipeField.Serves] = uiText(R.string.recipe_form_serves_invalid)

        // A row someone has not finished typing is noise, not something to reject.
        val filled = form.ingredients
            .filterNot { it.quantity.isBlank() && it.unit.isBlank() && it.name.isBlank() }
        val ingredients = filled
            .mapIndexedNotNull { index, line ->
                val human = index + 1
                val amount = if (line.quantity.isBlank()) null else quantity(line.quantity)

                // First problem wins: a row with everything wrong still only shows one.
                val problem = when {
                    line.name.isBlank() -> uiText(R.string.recipe_form_ingredient_needs_name, human)
                    line.name.trim().length > 120 ->
                        uiText(R.string.recipe_form_ingredient_name_too_long, human)
                    line.unit.trim().length > 20 ->
                        uiText(R.string.recipe_form_ingredient_unit_too_long, human)
                    line.quantity.isNotBlank() && amount == null ->
                        uiText(R.string.recipe_form_ingredient_amount_invalid, human)
                    else -> null
                }
                if (problem != null) {
                    problems.putIfAbsent(RecipeField.Ingredients, problem)
                    return@mapIndexedNotNull null
                }
                IngredientInput(
                    line.name.trim(),
                    amount,
                    line.unit.trim().ifEmpty { null },
                    line.part.trim().ifEmpty { null },
                )
            }
        if (filled.size > MAX_INGREDIENTS) {
            problems.putIfAbsent(
                RecipeField.Ingredients,
                uiText(R.string.recipe_form_too_many_ingredients, MAX_INGREDIENTS),
            )
        }

        val steps = RecipeDetails.joinSteps(form.steps)
        if ((steps?.length ?: 0) > 10000) {
            problems[RecipeField.Steps] = uiText(R.string.recipe_form_steps_too_long)
        }

        if (problems.isNotEmpty()) return FormCheck.Invalid(problems)

        return FormCheck.Valid(
            RecipeDraft(
                name = name,
                description = form.description.trim().ifEmpty { null },
                instructions = steps,
                notes = form.notes.trim().ifEmpty { null },
                prepMinutes = prep as Int?,
                cookMinutes = cook as Int?,
                servings = serves,
                difficulty = form.difficulty,
                categoryIds = form.categoryIds.distinct(),
                ingredients = ingredients,
                sourceUrl = form.sourceUrl,
                stepParts = form.stepParts,
            ),
        )
    }

    /**
     * Returns null when nothing is typed, the number of minutes when the text is usable,
     * or [Invalid] when it is not.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun minutes(text: String): Any? {
        val raw = text.trim().lowercase()
        if (raw.isEmpty()) return null
        // A number too long for an Int makes the time invalid, not a crash or a missing part.
        val total = HOURS_MINUTES.find(raw)?.let { (it.groupValues[1].toIntOrNull() ?: return Invalid) * 60 + it.groupValues[2].toInt() }
            ?: HOURS_OR_MINUTES.find(raw)?.let {
                val hours = it.groupValues[1].ifEmpty { null }?.let { h -> h.toIntOrNull() ?: return Invalid }
                val minutes = it.groupValues[2].ifEmpty { null }?.let { m -> m.toIntOrNull() ?: return Invalid }
                if (hours == null && minutes == null) null else (hours ?: 0) * 60 + (minutes ?: 0)
            }
        return total?.takeIf { it in 0..1440 } ?: Invalid
    }

    // Marks a time that was typed but cannot be used.
    private object Invalid

    /**
     * Parses an amount such as "1,5", "½", "1½" or "1 1/2"; null when it cannot be read
     * or lies outside (0, 100000].
     */
    fun quantity(text: String): Double? {
        val raw = text.trim().replace(',', '.')
        if (raw.isEmpty()) return null
        val value = when {
            raw.last() in FRACTIONS -> {
                val number = raw.dropLast(1).trim().ifEmpty { "0" }.toDoubleOrNull() ?: return null
                number + FRACTIONS.getValue(raw.last())
            }
            "/" in raw -> {
                val parts = raw.split(' ').filter { it.isNotEmpty() }
                val fraction = if (parts.size == 2) parts[0].toDoubleOrNull() ?: return null else 0.0
                val pieces = parts.last().split('/').map { it.toDoubleOrNull() ?: return null }
                if (pieces.size != 2 || pieces[1] == 0.0) return null
                fraction + pieces[0] / pieces[1]
            }
            else -> raw.toDoubleOrNull() ?: return null
        }
        if (value <= 0.0 || value > 100_000.0) return null
        // Rounded to three decimal places.
        val amount = BigDecimal(value).setScale(3, RoundingMode.HALF_UP)
        return amount.toDouble()
    }

    /** Shows a stored amount with a fraction sign where one fits, otherwise as plain decimals. */
    fun pretty(quantity: String?): String {
        val value = quantity?.toBigDecimalOrNull() ?: return quantity ?: ""
        val whole = value.toBigInteger()
        val part = value.subtract(whole.toBigDecimal()).toDouble()
        val symbol = FRACTIONS.entries.firstOrNull { abs(it.value - part) < 0.002 }?.key
        return when {
            part < 0.0005 -> whole.toString()
            symbol != null -> (if (whole.signum() == 0) "" else whole.toString()) + symbol
            else -> value.stripTrailingZeros().toPlainString()
        }
    }

    /** Formats an imported amount the same way a saved one is shown. */
    private fun ImportProposal.pretty(value: Double?): String =
        value?.let { RecipeForms.pretty(it.toBigDecimal().toPlainString()) } ?: ""

    fun from(recipe: RecipeDetails): RecipeForm = RecipeForm(
        name = recipe.name,
        description = recipe.description.orEmpty(),
        categoryIds = recipe.categories.map { it.id },
        prep = recipe.prepMinutes?.toString().orEmpty(),
        cook = recipe.cookMinutes?.toString().orEmpty(),
        serves = recipe.servings?.toString().orEmpty(),
        ingredients = recipe.ingredients.map {
            IngredientLine(pretty(it.quantity), it.unit.orEmpty(), it.name, it.part.orEmpty())
        },
        steps = recipe.steps,
        notes = recipe.notes.orEmpty(),
        difficulty = recipe.difficulty,
        sourceUrl = recipe.sourceUrl,
    )

    /** Fills the form from an import proposal; categories and notes keep their defaults. */
    fun fromProposal(proposal: ImportProposal, sourceUrl: String?): RecipeForm = RecipeForm(
        name = proposal.name,
        description = proposal.description.orEmpty(),
        prep = proposal.prepMinutes?.toString().orEmpty(),
        cook = proposal.cookMinutes?.toString().orEmpty(),
        serves = proposal.servings?.toString().orEmpty(),
        ingredients = proposal.ingredients.map {
            IngredientLine(
                proposal.pretty(it.quantity),
                it.unit.orEmpty(), it.name, it.part.orEmpty(),
            )
        },
        steps = proposal.steps,
        difficulty = proposal.difficulty,
        sourceUrl = sourceUrl,
        // A proposal without step parts leaves them unset.
        stepParts = proposal.stepParts.takeIf { it.isNotEmpty() },
    )

    private val SERVES = Regex("""^(\d{1,3})\s*(?:people|persons|servings)?$""", RegexOption.IGNORE_CASE)
    private val HOURS_MINUTES = Regex("""^(\d+):([0-5]\d)$""")
    private val HOURS_OR_MINUTES = Regex(
        """^(?:(\d+)\s*(?:h|hr|hrs|hour|hours))?\s*(?:(\d+)\s*(?:m|min|mins|minute|minutes)?)?$""",
    )
    private val FRACTIONS = mapOf(
        '¼' to 0.25,
        '½' to 0.5,
        '¾' to 0.75,
        '⅓' to 1.0 / 3.0,
        '⅔' to 2.0 / 3.0,
        '⅛' to 0.125,
    )

    const val MAX_CATEGORIES = 10

    const val MAX_INGREDIENTS = 100
}
