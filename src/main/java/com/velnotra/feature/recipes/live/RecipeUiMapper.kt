/*
 * Turns meal summaries, recipe details, day plans and edit forms into the recipe screens' UI
 * states, wording their texts through the builders in RecipeMapperWords. RecipeUiMapper holds the
 * current user's id, which makes a person "you" when the ids match, and a zone that turns every
 * Instant into a local date. Today, now and the current time come in as arguments rather than from
 * a clock. detail combines several private helpers that all start from the import kind. planStatus
 * and planSheet read the same list of day plans, and form and formOf convert between the domain
 * form and the edit state both ways.
 */
package com.velnotra.feature.recipes.live

import com.velnotra.feature.recipes.ui.PhotoTile
import com.velnotra.model.meal.RecipePhoto
import com.velnotra.model.text.rawText
import com.velnotra.domain.recipe.IngredientLine
import com.velnotra.domain.recipe.RecipeField
import com.velnotra.domain.recipe.RecipeForm
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.ui.ArchivedRecipe
import com.velnotra.feature.recipes.ui.EditIngredient
import com.velnotra.feature.recipes.ui.MissingDetail
import com.velnotra.feature.recipes.ui.MissingNote
import com.velnotra.feature.recipes.ui.PlanDayOption
import com.velnotra.feature.recipes.ui.PlanSheetUiState
import com.velnotra.feature.recipes.ui.PlanSlotOption
import com.velnotra.feature.recipes.ui.PlanStatus
import com.velnotra.feature.recipes.ui.RecipeDetailUiState
import com.velnotra.feature.recipes.ui.RecipeEditUiState
import com.velnotra.feature.recipes.ui.RecipeStat
import com.velnotra.feature.recipes.ui.RecipeVideoSource
import com.velnotra.feature.recipes.ui.SimpleRecipeUiState
import com.velnotra.model.Difficulty
import com.velnotra.model.Dish
import com.velnotra.model.Ingredient
import com.velnotra.model.MealSlot
import com.velnotra.model.Recipe
import com.velnotra.model.meal.Category
import com.velnotra.model.meal.ImportKind
import com.velnotra.model.meal.MealSummary
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.StepsCheck
import com.velnotra.model.plan.DayPlan
import com.velnotra.model.plan.PersonRef
import com.velnotra.model.text.CalendarAgoStyle
import com.velnotra.model.text.DateStyle
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.calendarAgo
import com.velnotra.model.text.categoriesText
import com.velnotra.model.text.categoryText
import com.velnotra.model.text.dateRange
import com.velnotra.model.text.dateText
import com.velnotra.model.text.inSentenceText
import com.velnotra.model.text.labelText
import com.velnotra.model.text.minutesText
import com.velnotra.model.text.ringTime
import com.velnotra.model.text.uiText
import com.velnotra.model.text.youOrName
import java.net.URI
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** Tiles for the recipe's photos; a photo without a caption is named by its position. */
fun photoTiles(photos: List<RecipePhoto>): List<PhotoTile> =
    photos.mapIndexed { index, photo ->
        PhotoTile(
            id = photo.id,
            thumbUrl = photo.url,
            label = photo.caption?.let { rawText(it) } ?: photoName(index),
            caption = photo.caption,
            step = photo.step,
        )
    }

/**
 * Maps recipe and plan models to the recipe UI states, with the texts they show.
 */
internal class RecipeUiMapper(private val meId: String, private val zone: ZoneId) {
    /**
     * difficulty falls back to Easy for display, while statedDifficulty keeps the null so callers
     * can tell the difference. A meal never cooked counts as new.
     */
    fun card(m: MealSummary, today: LocalDate) = Recipe(
        dish = Dish(m.name, m.imageUrl),
        minutes = m.totalMinutes,
        categories = m.categories,
        difficulty = m.difficulty ?: Difficulty.Easy,
        statedDifficulty = m.difficulty,
        favourite = m.isFavorite,
        isPublic = m.isPublic,
        archived = m.archived,
        hasDetails = m.hasRecipeDetails,
        savedVideo = m.savedVideo,
        toCheck = m.toCheck,
        isNew = m.lastCookedDate == null,
        id = m.id,
    )

    /**
     * The category text is used when there are several categories or a single non-empty one. An
     * empty list, or one lone empty or null name, gets the no-category text instead.
     */
    fun archivedRow(m: MealSummary) = ArchivedRecipe(
        dish = Dish(m.name, m.imageUrl),
        categories = m.categories
            .takeIf { it.size > 1 || !it.firstOrNull().isNullOrEmpty() }
            ?.let { categoriesText(it) }
            ?: uiText(R.string.recipes_archived_no_category),
        id = m.id,
    )

