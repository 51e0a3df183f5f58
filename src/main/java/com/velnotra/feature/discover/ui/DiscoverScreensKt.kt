/*
 * Renders a curated public recipe with Compose: CuratedRecipeScreen builds the scaffold, the
 * overlaid top bar, the action bar and the lazy list. addCuratedRecipeItems fills a LazyListScope
 * with the photo, title, page status, ingredients, method and notes items. In gallery mode the
 * list opens at an anchor item, and two effects decide when the compact title bar appears and when
 * it may be hidden again. They coordinate through compactTitleVisible,
 * pendingCompactTitleDismissIndex and the last recorded item count. Planning, sharing, reporting
 * and navigation are all delegated to CuratedRecipeActions.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.feedback.ToastHostState
import com.velnotra.designsystem.component.recipe.RecipeActionBar
import com.velnotra.designsystem.component.shell.CompactTitleBar
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.feature.recipes.ui.AddToPlanSheet
import com.velnotra.feature.recipes.ui.RecipeVideoHost
import com.velnotra.feature.recipes.ui.RecipeVideoSource
import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.recipe.PhotoSheetEdge
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.domain.recipe.RecipeForms
import com.velnotra.feature.recipes.ui.openInstagramReel
import com.velnotra.model.discover.PublicRecipe
import com.velnotra.model.meal.RecipeParts
import com.velnotra.model.text.resolve

/**
 * Curated recipe: the video hero (or the full gallery), the recipe body, the plan / share
 * [RecipeActionBar], and the add-to-plan bottom sheet. The action bar is left out when neither
 * planning nor sharing is available.
 */
