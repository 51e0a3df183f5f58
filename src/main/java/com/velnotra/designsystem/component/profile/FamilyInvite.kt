/*
 * Draws the family-invite visuals: a small cluster of four circular portraits with a soup badge, a
 * pill-shaped invite button, and a wide scene of seven portraits spread across the available
 * width. Colors, sizes and spacing come from VelnoTraTheme, so every piece follows the active
 * theme. Portraits are placed by absolute offsets inside a Box. FamilyFaces hands fixed dp
 * coordinates to Face, while FamilyCircleScene measures its area with BoxWithConstraints and lets
 * FaceAt turn fractional positions into offsets before SceneFace draws each bordered image.
 */
package com.velnotra.designsystem.component.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraPreviews
import com.velnotra.designsystem.preview.PreviewSurface
import com.velnotra.designsystem.theme.VelnoTraTheme

/**
 * The box size and the offsets are tuned together, so every portrait ends inside the box: in
 * compact mode face 2 reaches 54+46=100dp across and faces 3 and 4 reach 42+40=82dp down, and in
 * normal mode face 4 reaches 54+41=95dp and 59+41=100dp.
 */
@Composable
fun FamilyFaces(
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    val family = VelnoTraTheme.colors.family
    Box(
        modifier = modifier.size(
            width = if (compact) 100.dp else 96.dp,
            height = if (compact) 82.dp else 100.dp,
        ),
    ) {
        // Box children default to top-start alignment, so each offset below is measured from the
        // box's top-left corner.
        if (compact) {
            Face(R.drawable.family_face_1, 0.dp, 0.dp, 48.dp)
            Face(R.drawable.family_face_2, 54.dp, 2.dp, 46.dp)
            Face(R.drawable.family_face_3, 4.dp, 42.dp, 40.dp)
            Face(R.drawable.family_face_4, 58.dp, 42.dp, 40.dp)
        } else {
            Face(R.drawable.family_face_1, 0.dp, 0.dp, 46.dp)
            Face(R.drawable.family_face_2, 50.dp, 10.dp, 46.dp)
            Face(R.drawable.family_face_3, 1.dp, 53.dp, 40.dp)
            Face(R.drawable.family_face_4, 54.dp, 59.dp, 41.dp)
        }
        // The badge is declared after the faces so it draws on top of them. Order matters here:
        // the shadow and surface-colored circle come first, then 2dp padding, then the bowl color,
        // which leaves a 2dp surface ring around the colored disc.
        Box(
            modifier = Modifier
                .offset(x = 36.dp, y = if (compact) 29.dp else 43.dp)
                .size(if (compact) 28.dp else 24.dp)
                .shadow(4.dp, CircleShape, spotColor = family.bowl, ambientColor = family.bowl)
                .background(VelnoTraTheme.colors.surface, CircleShape)
                .padding(2.dp)
                .background(family.bowl, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(
                icon = VelnoTraIcons.soup,
                contentDescription = null,
                tint = family.onButton,
                size = if (compact) 13.dp else 12.dp,
            )
        }
    }
}

@Composable
private fun Face(
    @DrawableRes resId: Int,
    x: Dp,
    y: Dp,
    size: Dp,
) {
    // The shadow, then the surface background, then 2dp padding, then the clip produce a
    // surface-colored ring around the circular image. Putting the clip last trims only the image,
    // not the ring or the shadow.
    Image(
        painter = painterResource(resId),
        contentDescription = null,
        modifier = Modifier
            .offset(x = x, y = y)
            .size(size)
            .shadow(5.dp, CircleShape, spotColor = VelnoTraTheme.colors.shadow, ambientColor = VelnoTraTheme.colors.shadow)
            .background(VelnoTraTheme.colors.surface, CircleShape)
            .padding(2.dp)
            .clip(CircleShape),
    )
}

@Composable
fun FamilyInviteButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
    enabled: Boolean = true,
    icon: VelnoTraIconSpec? = VelnoTraIcons.userPlus,
) {
    val family = VelnoTraTheme.colors.family
    // A disabled button keeps its full background and only dims the icon and label to 55% alpha.
    // The clickable below is switched off as well.
    val contentColor = if (enabled) family.onButton else family.onButton.copy(alpha = 0.55f)
    Row(
        modifier = modifier
            .height(if (compact) 40.dp else VelnoTraTheme.sizes.primaryButton)
            .shadow(if (compact) 6.dp else 10.dp, CircleShape, spotColor = family.button, ambientColor = family.button)
            .clip(CircleShape)
            .background(family.button)
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(
                horizontal = if (compact) 14.dp else VelnoTraTheme.spacing.xxl,
                vertical = 0.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(
            if (compact) 6.dp else VelnoTraTheme.spacing.sm,
            Alignment.CenterHorizontally,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null icon leaves only the label, which spacedBy still centers horizontally.
        if (icon != null) {
            VelnoTraIcon(
                icon = icon,
                contentDescription = null,
                tint = contentColor,
                size = if (compact) 16.dp else 19.dp,
            )
        }
        Text(
            text = label,
            color = contentColor,
            maxLines = 1,
            style = if (compact) VelnoTraTheme.typography.label else VelnoTraTheme.typography.dishName.copy(lineHeight = 20.sp),
        )
    }
}

@Composable
fun FamilyCircleScene(
    label: String,
    modifier: Modifier = Modifier,
) {
    // clearAndSetSemantics below drops the images' own semantics, so accessibility services
    // announce only the given label for the whole scene.
    val family = VelnoTraTheme.colors.family
    // Indices 0 to 4 are read below, so the combined list must hold at least five colors or the
    // scene throws IndexOutOfBoundsException.
    val palette = family.blobs + family.tile + family.glow
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(128.dp)
            .clearAndSetSemantics { contentDescription = label },
    ) {
        // Faces draw in declaration order, so the large 84dp face, declared fourth, covers the
        // three before it and lies under the last three. For example, with a 360dp width this
        // face's box starts at 360×0.13−23 = 23.8dp across and 128×0.62−23 = 56.36dp down.
        FaceAt(this.maxWidth, this.maxHeight, .13f, .62f, 46.dp) {
            SceneFace(R.drawable.circle_face_2, 46.dp, palette[2])
        }
        FaceAt(this.maxWidth, this.maxHeight, .30f, .26f, 36.dp) {
            SceneFace(R.drawable.circle_face_4, 36.dp, palette[3])
        }
        FaceAt(this.maxWidth, this.maxHeight, .34f, .80f, 34.dp) {
            SceneFace(R.drawable.circle_face_6, 34.dp, palette[1])
        }
        FaceAt(this.maxWidth, this.maxHeight, .50f, .52f, 84.dp) {
            SceneFace(R.drawable.circle_face_1, 84.dp, palette[0], padding = 6.dp)
        }
        FaceAt(this.maxWidth, this.maxHeight, .70f, .20f, 44.dp) {
            SceneFace(R.drawable.circle_face_3, 44.dp, palette[4])
        }
        FaceAt(this.maxWidth, this.maxHeight, .70f, .84f, 32.dp) {
            SceneFace(R.drawable.circle_face_5, 32.dp, palette[1])
        }
        FaceAt(this.maxWidth, this.maxHeight, .88f, .52f, 40.dp) {
            SceneFace(R.drawable.family_face_2, 40.dp, palette[3])
        }
    }
}

// Centers a box of the given size on the fractional (fx, fy) point of the available area.
@Composable
private fun FaceAt(
    maxW: Dp,
    maxH: Dp,
    fx: Float,
    fy: Float,
    size: Dp,
    content: @Composable () -> Unit,
) {
    // Subtracting half the size moves the box's top-left corner so that its center, not its
    // corner, lands on the fractional point.
    Box(
        modifier = Modifier
            .offset(x = maxW * fx - size / 2f, y = maxH * fy - size / 2f)
            .size(size),
        contentAlignment = Alignment.Center,
    ) { content() }
}

@Composable
private fun SceneFace(
    @DrawableRes resId: Int,
    size: Dp,
    border: Color,
    padding: Dp = 4.dp,
) {
    // The padding width becomes the thickness of the colored ring around the clipped image: 4dp by
    // default and 6dp for the central face.
    Image(
        painter = painterResource(resId),
        contentDescription = null,
        modifier = Modifier
            .size(size)
            .background(border, CircleShape)
            .padding(padding)
            .clip(CircleShape),
    )
}

@VelnoTraPreviews
@Composable
private fun FamilyInvitePreview() {
    // The three public pieces are stacked 16dp apart with sample Korean labels, to preview them
    // together.
    PreviewSurface {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            FamilyFaces()
            FamilyInviteButton(label = "가족 초대하기", onClick = {})
            FamilyCircleScene(label = "가족들이 모여있는 그림")
        }
    }
}
