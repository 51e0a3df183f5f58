package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.feedback.SkeletonBlock
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.profile.FamilyCircleScene
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R

private val followSheetTitle: @Composable () -> Unit = {
    FamilyCircleScene(
        title = stringResource(R.string.follow_sheet_title),
        modifier = Modifier.gutter(),
    )
}

private val addressBookBadge: @Composable () -> Unit = {
    IconBadge(
        icon = VelnoTraIcons.addressBook,
        size = 64.dp,
        tone = IconBadgeTone.Tint,
    )
}

private val askPointsSheet: @Composable ColumnScope.() -> Unit = { AskPoints() }

@Suppress("UNUSED_VALUE")
private val findNoteItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        stringResource(R.string.follow_find_note),
        modifier = Modifier.gutter().fillMaxWidth(),
        style = VelnoTraTheme.typography.caption,
        color = VelnoTraTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
    )
}

@Suppress("UNUSED_VALUE")
private val sendRecipePeopleEyebrow: @Composable LazyItemScope.() -> Unit = {
    Eyebrow(
        text = stringResource(R.string.send_recipe_people),
        modifier = Modifier.gutter().padding(top = 10.dp, bottom = VelnoTraTheme.spacing.xs),
        color = VelnoTraTheme.colors.accentText,
    )
}

/**
 * skeletonRow is declared further down but is only read when this lambda runs during composition,
 * after all top-level vals are initialised, so declaration order does not matter here.
 */
@Suppress("UNUSED_VALUE", "UnusedVariable")
private val skeletonReadingGroup: @Composable LazyItemScope.() -> Unit = {
    SkeletonGroup(
        title = stringResource(R.string.follow_reading),
        modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.md),
        content = skeletonRow,
    )
}

@Suppress("UNUSED_VALUE")
private val lgSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(VelnoTraTheme.spacing.lg)) }

/**
 * Both card placeholders share the 24.dp corner radius and differ only in height, 260.dp here and
 * 200.dp below.
 */
@Suppress("UNUSED_VALUE")
private val skeletonCard260: @Composable ColumnScope.() -> Unit = {
    SkeletonBlock(modifier = Modifier.fillMaxWidth().height(260.dp), shape = RoundedCornerShape(24.dp))
}

@Suppress("UNUSED_VALUE")
private val skeletonCard200: @Composable ColumnScope.() -> Unit = {
    SkeletonBlock(modifier = Modifier.fillMaxWidth().height(200.dp), shape = RoundedCornerShape(24.dp))
}

/** Six placeholder rows: avatar, two text lines and a button-sized block. */
private val skeletonRow: @Composable ColumnScope.() -> Unit = {
    repeat(6) {
        // The 64.dp minimum exceeds the 40.dp tallest child, so each placeholder row is at least
        // 64.dp and six rows take at least 384.dp before group spacing.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 64.dp),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SkeletonBlock(Modifier.size(40.dp), CircleShape)
            // weight(1f) gives the text lines whatever width remains after the 40.dp avatar, the
            // 84.dp button and the md gaps between them.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The 0.55 and 0.35 fractions are of that remaining width, not of the whole row.
                SkeletonBlock(Modifier.fillMaxWidth(0.55f).height(14.dp))
                SkeletonBlock(Modifier.fillMaxWidth(0.35f).height(11.dp))
            }
            // A 20.dp corner radius is half the 40.dp height, so the placeholder button has fully
            // rounded pill ends.
            SkeletonBlock(Modifier.width(84.dp).height(40.dp), RoundedCornerShape(20.dp))
        }
    }
}
