/*
 * Holds composable lambdas for the invite-family sheet as fields of a single object, so each
 * lambda is created once and the same instance is handed out every time it is read. The
 * skeletonItem lambda renders the loading state: it wraps skeletonGroup, which draws seven
 * placeholder contact rows, inside a SkeletonGroup labelled with the reading string. The
 * eyebrowAll and skeletonItem lambdas take a LazyItemScope receiver, and askBody takes a
 * ColumnScope receiver.
 */
package com.velnotra.feature.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.designsystem.component.feedback.SkeletonBlock
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.profile.FamilyFaces
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R

/**
 * InviteFamilySheet에서 쓰는 고정 컴포저블 람다입니다.
 */
object ComposableSingletonsInviteFamilySheet {
    @JvmField
    internal val familyFaces: @Composable () -> Unit = {
        FamilyFaces()
    }

    /**
     * Draws the address-book icon in a 64dp badge using the Tint tone.
     */
    @JvmField
    internal val addressBookBadge: @Composable () -> Unit = {
        IconBadge(
            icon = VelnoTraIcons.addressBook,
            tone = IconBadgeTone.Tint,
            size = 64.dp,
        )
    }

    @JvmField
    internal val askBody: @Composable ColumnScope.() -> Unit = { AskBody() }

    /**
     * Rows have a fixed count and no data, so the placeholder list is at least 7 × 60dp = 420dp
     * tall, plus any spacing that SkeletonGroup adds between rows.
     */
    @JvmField
    internal val skeletonGroup: @Composable ColumnScope.() -> Unit = {
        repeat(7) {
            // Each row copies the shape of a contact entry: a 40dp leading circle, two text bars,
            // and a 26dp trailing circle.
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(min = 60.dp),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SkeletonBlock(modifier = Modifier.size(40.dp), shape = CircleShape)
                // weight(1f) gives this column the width left over after both circles and the two
                // md gaps between the three children.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The bars fill 55% and 35% of the column width, so a 200dp column gives bars
                    // 110dp and 70dp wide.
                    SkeletonBlock(modifier = Modifier.fillMaxWidth(0.55f).height(14.dp))
                    SkeletonBlock(modifier = Modifier.fillMaxWidth(0.35f).height(11.dp))
                }
                SkeletonBlock(modifier = Modifier.size(26.dp), shape = CircleShape)
            }
        }
    }

    /** 읽어오는 동안 보여 주는 SkeletonGroup 항목(LazyListScope.item). */
    @JvmField
    internal val skeletonItem: @Composable LazyItemScope.() -> Unit = {
        SkeletonGroup(
            stringResource(R.string.invite_family_reading),
            modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.sm),
            content = skeletonGroup,
        )
    }

    /** 전체 목록 위의 Eyebrow 항목(LazyListScope.item). */
    @JvmField
    internal val eyebrowAll: @Composable LazyItemScope.() -> Unit = {
        Eyebrow(
            text = stringResource(R.string.invite_family_all),
            modifier = Modifier
                .gutter()
                .padding(top = 18.dp, bottom = VelnoTraTheme.spacing.xs),
        )
    }
}
