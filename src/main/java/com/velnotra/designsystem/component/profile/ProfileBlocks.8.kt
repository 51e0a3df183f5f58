package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.textResource

/**
 * Один слот рациона только для чтения: подпись слота и блюда из [dishes].
 *
 * Если хотя бы одно блюдо можно открыть, первое блюдо идёт отдельной строкой, а остальные —
 * в обтекаемом переносе через « · »; иначе слот показывается текстовой сводкой
 * (первое блюдо + остальные через « · »).
 */
@Composable
fun ReadOnlySlotRow(
    slot: String,
    dishes: List<ReadOnlyDish>,
    modifier: Modifier = Modifier,
) {
    // An empty list fails any() and takes the text-summary path, so the tappable layout always has
    // a head dish.
    if (dishes.any { it.onOpen != null }) {
        // Tappable dishes: the first name gets its own row with a chevron; the remaining names
        // wrap inside a FlowRow under it. Each openable name is its own clickable (Role.Button).
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs, vertical = VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            // Slot label: Eyebrow at a fixed width.
            Eyebrow(
                text = slot,
                modifier = Modifier.width(74.dp).padding(top = 5.dp),
                color = VelnoTraTheme.colors.textTertiary,
            )
            Spacer(Modifier.width(VelnoTraTheme.spacing.rowVertical))
            // weight(1f) gives this column all the width left after the fixed 74.dp label.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs)) {
                // dishes cannot be empty here, because any() matched at least one element, so
                // first() does not throw.
                val head = dishes.first()
                val headOnOpen = head.onOpen
                // The head can be non-openable even when a later dish is openable; only then does
                // it render as plain text.
                if (headOnOpen != null) {
                    // Tappable head dish: dishName plus a small chevron.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                role = Role.Button,
                                onClickLabel = textResource(R.string.profile_open_recipe, head.name),
                                onClick = headOnOpen,
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) pushes the chevron to the row's end whatever the name's
                        // length.
                        Text(
                            text = head.name,
                            style = VelnoTraTheme.typography.dishName,
                            color = VelnoTraTheme.colors.textPrimary,
                            modifier = Modifier.weight(1f),
                        )
                        Spacer(Modifier.width(VelnoTraTheme.spacing.xs))
                        // The chevron is decorative; the row's click label already names the
                        // action.
                        VelnoTraIcon(
                            icon = VelnoTraIcons.chevron,
                            contentDescription = null,
                            tint = VelnoTraTheme.colors.accentText,
                            size = 16.dp,
                        )
                    }
                } else {
                    Text(
                        text = head.name,
                        style = VelnoTraTheme.typography.dishName,
                        color = VelnoTraTheme.colors.textPrimary,
                    )
                }
                val tail = dishes.drop(1)
                if (tail.isNotEmpty()) {
                    // Taps between the names are swallowed here.
                    FlowRow(modifier = Modifier.pointerInput(Unit) { detectTapGestures { } }) { tail.forEachIndexed { index, dish ->
                        val dishOnOpen = dish.onOpen
                        // Openable names use the accent color and strong caption so they stand
                        // apart from plain names in the same wrap.
                        if (dishOnOpen != null) {
                            Text(
                                text = dish.name,
                                style = VelnoTraTheme.typography.captionStrong,
                                color = VelnoTraTheme.colors.accentText,
                                modifier = Modifier.clickable(
                                    role = Role.Button,
                                    onClickLabel = textResource(R.string.profile_open_recipe, dish.name),
                                    onClick = dishOnOpen,
                                ),
                            )
                        } else {
                            Text(
                                text = dish.name,
                                style = VelnoTraTheme.typography.caption,
                                color = VelnoTraTheme.colors.textSecondary,
                            )
                        }
                        // The separator goes only between names, so three tail dishes get two
                        // separators and none trails.
                        if (index < tail.lastIndex) {
                            Text(
                                text = " · ",
                                style = VelnoTraTheme.typography.caption,
                                color = VelnoTraTheme.colors.textSecondary,
                            )
                        }
                    } }
                }
            }
        }
    } else {
        // The first name and the rest joined by " · " are passed on, e.g. A, B, C gives "A" and "B
        // · C". An empty list passes null for both, and a single dish passes null for the rest.
        ReadOnlySlotRow(slot, dishes.firstOrNull()?.name, modifier, dishes.drop(1).takeIf { it.isNotEmpty() }?.joinToString(" · ") { it.name })
    }
}