    // The last-cooked line, worded with how many times the dish is planned.
    private fun lastCookedText(date: LocalDate?, plannedCount: Int, today: LocalDate): UiText =
        lastCookedLine(cookedAgoText(date, today), plannedCount)

    // How long ago the dish was cooked, or the month it was cooked in when that
    // can't be said relatively — null when never cooked.
    internal fun cookedAgoText(date: LocalDate?, today: LocalDate): UiText? {
        // Never cooked gives null, which lastCookedLine then words using the planned count.
        if (date == null) return null
        // calendarAgo may return null when the gap can't be worded in days or weeks; the month
        // fallback covers that case.
        return calendarAgo(date, today, style = CalendarAgoStyle.DaysThenWeeks)
            ?: uiText(
                R.string.recipes_cooked_in_month,
                dateText(date, style = DateStyle.Month),
            )
    }

    /** Maps the detail payload to the detail UI model, computing copy from [today]. */
    fun detail(
        r: RecipeDetails,
        today: LocalDate,
        planned: PlanStatus?,
        isAdmin: Boolean,
        now: Instant,
    ) = RecipeDetailUiState(
        dish = Dish(r.name, r.imageUrl),
        level = r.difficulty?.labelText ?: uiText(R.string.recipes_level_none),
        servings = r.servings?.let { servingsLine(it) } ?: rawText(""),
        description = r.description.orEmpty(),
        hasVideo = YouTubeLinks.videoId(r.sourceUrl) != null || InstagramLinks.shortcode(r.sourceUrl) != null,
        // A linked YouTube or Instagram video, if the source is one.
        video = YouTubeLinks.videoId(r.sourceUrl)?.let { RecipeVideoSource.YouTube(it) }
            ?: InstagramLinks.shortcode(r.sourceUrl)?.let { RecipeVideoSource.Instagram(it) },
        photos = photoTiles(r.photos),
        stats = listOfNotNull(
            r.prepMinutes?.let { stat(it, StatKind.Prep) },
            r.cookMinutes?.let { stat(it, StatKind.Cook) },
            if (r.prepMinutes != null && r.cookMinutes != null)
                stat(r.prepMinutes!! + r.cookMinutes!!, StatKind.Total) else null,
        ),
        tags = r.categories.map { it.name },
        planStatus = planned ?: PlanStatus(
            lastCookedText(r.lastCookedDate, r.plannedCount, today),
            uiText(R.string.recipes_plan_not_this_week),
        ),
        planned = planned != null,
        ingredients = r.ingredients.map { line ->
            val qty = RecipeForms.pretty(line.quantity).takeIf { it.isNotEmpty() }
            // The quantity is the pretty-printed amount, dropped when it prints empty, joined to
            // the unit by a space. If pretty gives "2" and the unit is "tbsp" the result is "2
            // tbsp". With neither, it is an empty string.
            Ingredient(
                quantity = listOfNotNull(qty, line.unit).joinToString(" "),
                name = line.name,
                part = line.part,
            )
        },
        steps = r.steps,
        stepParts = r.stepParts,
        notes = r.notes,
        attribution = attribution(r, now),
        isAdmin = isAdmin,
        canCook = r.steps.isNotEmpty() && !r.archived,
        archived = r.archived,
        sourceLine = sourceLine(r, today),
        checkNote = if (unmarked(r)) null else checkNote(r),
        checkRows = if (unmarked(r)) {
            // Unmarked imports show no checked rows even if checks are present.
            emptySet()
        } else {
            // These are the indexes of the ingredient lines flagged for checking, with duplicates
            // merged; absent checks give an empty set.
            r.checks?.ingredients?.map { it.index }?.toSet() ?: emptySet()
        },
        stepsCheckNote = if (!unmarked(r) && r.checks?.steps != null) stepsWrittenLine(fromPhoto(r)) else null,
        missingNote = missingNote(r),
        creator = r.about?.creator,
        about = aboutLine(r),
        diet = r.about?.diet,
        figures = listOfNotNull(
            r.prepMinutes?.takeIf { it > 0 }?.let { uiText(R.string.recipes_detail_figure_prep) to minutesText(it, MinutesStyle.HMin) },
            r.cookMinutes?.takeIf { it > 0 }?.let { uiText(R.string.recipes_detail_figure_cook) to minutesText(it, MinutesStyle.HMin) },
            r.servings?.takeIf { it > 0 }?.let { uiText(R.string.recipes_detail_figure_serves) to rawText("$it") },
        ),
        sourcePhoto = r.sourcePhotoUrl?.let { PhotoTile("source", it, uiText(R.string.recipes_detail_source_photo_title)) },
    )

