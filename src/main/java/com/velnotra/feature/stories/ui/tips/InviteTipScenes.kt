/*
 * Builds the scripted scenes of a four-step invite tip, plus a fallback suggestion scene, by
 * mapping a step index to a TipScene. Each TipScene pairs a timing script with a composable that
 * draws staged screens. The script holds finger glides to named targets, press times, highlight
 * spots, a still time and an end time. Each scene composable receives progress as a lambda and
 * reads it inside modifiers, derived state and child lambdas, so fades, presses, typing and sheet
 * motion all follow one timeline. Target names in the scripts match the tipTarget tags placed on
 * the screens below, so a rename must change both sides. FamilyScreen and InviteSheet are shared
 * by several steps, and each step fixes or animates different parameters.
 */
package com.velnotra.feature.stories.ui.tips

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.form.ChoiceCard
import com.velnotra.designsystem.component.profile.FamilyMemberRow
import com.velnotra.designsystem.component.profile.ProfileRow
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.feature.stories.R

// Steps of the invite tip, each played as its own scripted scene.
private const val STEP_OPEN = 0
private const val STEP_INVITE = 1
private const val STEP_ROLE = 2
private const val STEP_SHARE = 3

/**
 * Any step outside 0..3, whether negative or larger, falls into the else branch and yields the
 * suggestion scene, whose script has spots, still and end but no glides or presses.
 */
fun inviteScene(step: Int): TipScene = when (step) {
    // The glide to "family-row" starts at 0.52, after the profile has faded in over 0.32–0.44 in
    // OpenFamilyScene, and the second press at 0.68 matches the pressDip time on that row.
    STEP_OPEN -> TipScene(
        script = TipScript(
            glides = listOf(
                Glide(0.08f, 0.24f, "me"),
                Glide(0.52f, 0.64f, "family-row", 0.30f),
            ),
            presses = listOf(0.28f, 0.68f),
            finger = 0.04f..0.74f,
            spots = listOf(
                Spot(0.08f, 0.32f, "me", 4.dp, 26.dp),
                Spot(0.50f, 0.72f, "family-row", 2.dp, 22.dp),
            ),
            still = 0.60f,
            end = 0.88f,
        ),
        content = { OpenFamilyScene(it) },
    )

    // The press at 0.26 matches the pressDip on the invite button in InviteScene, and the sheet
    // opens from 0.30. The "fields" spot from 0.46 spans the name typing window (0.48–0.60) and
    // the phone window (0.62–0.80), and still is set at 0.80 where typing ends.
    STEP_INVITE -> TipScene(
        script = TipScript(
            glides = listOf(Glide(0.08f, 0.22f, "invite")),
            presses = listOf(0.26f),
            finger = 0.04f..0.32f,
            spots = listOf(
                Spot(0.06f, 0.30f, "invite", 4.dp, 26.dp),
                Spot(0.46f, 0.84f, "fields", 4.dp, 20.dp),
            ),
            still = 0.80f,
            end = 0.86f,
        ),
        content = { InviteScene(it) },
    )

    // The presses at 0.46 and 0.70 each land just before a switch in RoleScene, where admin is
    // selected from 0.47 up to but not including 0.71. The first press turns admin on and the
    // second hands selection back to member.
    STEP_ROLE -> TipScene(
        script = TipScript(
            glides = listOf(
                Glide(0.30f, 0.42f, "role-admin"),
                Glide(0.56f, 0.66f, "role-member"),
            ),
            presses = listOf(0.46f, 0.70f),
            finger = 0.26f..0.76f,
            spots = listOf(Spot(0.08f, 0.82f, "roles", 4.dp, 22.dp)),
            still = 0.50f,
            end = 0.86f,
        ),
        content = { RoleScene(it) },
    )

    // The press at 0.26 matches sharePress in ShareScene. The sheet then slides away over
    // 0.32–0.44, and the joined note follows over 0.44–0.56.
    STEP_SHARE -> TipScene(
        script = TipScript(
            glides = listOf(Glide(0.08f, 0.22f, "share")),
            presses = listOf(0.26f),
            finger = 0.04f..0.32f,
            spots = listOf(
                Spot(0.06f, 0.30f, "share", 4.dp, 30.dp),
                Spot(0.56f, 1.50f, "waiting", 2.dp, 20.dp),
            ),
            still = 0.70f,
            end = 0.72f,
        ),
        content = { ShareScene(it) },
    )

    else -> TipScene(
        script = TipScript(
            still = 0.50f,
            end = 0.52f,
            spots = listOf(
                Spot(0.10f, 0.32f, "family", 4.dp, 22.dp),
                Spot(0.46f, 1.50f, "suggestion", 3.dp, 18.dp),
            ),
        ),
        content = { SuggestScene(it) },
    )
}

