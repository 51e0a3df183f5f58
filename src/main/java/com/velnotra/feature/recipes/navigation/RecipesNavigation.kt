/*
 * Registers the recipes tab's destinations and the small helpers that navigate to them. In
 * recipesGraph, most destinations get a view-model factory from the LiveRecipes surface and draw
 * nothing when the surface or that factory is missing. Each destination collects its view model's
 * state into a screen and turns one-shot effects into navigation, toasts or sharing through
 * effects keyed on the view model. Results go back to the library through its entry's
 * SavedStateHandle: backToRecipes writes a key/value pair there, and the library watches two keys,
 * acts on a value, then clears it. The cook-mode screens share their session through CookSessions
 * rather than through route arguments. liveRecipesGraph registers a smaller library and detail
 * pair that use default view-model factories.
 */
package com.velnotra.feature.recipes.navigation

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.velnotra.designsystem.component.feedback.rememberToastHostState
import com.velnotra.feature.recipes.R
import com.velnotra.feature.recipes.cooksnap.CookArrangeScreen
import com.velnotra.feature.recipes.cooksnap.CookCameraScreen
import com.velnotra.feature.recipes.cooksnap.CookProgressScreen
import com.velnotra.feature.recipes.cooksnap.CookSessions
import com.velnotra.feature.recipes.cooksnap.LeaveCookedRecipe
import com.velnotra.feature.recipes.cooksnap.StepComposerState
import androidx.compose.runtime.setValue
import com.velnotra.feature.recipes.importing.CookScreen
import com.velnotra.feature.recipes.importing.ImportOpeningScreen
import com.velnotra.feature.recipes.importing.ImportReadingScreen
import com.velnotra.feature.recipes.importing.ImportReviewScreen
import com.velnotra.feature.recipes.live.RecipeFormMode
import com.velnotra.feature.recipes.ui.ImportSheetActions
import com.velnotra.feature.recipes.ui.ReceivedRecipeScreen
import com.velnotra.feature.recipes.ui.RecipeDetailScreen as DetailScreen
import com.velnotra.feature.recipes.ui.RecipeEditScreen
import com.velnotra.feature.recipes.ui.RecipeLibraryScreen as LibraryScreen
import com.velnotra.feature.recipes.ui.RecipeStatusScreen
import com.velnotra.feature.recipes.ui.ShareRecipeSheet
import com.velnotra.feature.recipes.ui.SimpleRecipeScreen
import com.velnotra.feature.recipes.ui.WriteRecipeActions
import com.velnotra.feature.recipes.ui.WriteRecipeScreen
import com.velnotra.feature.recipes.ui.LoadStatus
import java.io.File
import kotlinx.coroutines.launch
import com.velnotra.domain.recipe.RecipeTracker
import com.velnotra.feature.recipes.live.RecipeDetailViewModel
import com.velnotra.feature.recipes.live.RecipeLibraryViewModel

/** Opens the screen that follows one import: its reading, review, or the recipe it made. */
fun NavController.openRecipeImport(importId: String) {
    navigate(LiveImportRoute(importId = importId))
}

/** Starts an import of a recipe link shared into the app and shows its progress. */
fun openSharedRecipeLink(navController: NavController, link: String) {
    navController.navigate(LiveImportRoute(link = link))
}

/** Back to the write-up of the cook session's recipe. */
fun openCooking(navController: NavController) {
    navController.navigate(CookRecipeRoute)
}

/** Puts the cook session's step photos in order. */
fun arrangeCooking(navController: NavController) {
    navController.navigate(CookArrangeRoute())
}

/** Snaps the next step of the cook session. */
fun takeCookPhoto(navController: NavController) {
    navController.navigate(CookCameraRoute())
}

/**
 * Back to the recipe library, leaving [handoff] (key to value) in its saved state for the library
 * to pick up. Opens the library when it is not on the back stack.
 */