    /**
     * The list holds the diet label first, then the cuisine, each skipped when absent; a recipe
     * with no about data gives an empty list.
     */
    private fun aboutLine(r: RecipeDetails) =
        r.about?.let { a -> listOfNotNull(a.diet?.labelText, a.cuisine?.let { rawText(it) }) } ?: emptyList()

    // A recipe imported from anything but a photo scan is unmarked: it shows no
    // check note and no checked ingredients, and may get a note on what's missing.
    private fun unmarked(r: RecipeDetails) =
        r.importedFrom != null && r.importedFrom != ImportKind.PhotoScan

    /**
     * The result is a note on what an imported recipe lacks, along with the action that fills it.
     */
    private fun missingNote(r: RecipeDetails): MissingNote? {
        // Recipes entered by hand, with importedFrom null, and photo scans get no missing note.
        if (!unmarked(r)) return null
        // Here importedFrom is neither null nor PhotoScan, so the else branch covers WebPage.
        val source = when (r.importedFrom) {
            ImportKind.VideoLink -> ReadSource.Video
            ImportKind.PastedText -> ReadSource.Text
            else -> ReadSource.Page
        }
        // Missing steps outranks missing ingredients. A recipe missing both gets no note at all,
        // and SomeSteps applies only when both lists are filled but the steps check is Incomplete.
        val part = when {
            r.ingredients.isEmpty() && r.steps.isEmpty() -> null
            r.steps.isEmpty() -> MissingPart.Steps
            r.ingredients.isEmpty() -> MissingPart.Ingredients
            r.checks?.steps == StepsCheck.Incomplete -> MissingPart.SomeSteps
            else -> null
        } ?: return null
        return MissingNote(
            text = missingLine(part, source),
            action = missingAction(part),
        )
    }

    /**
     * Resolves an origin and an optional saved date, then hands them to the top-level sourceLine,
     * chosen by its parameter types. A recipe with no import kind has no source line.
     */
    private fun sourceLine(r: RecipeDetails, today: LocalDate): UiText? {
        val from = r.importedFrom ?: return null
        val origin = when (from) {
            // Instagram is tested before YouTube, and a video link matching neither is a plain
            // Video.
            ImportKind.VideoLink -> when {
                InstagramLinks.shortcode(r.sourceUrl) != null -> RecipeOrigin.Instagram
                YouTubeLinks.videoId(r.sourceUrl) != null -> RecipeOrigin.YouTube
                else -> RecipeOrigin.Video
            }
            ImportKind.PastedText -> RecipeOrigin.PastedText
            ImportKind.PhotoScan -> RecipeOrigin.Photo
            ImportKind.WebPage -> r.sourceUrl
                ?.let { url -> runCatching { URI(url).host?.removePrefix("www.") }.getOrNull() }
                ?.let { RecipeOrigin.Site(it) }
                ?: RecipeOrigin.Page
        }
        // The creation instant becomes a date in the mapper's zone, worded as today or yesterday
        // when close and as a short date otherwise; no createdAt means no date.
        val when_ = r.createdAt?.atZone(zone)?.toLocalDate()?.let { d ->
            calendarAgo(d, today, style = CalendarAgoStyle.TodayOrYesterday)
                ?: dateText(d, style = DateStyle.DayShortMonth)
        }
        return sourceLine(origin, when_)
    }

    private fun fromPhoto(r: RecipeDetails) = r.importedFrom == ImportKind.PhotoScan

    /**
     * No checks means no note; otherwise the photo flag, the ingredient count and whether steps
     * were checked choose the wording.
     */
    private fun checkNote(r: RecipeDetails): UiText? {
        val c = r.checks ?: return null
        return checkNoteLine(fromPhoto(r), c.ingredients.size, c.steps != null)
    }