@Composable
fun CuratedRecipeScreen(
    state: CuratedRecipeUiState,
    actions: CuratedRecipeActions,
    modifier: Modifier = Modifier,
    videoController: RecipeVideoController? = null,
    toastHostState: ToastHostState = remember { ToastHostState() },
) {
    // Captured here so list items can open an Instagram reel outside the app.
    val context = LocalContext.current
    val preview = state.preview
    val recipe = state.fullRecipe
    // The loaded full recipe's name wins, and the preview name covers the time before it arrives.
    val title = recipe?.name ?: preview.name
    val onBack = actions.onBack
    val onRetryVideo = actions.onRetryVideo
    val onReport = actions.onReport
    // Built from the same chef/name fallback as the title and handed to the list as
    // galleryContentDescription.
    val actionBar = stringResource(
        R.string.recipe_actions_content_desc,
        recipe?.chefPseudo ?: preview.chefPseudo,
        recipe?.name ?: preview.name,
    )
    // Only gallery mode has an anchor; a null anchor starts the list at index 0 and switches both
    // compact-title effects off.
    val anchorIndex = if (state.showVideoGallery) curatedGalleryAnchorIndex(0) else null
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = anchorIndex ?: 0,
    )
    val factory = rememberRecipeVideoPlayerFactory(videoController)
    val youTube = preview.video as? RecipeVideoSource.YouTube

    // Drives the title bar and status-bar scrim in gallery mode. It is set by the first effect
    // below and cleared by the second.
    var compactTitleVisible by remember { mutableStateOf(false) }
    // Background behind the status bar once the list has moved off its top.
    val statusBarScrimVisible by remember {
        derivedStateOf {
            // Both checks are needed: at index 0 only the offset shows movement, and any later
            // first index already means the top has scrolled away.
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        }
    }
    val compactTitleShown by remember {
        derivedStateOf {
            // With no anchor, or an anchor at 0, the compact title is always shown outside gallery
            // mode.
            if (anchorIndex == null || anchorIndex <= 0) {
                true
            } else {
                compactTitleVisible
            }
        }
    }
    // -1 means no item count has been recorded yet, so the first layout always counts as a change.
    var compactTitleReportedItems by remember { mutableIntStateOf(-1) }
    var compactTitleDismissUnavailable by remember { mutableStateOf(false) }
    // Non-null while a dismiss scroll started by action 1 is in flight; the second effect waits
    // for the header or an overshoot before clearing it.
    var pendingCompactTitleDismissIndex by remember { mutableStateOf<Int?>(null) }

    // A new anchor means a new list shape, so the recorded count and dismiss flag start over.
    LaunchedEffect(anchorIndex) {
        compactTitleReportedItems = -1
        compactTitleDismissUnavailable = false
    }

    if (anchorIndex != null) {
        // Used as an effect key, so the observer restarts whenever it flips.
        val onTimeline = compactTitleVisible && recipe != null &&
            (recipe.prepTimeMinutes != null || recipe.cookTimeMinutes != null)
        LaunchedEffect(listState, anchorIndex, recipe != null, onTimeline) {
            // Emits an action code: 2 shows the title, 1 scrolls to dismiss it, 0 does nothing.
            // snapshotFlow only emits when the code changes. Example: with anchor 3 and a loaded
            // recipe, first visible index 3 gives 2 and index 5 gives 0.
            snapshotFlow {
                val layout = listState.layoutInfo
                when {
                    compactTitleVisible -> 2
                    // While the item count differs from the one last recorded, only the anchor
                    // sitting first in a non-empty list shows the title.
                    layout.totalItemsCount != compactTitleReportedItems ->
                        if (listState.firstVisibleItemIndex == anchorIndex && layout.totalItemsCount > 0) {
                            2
                        } else {
                            0
                        }
                    recipe == null -> 0
                    listState.firstVisibleItemIndex == anchorIndex -> 2
                    // Only the row just after the anchor can lead to the dismiss scroll. With
                    // anchor 3, index 4 passes on, and any other index yields 0.
                    listState.firstVisibleItemIndex != anchorIndex + 1 -> 0
                    onTimeline && !listState.isScrollInProgress && listState.firstVisibleItemScrollOffset == 0 -> 1
                    else -> 0
                }
            }.collect { action ->
                when (action) {
                    // Skips the write when already visible, avoiding a needless recomposition.
                    2 -> if (!compactTitleVisible) {
                        compactTitleVisible = true
                    }
                    1 -> {
                        // Recorded before scrolling so the second effect can tell that the next
                        // layouts result from this request.
                        pendingCompactTitleDismissIndex = anchorIndex
                        // requestScrollToItem jumps without animation on the next layout pass, so
                        // the observers see the new position promptly.
                        listState.requestScrollToItem(1)
                    }
                }
            }
        }
    }

    // Keyed on compactTitleVisible, so hiding the title from inside the collector restarts this
    // effect with the early return.
    LaunchedEffect(listState, anchorIndex != null, compactTitleVisible) {
        if (anchorIndex == null) {
            // Leaving gallery mode always clears the compact title.
            if (compactTitleVisible) compactTitleVisible = false
            return@LaunchedEffect
        }
        if (!compactTitleVisible) return@LaunchedEffect
        // Pairing layout with the scroll flag makes the collector run when either changes.
        snapshotFlow {
            listState.layoutInfo to listState.isScrollInProgress
        }.collect { (layout, scrollInProgress) ->
            if (layout.totalItemsCount != compactTitleReportedItems) {
                compactTitleReportedItems = layout.totalItemsCount
                compactTitleDismissUnavailable = false
                return@collect
            }
            val firstIndex = listState.firstVisibleItemIndex
            val headerVisible = firstIndex == anchorIndex &&
                listState.firstVisibleItemScrollOffset == 0
            // Lists of two or fewer items leave nothing to scroll past the header, so dismissal is
            // marked unavailable.
            if (layout.totalItemsCount <= 2) {
                compactTitleDismissUnavailable = true
                return@collect
            }

            val pendingIndex = pendingCompactTitleDismissIndex
            when {
                // While a dismiss scroll is pending, a fully shown header hides the title. Landing
                // past the anchor abandons the request, and any other position keeps waiting.
                pendingIndex != null -> {
                    when {
                        headerVisible -> {
                            compactTitleVisible = false
                            pendingCompactTitleDismissIndex = null
                            compactTitleDismissUnavailable = false
                        }
                        firstIndex > anchorIndex -> {
                            pendingCompactTitleDismissIndex = null
                            compactTitleDismissUnavailable = true
                        }
                    }
                }
                // Without a pending request, a list that has settled away from the header marks
                // dismissal unavailable.
                !scrollInProgress && !headerVisible -> {
                    compactTitleDismissUnavailable = true
                }
            }
        }
    }

    // RecipeVideoHost supplies the gallery flag and openVideo used by everything inside it.
    RecipeVideoHost(video = youTube, controller = videoController) { showVideoGallery, openVideo ->
        VelnoTraScaffold(
            modifier = modifier,
            actionBar = if (state.canPlan || actions.onShare != null) {
                {
                    // The primary button ignores taps while planning is unavailable or the state
                    // is busy.
                    RecipeActionBar(
                        primaryLabel = stringResource(R.string.recipe_add_to_plan),
                        onPrimary = { if (state.canPlan && !state.busy) actions.onAddToPlan() },
                        primaryIcon = VelnoTraIcons.calendarDots,
                        overflowContentDescription = stringResource(R.string.recipe_share),
                        overflowIcon = VelnoTraIcons.share,
                        onOverflow = { actions.onShare?.invoke() },
                    )
                }
            } else {
                // A null action bar tells the scaffold to show none.
                null
            },
            toastHostState = toastHostState,
            topBar = {
                if (if (showVideoGallery) compactTitleVisible else statusBarScrimVisible) {
                    // The top bar overlays the list (overlayTopBar = true), so this scrim is what
                    // keeps content from showing through under the status bar.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .windowInsetsTopHeight(WindowInsets.statusBars)
                            .background(VelnoTraTheme.colors.background),
                    )
                }
                CompactTitleBar(
                    visible = if (showVideoGallery) compactTitleVisible else compactTitleShown,
                    title = title,
                    backContentDescription = stringResource(R.string.recipe_back),
                    onBack = onBack,
                    containerColor = VelnoTraTheme.colors.background,
                )
                state.planSheet?.let { sheetState ->
                    AddToPlanSheet(
                        visible = true,
                        onDismiss = actions.onClosePlan,
                        recipeName = recipe?.name ?: preview.name,
                        sheet = sheetState,
                        actions = actions.onPlanPicked,
                    )
                }
            },
            overlayTopBar = true,
        ) { padding ->
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState,
                contentPadding = PaddingValues(
                    bottom = padding.calculateBottomPadding() + VelnoTraTheme.spacing.xxxl,
                ),
            ) {
                // The bottom content padding above adds the scaffold inset plus xxxl, so the last
                // items clear the action bar.
                curatedRecipeListContent(
                    showVideoGallery = showVideoGallery,
                    state = state,
                    recipe = recipe,
                    preview = preview,
                    onBack = onBack,
                    galleryContentDescription = actionBar,
                    context = context,
                    youTube = youTube,
                    openVideo = openVideo,
                    videoPlayerFactory = factory,
                    onRetryVideo = onRetryVideo,
                    onReport = onReport,
                )
            }
        }
    }
}