internal fun NavController.backToRecipes(handoff: Pair<String, String>) {
    // getBackStackEntry throws when no RecipesRoute entry is on the stack, and runCatching turns
    // that into null.
    val library = runCatching { getBackStackEntry<RecipesRoute>() }.getOrNull()
    if (library == null) {
        // When the library is not on the stack it is pushed as a new entry, and the handoff goes
        // to the entry that is current after navigate, which is that library entry.
        navigate(RecipesRoute) { launchSingleTop = true }
        currentBackStackEntry?.savedStateHandle?.set(handoff.first, handoff.second)
    } else {
        // When the library is on the stack, the value is set on that entry first and then
        // everything above it is popped; inclusive = false keeps the library entry itself.
        library.savedStateHandle[handoff.first] = handoff.second
        popBackStack<RecipesRoute>(inclusive = false)
    }
}

/** Reads a stored photo of a step or a cover for upload. */
private fun photoReader(context: Context): suspend (String) -> com.velnotra.model.meal.ScanPhoto? =
    { path -> readPhotoFromPath(context.applicationContext, path) }

/**
 * The recipes tab: cookbook, recipe page, edit and create, imports, write-it-down, received
 * recipes and both cook modes. [surface] holds the app's view-model factories; without it the
 * destinations stay empty.
 */
