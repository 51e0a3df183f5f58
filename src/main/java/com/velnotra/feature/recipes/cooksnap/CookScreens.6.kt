package com.velnotra.feature.recipes.cooksnap

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import kotlin.collections.lastIndex
import kotlin.ranges.coerceIn

@Composable
internal fun CookArrangeScreen(
    startIndex: Int,
    active: Boolean,
    onBack: () -> Unit,
    onMakeRecipe: () -> Unit,
    onSay: (index: Int) -> Unit,
    onStopSay: () -> Unit,
    onCamera: () -> Unit,
    listeningTo: Int?,
    hearing: String,
    state: StepComposerState = StepComposerState(),
    store: StepStore = CookSessions,
) {
    val steps by store.steps.collectAsStateWithLifecycle()
    // Leave the screen when the store has no steps; render nothing meanwhile.
    LaunchedEffect(steps == null) { if (steps == null) onBack() }
    val stepList = steps ?: return
    val context = LocalContext.current
    // Keep the start page within the pager's range.
    val startPage = startIndex.coerceIn(0, stepList.size)
    // One extra page after the steps.
    val pager = rememberPagerState(initialPage = startPage, pageCount = { stepList.size + 1 })

    // Lets the user pick up to 20 items at once; an empty result, such as a cancelled picker, adds
    // nothing.
    val pickMultipleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(20)
    ) { uris -> if (uris.isNotEmpty()) store.addPicked(context, uris) }

    val pickedUri = remember { mutableStateOf<Uri?>(null) }
    val pickSingleLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> onVisualPicked(store, context, pickedUri, uri) }

    // When steps are added, scroll to the first new one; track the last-seen count.
    val seen = rememberSaveable { mutableIntStateOf(stepList.size) }
    // The old count is the index of the first added step: with 3 steps and 2 added, size becomes 5
    // and the pager scrolls to page 3. A shrinking list only lowers the count, without scrolling.
    LaunchedEffect(stepList.size) {
        if (stepList.size > seen.intValue) pager.animateScrollToPage(seen.intValue)
        seen.intValue = stepList.size
    }

    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val pending = remember { mutableStateOf<Any?>(null) }
    val listeningFlag = remember { mutableStateOf(false) }
    val bounds = remember { mutableStateOf(Rect.Zero) }
    val feedback = LocalHapticFeedback.current
    // Stop: clear focus, stop listening, give haptic feedback and raise the flag.
    val onStopPressed = {
        focusManager.clearFocus()
        onStopSay()
        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
        setFlag(listeningFlag, true)
    }

    // On page change: clear focus, and stop listening when it was for another page.
    val currentPage = pager.currentPage
    // Also runs on first composition. Only a page change restarts it; a change of listeningTo
    // alone does not.
    LaunchedEffect(currentPage) {
        focusManager.clearFocus()
        if (listeningTo != null && listeningTo != pager.currentPage) onStopSay()
    }

    // While a step is open, Back closes it instead of leaving the screen.
    BackHandler(enabled = state.step != null, onBack = state.onClose)
    // True on the last step and on the extra page after it; with no steps, lastIndex is -1, so
    // this is always true.
    val isLast = pager.currentPage >= stepList.lastIndex
    VelnoTraScaffold(
        bottomBar = { StepContent(listeningTo, onStopSay, store, pending, this) },
    ) { paddingValues: PaddingValues ->
        pagerContent(state, stepList, pager, onBack, active, isLast, onMakeRecipe, scope, listeningFlag, store, focusManager, onCamera, pickMultipleLauncher, onStopPressed, pickSingleLauncher, pending, bounds, pickedUri, listeningTo, hearing, onSay, paddingValues)
    }
}
