package com.velnotra.feature.recipes.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.RecipeRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.recipe.ImportProgress
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.domain.recipe.RecipeImporter
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.meal.ImportProposal
import com.velnotra.model.meal.IngredientInput
import com.velnotra.model.meal.PhotoChange
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiText
import java.math.BigDecimal
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Write a recipe in words, spoken or typed, and turn it into a recipe card through [RecipeImporter].
 */
class WriteRecipeViewModel(
    private val importer: RecipeImporter,
    private val recipes: RecipeRepository,
    private val familyId: String,
) : ViewModel() {

    internal val model = MutableStateFlow(WriteRecipeUiState())
    val state: StateFlow<WriteRecipeUiState> = model.asStateFlow()

    /**
     * Events go to one collector each. trySend returns without suspending, and when the buffer is
     * full the event is not delivered.
     */
    private val events = Channel<WriteRecipeEvent>(Channel.BUFFERED)
    val effects: Flow<WriteRecipeEvent> = events.receiveAsFlow()

    // Per-attempt state that is not the screen's business.
    private var importId: String? = null
    private var making: Job? = null
    /**
     * This decides which words makeRecipe sends and which step Making and Review go back to.
     */
    private var talked: Boolean = false

    /** The photo the writer chose for the card, until it is uploaded on save. */
    private var photo: ScanPhoto? = null

    // ---- How they write it ------------------------------------------------------------------

    fun talk() {
        talked = true
        model.update { it.copy(step = WriteStep.Talk, notice = null) }
    }

    fun type() {
        talked = false
        model.update { it.copy(step = WriteStep.Ingredients, notice = null) }
    }

    // ---- Dictation, wherever it lives -------------------------------------------------------

    fun listening(on: Boolean) = model.update { it.copy(listening = on) }

    fun hearing(words: String) = model.update { it.copy(hearing = words) }

    /** The browser finished a phrase: its words join the transcript. */
    fun heard(words: String) = model.update {
        it.copy(
            transcript = join(it.transcript, words),
            hearing = "",
        )
    }

    /** Throw away what was said, so it can be said again. */
    fun startOver() = model.update {
        it.copy(transcript = "", hearing = "")
    }

    /** A typing box dictates. Only one box listens at a time. */
    fun boxListening(step: WriteStep?) = model.update {
        // When no box listens, its half-heard words are cleared, so they never show under the next
        // box.
        it.copy(boxListening = step, boxHearing = if (step == null) "" else it.boxHearing)
    }

    fun boxHearing(words: String) = model.update { it.copy(boxHearing = words) }

    fun transcriptChanged(text: String) = model.update { it.copy(transcript = text) }

    fun ingredientsChanged(text: String) = model.update { it.copy(ingredientsText = text) }

    fun stepsChanged(text: String) = model.update { it.copy(stepsText = text) }

    /**
     * Words went into a box: they land on the end of what is there. Either way it is their words,
     * in their box.
     */
    fun saidInto(step: WriteStep, words: String) = model.update {
        when (step) {
            // Ingredients may break onto a new line, while steps are always joined with a space.
            WriteStep.Ingredients -> it.copy(
                boxHearing = "",
                ingredientsText = saidIngredient(it.ingredientsText, words),
            )
            WriteStep.Steps -> it.copy(
                boxHearing = "",
                stepsText = join(it.stepsText, words),
            )
            // The name is one field: what was said replaces the old one, with a capital.
            WriteStep.Name -> {
                // Example: " tomato soup " becomes "Tomato soup". Only the first character changes
                // case.
                val capitalised = words.trim().replaceFirstChar { character ->
                    character.uppercase()
                }
                it.copy(
                    boxHearing = "",
                    name = capitalised,
                )
            }
            else -> it
        }
    }

    fun next() = model.update {
        // Only the typed Ingredients step has a next. Every other step is left as it is.
        if (it.step == WriteStep.Ingredients) it.copy(step = WriteStep.Steps) else it
    }

    /** One step back, and back out of the page from the first. */
    fun back() {
        val current = model.value
        // The edit sheets belong to the review screen: closing one is going back to the card.
        if (current.sheet != null) {
            model.update { it.copy(sheet = null) }
            return
        }
        when (current.step) {
            WriteStep.Start -> close()
            WriteStep.Talk -> model.update { it.copy(step = WriteStep.Start, listening = false) }
            WriteStep.Ingredients -> model.update { it.copy(step = WriteStep.Start, listening = false) }
            WriteStep.Steps -> model.update { it.copy(step = WriteStep.Ingredients) }
            // Making stops here, and the writer goes back to where they wrote it.
            WriteStep.Making -> {
                // Cancelling stops the collection of progress. importId may already be set, so
                // close() can still discard it.
                making?.cancel()
                model.update { it.copy(step = if (talked) WriteStep.Talk else WriteStep.Steps) }
            }
            // Back from the card skips Making and returns to the words, where a new attempt can
            // start.
            WriteStep.Review -> model.update { it.copy(step = if (talked) WriteStep.Talk else WriteStep.Steps) }
            WriteStep.Name -> model.update { it.copy(step = WriteStep.Review) }
        }
    }

    /**
     * The writer changed their mind. An in-flight inscription is discarded in the background;
     * the page closes now either way.
     */
    fun close() {
        // The discard runs apart from the close, so the page does not wait for it.
        importId?.let { id -> viewModelScope.launch { importer.discard(id) } }
        importId = null
        events.trySend(WriteRecipeEvent.Closed)
    }

    fun dismissNotice() = model.update { it.copy(notice = null) }

    // ---- Inscribe it ------------------------------------------------------------------------

    /** The recipe they wrote, as they wrote it: one words field whether they spoke or typed. */
    fun makeRecipe() {
        val current = model.value
        val words = if (talked) {
            // What is still being heard counts as said, and the state update below makes the
            // transcript match these words.
            join(current.transcript, current.hearing).trim()
        } else {
            "Ingredients:\n${current.ingredientsText.trim()}\n\nMethod:\n${current.stepsText.trim()}"
        }
        // Where a failed or empty attempt returns to.
        val back = current.step

        // What was still being heard joins the transcript while the recipe is made.
        model.update {
            it.copy(
                step = WriteStep.Making,
                transcript = join(it.transcript, it.hearing),
                hearing = "",
                listening = false,
                slow = false,
                notice = null,
            )
        }

        // Never leave a finished inscription behind when starting over.
        importId?.let { old -> viewModelScope.launch { importer.discard(old) } }
        // Cleared before the new draft exists, so a failed draft leaves nothing for close() or
        // save() to act on.
        importId = null

        making = viewModelScope.launch {
            when (val drafted = importer.draft(words)) {
                is Outcome.Failure -> {
                    val plain = ErrorCopy.describe(drafted.error)
                    model.update {
                        it.copy(
                            step = back,
                            notice = RecipeNotice(title = plain.title, body = plain.body),
                        )
                    }
                }

                is Outcome.Success -> {
                    // Recorded before following progress, so leaving the page while it reads still
                    // discards it.
                    importId = drafted.value.id

                    importer.follow(drafted.value.id).collect { progress ->
                        when (progress) {
                            is ImportProgress.Reading -> model.update { it.copy(slow = progress.slow) }

                            is ImportProgress.Ready -> {
                                val proposal = progress.import.proposal
                                if (proposal != null) {
                                    review(proposal)
                                } else {
                                    model.update {
                                        it.copy(step = back, notice = NO_RECIPE)
                                    }
                                }
                            }

                            is ImportProgress.Failed -> {
                                // Clearing the id means close() will not discard it and save()
                                // will do nothing. A Ready with no proposal keeps its id.
                                importId = null
                                model.update {
                                    it.copy(step = back, notice = NO_RECIPE)
                                }
                            }

                            // Any other progress: the recipe was not finished. Their words are still theirs.
                            else -> model.update {
                                it.copy(
                                    step = back,
                                    notice = RecipeNotice(
                                        title = uiText(R.string.recipes_write_unfinished_title),
                                        body = uiText(R.string.recipes_write_unfinished_body),
                                    ),
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Show what came back for them to look over.
     *
     * The proposal's line notes ride in the ingredient they describe.
     */
    private fun review(p: ImportProposal) = model.update {
        it.copy(
            step = WriteStep.Review,
            ingredients = p.ingredients.mapIndexed { i, ingredient ->
                val note = p.ingredientNotes.getOrNull(i)
                // Notes are matched to ingredients by position, and getOrNull covers a proposal
                // with fewer notes than lines.
                WriteIngredient(
                    amount = ingredient.quantity?.let { q -> RecipeForms.pretty(BigDecimal(q.toString()).toPlainString()) }.orEmpty(),
                    unit = ingredient.unit.orEmpty(),
                    name = ingredient.name,
                    unsure = note?.uncertain == true,
                    said = note?.readAs,
                )
            },
            steps = p.steps.flatMap { step -> sentences(step) },
            prepMinutes = p.prepMinutes,
            cookMinutes = p.cookMinutes,
            servings = p.servings,
            // A name they already gave is kept.
            name = it.name.ifBlank { p.name },
        )
    }

    // ---- Editing what came back ---------------------------------------------------------------

    /** Only one sheet is open at a time: opening another replaces whatever was in the first. */
    fun editIngredient(index: Int) {
        // An index with no line behind it opens an empty form.
        val ingredient = model.value.ingredients.getOrNull(index)
        model.update { s ->
            s.copy(
                sheet = (
                    WriteSheet.Ingredient(
                        index = index,
                        amount = ingredient?.amount.orEmpty(),
                        unit = ingredient?.unit.orEmpty(),
                        name = ingredient?.name.orEmpty(),
                        said = ingredient?.said,
                    )
                ),
            )
        }
    }

    fun addIngredient() = model.update {
        // Index -1 marks a line that is not on the card yet, so sheetDone appends it.
        it.copy(sheet = WriteSheet.Ingredient(index = -1, amount = "", unit = "", name = "", said = null))
    }

    fun editStep(index: Int) = model.update {
        it.copy(sheet = WriteSheet.Step(index = index, text = it.steps.getOrNull(index).orEmpty()))
    }

    fun addStep() = model.update { it.copy(sheet = WriteSheet.Step(index = -1, text = "")) }

    fun editTime() = model.update {
        it.copy(sheet = WriteSheet.Time(prep = it.prepMinutes, cook = it.cookMinutes, serves = it.servings))
    }

    /** Typing into the open form. */
    fun sheetChanged(sheet: WriteSheet) = model.update { it.copy(sheet = sheet) }

    /** Close without editing: back to the card, as it was. */
    fun closeSheet() = model.update { it.copy(sheet = null) }

    /** Keep what they typed, and put it where that line already is on the card. */
    fun sheetDone() = model.update { s ->
        when (val sheet = s.sheet) {
            is WriteSheet.Ingredient -> {
                // said and uncertain are not carried over: an edited line takes the defaults for
                // them.
                val ingredient = WriteIngredient(
                    amount = sheet.amount.trim(),
                    unit = sheet.unit.trim(),
                    name = sheet.name.trim(),
                )
                // A line with no name is no ingredient, so nothing to add.
                if (ingredient.name.isEmpty()) {
                    s.copy(sheet = null)
                } else {
                    val ingredients = when {
                        // A negative index is a new line added at the end. Otherwise the line at
                        // the index is replaced in place.
                        sheet.index < 0 -> s.ingredients + ingredient
                        else -> s.ingredients.toMutableList().apply { set(sheet.index, ingredient) }
                    }
                    s.copy(ingredients = ingredients, sheet = null)
                }
            }

            is WriteSheet.Step -> {
                val text = sheet.text.trim()
                // An empty step changes nothing.
                if (text.isEmpty()) {
                    s.copy(sheet = null)
                } else {
                    val steps = when {
                        sheet.index < 0 -> s.steps + text
                        else -> s.steps.toMutableList().apply { set(sheet.index, text) }
                    }
                    s.copy(steps = steps, sheet = null)
                }
            }

            is WriteSheet.Time -> s.copy(
                prepMinutes = sheet.prep,
                cookMinutes = sheet.cook,
                servings = sheet.serves,
                sheet = null,
            )

            // With no sheet open, done changes nothing.
            null -> s
        }
    }

    /** Only what was already on the card goes. */
    fun sheetRemove() = model.update { s ->
        when (val sheet = s.sheet) {
            is WriteSheet.Ingredient -> s.copy(
                ingredients = if (sheet.index < 0) {
                    // A form opened by addIngredient has index -1 and nothing on the card to take
                    // away.
                    s.ingredients
                } else {
                    s.ingredients.filterIndexed { i, _ -> i != sheet.index }
                },
                sheet = null,
            )
            is WriteSheet.Step -> s.copy(
                steps = if (sheet.index < 0) {
                    // A new step not yet on the card leaves the list as it was.
                    s.steps
                } else {
                    s.steps.filterIndexed { i, _ -> i != sheet.index }
                },
                sheet = null,
            )
            else -> s.copy(sheet = null)
        }
    }

    /** The open step goes up or down by [by] places. */
    fun moveStep(by: Int) = model.update { s ->
        val sheet = s.sheet as? WriteSheet.Step ?: return@update s
        val to = sheet.index + by
        if (sheet.index < 0 || to < 0 || to >= s.steps.size) return@update s
        // Example: steps [A, B, C] with the form on 0 and by = 1 give [B, A, C]. removeAt runs
        // first, and the bounds check above keeps both indexes valid.
        val steps = s.steps.toMutableList().apply { add(to, removeAt(sheet.index)) }
        // The open form follows its step to the new place.
        s.copy(steps = steps, sheet = sheet.copy(index = to))
    }

    fun looksGood() = model.update { it.copy(step = WriteStep.Name) }

    fun nameChanged(name: String) = model.update { it.copy(name = name) }

    /** The cook put a photo behind the card: its bytes stay here until they are uploaded on save. */
    fun photoChosen(chosen: ScanPhoto, preview: String) {
        // The bytes stay out of the UI state. The state holds only the preview string.
        photo = chosen
        model.update { it.copy(photoPreview = preview) }
    }

    fun photoProblem(title: String, body: String) = model.update {
        it.copy(notice = RecipeNotice(title = rawText(title), body = rawText(body)))
    }

    // ---- Save ---------------------------------------------------------------------------------

    /** Save the card exactly as the cook was looking at it when they pressed save. */
    fun save() {
        val current = model.value
        // There is nothing to save without a finished inscription, including after a Failed
        // progress.
        val id = importId ?: return
        // The saving flag stops a second press from starting a second save while one is running.
        if (current.saving || current.name.isBlank()) return

        // The notice is cleared so an old failure is not shown while the new save runs.
        model.update { it.copy(saving = true, notice = null) }

        viewModelScope.launch {
            // The picture travels first, and on failure nothing is saved.
            val uploaded = photo?.let {
                // The upload runs before the save. On failure importId is kept and saving is
                // cleared, so the cook can press save again.
                when (val stored = recipes.uploadPhoto(familyId, it)) {
                    is Outcome.Failure -> {
                        val plain = ErrorCopy.describe(stored.error)
                        model.update {
                            it.copy(
                                saving = false,
                                notice = RecipeNotice(
                                    title = uiText(R.string.recipes_photo_not_uploaded),
                                    body = plain.body,
                                ),
                            )
                        }
                        return@launch
                    }
                    is Outcome.Success -> stored.value
                }
            }

            // The snapshot from the press is what gets saved, so edits made during the upload are
            // not in this card.
            val s = current
            val draft = RecipeDraft(
                name = s.name.trim(),
                ingredients = s.ingredients.map { row ->
                    IngredientInput(
                        name = row.name,
                        quantity = RecipeForms.quantity(row.amount),
                        unit = row.unit.ifBlank { null },
                    )
                },
                instructions = s.steps
                    .mapIndexed { i, step -> "${i + 1}. $step" }
                    .joinToString("\n")
                    .ifEmpty { null },
                prepMinutes = s.prepMinutes,
                cookMinutes = s.cookMinutes,
                servings = s.servings,
                // The uploaded path goes with the card; without a new picture the current one is kept.
                photo = uploaded?.let { PhotoChange.Upload(it) } ?: PhotoChange.Keep,
                writtenByYou = true,
            )

            // photo is never cleared here, so a retry after a failed save uploads the picture
            // again.
            when (val saved = importer.save(id, draft)) {
                is Outcome.Failure -> {
                    val plain = ErrorCopy.describe(saved.error)
                    model.update {
                        it.copy(
                            saving = false,
                            notice = RecipeNotice(
                                title = uiText(R.string.recipes_not_saved),
                                body = plain.body,
                            ),
                        )
                    }
                }

                is Outcome.Success -> {
                    // Saved, so nothing is left for close() to discard.
                    importId = null
                    model.update { it.copy(saving = false) }
                    // Saved is sent after the saving flag is cleared.
                    events.trySend(WriteRecipeEvent.Saved(saved.value))
                }
            }
        }
    }

    companion object {
        /** The notice for an inscription that came back with no recipe in it. */
        private val NO_RECIPE = RecipeNotice(
            title = uiText(R.string.recipes_write_not_recipe_title),
            body = uiText(R.string.recipes_write_not_recipe_body),
        )

        /** Words that open a phrase with an amount: a digit, a fraction or a spoken quantity. */
        private val AMOUNT = Regex(
            "^(\\d|½|¼|¾|(a|an|one|two|three|four|five|six|seven|eight|nine|ten|" +
                "half|quarter|few|pinch|handful)\\b)",
            RegexOption.IGNORE_CASE,
        )

        private val UNITS = setOf(
            "cup", "tbsp", "tsp", "tablespoon", "teaspoon", "spoon", "g", "gram", "kg",
            "ml", "l", "litre", "liter", "oz", "lb", "pinch", "handful", "piece",
            "clove", "inch", "of",
        )

        /**
         * Adds a dictated phrase to the ingredients box. A phrase that opens with an amount starts a
         * new line, unless the last line is still waiting for its name.
         */
        fun saidIngredient(text: String, words: String): String {
            // Example: text "2 cups flour" and words "3 eggs" give "2 cups flour\n3 eggs", but
            // text "2 cups" and words "flour" give "2 cups flour". A phrase with no amount always
            // continues the last line.
            val opener = words.trim()
            val lastLine = text.trimEnd().substringAfterLast('\n')

            // The ^ anchor makes this a test of how the phrase opens, and \b stops "a" matching
            // "apple" or "an" matching "another".
            val continuation = AMOUNT.containsMatchIn(opener)

            // The last line is still open when it is blank or ends in a number, a unit or an amount.
            val open = lastLine.isBlank() || run {
                // first() cannot fail: the line is not blank here, so its last word has at least
                // one character.
                val ended = Regex("\\s+").split(lastLine.trim()).last()
                // trimEnd drops plural s and full stops, so "cups" and "tbsp." count as units;
                // "half" or "a" alone also leaves the line open.
                ended.first().isDigit() ||
                    ended.lowercase().trimEnd('.', 's') in UNITS ||
                    AMOUNT.matches(ended)
            }

            // Only a phrase that opens with an amount, after a line that already has its name,
            // starts a new line.
            val separator = if (continuation && !open) "\n" else " "

            return join(text, opener, separator)
        }

        /** Joins two pieces of text with [sep], dropping the empty ones. */
        fun join(a: String, b: String, sep: String = " "): String =
            listOf(a.trimEnd(), b.trim()).filter { it.isNotEmpty() }.joinToString(sep)

        /** Method as they said it: one sentence, one step. */
        fun sentences(step: String): List<String> = step
            .split(Regex("(?<=[.!?।])\\s+(?=\\p{Lu}|\\p{Lo})"))
            .map(String::trim).filter(String::isNotEmpty)
    }
}