fun NavGraphBuilder.recipesGraph(
    navHost: NavHostController,
    surface: LiveRecipes?,
    onBack: () -> Unit,
    onOpenRecipes: () -> Unit,
) {
    // The full cookbook destination. Every collector and handoff watcher below is keyed on vm, so
    // each one restarts only when a new view model instance appears.
    composable<RecipesRoute> { entry ->
        val live = surface ?: return@composable
        // With no key there is one library view model per back-stack entry, made by the surface's
        // factory on first use.
        val vm = viewModel { live.library() }
        val state by vm.state.collectAsStateWithLifecycle()
        val refresh by vm.refresh.collectAsStateWithLifecycle()
        val context = LocalContext.current
        val handoff = entry.savedStateHandle
        // The permission result is ignored here; the launcher and the askedToNotify flag are only
        // passed on to NotificationPermissionWatcher below.
        val askToNotify = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
        val askedToNotify = remember { mutableStateOf(false) }
        // These actions are remembered per vm, so the lambdas and the context they capture for the
        // clipboard read come from the composition in which vm first appeared. The library's own
        // actions stay, except that opening, in-progress imports and the import sheet's choices
        // are replaced by navigation.
        val actions = remember(vm) {
            vm.actions.copy(
                onOpenRecipe = { id -> navHost.navigate(RecipeDetailRoute("", id)) },
                onOpenReceived = { id -> navHost.navigate(ReceivedRecipeRoute(id)) },
                onOpenInProgress = { importId -> navHost.openRecipeImport(importId) },
                `import` = ImportSheetActions(
                    onFromClipboard = { vm.openPasteLink(clipboardText(context)) },
                    onPasteLink = { vm.openPasteLink(null) },
                    onPasteText = { vm.openPasteText(null) },
                    onScanPhoto = { navHost.navigate(ScanCameraRoute) },
                    onWriteYourself = { navHost.navigate(WriteRecipeRoute) },
                ),
            )
        }
        LibraryScreen(state = state, actions = actions, refresh = refresh)

        // While the cookbook is in view it reloads on each return to it, and the tracker knows it
        // is seen (no "recipe ready" dot or notification then).
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        // The effect restarts when vm or the lifecycle changes. The value returned at the end is
        // what Compose disposes when the effect leaves or restarts, and which disposable that is
        // depends on whether a tracker exists.
        DisposableEffect(vm, lifecycle) {
            val reload = LibraryRefreshAction(vm)
            val watch = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // On resume the library is marked as in view and as viewed, and then it
                    // reloads. Pause only clears the in-view flag, so the viewed call and the
                    // reload repeat on every return.
                    live.tracker?.libraryInView?.value = true
                    live.tracker?.newRecipes?.libraryViewed()
                    reload()
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    live.tracker?.libraryInView?.value = false
                }
            }
            lifecycle.addObserver(watch)
            // The observer is added just above in both cases; only the disposable wrapping it
            // differs between the tracker and no-tracker paths.
            live.tracker?.let { RecipeTrackerDisposable(lifecycle, watch, it) } ?: LifecycleObserverDisposable(lifecycle, watch)
        }

        LaunchedEffect(vm) { vm.openRecipe.collect { id -> navHost.navigate(RecipeDetailRoute("", id)) } }
        LaunchedEffect(vm) {
            // The elvis passes the link to the tracker whenever the left side is null, as it is
            // when there is no shareLink handler. The text collector below follows the same rule.
            vm.shareLink.collect { url -> live.shareLink?.invoke(url) ?: live.tracker?.fromLink(url) }
        }
        LaunchedEffect(vm) {
            vm.shareText.collect { text -> live.shareText?.invoke(text) ?: live.tracker?.fromText(text) }
        }
        LaunchedEffect(vm) { LiveImportOpener(vm, navHost) }
        LaunchedEffect(vm) { NotificationPermissionWatcher(live, context, askToNotify, askedToNotify) }
        LaunchedEffect(vm) {
            // The watcher gets the entry's saved state and three fallbacks that match the import
            // sheet's paste-text, scan and paste-link choices.
            ImportRecoveryWatcher(
                handoff,
                pasteText = { vm.openPasteText(null) },
                scanScreenshots = { navHost.navigate(ScanCameraRoute) },
                pasteLink = { vm.openPasteLink(null) },
            )
        }
        // Handoffs left by an import: start watching it, or report the recipe it saved.
        LaunchedEffect(vm) {
            // A non-null value is acted on once and then set back to null, so a restarted
            // collector does not receive it a second time.
            handoff.getStateFlow<String?>("velnotra.importStarted", null).collect { started ->
                if (started != null) {
                    vm.watchImport(started)
                    handoff["velnotra.importStarted"] = null
                }
            }
        }
        LaunchedEffect(vm) {
            handoff.getStateFlow<String?>("velnotra.recipeSaved", null).collect { saved ->
                if (saved != null) {
                    vm.recipeSaved(saved.substringBefore("\u0000"), saved.substringAfter("\u0000"))
                    handoff["velnotra.recipeSaved"] = null
                }
            }
        }
    }

    composable<RecipeDetailRoute> { entry ->
        val live = surface ?: return@composable
        val route = entry.toRoute<RecipeDetailRoute>()
        // A route without an id draws nothing.
        val id = route.id ?: return@composable
        // Both view models are keyed by id, so different recipes keep separate instances. The
        // share view model exists only when the surface offers a share factory.
        val vm = viewModel(key = "recipe:$id") { live.detail(id) }
        val share = live.share?.let { make -> viewModel(key = "share:$id") { make(id) } }
        val screen by vm.state.collectAsStateWithLifecycle()
        val shareState = share?.state?.collectAsStateWithLifecycle()
        val toasts = rememberToastHostState()
        // Held through rememberUpdatedState so that collectors started once per vm read the
        // resources of the latest composition.
        val resources = rememberUpdatedState(LocalResources.current)
        // This string is resolved on every composition, but the collector gets it by value when it
        // starts. The collector therefore keeps the string from that first composition.
        val shareComingSoon = resources.value.getString(R.string.recipes_share_coming_soon)
        val context = LocalContext.current
        // The camera returns one photo, which is wrapped in a list so it takes the same addPhotos
        // path as the gallery picker. The second callback argument is ignored here.
        val takePhoto = rememberRecipePhotoLaunchers(
            onPhoto = { photo, _ -> vm.addPhotos(listOf(photo)) },
            onProblem = { title, body -> vm.photoProblem(title, body) },
        )
        val choosePhotos = rememberMultiPhotoPicker(
            onPhotos = vm::addPhotos,
            onProblem = { title, body -> vm.photoProblem(title, body) },
        )
        // Marks the recipe as seen once per id; with no tracker nothing happens.
        LaunchedEffect(id) { live.tracker?.newRecipes?.seen(id) }
        LaunchedEffect(vm) {
            vm.effects.collect(
                RecipeEventCollector(
                    back = { navHost.popBackStack() },
                    navController = navHost,
                    live = live,
                    toasts = toasts,
                    vm = vm,
                    share = share,
                    shareComingSoon = shareComingSoon,
                    resourcesDelegate = resources,
                ),
            )
        }
        if (share != null) {
            LaunchedEffect(share) { share.done.collect(UiTextToastCollector(toasts, resources)) }
        }
        // Rebuilt on every composition, so the camera and picker launchers always come from the
        // current one.
        val actions = vm.actions.copy(onTakePhoto = takePhoto.takePhoto, onChoosePhotos = choosePhotos)
        Box(Modifier.fillMaxSize()) {
            val detail = screen.detail
            val simple = screen.simple
            // The full page takes precedence over the name-only page. With neither, the status
            // screen shows, and its retry calls refresh.
            when {
                detail != null -> DetailScreen(
                    detail, actions = actions, sheet = screen.sheet, planSheet = screen.planSheet, toasts = toasts,
                )
                simple != null -> SimpleRecipeScreen(simple, actions = actions, sheet = screen.sheet, planSheet = screen.planSheet)
                else -> RecipeStatusScreen(screen.status, onBack = { navHost.popBackStack() }, onRetry = vm::refresh)
            }
            // Drawn after the page inside the Box, so the share sheet sits on top of it.
            if (share != null && shareState != null) ShareRecipeSheet(shareState.value, share.actions)
        }
    }

    composable<RecipeEditRoute> { entry ->
        val live = surface ?: return@composable
        val route = entry.toRoute<RecipeEditRoute>()
        val context = LocalContext.current
        // The key is "form:null" for a new recipe and "form:<id>" when editing, giving one form
        // view model per recipe. An id selects Edit with a photo reader, and no id selects New.
        val vm = viewModel(key = "form:${route.id}") {
            live.form(route.id?.let { RecipeFormMode.Edit(it, photoReader(context)) } ?: RecipeFormMode.New)
        }
        FormDestination(vm, back = { navHost.popBackStack() }, effects = {
            vm.effects.collect(RecipeFormEffectCollector({ navHost.popBackStack() }, route.id, navHost))
        })
    }

    composable<ImportDraftRoute> { entry ->
        val live = surface ?: return@composable
        val make = live.importDraft ?: return@composable
        val importId = entry.toRoute<ImportDraftRoute>().importId
        val vm = viewModel(key = "draft:$importId") { make(importId) }
        // Unlike edit, the draft's effect collector gets no recipe id.
        FormDestination(vm, back = { navHost.popBackStack() }, effects = {
            vm.effects.collect(RecipeFormEffectCollector({ navHost.popBackStack() }, null, navHost))
        })
    }

    composable<ReceivedRecipeRoute> { entry ->
        val live = surface ?: return@composable
        val make = live.received ?: return@composable
        val id = entry.toRoute<ReceivedRecipeRoute>().id
        val vm = viewModel(key = "received:$id") { make(id) }
        val state by vm.state.collectAsStateWithLifecycle()
        val toasts = rememberToastHostState()
        val resources = rememberUpdatedState(LocalResources.current)
        LaunchedEffect(vm) { collectReceivedEffects(vm, { navHost.popBackStack() }, toasts, navHost, resources) }
        // Effects are collected once per view model. Retry calls load, which keeps any detail
        // already shown while the status is Loading.
        ReceivedRecipeScreen(state, actions = vm.actions, onRetry = vm::load, toasts = toasts)
    }

    composable<LiveImportRoute> { entry ->
        val live = surface ?: return@composable
        val make = live.importer ?: return@composable
        val route = entry.toRoute<LiveImportRoute>()
        // Keyed by the route's string form, so each distinct link, photo or import id gets its own
        // importer.
        val vm = viewModel(key = "import:$route") { make() }
        val state by vm.state.collectAsStateWithLifecycle()
        val context = LocalContext.current
        LaunchedEffect(vm) { startLiveImport(route, vm, context) }
        LaunchedEffect(vm) {
            // Going back to the library pops to it when it is on the stack. Because popBackStack
            // returns false when nothing matches, it otherwise falls back to a plain pop. Opening
            // a saved recipe first removes the import screen, so back from the recipe skips the
            // import.
            collectImportEffects(
                vm,
                toLibrary = { navHost.popBackStack<RecipesRoute>(inclusive = false) || navHost.popBackStack() },
                openSaved = { mealId, name ->
                    navHost.navigate(RecipeDetailRoute(name, mealId)) {
                        popUpTo<LiveImportRoute> { inclusive = true }
                    }
                },
                navController = navHost,
            )
        }
        val reading = state.reading
        val review = state.review
        // Review takes precedence over reading; with neither yet, only the opening screen with its
        // close button shows.
        when {
            review != null -> ImportReviewScreen(review, actions = vm.actions)
            reading != null -> ImportReadingScreen(reading, actions = vm.actions)
            else -> ImportOpeningScreen(onClose = { navHost.popBackStack() })
        }
    }

    composable<ScanCameraRoute> {
        val live = surface ?: return@composable
        val context = LocalContext.current
        ScanCameraScreen(
            onPhoto = { uri ->
                val tracker = live.tracker
                if (tracker != null) {
                    // With a tracker the photo is handed off and the camera closes; the read for
                    // upload runs only when the tracker calls the lambda. Without a tracker, the
                    // photo's URI starts a live import that replaces the camera on the stack.
                    tracker.fromPhoto { readForUpload(context, uri) }
                    navHost.popBackStack()
                } else {
                    navHost.navigate(LiveImportRoute(photoUri = uri.toString())) {
                        popUpTo<ScanCameraRoute> { inclusive = true }
                    }
                }
            },
            onClose = { navHost.popBackStack() },
        )
    }

    composable<WriteRecipeRoute> {
        val live = surface ?: return@composable
        val make = live.write ?: return@composable
        // With no key there is one write-it-down view model per entry.
        val vm = viewModel { make() }
        val state by vm.state.collectAsStateWithLifecycle()
        val photos = rememberRecipePhotoLaunchers(
            onPhoto = { photo, preview -> vm.photoChosen(photo, preview.orEmpty()) },
            onProblem = { title, body -> vm.photoProblem(title, body) },
        )
        // Lambdas kept by the dictation and photo helpers read the latest state through this, not
        // the state from when they were made.
        val current = rememberUpdatedState(state)
        val appContext = LocalContext.current.applicationContext
        // A session killed while listening may have left the beep streams muted.
        LaunchedEffect(Unit) { restoreSoundLeftMuted(appContext) }
        // One recogniser for talking the whole recipe, one for filling a single box.
        val talk = rememberDictation(
            continuous = true,
            onListening = WriteRecipeListeningFunction(vm),
            onHearing = WriteRecipeHearingFunction(vm),
            onHeard = WriteRecipeHeardFunction(vm),
            onProblem = WriteRecipeTalkPhotoProblemFunction(vm),
        )
        // In single-box dictation, turning off clears which box is listening. Heard words go to
        // the box recorded in state at that moment, and words that arrive when no box is set are
        // dropped.
        val box = rememberDictation(
            continuous = false,
            onListening = { on -> if (!on) vm.boxListening(null) },
            onHearing = WriteRecipeBoxHearingFunction(vm),
            onHeard = { words -> current.value.boxListening?.let { step -> vm.saidInto(step, words) } },
            onProblem = WriteRecipeBoxPhotoProblemFunction(vm),
        )
        // A second set of launchers is used only for the gallery pick; the first set supplies
        // take-photo and choose-photo to writeActions.
        val choosePhotos = rememberRecipePhotoLaunchers(
            onPhoto = { photo, preview -> vm.photoChosen(photo, preview.orEmpty()) },
            onProblem = WriteRecipePhotosPhotoProblemFunction(vm),
        )
        LaunchedEffect(vm) { collectWriteRecipeEffects(vm, { navHost.popBackStack() }, navHost) }
        // The mic button toggles based on the latest listening flag. Saying into the box that is
        // already listening stops it; any other box is first recorded in the view model, and then
        // the box recogniser starts.
        WriteRecipeScreen(
            state,
            writeActions(vm, photos).copy(
                onBack = WriteRecipeBackFunction(vm),
                onMic = { if (current.value.listening) talk.stop() else talk.start() },
                onToggleSpeech = { on -> if (on) talk.start() else talk.stop() },
                onSayInto = { step ->
                    if (current.value.boxListening == step) {
                        box.stop()
                    } else {
                        vm.boxListening(step)
                        box.start()
                    }
                },
                onCookPhotos = { takeCookPhoto(navHost) },
                onUsePhotos = choosePhotos.pickFromGallery,
            ),
        )
    }

    composable<CookRoute> { entry ->
        val live = surface ?: return@composable
        val make = live.cooking ?: return@composable
        val route = entry.toRoute<CookRoute>()
        // LocalDate.parse expects ISO-8601 text and throws otherwise; MealSlot.valueOf throws on a
        // name that is not one of its constants.
        val date = route.date?.let(java.time.LocalDate::parse)
        val slot = route.slot?.let { com.velnotra.model.MealSlot.valueOf(it) }
        // Keyed by meal only, so another date or slot for the same meal in this entry reuses the
        // existing view model.
        val vm = viewModel(key = "cook:${route.mealId}") { make(route.mealId, date, slot) }
        val state by vm.state.collectAsStateWithLifecycle()
        LaunchedEffect(vm) { collectCookEffects(vm) { navHost.popBackStack() } }
        CookScreen(state, actions = vm.actions, onBack = { navHost.popBackStack() }, onRetry = vm::retry)
    }

    // Closing the camera pops it. Finishing replaces the camera with the progress screen, so back
    // from progress does not return to the camera.
    composable<CookCameraRoute> {
        CookCameraScreen(
            onDone = {
                navHost.navigate(CookProgressRoute) { popUpTo<CookCameraRoute> { inclusive = true } }
            },
            onClose = { navHost.popBackStack() },
        )
    }

    composable<CookProgressRoute> {
        CookProgressScreen(
            onCamera = { takeCookPhoto(navHost) },
            onDone = { arrangeCooking(navHost) },
            onBack = { navHost.popBackStack() },
        )
    }

    composable<CookArrangeRoute> { entry ->
        val route = entry.toRoute<CookArrangeRoute>()
        // The step being told in the composer, and its words so far; sending keeps them on the step.
        var telling by remember { mutableStateOf<Int?>(null) }
        var words by remember { mutableStateOf("") }
        var speaking by remember { mutableStateOf(false) }
        // Rebuilt on every composition from the three remembered values.
        val composer = StepComposerState(
            step = telling,
            draft = words,
            speaking = speaking,
            onOpen = { index, say ->
                telling = index
                words = CookSessions.steps.value?.getOrNull(index)?.text.orEmpty()
                speaking = say
            },
            onDraftChange = { words = it },
            onSend = {
                telling?.let { CookSessions.setText(it, words.trim()) }
                telling = null
            },
            onClose = { telling = null },
        )
        CookArrangeScreen(
            startIndex = route.page,
            // From the recipe form it is an overview whose "done" goes back; after shooting it
            // leads on to making the recipe.
            active = route.fromForm,
            onBack = { navHost.popBackStack() },
            onMakeRecipe = {
                CookSessions.startRecipe()
                openCooking(navHost)
            },
            onSay = {},
            onStopSay = {},
            onCamera = { takeCookPhoto(navHost) },
            listeningTo = null,
            hearing = "",
            state = composer,
        )
    }

    composable<CookRecipeRoute> {
        val live = surface ?: return@composable
        val context = LocalContext.current
        // Read on each composition, but because the key is constant the view model below is built
        // from the session only the first time.
        val session = CookSessions.current.value
        val vm = viewModel(key = "cook-recipe") {
            live.form(
                RecipeFormMode.Prefilled(
                    form = cookForm(session),
                    coverPreview = session?.draft?.thumbnail,
                    readPhoto = photoReader(context),
                    categoryNames = session?.draft?.categories.orEmpty().toSet(),
                ),
            )
        }
        val form by vm.state.collectAsStateWithLifecycle()
        // Each session step becomes a PhotoStep from its photo and text; with no session the list
        // is empty.
        val steps = session?.steps.orEmpty().map { com.velnotra.feature.recipes.ui.PhotoStep(it.photo, it.text) }
        // The form arrives after the family's categories load; the step photos go in once it is there.
        LaunchedEffect(vm, form.form != null) { SetStepPhotos(form.form, vm, steps).invoke(this) }
        LaunchedEffect(vm) { CollectCookForm(vm).invoke(this) }
        // Closing the write-up leaves cook mode: the leave sheet asks first, keeping the photos in
        // the gallery or dropping them; the cook screens below then close as their session is gone.
        var leaving by remember { mutableStateOf(false) }
        // putAside opens the leave sheet instead of leaving at once, and the sheet's leave action
        // pops the write-up.
        LaunchedEffect(vm) {
            CollectCookEffects(
                vm,
                putAside = { leaving = true },
                back = { navHost.popBackStack() },
                navController = navHost,
                onRecipes = onOpenRecipes,
            ).invoke(this)
        }
        Box {
            // Effects for this form go through CollectCookEffects above, so none are passed here.
            FormDestination(vm, back = { navHost.popBackStack() }, effects = null)
            LeaveCookedRecipe(leaving, onStay = { leaving = false }, onLeave = { navHost.popBackStack() })
        }
    }
}

