/*
 * Builds the profile preview: profilePreviewContent draws a PersonHeroCard with three stats and
 * then a VelnoTraPanel whose column content is profilePanelContent. That panel lists member,
 * pending invite, family share, settings and activity rows, with a VelnoTraDivider between each
 * pair and none after the last. Every onClick and onMore is an empty lambda, so the rows render
 * but taps do nothing. sharesBackTag is a separate slot lambda that shows a neutral Tag.
 */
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
 * The label is read with stringResource from R.string, so unlike the hard-coded sample text in
 * this file it comes from the app's string resources for the current locale.
 */
internal val sharesBackTag: @Composable () -> Unit = {
    Tag(text = stringResource(R.string.profile_shares_back), tone = TagTone.Neutral)
}

/**
 * Each row type with optional arguments appears both with and without them: the first ProfileRow
 * passes only subtitle and the second only emphasis, the second ActivityRow alone passes spec, and
 * the second FamilyShareRow alone passes spec and action.
 */
internal val profilePanelContent: @Composable ColumnScope.() -> Unit = {
    FamilyMemberRow(
        name = "Priya Kapoor",
        isAdmin = true,
        detail = "You \u00b7 started the family in March",
        onClick = {},
    )
    VelnoTraDivider()
    FamilyMemberRow(
        name = "Arjun Kapoor",
        isAdmin = false,
        detail = "Joined in April \u00b7 9 recipes added",
        onClick = {},
    )
    VelnoTraDivider()
    PendingInviteRow(
        contact = "invitee@mail.example",
        isAdmin = false,
        detail = "Invited Sunday \u00b7 expires Friday",
        onMore = {},
    )
    VelnoTraDivider()
    FamilyShareRow(
        familyName = "The Menons",
        scope = "Plan and recipes",
        detail = "since 12 March",
        onClick = {},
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
        personName = "Meera",
        text = "{Meera} archived {Egg curry}",
        time = "2 hours ago",
    )
    VelnoTraDivider()
    ActivityRow(
        personName = "Arjun",
        text = "{Arjun} made {Masala dosa} public",
        time = "9 March",
        spec = VelnoTraIcons.world,
    )
    VelnoTraDivider()
    FamilyShareRow(
        familyName = "The Nairs",
        scope = "Meal plan only",
        detail = "since last week",
        onClick = {},
        spec = VelnoTraIcons.users,
        action = "Manage",
    )
}

/**
 * Each PersonStat splits one figure into value, unit and label, for example 12, recipes and You
 * added.
 */
internal val profilePreviewContent: @Composable ColumnScope.() -> Unit = {
    PersonHeroCard(
        name = "Priya Kapoor",
        isAdmin = true,
        subtitle = "The Kapoors \u00b7 you started it in March",
        stats = listOf(
            PersonStat(
                value = "12",
                unit = "recipes",
                label = "You added",
            ),
            PersonStat(
                value = "86",
                unit = "meals",
                label = "You planned",
            ),
            PersonStat(
                value = "31",
                unit = "likes",
                label = "You got",
            ),
        ),
    )
    VelnoTraPanel(content = profilePanelContent)
}