/**
 * Builds the lazy list items of the curated recipe screen: the hero photo, status and notice
 * items, ingredients, method steps and notes.
 */
private fun LazyListScope.addCuratedRecipeItems(
  skipPhoto: Boolean,
    state: CuratedRecipeUiState,
    recipe: PublicRecipe?,
    preview: CuratedPreview,
    onBack: () -> Unit,
    instagramUrl: String?,
    context: Context,
    youTube: RecipeVideoSource.YouTube?,
    onPlayVideo: () -> Unit,
    onTitleAction: () -> Unit,
    onRetry: () -> Unit,
    onStepPhotoToggle: (Int) -> Unit,
) {
  // When the photo is skipped, the title item is told so through skipPhoto.
  if (!skipPhoto) {
    // Fixed string keys keep each item's state attached as items appear or disappear during
    // loading.
    item(key = "photo") {
      Box {
        // An aspect ratio of 1.1 is width over height, so a 360dp wide screen gives a photo about
        // 327dp tall.
        CuratedPhoto(
          name = preview.name,
          imageUrl = recipe?.imageUrl ?: preview.imageUrl,
          modifier = Modifier.fillMaxWidth().aspectRatio(1.1f),
          shape = RectangleShape,
        )
        // Drawn after the photo so it sits on top of its bottom edge.
        PhotoSheetEdge(modifier = Modifier.align(Alignment.BottomCenter))
        // statusBarsPadding keeps the back button below the status bar, since the list is drawn
        // under it.
        RoundIconButton(
          icon = VelnoTraIcons.arrowLeft,
          contentDescription = stringResource(R.string.recipe_back),
          onClick = onBack,
          modifier = Modifier.statusBarsPadding().padding(VelnoTraTheme.spacing.lg),
        )
        // An Instagram reel opens outside the app; otherwise a YouTube source plays in place.
        if (instagramUrl != null) {
          // The Instagram check comes first, so a reel URL wins even when a YouTube source exists.
          // remember keyed on context and URL reuses the click lambda.
          RoundIconButton(
            icon = VelnoTraIcons.playFilled,
            contentDescription = stringResource(R.string.recipe_watch_on_instagram),
            onClick = remember(context, instagramUrl) { { openInstagramReel(context, instagramUrl) } },
            modifier = Modifier.align(Alignment.Center),
          )
        } else if (youTube != null) {
          RoundIconButton(
            icon = VelnoTraIcons.playFilled,
            contentDescription = stringResource(R.string.recipe_play_video),
            onClick = onPlayVideo,
            modifier = Modifier.align(Alignment.Center),
          )
        }
      }
    }
  }

  // The title is always added, so something shows while the recipe is loading or has failed.
  item(key = "title") { CuratedTitleItem(preview, recipe, skipPhoto, onTitleAction) }

  // The status item sits between the title and the recipe body.
  when (val status = state.status) {
    PageStatus.Loading -> item(key = "loading") { DiscoverLoadingItem() }
    is PageStatus.Failed -> item(key = "failed") { ErrorState(
      title = status.title.resolve(),
      body = status.body.resolve(),
      modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl),
      onRetry = if (status.retryable) onRetry else null,
    ) }
    // A ready page adds no status item.
    PageStatus.Ready -> Unit
  }

  // Everything below needs the full recipe, so while it is null only the photo, title and status
  // appear.
  recipe?.let { full ->
    // A video recipe without ingredients or steps gets a notice crediting the creator.
    if (full.videoUrl != null && full.ingredients.isEmpty() && full.steps.isEmpty()) {
      // Shown only when a video URL exists and both ingredients and steps are empty.
      item(key = "credit") { InlineNotice(
        title = stringResource(R.string.recipe_video_notice_title),
        modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl),
        body = videoNoticeBody(preview.creator).resolve(),
        icon = VelnoTraIcons.playFilled,
      ) }
    }
    // A recipe split into parts renders one item per part block.
    if (RecipeParts.inParts(full.ingredients, full.stepParts)) {
      // One item per block, keyed by position as part-0, part-1 and so on.
      RecipeParts.blocks(full.ingredients, full.steps, full.stepParts).forEachIndexed { index, block ->
        item(key = "part-$index") { CuratedPartItem(block, index, full, onStepPhotoToggle) }
      }
    } else {
    // In the non-part layout, each section is skipped when its list is empty, together with its
    // header.
    if (full.ingredients.isNotEmpty()) {
      item(key = "ing-head") {
        SectionHeader(
          title = stringResource(R.string.recipe_ingredients),
          action = pluralStringResource(R.plurals.recipe_items, full.ingredients.size, full.ingredients.size),
          modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxxl, bottom = VelnoTraTheme.spacing.sm),
        )
      }
      // The whole ingredient list is a single lazy item, so its panel and dividers render as one
      // unit.
      item(key = "ing") { VelnoTraPanel(modifier = Modifier.gutter()) {
        Column(modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.xs)) {
          full.ingredients.forEachIndexed { index, ingredient ->
            if (index > 0) {
              RowDivider()
            }
            // An empty pretty quantity becomes null and drops out. Quantity "2" with unit "cups"
            // gives "2 cups", and an empty quantity with unit "pinch" gives "pinch".
            CuratedIngredientRow(
              amount = listOfNotNull(
                RecipeForms.pretty(ingredient.quantity).ifEmpty { null },
                ingredient.unit,
              ).joinToString(separator = " "),
              name = ingredient.name,
            )
          }
        }
      } }
    }
    // Steps follow the same header-plus-single-panel layout as ingredients.
    if (full.steps.isNotEmpty()) {
      item(key = "steps-head") {
        SectionHeader(
          title = stringResource(R.string.recipe_method),
          action = pluralStringResource(R.plurals.recipe_steps, full.steps.size, full.steps.size),
          modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxxl, bottom = VelnoTraTheme.spacing.sm),
        )
      }
      item(key = "steps") { VelnoTraPanel(modifier = Modifier.gutter()) {
        Column(modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.xs)) {
          full.steps.forEachIndexed { index, step ->
            if (index > 0) {
              RowDivider()
            }
            // Step numbers are 1-based for display, while onStepPhotoToggle receives the 0-based
            // index.
            CuratedStepRow(
              number = index + 1,
              text = step,
              photoUrl = full.stepPhotos[index],
              photoLed = isPhotoStory(full),
              onPhotoClick = remember(onStepPhotoToggle, index) { { onStepPhotoToggle(index) } },
            )
          }
        }
      } }
    }
    }
    // Notes that are null or only whitespace add no item.
    full.notes?.takeIf { it.isNotBlank() }?.let { notes ->
      item(key = "notes") { InlineNotice(
        title = stringResource(R.string.recipe_notes),
        modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xl),
        body = notes,
        icon = VelnoTraIcons.note,
      ) }
    }
  }
}
