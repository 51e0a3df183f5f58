package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface

/**
 * 제목과 보조 설명을 가진 선택 카드. `checkbox`가 true면 카드 전체가 체크박스로 토글되고,
 * 아니면 라디오 버튼처럼 선택된다. 선택 시 카드가 `accentTint` + `accentMarker` 외곽선으로 강조된다.
 */
@Composable
fun OptionCard(
    title: String,
    note: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    checkbox: Boolean = false,
) {
    val colors = VelnoTraTheme.colors
    val block = VelnoTraTheme.shapes.block
    val surfaceModifier =
        modifier
            .fillMaxWidth()
            .velnoTraSurface(
                fill = if (selected) colors.accentTint else colors.surfaceSoft,
                shape = block,
                border = if (selected) colors.accentMarker else colors.hairline,
                borderWidth = if (selected) 1.5.dp else 1.dp,
            )
    val clickModifier =
        if (checkbox) {
            // The new value from toggleable is dropped, so onClick must flip the state the caller
            // passes back as `selected`; the card keeps no state of its own.
            surfaceModifier.toggleable(
                value = selected,
                role = Role.Checkbox,
                onValueChange = { onClick() },
            )
        } else {
            // A click on an already selected card still calls onClick, and the card never
            // deselects itself.
            surfaceModifier.selectable(
                selected = selected,
                role = Role.RadioButton,
                onClick = onClick,
            )
        }
    // Padding comes after the click modifier, so the padded area is clickable and shares the
    // surface's ripple bounds.
    Row(
        modifier = clickModifier.padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.rowVertical),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // 선택 표시: 선택 시 채운 원 + 체크 아이콘, 미선택 시 외곽선만 있는 원.
        Box(
            modifier =
                Modifier
                    .padding(top = 1.dp)
                    .size(22.dp)
                    .velnoTraSurface(
                        fill = if (selected) colors.accent else Color.Transparent,
                        shape = CircleShape,
                        border = if (selected) null else colors.backgroundDeep,
                        borderWidth = 1.8.dp,
                    ),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                // The card's Checkbox or RadioButton semantics already announce the selected
                // state, so this icon has no content description.
                VelnoTraIcon(
                    icon = VelnoTraIcons.check,
                    contentDescription = null,
                    tint = colors.onAccent,
                    size = 13.dp,
                    strokeWidth = 3f,
                )
            }
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md + 1.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(title, style = VelnoTraTheme.typography.cardTitle, color = colors.textPrimary)
            // The note's line height follows the body style, not the caption style. For example, a
            // 20.sp body line height gives 17.2.sp.
            Text(
                note,
                style = VelnoTraTheme.typography.caption.copy(lineHeight = VelnoTraTheme.typography.body.lineHeight * 0.86f),
                color = colors.textSecondary,
            )
        }
    }
}

/** TextButton에 위임하는 기본 버튼. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    variant: VelnoTraButtonVariant = VelnoTraButtonVariant.PRIMARY,
) {
    // Every argument is passed through unchanged, and the variant defaults to PRIMARY.
    TextButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        variant = variant,
    )
}