    /**
     * The missing list is the same four entries for every recipe, and planStatus stays null when
     * the dish isn't planned.
     */
    fun simple(r: RecipeDetails, today: LocalDate, planned: PlanStatus?, now: Instant) = SimpleRecipeUiState(
        dish = Dish(r.name, r.imageUrl),
        category = r.categories.firstOrNull()?.name?.let { categoryText(it) }
            ?: uiText(if (r.archived) R.string.recipes_simple_archived else R.string.recipes_simple_dish),
        lastCooked = lastCookedText(r.lastCookedDate, r.plannedCount, today),
        summary = simpleSummary(r.plannedCount),
        missing = listOf(
            MissingDetail(uiText(R.string.recipes_simple_missing_ingredients), uiText(R.string.recipes_simple_missing_ingredients_hint), uiText(R.string.recipes_missing_add_ingredients)),
            MissingDetail(uiText(R.string.recipes_simple_missing_steps), uiText(R.string.recipes_simple_missing_steps_hint), uiText(R.string.recipes_missing_add_steps)),
            MissingDetail(uiText(R.string.recipes_simple_missing_time), uiText(R.string.recipes_simple_missing_time_hint), uiText(R.string.recipes_simple_add_time)),
            MissingDetail(uiText(R.string.recipes_simple_missing_notes), uiText(R.string.recipes_simple_missing_notes_hint), uiText(R.string.recipes_simple_add_notes)),
        ),
        attribution = attribution(r, now),
        planStatus = planned,
        photos = photoTiles(r.photos),
    )

    /**
     * ringTime splits the minutes into the shown value and an hours flag, and the flag picks the
     * hour or minute unit text.
     */
    private fun stat(minutes: Int, kind: StatKind): RecipeStat {
        val ring = ringTime(minutes)
        return RecipeStat(ring.value, statUnit(ring.hours), uiText(kind.label))
    }

    /**
     * Compares the person's id with the current user's to word them as "you" or by name.
     */
    private fun who(p: PersonRef): UiText = youOrName(p.id == meId, p.displayName)

    /**
     * A recipe counts as edited only when updatedAt exists and differs from createdAt; the changer
     * is then updatedBy.
     */
    private fun attribution(r: RecipeDetails, now: Instant): UiText {
        val edited = r.updatedAt?.takeIf { it != r.createdAt }
        return attributionLine(
            by = who(r.createdBy),
            on = r.createdAt?.let { day(it) },
            changedBy = if (edited != null) who(r.updatedBy) else null,
            changedAgo = edited?.let { ago(it, now) },
            // The source's host without "www.", or the whole URL when it has none.
            from = r.sourceUrl?.let { url ->
                runCatching { URI(url).host?.removePrefix("www.") }.getOrNull() ?: url
            },
        )
    }

    /**
     * Formats as day and month in the mapper's zone.
     */
    private fun day(i: Instant) = dateText(i.atZone(zone).toLocalDate(), style = DateStyle.DayMonth)

    /**
     * Both instants become dates in the same zone, so the age counts calendar days, not elapsed
     * hours. When calendarAgo can't word it, the text is "changed on" with the day.
     */
    private fun ago(i: Instant, now: Instant): UiText {
        val d = i.atZone(zone).toLocalDate()
        val t = now.atZone(zone).toLocalDate()
        return calendarAgo(d, t, style = CalendarAgoStyle.Days)
            ?: uiText(R.string.recipes_changed_on, day(i))
    }

    /** Where [mealId] is planned from [today] on; null when it isn't planned. */
    fun planStatus(
        mealId: String,
        days: List<DayPlan>,
        today: LocalDate,
        now: LocalTime,
    ): PlanStatus? {
        // The slots that hold [mealId], from today on.
        val held = days
            .filter { it.date >= today }
            .flatMap { d -> d.slots.filter { slot -> slot.entry?.items?.any { it.meal.id == mealId } == true }.map { d.date to it } }
        // held follows the order of days and then of each day's slots, so the first entry is the
        // earliest planning when days is sorted.
        val first = held.firstOrNull() ?: return null
        val next = held.getOrNull(1)
        // The second planning, if any, becomes the "then" part of the planned line.
        val whenWord = next?.let { planWhen(today, now, it.first, it.second.slot) }
        // The first planning's planner is the "by". held.size - 2 counts the plannings beyond the
        // second: 4 held gives 2 more, and 1 held gives -1, which plannedLine ignores because then
        // is null.
        return PlanStatus(
            planOn(planWhen(today, now, first.first, first.second.slot)),
            plannedLine(first.second.entry?.plannedBy?.let { who(it) }, whenWord, held.size - 2),
        )
    }

    private fun planWhen(today: LocalDate, now: LocalTime, date: LocalDate, slot: MealSlot) =
        when {
            // Only today's dinner from noon on is "tonight": at 12:00 it is Tonight, and at 11:59
            // it is Today(Dinner).
            date == today && slot == MealSlot.Dinner && now.hour >= 12 -> PlanWhen.Tonight
            date == today -> PlanWhen.Today(slot)
            // Any other date is worded by its weekday name together with the slot.
            date == today.plusDays(1) -> PlanWhen.Tomorrow(slot)
            else -> PlanWhen.Weekday(dateText(date, style = DateStyle.Weekday), slot)
        }

