package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.chip.Tag
import com.velnotra.designsystem.component.chip.TagTone
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.foundation.RowEmphasis
import com.velnotra.designsystem.icon.VelnoTraIcons

/**
 * Only this tag reads its text from a string resource, so it follows the app locale; the other
 * sample text here is fixed.
 */
internal val sharesBackTag: @Composable () -> Unit = {
    Tag(text = stringResource(R.string.profile_shares_back), tone = TagTone.Neutral)
}

internal val profilePanelContent: @Composable ColumnScope.() -> Unit = {
    FamilyMemberRow(
        name = "Priya Kapoor",
        admin = true,
        meta = "You \u00b7 started the family in March",
        onAction = {},
        isSelf = true,
    )
    VelnoTraDivider()
    FamilyMemberRow(
        name = "Arjun Kapoor",
        admin = false,
        meta = "Joined in April \u00b7 9 recipes added",
        onAction = {},
    )
    VelnoTraDivider()
    PendingInviteRow(
        identity = "invitee@mail.example",
        admin = false,
        meta = "Invited Sunday \u00b7 expires Friday",
        onCancel = {},
    )
    VelnoTraDivider()
    FamilyShareRow(
        family = "The Menons",
        access = "Plan and recipes",
        meta = "since 12 March",
        onAction = {},
        manage = true,
    )
    VelnoTraDivider()
    ProfileRow(
        icon = VelnoTraIcons.bell,
        title = "Notifications",
        onClick = {},
        subtitle = "Push on for everything but one",
    )
    VelnoTraDivider()
    ProfileRow(
        icon = VelnoTraIcons.logout,
        title = "Sign out",
        onClick = {},
        emphasis = RowEmphasis.Accent,
    )
    VelnoTraDivider()
    ActivityRow(
        who = "Meera",
        action = "{Meera} archived {Egg curry}",
        time = "2 hours ago",
    )
    VelnoTraDivider()
    ActivityRow(
        who = "Arjun",
        action = "{Arjun} made {Masala dosa} public",
        time = "9 March",
        leading = VelnoTraIcons.world,
    )
    VelnoTraDivider()
    FamilyShareRow(
        family = "The Nairs",
        access = "Meal plan only",
        meta = "since last week",
        onAction = {},
        leading = VelnoTraIcons.users,
        actionLabel = "Manage",
    )
}

/**
 * The hero card shows the self view with three stats, and the panel below it holds the rows from
 * profilePanelContent.
 */
internal val profilePreviewContent: @Composable ColumnScope.() -> Unit = {
    PersonHeroCard(
        ownName = "Priya Kapoor",
        isSelf = true,
        context = "The Kapoors \u00b7 you started it in March",
        stats = listOf(
            PersonStat(
                value = "12",
                metric = "recipes",
                relation = "You added",
            ),
            PersonStat(
                value = "86",
                metric = "meals",
                relation = "You planned",
            ),
            PersonStat(
                value = "31",
                metric = "likes",
                relation = "You got",
            ),
        ),
    )
    VelnoTraPanel(content = profilePanelContent)
}
