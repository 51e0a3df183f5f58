package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.MealSlot
import com.velnotra.model.meal.ImportKind
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.dateText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.listText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import java.time.LocalDate

/**
 * Where a recipe came from. The import kind is checked first; only when it says nothing about the
 * source is the link looked at for Instagram or YouTube.
 */
fun makingSource(kind: ImportKind?, sourceUrl: String?): UiText =
    when {
        // Kind is checked before the link, so a photo scan or pasted text that carries an
        // Instagram or YouTube link is still worded by its kind. A null link counts as empty and
        // falls through to the generic link wording.
        kind == ImportKind.PhotoScan -> uiText(R.string.recipes_source_photo)
        kind == ImportKind.PastedText -> uiText(R.string.recipes_making_from_pasted_text)
        // A web page wins over the link host, so a YouTube page imported as a web page reads as a
        // page.
        kind == ImportKind.WebPage -> uiText(R.string.recipes_source_page)
        (sourceUrl ?: "").contains("instagram.com") -> uiText(R.string.recipes_source_instagram)
        (sourceUrl ?: "").let { it.contains("youtube.com") || it.contains("youtu.be") } ->
            uiText(R.string.recipes_source_youtube)
        else -> uiText(R.string.recipes_making_from_link)
    }

/**
 * "{name} is waiting" for an import, or the unnamed form when there is no name. The body is
 * worded by the import kind.
 */
fun waitingImportNotice(name: String?, kind: ImportKind?): RecipeNotice =
    RecipeNotice(
        title = name?.let { uiText(R.string.recipes_waiting_title, it) }
            ?: uiText(R.string.recipes_waiting_title_unnamed),
        body = uiText(
            when (kind) {
                // Web pages and a null kind both share the link body.
                ImportKind.PhotoScan -> R.string.recipes_waiting_body_photo
                ImportKind.PastedText -> R.string.recipes_waiting_body_text
                else -> R.string.recipes_waiting_body_link
            },
        ),
        actionLabel = uiText(R.string.recipes_waiting_action),
    )

/** Snackbar title for a favourite that did not happen (add: "not added"; remove: "not removed"). */
fun favouriteFailedTitle(name: String, adding: Boolean): UiText =
    if (adding) uiText(R.string.recipes_favourite_not_added, name)
    else uiText(R.string.recipes_favourite_not_removed, name)

/** "Try again" on a retryable failure, null otherwise. */
fun tryAgainLabel(retryable: Boolean): UiText? =
    if (retryable) uiText(R.string.recipes_try_again) else null

/** "<n> photos did not upload", pluralised by [failed]. */
fun photosNotUploadedTitle(failed: Int): UiText =
    uiPlural(R.plurals.recipes_photos_not_uploaded, failed)

/** "<Recipe> added to your plan: <places>". */
fun addedToPlanToast(name: String, places: List<UiText>): UiText =
    uiText(R.string.recipes_added_to_plan_toast, name, listText(places, ListStyle.Dots))

/** The refusal when the slot filled while the recipe was being written down. */
fun slotChangedNotice(place: UiText, name: String): RecipeNotice =
    RecipeNotice(
        title = uiText(R.string.recipes_plan_slot_changed_title, place),
        body = uiText(R.string.recipes_plan_slot_changed_body, name),
    )

/** "<name>: <Place> not added". */
fun notAddedTitle(name: String, place: UiText): UiText =
    uiText(R.string.recipes_plan_not_added, name, place)

/** "<Weekday> <slot>", the place a recipe was planned. */
fun planPlace(day: LocalDate, slot: MealSlot): UiText =
    uiText(R.string.recipes_plan_place, dateText(day, DateStyle.Weekday), slot.inSentenceText)

/**
 * The cooking step subtitle, with the part when there is one, worded against the day cooking is
 * for.
 */
fun cookingSubtitle(part: String?, step: Int, of: Int, cookingFor: CookingFor?): UiText =
    if (part == null) {
        // Each branch covers the same four CookingFor cases, so a new case needs an arm in both.
        // Step comes before the total, as in step 2 of 5, and the strings must take them in that
        // order.
        when (cookingFor) {
            null -> uiText(R.string.recipes_cooking_step, step, of)
            CookingFor.Tonight -> uiText(R.string.recipes_cooking_step_tonight, step, of)
            is CookingFor.Today ->
                uiText(R.string.recipes_cooking_step_today, step, of, cookingFor.slot.inSentenceText)
            is CookingFor.Weekday -> uiText(
                R.string.recipes_cooking_step_weekday,
                step, of, cookingFor.weekday, cookingFor.slot.inSentenceText,
            )
        }
    } else {
        // The part goes before the step and total, so every part_step string needs one more
        // placeholder than its plain counterpart.
        when (cookingFor) {
            null -> uiText(R.string.recipes_cooking_part_step, part, step, of)
            CookingFor.Tonight ->
                uiText(R.string.recipes_cooking_part_step_tonight, part, step, of)
            is CookingFor.Today -> uiText(
                R.string.recipes_cooking_part_step_today, part, step, of, cookingFor.slot.inSentenceText,
            )
            is CookingFor.Weekday -> uiText(
                R.string.recipes_cooking_part_step_weekday,
                part, step, of, cookingFor.weekday, cookingFor.slot.inSentenceText,
            )
        }
    }

/** "Mark your <slot> eaten". */
fun markEatenLabel(slot: MealSlot): UiText =
    uiText(R.string.recipes_cooking_mark_eaten, slot.inSentenceText)

/**
 * "Done cooking [, marked your <slot> eaten]". A null [slot] with [markedEaten] uses the generic
 * meal wording.
 */
fun cookingFinished(markedEaten: Boolean, slot: MealSlot?): UiText =
    when {
        // Not marked is checked first, so a null slot only picks the generic meal wording when the
        // meal was marked eaten.
        !markedEaten -> uiText(R.string.recipes_cooking_done)
        slot == null -> uiText(R.string.recipes_cooking_done_marked_meal)
        else -> uiText(R.string.recipes_cooking_done_marked, slot.inSentenceText)
    }

/** Done cooking, but the meal could not be marked eaten. */
fun cookingFinishedNotMarked(slot: MealSlot?): UiText =
    if (slot == null) uiText(R.string.recipes_cooking_done_not_marked_meal)
    else uiText(R.string.recipes_cooking_done_not_marked, slot.labelText)