/** The form screen behind edit, create, an import's draft and a cook write-up. */
@Composable
private fun FormDestination(
    vm: com.velnotra.feature.recipes.live.RecipeEditViewModel,
    back: () -> Unit,
    effects: (suspend () -> Unit)?,
) {
    val screen by vm.state.collectAsStateWithLifecycle()
    val photos = rememberRecipePhotoLaunchers(
        onPhoto = { photo, preview -> vm.photoChosen(photo, preview.orEmpty()) },
        onProblem = { title, body -> vm.photoProblem(title, body) },
    )
    val choosePhotos = rememberMultiPhotoPicker(
        onPhotos = vm::photosChosen,
        onProblem = { title, body -> vm.photoProblem(title, body) },
    )
    // When an effect collector is given, it runs once per view model.
    if (effects != null) LaunchedEffect(vm) { effects() }
    val form = screen.form
    // Until a form exists, the status screen shows with retry on the view model. After that, the
    // edit screen gets the view model's actions with the camera, single gallery pick and multi
    // gallery pick plugged in.
    if (form == null) {
        RecipeStatusScreen(screen.status, onBack = back, onRetry = vm::retry)
    } else {
        RecipeEditScreen(
            form,
            actions = vm.actions.copy(
                onTakePhoto = photos.takePhoto,
                onChoosePhoto = photos.pickFromGallery,
                onChoosePhotos = choosePhotos,
            ),
        )
    }
}