@Composable
private fun OpenFamilyScene(progress: () -> Float) {
    // Box children draw in order, so the home stage sits on top, the profile in the middle and the
    // family screen at the bottom. Home fades out over 0.32–0.40 to uncover the profile, and the
    // family screen fades in over 0.72–0.84 as the profile leaves.
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // Crossfades from the home screen through the profile to the family screen.
        FamilyScreen(Modifier.fade { eased(progress(), 0.72f, 0.84f) })
        // The fade is the first window minus the second. The profile therefore comes in over
        // 0.32–0.44, holds until 0.74 and goes out by 0.82.
        ProfileScreen(
            Modifier.fade {
                eased(progress(), 0.32f, 0.44f) - eased(progress(), 0.74f, 0.82f)
            },
            // Presses the family row as the tap lands.
            pressed = { pressDip(progress(), 0.68f) },
        )
        Box(
            Modifier.fillMaxSize().fade { 1f - eased(progress(), 0.32f, 0.40f) },
            Alignment.TopStart,
        ) {
            // HomeScreen and its tab bar share one faded Box, so the bar disappears together with
            // the home content.
            HomeScreen()
            StageTabBar(MainTab.Home)
        }
    }
}

@Composable
private fun InviteScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // The invite button dips at 0.26, when the scripted press lands, before the sheet rises
        // over it from 0.30.
        FamilyScreen(pressed = { pressDip(progress(), 0.26f) })
        // adminSelected returns null here. InviteSheet compares it with true, so the member card
        // stays selected throughout this step.
        InviteSheet(
            this,
            sheetProgress = { eased(progress(), 0.30f, 0.44f) },
            nameProgress = { window(progress(), 0.48f, 0.60f) },
            phoneProgress = { window(progress(), 0.62f, 0.80f) },
            adminSelected = { null },
        )
    }
}

@Composable
private fun RoleScene(progress: () -> Float) {
    // derivedStateOf makes this scene recompose only when the boolean flips, not on every progress
    // frame. For example, progress 0.50 gives true and selects admin, while 0.71 gives false and
    // member is selected again.
    val inRange by remember { derivedStateOf { progress() >= 0.47f && progress() < 0.71f } }
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        FamilyScreen()
        // The sheet and both fields are pinned at 1f, so this step opens where the typing step
        // finished.
        InviteSheet(
            this,
            sheetProgress = { 1f },
            nameProgress = { 1f },
            phoneProgress = { 1f },
            adminSelected = { inRange },
        )
    }
}

@Composable
private fun ShareScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // The reveal appears as the sheet finishes dismissing.
        FamilyScreen(reveal = { eased(progress(), 0.44f, 0.56f) })
        // The sheet stays fully open until 0.32 and is gone by 0.44, just as the joined note
        // starts. Member stays selected, matching where the role step ended.
        InviteSheet(
            this,
            sheetProgress = { 1f - eased(progress(), 0.32f, 0.44f) },
            nameProgress = { 1f },
            phoneProgress = { 1f },
            adminSelected = { false },
            sharePress = { pressDip(progress(), 0.26f) },
        )
    }
}

@Composable
private fun SuggestScene(progress: () -> Float) {
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // Each dish's pop window is 0.10 long and shifts by 0.06 per index. Index 0 pops over
        // 0.08–0.18, index 1 over 0.14–0.24 and index 2 over 0.20–0.30. The later offset animation
        // runs over 0.36–0.48.
        PlanScreen(
            Meal.Planned(Dishes.rajma),
            Meal.Planned(Dishes.paneerTikka, Dishes.chapati),
            // Each entry pops in a little after the previous one.
            dishScale = { index ->
                val offset = index * 0.06f
                popped(progress(), 0.08f + offset, offset + 0.18f)
            },
            offset = { eased(progress(), 0.36f, 0.48f) },
        )
        // The tab bar shows the Plan tab as current, unlike the Home tab in the first step.
        StageTabBar(MainTab.Plan)
    }
}

