package com.velnotra.feature.stories.ui

import com.velnotra.designsystem.component.button.RoundIconButton
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.velnotra.designsystem.component.button.PrimaryButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.dish.familyInSentence
import com.velnotra.designsystem.component.feedback.InlineNotice
import com.velnotra.designsystem.component.feedback.NoticeTone
import com.velnotra.designsystem.component.form.SwitchRow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.PanelTone
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.ScreenHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.story.StoryAudienceRow
import com.velnotra.designsystem.component.story.StoryCaptionField
import com.velnotra.designsystem.component.story.StoryDishTile
import com.velnotra.designsystem.component.story.StoryFooter
import com.velnotra.designsystem.component.story.StoryPreviewCard
import com.velnotra.designsystem.component.story.storyGround
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.feature.stories.media.ShotVideo
import com.velnotra.model.text.UiText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiPlural
import com.velnotra.model.text.uiText

/**
 * Screen for composing a meal story: a preview of the picked photo, video or dish, the caption,
 * today's dishes, the recipe toggle and the audience choice.
 */
@Composable
fun StoryCreateScreen(
    state: StoryCreateUiState,
    modifier: Modifier = Modifier,
    actions: StoryCreateActions = StoryCreateActions(),
) {
    val pick = rememberPhotoPicker(actions = actions)
    val selectedDish = state.selectedDish
    val selected = state.selected
    // A video has no still picture, so only the dish name carries over. A dish pick falls back to
    // an empty preview when no dish is selected.
    val picture = when (selected) {
        is StoryPick.Photo -> StoryPicture(photoUrl = selected.uri, dishName = selectedDish?.name
        )

        is StoryPick.Video -> StoryPicture(photoUrl = null, dishName = selectedDish?.name)

        // Without a selected dish picture the preview stays empty.
        is StoryPick.Dish -> selectedDish?.picture ?: StoryPicture(photoUrl = null, dishName = null)

        null -> StoryPicture(photoUrl = null, dishName = null)
    }
    // With media already chosen the preview's retake goes to onRetake; otherwise it opens the picker.
    val retake = if (state.media != null) actions.onRetake else pick

    VelnoTraScaffold(
        modifier = modifier,
        bottomBar = {
            StoryFooter {
                PrimaryButton(
                    text = if (state.posting) {
                        // While posting, the sharing label replaces the audience-based label.
                        stringResource(R.string.stories_create_sharing)
                    } else {
                        shareLabel(state).resolve()
                    },
                    onClick = actions.onPost,
                    enabled = state.canPost,
                    modifier = Modifier.fillMaxWidth(),
                )
                Text(
                    text = stringResource(R.string.stories_create_disappears),
                    style = VelnoTraTheme.typography.fine,
                    color = VelnoTraTheme.colors.textTertiary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
    ) { contentPadding ->
        ScreenColumn(contentPadding = contentPadding,
            content = {
                item {
                    ScreenHeader(
                        title = stringResource(R.string.stories_create_title),
                        eyebrow = stringResource(R.string.stories_create_eyebrow),
                        actions = {
                            RoundIconButton(VelnoTraIcons.Close, stringResource(R.string.stories_create_close), actions.onClose)
                        },
                    )
                }

                // A picked video or photo is shown full width instead of the preview card.
                val video = state.selected as? StoryPick.Video
                val photo = state.selected as? StoryPick.Photo
                if (video != null || photo != null) {
                    // The fixed key keeps this item's identity when switching between a photo and
                    // a video.
                    item(key = "media") {
                        val surface = Modifier
                            .gutter()
                            .fillMaxWidth()
                            .height(440.dp)
                            .clip(RoundedCornerShape(28.dp))
                            .background(Color.Black)
                        Box(surface, contentAlignment = Alignment.TopStart) {
                            if (video != null) {
                                ShotVideo(
                                    uri = video.uri,
                                    modifier = Modifier.fillMaxSize(),
                                    looping = true,
                                    clip = video.clip,
                                )
                            } else if (photo != null) {
                                // Decorative: the photo gets no content description.
                                Image(painter = rememberAsyncImagePainter(photo.uri),
                                    contentDescription = null,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.fillMaxSize())
                            }
                            // Only a clip has a length to show.
                            if (video != null) Text(
                                text = "${(video.durationMs + 999) / 1_000} s",
                                style = VelnoTraTheme.typography.captionStrong,
                                color = Color.White,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(14.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(Color.Black.copy(alpha = 0.45f))
                                    .padding(horizontal = 10.dp, vertical = 4.dp),
                            )
                            // Read here because stringResource is composable and cannot be called
                            // inside the clickable modifier.
                            val retakeLabel = stringResource(R.string.stories_create_retake_action)
                            Text(
                                text = stringResource(R.string.stories_create_retake),
                                style = VelnoTraTheme.typography.captionStrong,
                                color = Color.White,
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(14.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(Color.Black.copy(alpha = 0.45f))
                                    .clickable(
                                        onClickLabel = retakeLabel,
                                        role = Role.Button,
                                        onClick = actions.onRetake
                                    )
                                    .padding(horizontal = 14.dp, vertical = 8.dp),
                            )
                        }
                    }
                } else {
                    item {
                        // The key follows the current pick, so the preview background changes with
                        // the meal, photo or video. With nothing picked it uses the fixed key
                        // "new".
                        val groundKey = when (val current = state.selected) {
                            is StoryPick.Dish -> current.mealId
                            is StoryPick.Photo -> current.uri
                            is StoryPick.Video -> current.uri
                            null -> "new"
                        }
                        StoryPreviewCard(
                            ground = storyGround(groundKey),
                            painter = picture.painter(),
                            dishName = picture.dishName.orEmpty(),
                            caption = state.caption.ifBlank {
                                // A blank caption shows the placeholder text, and the
                                // dimming is set from the same blank check.
                                stringResource(R.string.stories_create_caption_placeholder)
                            },
                            onCamera = retake,
                            modifier = Modifier.gutter(),
                            dimmed = state.caption.isBlank(),
                        )
                    }
                }

                // With media chosen there is no preview card, so the caption gets its own panel.
                if (state.media != null) {
                    item(key = "caption") {
                        VelnoTraPanel(Modifier.gutter()) {
                            StoryCaptionField(
                                value = state.caption,
                                onValueChange = actions.onCaption,
                            )
                        }
                    }
                }

                item { TodaysMeals(state, actions = actions, onPick = pick) }

                item {
                    VelnoTraPanel(Modifier.gutter()) {
                        // The caption field is shown exactly once: in this panel when there is no
                        // media, and in the separate "caption" item when there is.
                        if (state.media == null) {
                            StoryCaptionField(
                                value = state.caption,
                                onValueChange = actions.onCaption,
                            )
                            VelnoTraDivider()
                        }
                        SwitchRow(
                            title = stringResource(R.string.stories_create_attach),
                            caption = recipeLine(state).resolve(),
                            checked = state.attachRecipe && state.canAttachRecipe,
                            onCheckedChange = actions.onToggleRecipe,
                            enabled = state.canAttachRecipe,
                        )
                    }
                }

                item { WhoCanSeeIt(state, actions) }

                state.error?.let { message ->
                    item {
                        InlineNotice(
                            title = message.resolve(),
                            tone = NoticeTone.Neutral,
                            icon = VelnoTraIcons.Alert,
                            modifier = Modifier.gutter(),
                        )
                    }
                }
            },
        )
    }
}

@Composable
private fun TodaysMeals(
    state: StoryCreateUiState, actions: StoryCreateActions, onPick: () -> Unit
) {
    // True for any chosen media, photo or video. It switches the heading, the trailing hint and
    // the empty-state text.
    val hasPhoto = state.media != null
    Column(
        modifier = Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(
                    if (hasPhoto) {
                        R.string.stories_create_which_dish
                    } else {
                        R.string.stories_create_from_today
                    }
                ),
                style = VelnoTraTheme.typography.sectionHeading,
                color = VelnoTraTheme.colors.textPrimary,
                modifier = Modifier
                    .weight(1f)
                    .semantics { heading() },
            )
            if (hasPhoto) {
                Text(
                    text = stringResource(R.string.stories_create_optional),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textTertiary,
                )
            } else {
                // Without media, the row offers the picker instead of the "optional" hint.
                TextLinkButton(
                    text = stringResource(R.string.stories_create_camera_or_gallery),
                    onClick = onPick,
                )
            }
        }

        if (state.dishes.isEmpty()) {
            VelnoTraPanel(
                tone = PanelTone.Placeholder,
                contentPadding = PaddingValues(VelnoTraTheme.spacing.cardPadding),
            ) {
                Text(
                    text = stringResource(R.string.stories_create_nothing_planned),
                    style = VelnoTraTheme.typography.cardTitle,
                    color = VelnoTraTheme.colors.textPrimary,
                )
                Text(
                    text = stringResource(
                        if (hasPhoto) {
                            R.string.stories_create_share_as_is
                        } else {
                            R.string.stories_create_take_or_pick
                        }
                    ),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                )
            }
            // Column's content is inline, so this return leaves TodaysMeals and skips the dish
            // grid when nothing is planned.
            return
        }

        state.dishes.chunked(3).forEach { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { dish ->
                    StoryDishTile(
                        mealLabel = dish.mealTypeLabel.resolve(),
                        name = dish.name,
                        painter = dish.picture.painter(),
                        selected = state.selectedDish?.mealId == dish.mealId,
                        onClick = remember(actions, dish) { { actions.onPickDish(dish.mealId) } },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Pads a short last row with empty weighted cells so each tile keeps a third of
                // the width. For example, 7 dishes chunk into rows of 3, 3 and 1, and the last row
                // gets 2 spacers.
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun WhoCanSeeIt(state: StoryCreateUiState, actions: StoryCreateActions) {
    val hasShared = state.sharedFamilyNames.isNotEmpty()
    Column(
        modifier = Modifier.gutter(), verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        SectionHeader(
            title = stringResource(R.string.stories_create_audience_heading),
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xxs),
        )
        VelnoTraPanel {
            StoryAudienceRow(
                title = stringResource(R.string.stories_create_audience_family),
                subtitle = familyLine(state.familyMemberNames).resolve(),
                selected = state.audience == StoryAudience.FAMILY,
                onSelect = remember(actions) { { actions.onAudience(StoryAudience.FAMILY) } },
            )
            VelnoTraDivider()
            StoryAudienceRow(
                title = stringResource(R.string.stories_create_audience_shared),
                subtitle = if (hasShared) {
                    sharedFamiliesLine(state.sharedFamilyNames).resolve()
                } else {
                    stringResource(R.string.stories_create_shared_none)
                },
                selected = state.audience == StoryAudience.FAMILY_AND_SHARED && hasShared,
                enabled = hasShared,
                onSelect = remember(actions) { { actions.onAudience(StoryAudience.FAMILY_AND_SHARED) } },
            )
        }
        Text(
            text = audienceNote(state.audience == StoryAudience.FAMILY_AND_SHARED && hasShared).resolve(),
            style = VelnoTraTheme.typography.fine,
            color = VelnoTraTheme.colors.textTertiary,
            modifier = Modifier.padding(horizontal = 6.dp),
        )
    }
}

/**
 * Returns an action that reports [StoryCreateActions.onPickPhoto] and, when an activity result
 * registry is available, also opens the system photo picker for images. A picked photo is
 * passed on to [StoryCreateActions.onPhotoPicked].
 */
@Composable
private fun rememberPhotoPicker(
    actions: StoryCreateActions,
): () -> Unit {
    // Callbacks read through this state, so the remembered lambdas below keep one identity across
    // recompositions yet always call the latest actions.
    val callbacks = rememberUpdatedState(actions)
    // rememberLauncherForActivityResult needs an ActivityResultRegistryOwner. Without one, as in
    // previews, the action only reports onPickPhoto and opens no picker. The branch depends on the
    // composition local, so it stays stable for a given host.
    if (LocalActivityResultRegistryOwner.current == null) {
        return remember(callbacks) {
            {
                callbacks.value.onPickPhoto()
                // Ends the lambda with Unit so its type is () -> Unit whatever onPickPhoto
                // returns.
                Unit
            }
        }
    }
    val launches = ActivityResultContracts.PickVisualMedia()
    val onResult = remember(callbacks) {
        { uri: Uri? ->
            if (uri != null)
                callbacks.value.onPhotoPicked(uri.toString())
        }
    }
    val launcher = rememberLauncherForActivityResult(launches, onResult)
    return remember(callbacks, launcher) {
        {
            // onPickPhoto is reported before the launch, so it fires even when the user later
            // cancels.
            callbacks.value.onPickPhoto()
            launcher.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly
                )
            )
        }
    }
}

// Names the shared families in the share button when they are included, otherwise the family.
fun shareLabel(state: StoryCreateUiState): UiText = when {
    // The plural count is the number of shared families. With none, the label falls back to the
    // family label even when FAMILY_AND_SHARED is chosen.
    state.audience == StoryAudience.FAMILY_AND_SHARED && state.sharedFamilyNames.isNotEmpty() -> {
        uiPlural(
            R.plurals.stories_create_share_families,
            state.sharedFamilyNames.size,
        )
    }

    else -> uiText(R.string.stories_create_share_family)
}

fun recipeLine(state: StoryCreateUiState): UiText {
    val dish = state.selectedDish
    return when {
        // Checked in order: no dish, dish without a recipe, recipe attached, recipe not attached.
        // With no dish, the text depends on whether media is already chosen.
        dish == null -> uiText(
            if (state.media != null) {
                R.string.stories_create_attach_say_which
            } else {
                R.string.stories_create_attach_pick
            }
        )

        // Checked before attachRecipe, so a dish without a recipe never shows the "on" text.
        !dish.hasRecipe -> uiText(R.string.stories_create_attach_none, dish.name)

        state.attachRecipe -> uiText(R.string.stories_create_attach_on, dish.name)

        else -> uiText(R.string.stories_create_attach_off)
    }
}

// Mentions the first one or two family members, or everyone when no names are known.
fun familyLine(names: List<String>): UiText = when (names.size) {
    // More than two names still mentions only the first two.
    0 -> uiText(R.string.stories_create_family_everyone)

    1 -> uiText(R.string.stories_create_family_one, names[0])

    else -> uiText(R.string.stories_create_family_two, names[0], names[1])
}

fun audienceNote(shared: Boolean): UiText = uiText(
    if (shared) {
        R.string.stories_create_note_shared
    } else {
        R.string.stories_create_note_family
    }
)

// Lists the shared families in sentence form.
fun sharedFamiliesLine(names: List<String>): UiText = uiText(
    R.string.stories_create_shared_also, namesText(names.map { familyInSentence(it) })
)

@VelnoTraScreenPreviews
@Composable
private fun StoryCreatePreview() {
    VelnoTraTheme { StoryCreateScreen(state = StorySamples.create) }
}

@VelnoTraScreenPreviews
@Composable
private fun StoryCreateSharedPreview() {
    VelnoTraTheme { StoryCreateScreen(state = StorySamples.createShared) }
}

// Nothing planned yet.
@VelnoTraScreenPreviews
@Composable
private fun StoryCreateEmptyPreview() {
    // Shows the placeholder panel in place of the dish grid.
    VelnoTraTheme { StoryCreateScreen(state = StorySamples.createNothingPlanned) }
}
