/*
 * Backs a recipe create-or-edit screen: it loads the form for one of four modes, applies every
 * user action to one screen-state flow, checks the form and saves it through the repository or the
 * draft's own save function. Each action builds a new form through edit(), which copies the state
 * only while a form exists, so actions taken during loading or after a load failure do nothing.
 * One-shot results such as Closed and Saved go out through a buffered channel read as the effects
 * flow. Photo handling keeps its own fields (picked photo, cached upload id, removal flag, step
 * uploads) beside the form, and saving reads them in a fixed order: step photos, then the cover,
 * then the recipe. For a saved recipe that has a gallery, photo changes are written to the server
 * at once instead of waiting for save.
 */
package com.velnotra.feature.recipes.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velnotra.data.repository.DishCatalogRepository
import com.velnotra.data.repository.RecipeRepository
import com.velnotra.domain.error.ErrorCopy
import com.velnotra.domain.error.LoadTarget
import com.velnotra.domain.recipe.DishNames
import com.velnotra.domain.recipe.FormCheck
import com.velnotra.domain.recipe.RecipeForm
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.cooksnap.StepStore
import com.velnotra.feature.recipes.ui.DishSuggestion
import com.velnotra.feature.recipes.ui.EditIngredient
import com.velnotra.feature.recipes.ui.LoadStatus
import com.velnotra.feature.recipes.ui.PhotoCaptionUi
import com.velnotra.feature.recipes.ui.PhotoSearchUi
import com.velnotra.feature.recipes.ui.PhotoStep
import com.velnotra.feature.recipes.ui.PhotoTile
import com.velnotra.feature.recipes.ui.RecipeEditActions
import com.velnotra.feature.recipes.ui.RecipeEditUiState
import com.velnotra.feature.recipes.ui.RecipeEditor
import com.velnotra.feature.recipes.ui.RecipeFormEdits
import com.velnotra.feature.recipes.ui.RecipeNotice
import com.velnotra.model.meal.Category
import com.velnotra.model.meal.ChecksChange
import com.velnotra.model.meal.CoverEdit
import com.velnotra.model.meal.NewRecipePhoto
import com.velnotra.model.meal.PhotoChange
import com.velnotra.model.meal.RecipeDetails
import com.velnotra.model.meal.RecipeDraft
import com.velnotra.model.meal.ScanPhoto
import com.velnotra.model.meal.StepEdit
import com.velnotra.model.result.DataError
import com.velnotra.model.result.Outcome
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Drives the create/edit form: loads it, guards losing work, validates, saves.
 */
