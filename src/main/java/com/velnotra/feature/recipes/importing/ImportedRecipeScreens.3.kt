package com.velnotra.feature.recipes.importing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.feedback.StatRings
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.importing.SourceLineWithAction
import com.velnotra.designsystem.component.importing.TimestampChip
import com.velnotra.designsystem.component.importing.VideoHero
import com.velnotra.designsystem.component.meal.MealStat
import com.velnotra.designsystem.component.recipe.RecipeActionBar
import com.velnotra.designsystem.component.recipe.StepRow
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.component.shell.ScreenColumn
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.feature.recipes.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/** Detail screen of a saved recipe that was imported from a video. */
@Composable
fun SavedRecipeScreen(
    state: SavedRecipeUiState,
    modifier: Modifier = Modifier,
    actions: ImportedRecipeActions = ImportedRecipeActions(),
) {
    // Keyed on state, so each new state object resets the flag to state.favourite. Between state
    // changes, toggles made here survive recreation because the value is saveable.
    var favourite by rememberSaveable(state) { mutableStateOf(state.favourite) }

    VelnoTraScaffold(
        modifier = modifier,
        topBar = {
            RecipeActionBar(
                primaryText = stringResource(R.string.recipes_detail_add_to_plan),
                primaryIcon = VelnoTraIcons.calendarDots,
                onPrimary = actions.onAddToPlan,
                onTertiary = actions.onEdit,
            )
        },
    ) { padding ->
        ScreenColumn(PaddingValues(bottom = padding.calculateBottomPadding())) {
            item {
                // Favourite changes from the hero only update the local flag.
                VideoHero(
                    duration = state.video.duration,
                    onPlay = { actions.onPlayVideo(null) },
                    onBack = actions.onBack,
                    isFavourite = favourite,
                    onToggleFavourite = { favourite = it },
                    onMore = actions.onMore,
                )
            }
            item {
                SourceLineWithAction(
                    text = textResource(R.string.recipes_import_from_youtube_channel, state.video.channel),
                    modifier = Modifier.gutter(),
                    action = {
                        VelnoTraButton(
                            text = stringResource(R.string.recipes_import_open_youtube),
                            onClick = actions.onOpenInYouTube,
                            style = ButtonStyle.Secondary,
                            size = ButtonSize.Compact,
                            leadingIcon = VelnoTraIcons.externalLink,
                        )
                    },
                )
            }
            item {
                // Tags, title and description are centred inside a wider horizontal inset than the
                // gutter used by the other sections.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = VelnoTraTheme.spacing.xxxl),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm + VelnoTraTheme.spacing.xxs),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                        verticalAlignment = Alignment.Top,
                    ) {
                        state.tags.forEach { Tag(it) }
                    }
                    // Marked as a heading so accessibility services can jump straight to the
                    // recipe name.
                    Text(
                        text = state.name,
                        color = VelnoTraTheme.colors.textPrimary,
                        style = VelnoTraTheme.typography.recipeTitle.ownDirection(),
                        textAlign = TextAlign.Center,
                        modifier = Modifier.semantics { heading() },
                    )
                    Text(
                        text = state.description,
                        color = VelnoTraTheme.colors.textTertiary,
                        style = VelnoTraTheme.typography.body.ownDirection(),
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // Each stat's unit and label are resolved to text here, before reaching StatRings. The
            // ring size is fixed at 22.dp in compact mode.
            item {
                StatRings(
                    values = state.stats.map { MealStat(it.value, it.unit.resolve(), it.label.resolve()) },
                    modifier = Modifier.fillMaxWidth(),
                    compact = true,
                    ringSize = 22.dp,
                )
            }
            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                ) {
                    // Counts items across all groups, so groups of 3 and 4 give 7. The count is
                    // passed twice: once to choose the plural form and once as the format
                    // argument.
                    val count = state.groups.sumOf { it.items.size }
                    SectionHeader(
                        title = stringResource(R.string.recipes_ingredients),
                        eyebrow = pluralStringResource(R.plurals.recipes_items_count, count, count),
                    )
                    IngredientGroups(state.groups) {}
                }
            }
            item {
                Column(
                    modifier = Modifier.gutter(),
                    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                ) {
                    SectionHeader(
                        title = stringResource(R.string.recipes_steps),
                        eyebrow = stringResource(R.string.recipes_import_steps_watch_hint),
                    )
                    VelnoTraPanel {
                        state.steps.forEachIndexed { index, step ->
                            if (index > 0) VelnoTraDivider()
                            // Step numbers shown are 1-based, so the first list entry displays as
                            // 1.
                            StepRow(
                                number = index + 1,
                                text = step.text,
                                meta = step.time?.let { time ->
                                    {
                                        // The chip passes the step's own time to onPlayVideo,
                                        // while the hero's play button passes null.
                                        TimestampChip(
                                            text = time,
                                            onClick = { actions.onPlayVideo(time) },
                                        )
                                    }
                                },
                            )
                        }
                    }
                }
            }
            item {
                Text(
                    text = state.attribution.resolve(),
                    color = VelnoTraTheme.colors.textTertiary,
                    style = VelnoTraTheme.typography.fine,
                    modifier = Modifier
                        .gutter()
                        .padding(horizontal = VelnoTraTheme.spacing.xs),
                )
            }
        }
    }
}