    /** The sheet's week: day columns from today, slots from the snapshot. */
    fun planSheet(
        days: List<DayPlan>,
        today: LocalDate,
    ): PlanSheetUiState? {
        // Takes up to seven days starting today, in date order, skipping dates with no plan in
        // days; no matching day means no sheet.
        val week = (0L..6L).mapNotNull { d -> days.firstOrNull { it.date == today.plusDays(d) } }
        if (week.isEmpty()) return null
        // Select the first day with a free slot, or the first day when none has one.
        val selected = week.indexOfFirst { day -> day.slots.any { it.entry == null } }.coerceAtLeast(0)
        // The selected slot is the first free slot of the selected day, or slot 0 when that day is
        // full.
        return PlanSheetUiState(
            weekLabel = planSheetWeek(today, week.last().date),
            month = dateText(week[selected].date, style = DateStyle.Month),
            days = week.map {
                // The fourth value is true when every slot has an entry, which includes a day with
                // no slots.
                PlanDayOption(
                    dateText(it.date, style = DateStyle.Weekday),
                    dateText(it.date, style = DateStyle.ShortWeekday),
                    it.date.dayOfMonth,
                    it.slots.all { slot -> slot.entry != null },
                    dateText(it.date, style = DateStyle.Month),
                )
            },
            selectedDay = selected,
            slots = slotOptions(week[selected]),
            selectedSlot = week[selected].slots.indexOfFirst { it.entry == null }.coerceAtLeast(0),
            footnote = uiText(R.string.recipes_plan_sheet_footnote),
            slotsByDay = week.map { slotOptions(it) },
        )
    }

    /**
     * Within one month the start shows only its day, so the range reads like "3–9 May"; across
     * months both ends show day and month.
     */
    internal fun planSheetWeek(start: LocalDate, end: LocalDate): UiText =
        if (start.month == end.month) {
            dateRange(dateText(start, style = DateStyle.Day), dateText(end, style = DateStyle.DayMonth))
        } else {
            dateRange(dateText(start, style = DateStyle.DayMonth), dateText(end, style = DateStyle.DayMonth))
        }

    /**
     * Each slot is labelled by its meal slot and noted with its main dish's name, or the
     * empty-slot note when nothing is planned.
     */
    fun slotOptions(d: DayPlan) = d.slots.map { slot ->
        PlanSlotOption(
            slot = slot.slot.labelText,
            note = slotNote(slot.entry?.main?.meal?.name),
            inSentence = slot.slot.inSentenceText,
        )
    }

    /** The add/edit form, from its [RecipeForm] shape. */
    fun form(
        title: UiText,
        f: RecipeForm,
        categories: List<Category>,
        isNew: Boolean,
        saveLabel: UiText = uiText(R.string.recipes_save),
    ) = RecipeEditUiState(
        title = title,
        name = f.name,
        description = f.description,
        categories = categories.map { it.name },
        selectedCategories = categories.filter { it.id in f.categoryIds }.map { it.name }.toSet(),
        prep = f.prep,
        cook = f.cook,
        serves = f.serves,
        ingredients = f.ingredients.map { EditIngredient(it.quantity, it.unit, it.name) },
        steps = f.steps,
        notes = f.notes,
        isNew = isNew,
        saveLabel = saveLabel,
    )

    /** The edit state back into [base], with the selected categories as ids. */
    fun formOf(
        s: RecipeEditUiState,
        categories: List<Category>,
        base: RecipeForm,
    ): RecipeForm =
        base.copy(
            name = s.name,
            description = s.description,
            categoryIds = categories.filter { it.name in s.selectedCategories }.map { it.id },
            prep = s.prep,
            cook = s.cook,
            serves = s.serves,
            ingredients = s.ingredients.map {
                // Edit rows map back one-to-one and in order; any fields of base not listed in
                // this copy keep their values.
                IngredientLine(it.quantity, it.unit, it.name)
            },
            steps = s.steps,
            notes = s.notes,
        )

    /** The key that names form field [f]. */
    fun errorKey(f: RecipeField): String = when (f) {
        // There is one fixed key per field, and since this when has no else, adding a RecipeField
        // won't compile until it has a key.
        RecipeField.Name -> "name"
        RecipeField.Description -> "description"
        RecipeField.Categories -> "categories"
        RecipeField.Prep -> "prep"
        RecipeField.Cook -> "cook"
        RecipeField.Serves -> "serves"
        RecipeField.Ingredients -> "ingredients"
        RecipeField.Steps -> "steps"
        RecipeField.Notes -> "notes"
    }
}