@Composable
private fun ProfileScreen(modifier: Modifier = Modifier, pressed: () -> Float = { 1f }) {
    // pressed defaults to a constant 1f for uses with no press, such as the crossfade frames
    // before the tap.
    ScreenColumn(modifier) {
        ScreenHeading(stringResource(R.string.tip_scene_profile), stringResource(R.string.tip_scene_you_and_family))
        Spacer(Modifier.height(16.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .velnoTraSurface(
                    VelnoTraTheme.colors.surface,
                    RoundedCornerShape(22.dp),
                    elevation = VelnoTraTheme.elevation.card,
                )
                .padding(vertical = 4.dp),
        ) {
            // Only this row carries the "family-row" tag and the press modifier. The notification
            // and language rows are static filler.
            ProfileRow(
                VelnoTraIcons.users,
                stringResource(People.family),
                {},
                modifier = Modifier.tipTarget("family-row").pressed(pressed),
                subtitle = stringResource(R.string.tip_scene_people_and_invitations),
            )
            ProfileRow(VelnoTraIcons.bell, stringResource(R.string.tip_scene_notifications), {})
            ProfileRow(VelnoTraIcons.language, stringResource(R.string.tip_scene_language), {})
        }
    }
}

@Composable
private fun FamilyScreen(
    modifier: Modifier = Modifier,
    pressed: () -> Float = { 1f },
    reveal: (() -> Float)? = null,
) {
    // reveal is null in every step except sharing. In that case the joined note is not composed at
    // all, rather than composed hidden.
    ScreenColumn(modifier) {
        ScreenHeading(
            stringResource(R.string.tip_scene_your_family),
            stringResource(People.family),
            content = {
                VelnoTraButton(
                    stringResource(R.string.tip_scene_invite),
                    {},
                    modifier = Modifier.tipTarget("invite").pressed(pressed),
                    style = ButtonStyle.Soft,
                    size = ButtonSize.Compact,
                    leadingIcon = VelnoTraIcons.userPlus,
                )
            },
        )
        Spacer(Modifier.height(16.dp))
        Column(
            Modifier
                .fillMaxWidth()
                .velnoTraSurface(
                    VelnoTraTheme.colors.surface,
                    RoundedCornerShape(22.dp),
                    elevation = VelnoTraTheme.elevation.card,
                )
                .padding(vertical = 4.dp),
        ) {
            // The signed-in member is listed first and marked selected. The other two rows share
            // the same joined-last-week subtitle.
            FamilyMemberRow(
                stringResource(People.me),
                true,
                stringResource(R.string.tip_scene_you),
                {},
                selected = true,
            )
            FamilyMemberRow(stringResource(People.kavya), false, stringResource(R.string.tip_scene_joined_last_week), {})
            FamilyMemberRow(stringResource(People.arjun), false, stringResource(R.string.tip_scene_joined_last_week), {})
        }
        reveal?.let { amount ->
            Reveal(amount) {
                Spacer(Modifier.height(14.dp))
                Text(
                    text = stringResource(R.string.tip_scene_meera_joined),
                    color = VelnoTraTheme.colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }
        }
    }
}

@Composable
private fun InviteSheet(
    scope: androidx.compose.foundation.layout.BoxScope,
    sheetProgress: () -> Float,
    nameProgress: () -> Float,
    phoneProgress: () -> Float,
    adminSelected: () -> Boolean?,
    sharePress: () -> Float = { 1f },
) {
    val targetName = stringResource(People.meera)
    val targetPhone = stringResource(R.string.tip_scene_phone)
    // Name and phone are derived from the target strings and their progress lambdas, so the sheet
    // recomposes only when the typed text changes. Keying remember on the resolved string rebuilds
    // the derivation if the resource text changes.
    val name by remember(targetName) { derivedStateOf { typedOf(targetName, nameProgress()) } }
    val phone by remember(targetPhone) { derivedStateOf { typedOf(targetPhone, phoneProgress()) } }
    // The comparison with true makes both null and false select the member card.
    val admin by remember { derivedStateOf { adminSelected() == true } }
    // The sheet has a fixed height of 520.dp. The weighted spacer further down fills the leftover
    // space, which keeps the share button and its note at the bottom.
    scope.StageSheet(sheetProgress, height = 520.dp) {
        SheetTitle(
            stringResource(R.string.tip_scene_invite_someone),
            stringResource(R.string.tip_scene_invite_subtitle),
        )
        Spacer(Modifier.height(12.dp))
        Row(Modifier.padding(horizontal = 18.dp), verticalAlignment = Alignment.CenterVertically) {
            VelnoTraIcon(VelnoTraIcons.addressBook, null, tint = VelnoTraTheme.colors.accentText, size = 16.dp)
            Spacer(Modifier.width(6.dp))
            Text(
                stringResource(R.string.tip_scene_pick_contacts),
                color = VelnoTraTheme.colors.accentText,
                style = VelnoTraTheme.typography.label,
            )
        }
        Spacer(Modifier.height(10.dp))
        // One "fields" tag wraps both inputs, so the typing-step spot highlights them as a single
        // block.
        Column(
            Modifier.padding(horizontal = 18.dp).tipTarget("fields"),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Focus follows typing progress. With the name started and the phone empty, the name
            // field is focused. Once the phone has any text, focus moves to it, and it loses focus
            // when it equals the full number, leaving neither field focused.
            TypedField(R.string.tip_scene_their_name, name, focused = name.isNotEmpty() && phone.isEmpty())
            TypedField(R.string.tip_scene_their_number, phone, focused = phone.isNotEmpty() && phone != targetPhone)
        }
        Spacer(Modifier.height(14.dp))
        Text(
            stringResource(R.string.tip_scene_joining_as),
            modifier = Modifier.padding(horizontal = 18.dp),
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.captionStrong,
        )
        Spacer(Modifier.height(6.dp))
        // The "roles" tag wraps both cards for the role-step spot. Each card also carries its own
        // tag for the finger glides.
        Row(
            Modifier.padding(horizontal = 18.dp).tipTarget("roles"),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            ChoiceCard(
                stringResource(R.string.tip_scene_member),
                selected = !admin,
                onSelect = {},
                modifier = Modifier.weight(1f).tipTarget("role-member"),
            )
            ChoiceCard(
                stringResource(R.string.tip_scene_admin),
                selected = admin,
                onSelect = {},
                icon = VelnoTraIcons.crown,
                modifier = Modifier.weight(1f).tipTarget("role-admin"),
            )
        }
        Spacer(Modifier.weight(1f))
        // The button is tagged "share" and dips with sharePress. sharePress is animated only in
        // ShareScene and defaults to 1f elsewhere.
        VelnoTraButton(
            stringResource(R.string.tip_scene_share_invitation),
            {},
            modifier = Modifier.padding(horizontal = 18.dp).fillMaxWidth().tipTarget("share").pressed(sharePress),
            leadingIcon = VelnoTraIcons.share,
        )
        Text(
            stringResource(R.string.tip_scene_share_note),
            modifier = Modifier.padding(start = 18.dp, top = 8.dp, end = 18.dp, bottom = 18.dp),
            color = VelnoTraTheme.colors.textSecondary,
            style = VelnoTraTheme.typography.fine,
        )
    }
}

/** A form field showing [value], with an accent border and caret while [focused]. */
@Composable
private fun TypedField(label: Int, value: String, focused: Boolean) {
    val colors = VelnoTraTheme.colors
    Column {
        Text(stringResource(label), color = colors.textSecondary, style = VelnoTraTheme.typography.captionStrong)
        Spacer(Modifier.height(4.dp))
        Row(
            Modifier
                .fillMaxWidth()
                .height(44.dp)
                .velnoTraSurface(
                    colors.surfaceSoft,
                    RoundedCornerShape(14.dp),
                    borderColor = if (focused) colors.accent else colors.hairline,
                )
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // maxLines = 1 keeps a long value from wrapping inside the fixed 44.dp row.
            Text(value, color = colors.textPrimary, style = VelnoTraTheme.typography.body, maxLines = 1)
            if (focused) {
                // A caret, so the motion reads as typing.
                Box(
                    Modifier
                        .padding(start = 1.dp)
                        .size(width = 1.5.dp, height = 18.dp)
                        .border(1.dp, colors.accent),
                )
            }
        }
    }
}