/** What the write-it-down screen asks of its view model. */
private fun writeActions(
    vm: com.velnotra.feature.recipes.live.WriteRecipeViewModel,
    photos: RecipePhotoLaunchers,
) = WriteRecipeActions(
    onBack = BackAction(vm),
    onTalk = vm::talk,
    onType = vm::type,
    onStartOver = StartOverAction(vm),
    onTranscriptChange = TranscriptChangedAction(vm),
    onIngredientsChange = IngredientsChangedAction(vm),
    onStepsChange = StepsChangedAction(vm),
    onNext = NextAction(vm),
    onMake = vm::makeRecipe,
    onEditIngredient = EditIngredientAction(vm),
    onAddIngredient = AddIngredientAction(vm),
    onEditStep = EditStepAction(vm),
    onAddStep = AddStepAction(vm),
    onEditTime = EditTimeAction(vm),
    onSheetChange = SheetChangedAction(vm),
    onSheetDone = SheetDoneAction(vm),
    onSheetRemove = SheetRemoveAction(vm),
    onSheetClose = CloseSheetAction(vm),
    onMoveStep = MoveStepAction(vm),
    onLooksGood = LooksGoodAction(vm),
    onNameChange = NameChangedAction(vm),
    onTakePhoto = photos.takePhoto,
    onChoosePhoto = photos.pickFromGallery,
    onSave = SaveAction(vm),
    onDismissNotice = DismissNoticeAction(vm),
)

