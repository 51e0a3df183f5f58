package com.velnotra.designsystem.component.brand

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * 브랜드 색상 배경 위에 VelnoTra 마크를 그리는 둥근 모서리 로고 타일입니다.
 * @param size 타일의 너비/높이입니다.
 * @param shadow true 이면 타일 아래에 브랜드 그림자를 그립니다.
 */
@Composable
fun VelnoTraLogo(
    modifier: Modifier = Modifier,
    size: Dp = 64.dp,
    shadow: Boolean = true,
) {
    val colors = VelnoTraTheme.colors
    // 모서리 반경은 타일 크기의 1/4 입니다.
    val shape = RoundedCornerShape(size / 4)
    // dropShadow comes before clip so the shadow is drawn outside the clipped shape, and clip
    // comes before background so the fill follows the rounded corners. At the 64dp default, the
    // corner is 16dp, the shadow radius 15dp, the y offset 14dp and the alpha 0.22.
    Box(
        modifier = modifier
            .size(size)
            .then(
                if (shadow) {
                    // 반경과 y 오프셋은 타일 크기에 비례하고, 48dp 이상이면 더 진하게 그립니다.
                    Modifier.dropShadow(
                        shape = shape,
                        shadow = Shadow(
                            radius = size * 15f / 64f,
                            color = colors.brandShadow,
                            offset = DpOffset(x = 0.dp, y = size * 14f / 64f),
                            alpha = if (size >= 48.dp) 0.22f else 0.18f,
                        ),
                    )
                } else {
                    // An empty Modifier leaves the chain unchanged when shadow is false.
                    Modifier
                },
            )
            .clip(shape)
            .background(colors.brand)
            // 접근성 트리에는 로고 전체가 "VelnoTra" 하나로 노출됩니다.
            .semantics(mergeDescendants = false) { contentDescription = "VelnoTra" },
    ) {
        // A null description keeps the mark itself unannounced, since the tile already carries
        // "VelnoTra".
        Image(
            painter = painterResource(R.drawable.velnotra_mark),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * 로고 타일 아래에 워드 마크를 배치한 브랜드 조합입니다.
 */
@Composable
fun VelnoTraLogoLockup(
    modifier: Modifier = Modifier,
    size: Dp = 64.dp,
) {
    // The 10dp gap between tile and wordmark stays fixed whatever the size.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only size is passed on, so the tile here always keeps its default shadow.
        VelnoTraLogo(size = size)
        Text(
            text = "VelnoTra",
            color = VelnoTraTheme.colors.textPrimary,
            style = VelnoTraTheme.typography.wordmark,
            // 로고가 이미 "VelnoTra"을 알리므로 워드 마크는 시맨틱 트리에서 빼서 중복 발화를 막습니다.
            modifier = Modifier.clearAndSetSemantics { },
        )
    }
}

@VelnoTraPreviews
@Composable
private fun LogoPreview() {
    PreviewSurface {
        VelnoTraLogoLockup()
    }
}
