package com.velnotra.designsystem.component.foundation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.ownDirection

/* ListRow — 리스트 한 줄 + 선택적 underTitle 슬롯

leading(선택) + title(+ 선택적 underTitle) + subtitle(선택) + trailing(선택) + chevron(선택) 으로 구성된 행.

- leading — 선택. 있으면 title 앞에 md+xxs 간격으로.
- title + 선택적 underTitle: underTitle 이 null 이면 단일 Text. underTitle 이 있으면
  BesideOrUnder 로 묶어 title 옆 또는 아래에 배치한다.
- subtitle — 있으면 title 아래 caption 스타일로.
- highlighted 면 행 전체 배경을 accentTint 로 칠한다.

onClick 이 주어지면 행 전체가 Button 역할의 탭 타깃이 된다. onClickLabel 은 탭 동작의 접근성 라벨이다.
trailing 이 있으면 chevron 기본값은 false 가 된다(이중 표시 방지).

메트릭: 행 가로 패딩 = lg, 세로 패딩 = md, 행 최소 높이 60dp, 리드↔본문 간격 md+xxs.
접근성: 행 semantics merge(title+subtitle 한 발화).*/
@Composable
fun ListRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    leading: (@Composable () -> Unit)? = null,
    underTitle: (@Composable () -> Unit)? = null,
    trailing: (@Composable RowScope.() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    onClickLabel: String? = null,
    emphasis: RowEmphasis = RowEmphasis.Normal,
    highlighted: Boolean = false,
    chevron: Boolean = onClick != null && trailing == null,
    /** true 면 title 스타일에 ownDirection 을 적용한다. */
    useOwnDirection: Boolean = false,
    /** A control of its own after [trailing] (a button beside the row's tap). */
    trailingAction: (@Composable () -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    val spacing = VelnoTraTheme.spacing
    val typography = VelnoTraTheme.typography
    val titleColor = when (emphasis) {
        RowEmphasis.Normal -> colors.textPrimary
        RowEmphasis.Accent -> colors.accentText
        RowEmphasis.Danger -> colors.danger
        RowEmphasis.Muted  -> colors.textSecondary
    }

    // The caller's modifier comes first, and the background is drawn before padding, so the
    // highlight fills the full padded row.
    val baseModifier = modifier
        .fillMaxWidth()
        .background(if (highlighted) colors.accentTint else Color.Transparent)

    // Without onClick the row gets no clickable, so it exposes no Button role and no tap target.
    val rowModifier = if (onClick != null)
        baseModifier.clickable(
            onClickLabel = onClickLabel,
            role = Role.Button,
            onClick = onClick,
        )
    else baseModifier

    // Order matters: clickable sits outside padding, so the whole padded row is the tap target.
    // The 60dp minimum is also measured before padding, so it includes the lg/md insets.
    Row(
        modifier = rowModifier
            .semantics(mergeDescendants = true) {}
            .defaultMinSize(minHeight = 60.dp)
            .padding(horizontal = spacing.lg, vertical = spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        if (leading != null) {
            leading()
            Spacer(modifier = Modifier.width(spacing.md + spacing.xxs)) /* 리드↔본문 수평 간격(md+xxs) */
        }

        // weight(1f) lets the text column take the leftover width, so trailing and chevron keep
        // their natural size and long titles wrap instead of pushing them out.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The same style is used for measuring and drawing the title, so the width passed to
            // BesideOrUnder matches what is rendered.
            val titleHeadlineStyle =
                if (useOwnDirection) typography.dishName.ownDirection() else typography.dishName
            if (underTitle != null) {
                /* title 과 underTitle 을 단어 단위 폭 기준으로 나란히 또는 아래로 배치한다. */
                val wholeWordsWidth = rememberWholeWordsWidth(title, titleHeadlineStyle)
                BesideOrUnder(
                    textMin = wholeWordsWidth,
                    gap = spacing.sm,
                    under = spacing.xxs,
                    text = {
                        Text(title, color = titleColor, style = titleHeadlineStyle)
                    },
                    after = underTitle,
                )
            } else {
                Text(title, color = titleColor, style = titleHeadlineStyle)
            }
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    modifier = Modifier.padding(top = 1.dp),
                    color = colors.textSecondary,
                    style = typography.caption,
                )
            }
        }

        if (trailing != null) {
            Spacer(modifier = Modifier.width(spacing.sm))
            // Passing this gives trailing the RowScope, so it can use Row modifiers such as align.
            trailing(this)
        }

        if (trailingAction != null) {
            Spacer(modifier = Modifier.width(spacing.sm))
            trailingAction()
        }
        // The default hides the chevron when trailing exists, but an explicit true shows both.
        if (chevron) {
            Spacer(modifier = Modifier.width(spacing.sm))
            // The chevron is decorative; the tap is announced through the merged row's role and
            // onClickLabel.
            VelnoTraIcon(
                icon = VelnoTraIcons.chevron,
                contentDescription = null,
                tint = colors.textSecondary,
                size = VelnoTraTheme.iconSizes.row,
            )
        }
    }
}

@VelnoTraPreviews
@Composable
private fun ListRowPreview() = PreviewSurface {
    // chevron = true overrides the default, which would be false because trailing is set.
    ListRow(
        title = "고구마+삶은 달걀",
        subtitle = "오늘 · 아침",
        chevron = true,
        trailing = { Text("340 kcal", style = VelnoTraTheme.typography.caption) },
        onClick = {},
    )
}