class RecipeEditViewModel(
    internal val recipes: RecipeRepository,
    internal val familyId: String,
    private val mode: RecipeFormMode,
    meId: String = "",
    zone: ZoneId = ZoneId.systemDefault(),
    /** Dish names suggested while a new recipe's name is typed. */
    private val dishes: DishCatalogRepository? = null,
) : ViewModel() {

    /** The form as first shown in edit mode; unsaved changes are measured against it. */
    private var atLoad: RecipeEditUiState? = null

    /** The cover the edit opened with. */
    private var coverAtLoad: String? = null

    /**
     * The running dish-suggestion search, cancelled whenever the name changes or a dish is picked
     * so an older result cannot land after a newer one.
     */
    private var dishSearch: Job? = null
    /**
     * Set when the user cleared the cover, so that a save with no newly picked photo sends a
     * removal instead of keeping the old cover.
     */
    private var photoRemoved = false
    /**
     * The running stock-photo search, cancelled before a new search starts and when the search
     * sheet is dismissed.
     */
    private var photoSearchJob: Job? = null
    /**
     * The local photo picked as cover that has not been uploaded yet; it is uploaded lazily by
     * photoChange during save.
     */
    private var pickedPhoto: ScanPhoto? = null
    /**
     * The upload id for the cover once it exists, either from a picked stock photo or cached after
     * the first successful upload, so a retried save does not upload the same photo again.
     */
    private var pickedUploadId: String? = null
    /**
     * The step list built at edit load, handed out once by editSeed and null in every other mode.
     */
    private var seed: List<PhotoStep>? = null

    private val mapper = RecipeUiMapper(meId, zone)
    private var categories: List<Category> = emptyList()

    /** The form the screen was loaded with. */
    private var base: RecipeForm = RecipeForm()

    /**
     * Buffered so that trySend from actions and save callbacks does not fail while no collector is
     * attached; being a channel, each event reaches only one collector.
     */
    internal val events = Channel<RecipeFormEvent>(Channel.BUFFERED)
    private val _state =
        MutableStateFlow(
            RecipeFormScreenState(LoadStatus.Loading(formLoadingLabel(mode is RecipeFormMode.Edit))),
        )
    /**
     * The first state shows the loading status with a label that depends on whether an existing
     * recipe is being edited.
     */
    val state: StateFlow<RecipeFormScreenState> = _state.asStateFlow()
    val effects: Flow<RecipeFormEvent> = events.receiveAsFlow()

    /** Photo ids of the loaded recipe, by url. */
    private var photoIdOf: Map<String, String> = emptyMap()

    /**
     * Loading starts as soon as the view model is built; retry() runs the same load again.
     */
    init {
        load()
    }

    /**
     * Every screen callback is bound here, and most of them only reshape the form through edit()
     * and clear the error entry for the field they touch, so a fixed field stops showing its
     * message before the next save check.
     */
    val actions =
        RecipeEditActions(
            onSave = ::save,
            onClose = ::close,
            onDelete = { edit { it.copy(confirmingDelete = true, deleteFailed = false) } },
            onDiscard = ::delete,
            onDeleteDismiss = { edit { it.copy(confirmingDelete = false) } },
            onConfirmDiscard = {
                edit { it.copy(confirmingDiscard = false) }
                events.trySend(RecipeFormEvent.Closed)
            },
            onDiscardDismiss = { edit { it.copy(confirmingDiscard = false) } },
            onAddPhoto = { edit { it.copy(photoSheetOpen = true) } },
            onFindPhotoOnline = ::openPhotoSearch,
            onRemovePhoto = ::removePhoto,
            onPhotoSheetDismiss = { edit { it.copy(photoSheetOpen = false) } },
            onPhotoSearchChange = { q -> edit { f -> f.copy(photoSearch = f.photoSearch?.copy(query = q)) } },
            onPhotoSearchSubmit = { searchPhotos() },
            onPickStockPhoto = ::pickStockPhoto,
            onPhotoSearchDismiss = {
                photoSearchJob?.cancel()
                edit { it.copy(photoSearch = null) }
            },
            onOpenGalleryPhoto = ::openCaption,
            onCaptionChange = { text -> editCaption { it.copy(caption = text.take(120)) } },
            onCaptionStep = { step -> editCaption { it.copy(step = step) } },
            onCaptionSave = ::saveCaption,
            onCaptionDismiss = { edit { it.copy(captioning = null) } },
            onGalleryMakeCover = ::makeCover,
            onGalleryRemove = ::removeGalleryPhoto,
            onNewCategory = { edit { RecipeFormEdits.openNewCategory(it) } },
            onEditIngredient = { index -> edit { RecipeFormEdits.openIngredient(it, index) } },
            onSetIngredientAmount = { i, amount, unit -> edit { RecipeFormEdits.setAmount(it, i, amount, unit) } },
            onAddIngredient = { edit { RecipeFormEdits.openIngredient(it, null) } },
            onAddStep = { edit { RecipeFormEdits.openStep(it, null) } },
            onEditStep = { index -> edit { RecipeFormEdits.openStep(it, index) } },
            onNameChange = { raw ->
                edit { it.copy(name = raw, errors = it.errors - "name") }
                suggestDishes(raw)
            },
            onPickDish = ::pickDish,
            onDescriptionChange = { raw -> edit { it.copy(description = raw, errors = it.errors - "description") } },
            onToggleCategory = { name ->
                edit { RecipeFormEdits.toggleCategory(it, name) }
            },
            onPrepChange = { raw -> edit { it.copy(prep = raw, errors = it.errors - "prep") } },
            onCookChange = { raw -> edit { it.copy(cook = raw, errors = it.errors - "cook") } },
            onServesChange = { raw -> edit { it.copy(serves = raw, errors = it.errors - "serves") } },
            onNotesChange = { raw -> edit { it.copy(notes = raw, errors = it.errors - "notes") } },
            onEditorChange = { opened -> edit { it.copy(editor = opened) } },
            onEditorSave = ::saveEditor,
            onEditorRemove = { edit { RecipeFormEdits.remove(it) } },
            onEditorDismiss = { edit { it.copy(editor = null) } },
            onDismissNotice = { edit { it.copy(notice = null) } },
            onSetIngredients = { list ->
                edit { f ->
                    f.copy(
                        ingredients = list,
                        errors = f.errors - "ingredients",
                    )
                }
            },
            onIngredientNameChange = { index, name ->
                edit { f ->
                    val replaced =
                        when {
                            // An index inside the list renames that ingredient; an index one past
                            // the end appends a new line only when the name is not blank, so the
                            // empty trailing row does not create blank ingredients. With three
                            // ingredients, index 3 and "salt" appends a fourth, and index 5 leaves
                            // the list unchanged.
                            index < f.ingredients.size ->
                                f.ingredients.mapIndexed { i, ing ->
                                    if (i == index) ing.copy(name = name) else ing
                                }
                            index == f.ingredients.size && name.isNotBlank() ->
                                f.ingredients + EditIngredient("", "", name)
                            else -> f.ingredients
                        }
                    f.copy(
                        ingredients = replaced,
                        errors = f.errors - "ingredients",
                    )
                }
            },
            onAddIngredientLine = { name ->
                edit { f ->
                    f.copy(
                        ingredients = f.ingredients + EditIngredient("", "", name),
                        errors = f.errors - "ingredients",
                    )
                }
            },
            onRemoveIngredient = { index ->
                edit { f -> f.copy(ingredients = f.ingredients.filterIndexed { i, _ -> i != index }) }
            },
            onAddSuggested = { name ->
                edit { f ->
                    // Added only when no ingredient has that name yet.
                    val alreadyThere = f.ingredients.any { it.name.equals(name, ignoreCase = true) }
                    // The comparison ignores case, so "Salt" is not added next to an existing
                    // "salt".
                    if (alreadyThere) {
                        f
                    } else {
                        f.copy(
                            ingredients = f.ingredients + EditIngredient("", "", name),
                            errors = f.errors - "ingredients",
                        )
                    }
                }
            },
        )

    /** Upload ids of step photos, by local path. */
    internal val stepUploads = mutableMapOf<String, String>()

    /**
     * Loads the category list first and then builds the form for the mode; a failed category load
     * does not stop the form, it only leaves the list empty and adds a notice.
     */
    @Suppress("CyclomaticComplexMethod")
    private fun load() {
        // On retry only the status changes and any earlier form stays in the state until show() or
        // a failure replaces the whole state.
        _state.update { it.copy(status = LoadStatus.Loading(formLoadingLabel(mode is RecipeFormMode.Edit))) }
        viewModelScope.launch {
            val loadedCategories = recipes.categories(familyId)
            // Any outcome other than success leaves the picker empty; the partial flag then makes
            // show() attach the categories-not-loaded notice.
            categories = (loadedCategories as? Outcome.Success)?.value ?: emptyList()
            val partial = loadedCategories is Outcome.Failure

            when (mode) {
                RecipeFormMode.New -> {
                    base = RecipeForm()
                    show(
                        mapper.form(uiText(R.string.recipes_form_title_new), base, categories, true),
                        partial,
                    )
                }

                is RecipeFormMode.Prefilled -> {
                    // The prefilled form comes with a photo picked while cooking, which counts as
                    // a new cover to upload at save time.
                    base = mode.form
                    pickedPhoto = mode.cover
                    val form =
                        mapper
                            .form(uiText(R.string.recipes_form_title_yours), base, categories, true)
                            .copy(photo = mode.coverPreview, fromCooking = true)
                    show(
                        // Only categories the family already has can be preselected.
                        form.copy(selectedCategories = mode.categoryNames.intersect(form.categories.toSet())),
                        partial,
                    )
                }

                is RecipeFormMode.Draft -> {
                    // A draft supplies its own loader, title, save label, optional discard action
                    // and source photo; deletable follows whether a discard action exists.
                    when (val loaded = mode.load()) {
                        is Outcome.Success -> {
                            base = loaded.value
                            show(
                                mapper
                                    .form(mode.title, base, categories, true, mode.saveLabel)
                                    .copy(deletable = mode.discard != null, sourcePhoto = mode.sourcePhoto()),
                                partial,
                            )
                        }

                        is Outcome.Failure -> {
                            // A failed draft load replaces the whole state with a failed status,
                            // so no form exists and every form action is ignored until a retry
                            // succeeds.
                            val described = ErrorCopy.describeLoad(loaded.error, LoadTarget.TheRecipe)
                            _state.value =
                                RecipeFormScreenState(
                                    LoadStatus.Failed(
                                        title = described.title,
                                        body = described.body,
                                        retryable = described.retryable,
                                        cause = described.cause,
                                    ),
                                )
                        }
                    }
                }

                is RecipeFormMode.Edit -> {
                    // Edit mode fetches the saved recipe and derives the form, the photo ids, the
                    // cover, the per-step photos and the gallery from it.
                    val loaded = recipes.get(familyId, mode.mealId)
                    when (loaded) {
                        is Outcome.Success -> {
                            val detail = loaded.value
                            base = RecipeForms.from(detail)
                            // The recipe's own categories join the picker even when
                            // the family's list lacks them.
                            categories =
                                (categories + detail.categories).distinctBy { it.id }
                            // Maps each stored photo's url to its id, which saveSteps later uses
                            // to refer to photos that already exist.
                            photoIdOf = detail.photos.associate { it.url to it.id }
                            // The cover is the first gallery photo, or the recipe's image url when
                            // it has no gallery photos.
                            coverAtLoad = detail.photos.firstOrNull()?.url ?: detail.imageUrl
                            // Each step takes the photo filed under its number, if any.
                            val steps =
                                base.steps.mapIndexed { i, text ->
                                    PhotoStep(
                                        photo = detail.photos.firstOrNull { it.step == i + 1 }?.url
                                            ?: StepStore.noPhoto(),
                                        text = text,
                                    )
                                }
                            seed = steps
                            show(
                                mapper
                                    .form(uiText(R.string.recipes_form_title_edit), base, categories, false)
                                    .copy(photo = coverAtLoad, photoSteps = steps, gallery = photoTiles(detail.photos)),
                                partial,
                            )
                            // The baseline for changed() is taken only after the form is shown, so
                            // it holds exactly what the user first saw.
                            atLoad = _state.value.form
                        }

                        is Outcome.Failure -> {
                            val described = ErrorCopy.describeLoad(loaded.error, LoadTarget.ThisRecipe)
                            _state.value =
                                RecipeFormScreenState(
                                    LoadStatus.Failed(
                                        title = described.title,
                                        body = described.body,
                                        retryable = described.retryable,
                                        cause = described.cause,
                                    ),
                                )
                        }
                    }
                }
            }
        }
    }

    /** True once anything differs from the form the edit opened with. */
    private fun changed(form: RecipeEditUiState): Boolean {
        val atLoad = atLoad ?: return false
        // Both forms go through the same domain mapping, so differences that vanish in the mapped
        // form do not count; photo and step-photo changes, a pending picked photo or a removal
        // count on their own.
        return mapper.formOf(form, categories, base) != mapper.formOf(atLoad, categories, base) ||
            form.photo != atLoad.photo ||
            form.photoSteps != atLoad.photoSteps ||
            pickedPhoto != null ||
            photoRemoved
    }

    internal fun close() {
        val form = _state.value.form
        // Only edit mode asks before closing, and only when something changed and no save is
        // running; the prompt also closes any open sub-editor.
        if (mode is RecipeFormMode.Edit && form != null && !form.saving && changed(form)) {
            edit { it.copy(confirmingDiscard = true, editor = null) }
            return
        }
        events.trySend(RecipeFormEvent.Closed)
    }

    /** The steps as loaded, handed out once, with the photo ids by url. */
    fun editSeed(): Pair<List<PhotoStep>, Map<String, String>>? {
        // Clearing seed after the first call makes every later call return null, so the loaded
        // steps are handed out once only.
        val steps = seed ?: return null
        seed = null
        return steps to photoIdOf
    }

    /** Makes a step's photo the recipe's cover. */
    fun useStepPhoto(path: String) {
        // Clearing the picked photo, upload id and removal flag makes the save send the step photo
        // as cover instead of an earlier pick.
        pickedPhoto = null
        pickedUploadId = null
        photoRemoved = false
        edit { it.copy(photo = path, photoSheetOpen = false) }
    }

    private fun show(
        form: RecipeEditUiState,
        partial: Boolean = false,
    ) {
        // Replaces the whole state, which drops any failure status and any earlier form.
        _state.value =
            RecipeFormScreenState(
                status = LoadStatus.Ready,
                form =
                    if (partial) {
                        form.copy(
                            notice =
                                RecipeNotice(
                                    uiText(R.string.recipes_form_categories_not_loaded_title),
                                    uiText(R.string.recipes_form_categories_not_loaded_body),
                                ),
                        )
                    } else {
                        form
                    },
            )
    }

    internal fun edit(f: (RecipeEditUiState) -> RecipeEditUiState) {
        // Runs the change only when a form exists; with no form the state keeps a null form and
        // the change is skipped.
        _state.update { state -> state.copy(form = state.form?.let(f)) }
    }

    private val mealId: String?
        get() = (mode as? RecipeFormMode.Edit)?.mealId

    /** Photos go straight to the saved recipe's gallery. */
    private val galleryMode: Boolean
        get() = _state.value.form?.gallery != null && mealId != null

    /**
     * Like edit(), but applies only while the caption dialog is open.
     */
    private fun editCaption(f: (PhotoCaptionUi) -> PhotoCaptionUi) {
        edit { form -> form.copy(captioning = form.captioning?.let(f)) }
    }

    internal fun openCaption(id: String) {
        val gallery = _state.value.form?.gallery ?: return
        // An id not in the gallery makes indexOfFirst return -1, which is mapped to null so the
        // call returns without opening anything.
        val index = gallery.indexOfFirst { it.id == id }.takeIf { it >= 0 } ?: return
        val tile = gallery[index]
        edit {
            it.copy(
                captioning = PhotoCaptionUi(tile.id, tile.thumbUrl, index, gallery.size, tile.caption ?: "", tile.step),
            )
        }
    }

    /**
     * Rebuilds the cover and gallery from the recipe the server returned, so the screen follows
     * the server's order and captions after each write.
     */
    internal fun galleryFrom(r: RecipeDetails) {
        edit {
            val tiles = photoTiles(r.photos)
            it.copy(photo = r.imageUrl, gallery = tiles)
        }
    }

    /**
     * Runs one gallery write for the edited recipe and, on success, rebuilds the gallery from the
     * returned recipe; outside edit mode there is no meal id and nothing runs.
     */
    private fun galleryWrite(
        what: PhotoWrite,
        close: Boolean = true,
        call: suspend (String) -> Outcome<RecipeDetails>,
    ) {
        val mealId = this.mealId ?: return
        viewModelScope.launch {
            when (val written = call(mealId)) {
                is Outcome.Success -> {
                    galleryFrom(written.value)
                    // Closing the caption dialog happens only after the server accepted the write,
                    // so a failure leaves it open with the user's text.
                    if (close) edit { it.copy(captioning = null) }
                }

                is Outcome.Failure -> {
                    val message = ErrorCopy.describe(written.error)
                    // Resets the saving flag so the caption can be saved again; when no caption
                    // dialog is open this leaves the form unchanged.
                    editCaption { it.copy(saving = false) }
                    edit { it.copy(notice = RecipeNotice(message.title, message.body)) }
                }
            }
        }
    }

    internal fun saveCaption() {
        val c = _state.value.form?.captioning ?: return
        // A caption save already running makes a second tap do nothing.
        if (c.saving) return
        editCaption { it.copy(saving = true) }
        galleryWrite(PhotoWrite.Caption) { mealId ->
            recipes.updatePhoto(familyId, mealId, c.id, c.caption.trim().ifEmpty { null }, c.step)
        }
    }

    internal fun makeCover(photoId: String) {
        val gallery = _state.value.form?.gallery ?: return
        val ids = gallery.map { it.id }
        // The server's cover is the first photo, so a photo already first needs no write;
        // otherwise the list is reordered with it at the front, e.g. [a, b, c] with c picked
        // becomes [c, a, b].
        if (ids.firstOrNull() == photoId) return
        galleryWrite(PhotoWrite.Cover) { mealId ->
            recipes.reorderPhotos(familyId, mealId, listOf(photoId) + ids.filter { it != photoId })
        }
    }

    internal fun removeGalleryPhoto(photoId: String) {
        galleryWrite(PhotoWrite.Remove) { mealId -> recipes.removePhoto(familyId, mealId, photoId) }
    }

    fun photosChosen(photos: List<ScanPhoto>) {
        // Outside gallery mode only the first photo is used, as the single cover pick.
        if (!galleryMode) {
            photos.firstOrNull()?.let { photoChosen(it, "") }
            return
        }
        val mealId = this.mealId ?: return
        // Photos with no bytes are skipped without notice here; if none are left nothing happens.
        val readable = photos.filter { it.bytes.isNotEmpty() }
        if (readable.isEmpty()) return
        // The uploading counter goes up by the number of photos at once and down by one after each
        // photo, whether it succeeded or not, so it reaches its old value when the loop ends.
        edit { it.copy(photoSheetOpen = false, galleryUploading = it.galleryUploading + readable.size) }
        viewModelScope.launch {
            // Photos are uploaded one at a time in order, and each success refreshes the gallery
            // before the next one starts.
            for (photo in readable) {
                val uploaded = recipes.uploadPhoto(familyId, photo)
                // A photo is added to the recipe only when its upload succeeded; a failed upload
                // or add leaves added non-success and shows the not-uploaded notice.
                val added = (uploaded as? Outcome.Success)?.let { recipes.addPhoto(familyId, mealId, it.value) }
                if (added is Outcome.Success) {
                    galleryFrom(added.value)
                } else {
                    edit {
                        it.copy(
                            notice =
                                RecipeNotice(
                                    uiText(R.string.recipes_photo_not_uploaded),
                                    uiText(R.string.recipes_form_photo_not_uploaded_body),
                                ),
                        )
                    }
                }
                edit { it.copy(galleryUploading = it.galleryUploading - 1) }
            }
        }
    }

    internal fun openPhotoSearch() {
        // The search sheet opens with the recipe name as query and searches at once when that name
        // is not blank.
        val query = _state.value.form?.name?.trim() ?: ""
        edit { it.copy(photoSheetOpen = false, photoSearch = PhotoSearchUi(query)) }
        if (query.isNotEmpty()) searchPhotos()
    }

    private fun searchPhotos() {
        val query = _state.value.form?.photoSearch?.query?.trim() ?: ""
        if (query.isEmpty()) return
        // Cancelling the earlier job stops an older result from overwriting the list for the new
        // query.
        photoSearchJob?.cancel()
        editSearch { it.copy(photos = emptyList(), loading = true, message = null) }
        photoSearchJob =
            viewModelScope.launch {
                when (val found = recipes.searchPhotos(familyId, query)) {
                    is Outcome.Success ->
                        editSearch { ui ->
                            val tiles =
                                found.value.photos.map {
                                    // Each result becomes a tile whose label is built from the
                                    // photo's description and photographer.
                                    PhotoTile(it.id, it.thumbUrl, stockPhotoLabel(it.description, it.photographer))
                                }
                            ui.copy(
                                photos = tiles,
                                loading = false,
                                message = if (found.value.photos.isEmpty()) noPhotosLine(query) else null,
                                attribution = found.value.attribution,
                            )
                        }

                    is Outcome.Failure ->
                        editSearch { it.copy(loading = false, message = searchProblem(found.error)) }
                }
            }
    }

    internal fun pickStockPhoto(tile: PhotoTile) {
        val search = _state.value.form?.photoSearch ?: return
        // While one stock photo is being fetched, taps on other tiles are ignored.
        if (search.choosingId != null) return
        editSearch { it.copy(message = null, choosingId = tile.id) }
        viewModelScope.launch {
            when (val chosen = recipes.useStockPhoto(familyId, tile.id)) {
                is Outcome.Failure ->
                    editSearch {
                        it.copy(
                            message =
                                if (chosen.error.code == "PHOTO_NOT_FOUND") {
                                    uiText(R.string.recipes_photo_search_gone)
                                } else {
                                    searchProblem(chosen.error)
                                },
                            choosingId = null,
                        )
                    }

                is Outcome.Success -> {
                    // Outside gallery mode the stock photo becomes the pending cover by its upload
                    // id, which photoChange returns at save without uploading again.
                    val mealId = this@RecipeEditViewModel.mealId
                    if (!galleryMode || mealId == null) {
                        pickedPhoto = null
                        pickedUploadId = chosen.value
                        photoRemoved = false
                        edit { it.copy(photo = tile.thumbUrl, photoSearch = null) }
                        return@launch
                    }
                    // In gallery mode the sheet closes first and the photo is then added straight
                    // to the saved recipe.
                    edit { it.copy(photoSearch = null) }
                    when (val added = recipes.addPhoto(familyId, mealId, chosen.value)) {
                        is Outcome.Success -> galleryFrom(added.value)
                        is Outcome.Failure ->
                            edit {
                                it.copy(
                                    notice =
                                        RecipeNotice(
                                            uiText(R.string.recipes_photo_not_uploaded),
                                            ErrorCopy.describe(added.error).body,
                                        ),
                                )
                            }
                    }
                }
            }
        }
    }

    private fun searchProblem(e: DataError): UiText {
        // Being offline is checked first, then the unavailable-search code, and anything else
        // falls back to the general error text.
        if (e == DataError.Offline) return uiText(R.string.recipes_photo_search_offline)
        if (e.code == "PHOTO_SEARCH_UNAVAILABLE") return uiText(R.string.recipes_photo_search_unavailable)
        return ErrorCopy.describe(e).body
    }

    private fun editSearch(f: (PhotoSearchUi) -> PhotoSearchUi) {
        edit { form -> form.copy(photoSearch = form.photoSearch?.let(f)) }
    }

    fun photoChosen(
        photo: ScanPhoto,
        preview: String,
    ) {
        // A photo with no bytes is refused with a notice, and the sheet closes.
        if (photo.bytes.isEmpty()) {
            edit {
                it.copy(
                    notice =
                        RecipeNotice(
                            uiText(R.string.recipes_form_photo_unreadable_title),
                            uiText(R.string.recipes_form_photo_unreadable_body),
                        ),
                    photoSheetOpen = false,
                )
            }
            return
        }
        // In gallery mode a single pick goes through the same upload path as a multi-photo pick.
        if (galleryMode) {
            photosChosen(listOf(photo))
            return
        }
        // Holds the photo for upload at save; the preview is only what the form shows meanwhile.
        pickedPhoto = photo
        pickedUploadId = null
        photoRemoved = false
        edit { it.copy(photo = preview, photoSheetOpen = false) }
    }

    fun photoProblem(
        title: String,
        body: String,
    ) {
        // The title and body are already final strings, so they are wrapped as raw text.
        edit { it.copy(notice = RecipeNotice(rawText(title), rawText(body)), photoSheetOpen = false) }
    }

    internal fun removePhoto() {
        // Clears any pending pick and marks a removal, so save sends PhotoChange.Remove unless
        // another photo is chosen first.
        pickedPhoto = null
        pickedUploadId = null
        photoRemoved = true
        edit { it.copy(photo = null, photoSheetOpen = false) }
    }

    private fun suggestDishes(typed: String) {
        val dishes = dishes
        // Suggestions are offered only for a brand-new recipe and only when a dish catalog was
        // given.
        if (dishes == null || mode != RecipeFormMode.New) return
        dishSearch?.cancel()
        val query = typed.trim()
        // The trimmed query must have at least two characters; "a" or "  a " clears the
        // suggestions and starts no search.
        if (query.length < 2) {
            edit { it.copy(dishSuggestions = emptyList()) }
            return
        }
        dishSearch =
            viewModelScope.launch {
                suggestDishes(dishes, query)
            }
    }

    internal fun pickDish(dish: DishSuggestion) {
        dishSearch?.cancel()
        // Cancelling the pending search keeps a late result from filling the list again after the
        // pick.
        edit { it.copy(name = dish.name, errors = it.errors - "name", dishSuggestions = emptyList()) }
    }

    fun photoSteps(steps: List<PhotoStep>) {
        edit { f ->
            f.copy(
                steps = steps.map { it.text.trim() }.filter { it.isNotEmpty() },
                errors = f.errors - "steps",
                photoSteps = steps,
            )
        }
    }

    fun retry() {
        load()
    }

    internal fun saveEditor() {
        val form = _state.value.form ?: return
        val editor = form.editor
        // Every editor other than a new category is saved locally by RecipeFormEdits; a new
        // category may need a server call.
        if (editor !is RecipeEditor.NewCategory) {
            edit { RecipeFormEdits.saveEditor(it) }
            return
        }
        val name = editor.name.trim()
        if (name.isEmpty()) {
            edit { it.copy(editor = editor.copy(error = uiText(R.string.recipes_form_category_needs_name))) }
            return
        }
        // A trimmed name over 40 characters is refused before any request.
        if (name.length > 40) {
            edit { it.copy(editor = editor.copy(error = uiText(R.string.recipes_form_category_too_long))) }
            return
        }
        if (editor.saving) return
        // A name matching an existing category, ignoring case, selects that category instead of
        // creating a copy.
        val known = categories.firstOrNull { it.name.equals(name, ignoreCase = true) }
        if (known != null) {
            edit { RecipeFormEdits.addCategory(it, known.name) }
            return
        }
        edit { it.copy(editor = editor.copy(error = null, saving = true)) }
        viewModelScope.launch {
            when (val created = recipes.createCategory(familyId, name)) {
                is Outcome.Success -> {
                    categories = categories + created.value
                    edit { RecipeFormEdits.addCategory(it, created.value.name) }
                }

                is Outcome.Failure -> {
                    // A name taken meanwhile: reload the list and pick the existing one.
                    if ((created.error as? DataError.Rejected)?.code == "CATEGORY_NAME_TAKEN") {
                        (recipes.categories(familyId) as? Outcome.Success)?.value?.let { categories = it }
                        // After the reload, a category whose name matches ignoring case is
                        // selected; if none matches, the failure is shown in the editor like any
                        // other.
                        val existing = categories.firstOrNull { it.name.equals(name, ignoreCase = true) }
                        if (existing != null) {
                            edit { RecipeFormEdits.addCategory(it, existing.name) }
                            return@launch
                        }
                    }
                    val message = ErrorCopy.describe(created.error)
                    edit { it.copy(editor = editor.copy(error = message.body, saving = false)) }
                }
            }
        }
    }

    internal fun delete() {
        // Only a draft with a discard action can be deleted; the deleting flag blocks a second tap
        // while it runs.
        val draft = mode as? RecipeFormMode.Draft ?: return
        val discard = draft.discard ?: return
        if (_state.value.form?.deleting == true) return
        edit { it.copy(deleting = true) }
        viewModelScope.launch {
            discard()
        }
    }

    internal fun save() {
        val form = _state.value.form
        // No save starts while one is running or while a sub-editor is open.
        if (form == null || form.saving || form.editor != null) return
        // Steps with blank text block the save first, with a count in the notice title; e.g. two
        // blank steps give the plural title for 2.
        val untold = form.photoSteps.orEmpty().count { it.text.isBlank() }
        if (untold > 0) {
            edit {
                it.copy(
                    errors = it.errors + ("steps" to uiText(R.string.steps_untold_mark)),
                    notice =
                        RecipeNotice(
                            uiPlural(R.plurals.steps_untold, untold),
                            uiText(R.string.steps_untold_body),
                        ),
                )
            }
            return
        }
        // Unnamed ingredients are checked next, before the domain check runs.
        val unnamed = form.ingredients.count { it.name.isBlank() }
        if (unnamed > 0) {
            edit {
                it.copy(
                    errors = it.errors + ("ingredients" to uiText(R.string.ingredient_missing)),
                    notice =
                        RecipeNotice(
                            uiPlural(R.plurals.ingredients_unnamed, unnamed),
                            uiText(R.string.ingredients_unnamed_body),
                        ),
                )
            }
            return
        }
        // The domain check returns errors keyed by its own field names, which mapper.errorKey
        // turns into the screen's keys; the notice title uses the error count and its body the
        // first message.
        when (val check = RecipeForms.check(mapper.formOf(form, categories, base))) {
            is FormCheck.Invalid ->
                edit {
                    it.copy(
                        errors = check.errors.mapKeys { entry -> mapper.errorKey(entry.key) },
                        notice =
                            RecipeNotice(
                                thingsToFixTitle(check.errors.size),
                                check.errors.values.first(),
                            ),
                    )
                }

            is FormCheck.Valid -> send(check.draft)
        }
    }

    private fun send(checked: RecipeDraft) {
        // Earlier errors and notices are cleared and saving is set before any request starts.
        edit { it.copy(errors = emptyMap(), saving = true, notice = null) }
        viewModelScope.launch {
            val form = _state.value.form ?: return@launch
            val editing = mode as? RecipeFormMode.Edit
            val photoSteps = form.photoSteps
            // An edit with steps saves them, with the cover, before the rest.
            if (editing != null && photoSteps != null) {
                // A null result means an upload failed; uploadAll has already shown its notice, so
                // the launch just ends.
                when (val saved = saveSteps(editing.mealId, photoSteps, form.photo) ?: return@launch) {
                    is Outcome.Failure -> {
                        failed(saved.error)
                        return@launch
                    }

                    is Outcome.Success -> Unit
                }
            }
            val draft =
                when {
                    // For an edit with steps the cover went out with the steps, so the recipe
                    // update keeps the photo as it is.
                    editing != null && photoSteps != null -> checked.copy(photo = PhotoChange.Keep)
                    // With no step photos only the cover change is sent; a failed cover upload
                    // ends the save, since photoChange has already shown its notice.
                    photoSteps.isNullOrEmpty() -> checked.copy(photo = photoChange() ?: return@launch)
                    else -> checked.copy(photos = stepPhotos(photoSteps, form.photo) ?: return@launch)
                }
            val saved =
                when (mode) {
                    // New and prefilled recipes are created, an edit is updated with checks set to
                    // null, and a draft uses its own save function.
                    RecipeFormMode.New, is RecipeFormMode.Prefilled -> recipes.create(familyId, draft)
                    is RecipeFormMode.Edit ->
                        recipes.update(familyId, mode.mealId, draft.copy(checks = ChecksChange.Set(null)))
                    is RecipeFormMode.Draft -> mode.save(draft)
                }
            when (saved) {
                is Outcome.Success -> {
                    edit { it.copy(saving = false) }
                    events.trySend(RecipeFormEvent.Saved(saved.value))
                }

                is Outcome.Failure -> failed(saved.error)
            }
        }
    }

    /** The cover change to save; null when the picked photo failed to upload. */
    private suspend fun photoChange(): PhotoChange? {
        // A cached upload id wins; with no pending pick the result is Remove after a removal and
        // Keep otherwise.
        pickedUploadId?.let { return PhotoChange.Upload(it) }
        val picked = pickedPhoto ?: return if (photoRemoved) PhotoChange.Remove else PhotoChange.Keep
        return when (val uploaded = recipes.uploadPhoto(familyId, picked)) {
            is Outcome.Success -> PhotoChange.Upload(uploaded.value).also { pickedUploadId = uploaded.value }
            is Outcome.Failure -> {
                val notice =
                    if (uploaded.error == DataError.Offline) {
                        RecipeNotice(
                            uiText(R.string.recipes_form_offline_title),
                            uiText(R.string.recipes_form_offline_photo_body),
                        )
                    } else {
                        RecipeNotice(
                            uiText(R.string.recipes_photo_not_uploaded),
                            uiText(R.string.recipes_form_photo_not_uploaded_body),
                        )
                    }
                edit { it.copy(saving = false, notice = notice) }
                null
            }
        }
    }

    /**
     * Photos for a new recipe from scanned steps: the cover first, then step
     * photos numbered by the told steps, at most 20 in all. Null on a failed upload.
     */
    private suspend fun stepPhotos(
        steps: List<PhotoStep>,
        thumbnail: String?,
    ): List<NewRecipePhoto>? {
        // Only a prefilled recipe with a photo reader sends step photos; every other case sends an
        // empty list.
        if ((mode as? RecipeFormMode.Prefilled)?.readPhoto == null) return emptyList()
        // Each step with text gets the next number, and blank steps get none and do not advance
        // it, so photos follow the told steps. For steps (p1, "Chop"), (none, "Fry"), (p3, blank),
        // told numbers are 1, 2 and null, and after the filter (p1, 1) and (p3, null) remain.
        var told = 0
        val withPhotos =
            steps
                .map { step -> step.photo to (if (step.text.isNotBlank()) ++told else null) }
                .filter { StepStore.hasPhoto(it.first) }
        // When the thumbnail is one of the step photos no separate cover is uploaded; otherwise
        // the cover comes from photoChange, and a failed upload ends with null.
        val cover =
            if (withPhotos.any { it.first == thumbnail }) {
                null
            } else {
                val change = photoChange() ?: return null
                (change as? PhotoChange.Upload)?.let { NewRecipePhoto(it.uploadId) }
            }
        // The thumbnail's step photo goes first, then the rest in order, capped at 20 or 19 when a
        // separate cover takes a slot; in the example above with thumbnail p3 the order is p3 then
        // p1.
        val chosen =
            (withPhotos.filter { it.first == thumbnail } + withPhotos.filter { it.first != thumbnail })
                .take(MAX_PHOTOS - (if (cover != null) 1 else 0))
        if (!uploadAll(chosen.map { it.first })) return null
        // getValue is reached only after uploadAll returned true, which happens only when every
        // chosen path has an upload id in stepUploads.
        return listOfNotNull(cover) + chosen.map { (path, step) -> NewRecipePhoto(stepUploads.getValue(path), step) }
    }

    private val readPhoto
        get() = (mode as? RecipeFormMode.Prefilled)?.readPhoto ?: (mode as? RecipeFormMode.Edit)?.readPhoto

    /** Uploads new step photos, then saves the steps with their cover. Null on a failed upload. */
    private suspend fun saveSteps(
        mealId: String,
        steps: List<PhotoStep>,
        thumbnail: String?,
    ): Outcome<RecipeDetails>? {
        // Only local step photos need uploading; photos already on the server are referred to by
        // their ids.
        val local = steps.map { it.photo }.filter { StepStore.isLocal(it) }
        if (!uploadAll(local)) return null
        // A thumbnail that is one of the step photos becomes the cover by its 1-based step number;
        // e.g. a match at index 2 gives CoverEdit.Step(3).
        val stepIndex = steps.indexOfFirst { StepStore.hasPhoto(it.photo) && it.photo == thumbnail }
        val cover: CoverEdit? =
            when {
                stepIndex >= 0 -> CoverEdit.Step(stepIndex + 1)
                // With no new pick the cover is the stored photo whose url matches the thumbnail;
                // a thumbnail with no known id sends no cover edit.
                pickedPhoto == null && pickedUploadId == null ->
                    thumbnail?.let { photoIdOf[it] }?.let { CoverEdit.Photo(it) }
                else -> {
                    val change = photoChange() ?: return null
                    (change as? PhotoChange.Upload)?.let { CoverEdit.Upload(it.uploadId) }
                }
            }
        // Each step sends its trimmed text with the stored photo id for a server url or the upload
        // id for a local path; a step with neither gets nulls.
        val edits = steps.map { StepEdit(it.text.trim(), photoIdOf[it.photo], stepUploads[it.photo]) }
        return recipes.setSteps(familyId, mealId, edits, cover)
    }

    /** Uploads the photos at [paths], three at a time, into [stepUploads]. */
    private suspend fun uploadAll(paths: List<String>): Boolean {
        if (paths.isEmpty()) return true
        val readPhoto = readPhoto ?: return false
        // The semaphore lets at most three uploads run at once while all paths are started
        // together.
        val semaphore = Semaphore(3)
        val uploaded =
            coroutineScope {
                paths
                    .map { path ->
                        async {
                            semaphore.withPermit {
                                // A path the reader cannot load yields null, which fails the whole
                                // batch like a failed upload.
                                val photo = readPhoto(path) ?: return@withPermit null
                                (recipes.uploadPhoto(familyId, photo) as? Outcome.Success)
                                    ?.value
                                    ?.also { stepUploads[path] = it }
                            }
                        }
                    }.awaitAll()
            }
        // Uploads that succeeded stay in stepUploads even when another failed, so a later save can
        // use their ids.
        if (uploaded.any { it == null }) {
            edit {
                it.copy(
                    saving = false,
                    notice =
                        RecipeNotice(
                            uiText(R.string.recipes_form_photos_not_uploaded_title),
                            uiText(R.string.recipes_form_photos_not_uploaded_body),
                        ),
                )
            }
            return false
        }
        return true
    }

    private suspend fun failed(e: DataError) {
        val notice =
            when {
                // On a missing category the list is reloaded and selections whose category is gone
                // are dropped by name; if the reload fails the selections stay as they were.
                e.code == "CATEGORY_NOT_FOUND" -> {
                    // Drop the selections whose category no longer exists.
                    (recipes.categories(familyId) as? Outcome.Success)?.value?.let { fresh ->
                        val gone =
                            categories
                                .filter { old -> fresh.none { it.id == old.id } }
                                .map { it.name }
                                .toSet()
                        categories = fresh
                        edit {
                            it.copy(
                                categories = fresh.map { c -> c.name },
                                selectedCategories = it.selectedCategories - gone,
                            )
                        }
                    }
                    RecipeNotice(
                        uiText(R.string.recipes_form_category_deleted_title),
                        uiText(R.string.recipes_form_category_deleted_body),
                    )
                }

                e is DataError.NotFound && e.code == "MEAL_NOT_FOUND" ->
                    RecipeNotice(uiText(R.string.recipes_gone_title), uiText(R.string.recipes_form_gone_body))

                e == DataError.Offline ->
                    RecipeNotice(
                        uiText(R.string.recipes_form_offline_title),
                        uiText(R.string.recipes_form_offline_body),
                    )

                e is DataError.Rejected && e.code == "VALIDATION_FAILED" ->
                    RecipeNotice(uiText(R.string.recipes_form_not_accepted), rawText(e.message))

                else -> {
                    val message = ErrorCopy.describe(e)
                    RecipeNotice(message.title, message.body)
                }
            }
        // When DishNames reports a taken name, the name error replaces all other field errors, and
        // its line depends on whether the matching dish is archived.
        val taken = DishNames.taken(e)?.let { nameTakenLine(it.archived) }
        edit {
            it.copy(
                errors = taken?.let { line -> mapOf("name" to line) } ?: it.errors,
                saving = false,
                notice = notice,
            )
        }
    }
}

/** How many uploads may run at once. */
private const val UPLOADS_AT_ONCE = 3
/**
 * Most photos sent with a new recipe made from scanned steps, cover included.
 */
private const val MAX_PHOTOS = 20

// How long to wait after the last keystroke before searching for dishes.
private const val DISH_SEARCH_PAUSE_MS = 300L
// How many dish suggestions to offer.
private const val DISH_SUGGESTIONS = 5
private const val MIN_DISH_QUERY = 2
