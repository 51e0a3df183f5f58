/*
 * Builds a preview of the smaller profile blocks, placed top to bottom in the order they appear in
 * profileBlocksPreviewContent. CountLine takes shareWithFamilyAction as its trailing slot, and the
 * VelnoTraPanel takes profileBlocksPanelContent as its column content. The panel shows
 * SignInMethodRow with both MethodState cases, Verified and Action, where Action carries its own
 * label and callback. All callbacks are empty lambdas, so nothing in the preview reacts to taps.
 */
package com.velnotra.designsystem.component.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.icon.VelnoTraIcons

/**
 * A compact, tint-styled button with a plus icon, held as a no-argument composable lambda so it
 * fits the trailing parameter of CountLine.
 */
internal val shareWithFamilyAction: @Composable () -> Unit = {
    VelnoTraButton(
        text = "Share with a family",
        onClick = {},
        style = ButtonStyle.Tint,
        size = ButtonSize.Compact,
        leadingIcon = VelnoTraIcons.plus,
    )
}

/**
 * A VelnoTraDivider sits between rows, never after the last one. ReadOnlySlotRow is shown three
 * ways: with a string, with null, and with a dish list whose last dish has no onClick.
 */
internal val profileBlocksPanelContent: @Composable ColumnScope.() -> Unit = {
    QuietActionRow(
        icon = VelnoTraIcons.logout,
        action = "Leave the family",
        onClick = {},
        description = "Meera stays as an admin, so you can leave whenever you like",
    )
    VelnoTraDivider()
    AccountValueRow(
        label = "Your name",
        value = "Priya Kapoor",
        actionLabel = "Edit",
    )
    VelnoTraDivider()
    SignInMethodRow(
        spec = VelnoTraIcons.brandGoogle,
        label = "Google",
        value = "member@mail.example",
        state = MethodState.Verified,
    )
    VelnoTraDivider()
    SignInMethodRow(
        spec = VelnoTraIcons.mailCheck,
        label = "Email",
        value = "member@mail.example",
        state = MethodState.Action("Replace", onClick = {}),
    )
    VelnoTraDivider()
    ReadOnlySlotRow(
        slot = "Breakfast",
        dish = "Upma",
    )
    VelnoTraDivider()
    ReadOnlySlotRow(slot = "Snacks", dish = null)
    VelnoTraDivider()
    ReadOnlySlotRow(
        slot = "Lunch",
        dishes = listOf(
            ReadOnlyDish(name = "Sambar rice", onOpen = {}),
            ReadOnlyDish(name = "Avial", onOpen = {}),
            ReadOnlyDish(name = "Appalam"),
        ),
    )
}

/**
 * PersonTileStat takes only a value and a label, with no unit field, unlike the PersonStat entries
 * in the profile preview. The two OptionCard entries hard-code selected, one true and one false,
 * so the preview shows both states. Tapping either card changes nothing, because onClick is empty
 * and no selection state is held.
 */
internal val profileBlocksPreviewContent: @Composable ColumnScope.() -> Unit = {
    DayDivider(label = "Today")
    CountLine(
        text = "2 families",
        trailing = shareWithFamilyAction,
    )
    VelnoTraPanel(content = profileBlocksPanelContent)
    Footnote(
        text = "Your recipes, plans and suggestions stay with the family. " +
            "You could be invited back later.",
    )
    PersonStatTiles(
        stats = listOf(
            PersonTileStat(value = "9", label = "Recipes added"),
            PersonTileStat(value = "24", label = "Meals planned"),
            PersonTileStat(value = "7", label = "Suggestions"),
        ),
    )
    FieldLabel(
        label = "Joining as",
        hint = "you can change this afterwards",
    )
    OptionCard(
        title = "Member",
        note = "Plans meals, adds recipes, suggests and reacts.",
        selected = true,
        onClick = {},
    )
    OptionCard(
        title = "Admin",
        note = "All of that, and can invite people, share recipes, " +
            "publish them and remove members.",
        selected = false,
        onClick = {},
    )
}