/** The text on the clipboard, if any. */
private fun clipboardText(context: Context): String? {
    // Returns null when there is no clipboard service, no clip or a clip with no items. Otherwise
    // it returns the first item coerced to text.
    val clipboard = context.getSystemService(android.content.ClipboardManager::class.java) ?: return null
    return clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString()
}

/**
 * The cook session's write-up as a form: the held draft, with the steps the photos were told with.
 * Categories are kept by name (the form picks them up by name); nothing is invented when there is
 * no draft yet.
 */
private fun cookForm(session: com.velnotra.feature.recipes.cooksnap.CookSession?): com.velnotra.domain.recipe.RecipeForm {
    // Without a session, an empty CookDraft fills the form. Steps come only from the session's
    // photos, and blank texts are dropped, so steps told as "Boil", " " and "Drain" become two
    // steps.
    val draft = session?.draft ?: com.velnotra.feature.recipes.cooksnap.CookDraft()
    return com.velnotra.domain.recipe.RecipeForm(
        name = draft.name,
        description = draft.description,
        prep = draft.prep,
        cook = draft.cook,
        serves = draft.serves,
        ingredients = draft.ingredients.map { com.velnotra.domain.recipe.IngredientLine(it.quantity, it.unit, it.name) },
        steps = session?.steps.orEmpty().map { it.text }.filter { it.isNotBlank() },
        notes = draft.notes,
    )
}

