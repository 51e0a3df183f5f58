package com.velnotra.feature.discover.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.text.getLabelText
import com.velnotra.model.text.resolve
import com.velnotra.model.text.uiText

/**
 * The menu-of-the-day panel: a heading, an optional subtitle and a row with one card per meal.
 * Tapping a card opens its recipe through [onOpen].
 */
@Composable
fun MenuOfDayPanel(
    section: DiscoverSection.MenuOfDay,
    onOpen: (CuratedRecipeCard) -> Unit,
    modifier: Modifier = Modifier,
) {
    VelnoTraPanel(
        modifier = modifier.gutter(),
    ) {
        Column(
            modifier = Modifier.padding(VelnoTraTheme.spacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = section.title,
                    style = VelnoTraTheme.typography.sectionHeading,
                    color = VelnoTraTheme.colors.textPrimary,
                    modifier = Modifier.semantics { heading() },
                )
                // With no subtitle nothing is emitted, so no extra gap opens under the title.
                section.subtitle?.let { sub ->
                    Text(
                        text = sub,
                        style = VelnoTraTheme.typography.caption,
                        color = VelnoTraTheme.colors.textSecondary,
                    )
                }
            }
            // Read once here and shared by every card as the click action's label.
            val openLabel = stringResource(R.string.card_open_recipe)
            // Cards can differ in height when some lack a slot word or have a one-line title, so
            // top alignment keeps their photos level.
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                section.meals.forEach { meal ->
                    // The spoken label names the meal slot together with the recipe, when a slot is known.
                    val slotLabel = meal.slot?.let { resolve(getLabelText(it)) }
                    // Without a slot, the spoken label is just the recipe name.
                    val spoken =
                        slotLabel?.let { resolve(uiText(R.string.menu_meal_spoken, it, meal.recipe.name)) }
                            ?: meal.recipe.name
                    // Each card takes an equal share of the row's width, so with three meals each
                    // gets a third of what remains after the spacing.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(
                                role = Role.Button,
                                onClickLabel = openLabel,
                            ) { onOpen(meal.recipe) }
                            // The card is read as a single element labelled with the spoken text.
                            .semantics(mergeDescendants = true) {
                                contentDescription = spoken
                            },
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The square aspect ratio makes the photo as tall as the card is wide, so
                        // photos in the same row share one size.
                        CuratedPhoto(
                            meal.recipe.name,
                            meal.recipe.imageUrl,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f),
                        )
                        // The eyebrow appears only when the slot resolved to a label.
                        if (slotLabel != null) {
                            // Slot words can be long: keep them on one line and shrink them,
                            // down to `MinMealWordSize`, instead of wrapping.
                            val eyebrowStyle = VelnoTraTheme.typography.eyebrow
                            // Step-based sizing tries sizes from the eyebrow size down to 8sp in
                            // 0.5sp steps, so a 12sp eyebrow has nine candidate sizes.
                            BasicText(
                                text = slotLabel.uppercase(),
                                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxs),
                                style = eyebrowStyle.copy(color = VelnoTraTheme.colors.accentText),
                                maxLines = 1,
                                softWrap = false,
                                autoSize = TextAutoSize.StepBased(
                                    minFontSize = MinMealWordSize,
                                    maxFontSize = eyebrowStyle.fontSize,
                                    stepSize = 0.5.sp,
                                ),
                            )
                        }
                        // Long recipe names stop at two lines with an ellipsis, which bounds the
                        // height of each card.
                        Text(
                            text = meal.recipe.name,
                            style = ownDirection(VelnoTraTheme.typography.cardTitle),
                            color = VelnoTraTheme.colors.textPrimary,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The smallest size the meal-card eyebrow ([MenuOfDayPanel]) may shrink a slot word to,
 * so that it stays legible.
 */
private val MinMealWordSize = 8.sp