/**
 * Adds the library and detail destinations, routing the library's one-shot effects into
 * navigation and sharing, and picking up import/save handoffs left in the entry's saved state.
 */
fun NavGraphBuilder.liveRecipesGraph(
    navController: NavController,
    live: LiveRecipes,
) {
    // Uses the default factory with no key: one library view model per entry, whose actions reach
    // the screen unchanged.
    composable<RecipesRoute> { entry ->
        val vm: RecipeLibraryViewModel = viewModel()
        val handoff = entry.savedStateHandle

        RecipeLibraryScreen(vm = vm)

        // Each collector is keyed on vm and restarts only when the view-model instance changes.
        LaunchedEffect(vm) {
            vm.openRecipe.collect { id ->
                navController.navigate(RecipeDetailRoute("", id))
            }
        }
        LaunchedEffect(vm) {
            vm.shareLink.collect { url ->
                live.shareLink?.invoke(url) ?: live.tracker?.fromLink(url)
            }
        }
        LaunchedEffect(vm) {
            vm.shareText.collect { text ->
                live.shareText?.invoke(text) ?: live.tracker?.fromText(text)
            }
        }
        // Starts watching an import as soon as its handoff lands, then clears it.
        LaunchedEffect(vm) {
            handoff.getStateFlow<String?>("velnotra.importStarted", null).collect { started ->
                if (started != null) {
                    vm.watchImport(started)
                    // Clearing matters because getStateFlow hands its current value to every new
                    // collector, so a leftover value would start watching the same import again
                    // whenever this effect restarts.
                    handoff["velnotra.importStarted"] = null
                }
            }
        }
        // The saved handoff is "<handoff>\u0000<recipeId>"; split it, report it, then clear it.
        LaunchedEffect(vm) {
            handoff.getStateFlow<String?>("velnotra.recipeSaved", null).collect { saved ->
                if (saved != null) {
                    vm.recipeSaved(saved.substringBefore("\u0000"), saved.substringAfter("\u0000"))
                    handoff["velnotra.recipeSaved"] = null
                }
            }
        }
    }

    // The route id is used only for the seen mark. The view model comes from the default factory
    // with no key, so every recipe opened through this entry shares it.
    composable<RecipeDetailRoute> { entry ->
        val id = entry.toRoute<RecipeDetailRoute>().id
        val vm: RecipeDetailViewModel = viewModel()

        // Opening a recipe marks it as no longer new.
        LaunchedEffect(id) {
            live.tracker?.newRecipes?.seen(id ?: return@LaunchedEffect)
        }
        LaunchedEffect(vm) {
            // Keyed on vm, so this runs once per view-model instance, not on every recomposition.
            vm.refresh()
        }

        RecipeDetailScreen(vm = vm)
    }
}

/** The cookbook as its view model has it, with the view model's own actions. */
@Composable
private fun RecipeLibraryScreen(vm: RecipeLibraryViewModel) {
    val state by vm.state.collectAsStateWithLifecycle()
    val refresh by vm.refresh.collectAsStateWithLifecycle()
    LibraryScreen(state = state, actions = vm.actions, refresh = refresh)
}

/** A recipe page as its view model has it: the full page, the name-only page, or its status. */
@Composable
private fun RecipeDetailScreen(vm: RecipeDetailViewModel) {
    val screen by vm.state.collectAsStateWithLifecycle()
    val detail = screen.detail
    val simple = screen.simple
    // The same precedence as recipesGraph's detail: full page, then the name-only page, then
    // status. The status screen's back uses the view model's own back action.
    when {
        detail != null -> DetailScreen(detail, actions = vm.actions, sheet = screen.sheet, planSheet = screen.planSheet)
        simple != null -> SimpleRecipeScreen(simple, actions = vm.actions, sheet = screen.sheet, planSheet = screen.planSheet)
        else -> RecipeStatusScreen(screen.status, onBack = vm.actions.onBack, onRetry = vm::refresh)
    }
}
