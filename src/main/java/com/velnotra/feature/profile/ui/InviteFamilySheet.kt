/*
 * Shows an invite-a-family-member flow as one modal sheet at a time, picked by state.step from
 * Start, Ask, Pick, Type or Sent. All display data is read from InviteFamilyUiState, and every tap
 * or edit goes to a callback on InviteFamilyActions; none of these composables keeps state of its
 * own, so the state owner moves the flow between steps. The Pick step builds a header, a lazy
 * people list and a footer, and the Type step uses two text fields. Both the Pick and Type steps
 * show RoleChoice and read the same asAdmin flag. After the sheet, a BackHandler sends system back
 * to onBack while a middle step is open.
 */
package com.velnotra.feature.profile.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.chip.SegmentedControl
import com.velnotra.designsystem.component.dish.MonogramAvatar
import com.velnotra.designsystem.component.form.FieldTone
import com.velnotra.designsystem.component.form.VelnoTraTextField
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.form.SearchField
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.profile.FamilyInviteButton
import com.velnotra.designsystem.component.profile.FieldLabel
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.profile.R
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource

/** Placeholder rows shown while contacts load. */
private const val SKELETON_ROWS = 7

/**
 * The add-a-family-member sheet: one modal per [InviteStep], wired to [actions].
 */
@Composable
fun BoxScope.InviteFamilySheet(
  visible: Boolean,
  state: InviteFamilyUiState,
  actions: InviteFamilyActions,
) {
  // The same close callback is given to every step's sheet and to the Sent step's Done button.
  val onClose = actions.onClose
  // Only the branch for the current step is composed, so a step change swaps the sheet in place
  // rather than stacking a second one.
  when (state.step) {
    InviteStep.Start -> VelnoTraModalSheet(
      visible,
      onClose,
      stringResource(R.string.invite_family_title),
      subtitle = stringResource(R.string.invite_family_body),
      aboveTitle = { VelnoTraIcon(VelnoTraIcons.addressBook, null, size = 30.dp) },
      dismissible = true,
    ) { StartBody(actions) }
    // The Ask step offers two ways out: allow contacts, or type an address. Its body is the fixed
    // list in AskBody.
    InviteStep.Ask -> VelnoTraModalSheet(
      visible,
      onClose,
      stringResource(R.string.invite_family_ask_title),
      subtitle = stringResource(R.string.invite_family_ask_body),
      footer = {
        FamilyInviteButton(
          stringResource(R.string.invite_family_ask_allow),
          actions.onAllowContacts,
          Modifier.fillMaxWidth(),
          icon = null,
        )
        TextLinkButton(
          stringResource(R.string.invite_family_type_instead),
          actions.onTypeInstead,
          Modifier.align(Alignment.CenterHorizontally),
        )
      },
      aboveTitle = { VelnoTraIcon(VelnoTraIcons.addressBook, null, size = 30.dp) },
      dismissible = true,
    ) { AskBody() }
    // The Pick footer stacks a divider, the role choice and the send button. While busy, the
    // button label switches to the sending string; otherwise it shows state.sendLabel. Whether the
    // button is enabled depends only on canSend, so busy changes the label but does not by itself
    // disable the button.
    InviteStep.Pick -> {
      val title = stringResource(R.string.invite_family_pick_title)
      VelnoTraModalSheet(
        visible,
        onClose,
        title,
        fraction = 0.92f,
        footer = {
          VelnoTraDivider()
          Box(
            modifier = Modifier.padding(top = VelnoTraTheme.spacing.sm),
            contentAlignment = Alignment.TopStart,
          ) { RoleChoice(state.asAdmin, actions.onRole) }
          val sendLabel =
            if (state.busy) stringResource(R.string.invite_family_sending) else state.sendLabel.resolve()
          FamilyInviteButton(
            sendLabel,
            actions.onSend,
            Modifier.fillMaxWidth(),
            enabled = state.canSend,
            icon = null,
          )
        },
        header = { PickHeader(state, actions) },
        lazyContent = { pickBody(state, actions) },
        dismissible = true,
      )
    }
    // The label resource is chosen before the sheet is built: the sending string while busy,
    // otherwise the send-one string. Whether the button is enabled follows canSendTyped.
    InviteStep.Type -> {
      val sendLabelRes =
        if (state.busy) R.string.invite_family_sending else R.string.invite_family_send_one
      VelnoTraModalSheet(
        visible,
        onClose,
        stringResource(R.string.invite_family_type_title),
        subtitle = stringResource(R.string.invite_family_type_body),
        footer = {
          FamilyInviteButton(
            stringResource(sendLabelRes),
            actions.onSendTyped,
            Modifier.fillMaxWidth(),
            enabled = state.canSendTyped,
            icon = null,
          )
        },
        dismissible = true,
      ) { TypeBody(state, actions) }
    }
    // The Sent step's title and body come from the state rather than fixed strings. The Retry
    // button is composed only when canRetry is true, above Done and the invite-more link.
    InviteStep.Sent -> VelnoTraModalSheet(
      visible,
      onClose,
      state.sentTitle.resolve(),
      subtitle = state.sentBody.resolve(),
      footer = {
        if (state.canRetry) VelnoTraButton(
          stringResource(R.string.invite_family_retry),
          actions.onRetry,
          Modifier.fillMaxWidth(),
          ButtonStyle.Secondary,
          ButtonSize.Medium,
        )
        FamilyInviteButton(
          stringResource(R.string.invite_family_done),
          actions.onClose,
          Modifier.fillMaxWidth(),
          icon = null,
        )
        TextLinkButton(
          stringResource(R.string.invite_family_more),
          actions.onInviteMore,
          Modifier.align(Alignment.CenterHorizontally),
        )
      },
      aboveTitle = {
        val allFailed = state.results.isNotEmpty() && state.results.all { it.failed }
        SentMark(allFailed)
      },
      dismissible = true,
    ) { SentBody(state, actions) }
  }
  // This is enabled only while the sheet is visible and the step is Ask, Pick or Type. On Start
  // and Sent, back is not caught here. For example, on Pick, back calls onBack, while on Sent it
  // is left to the sheet and anything above it.
  BackHandler(
    enabled = visible && state.step != InviteStep.Start && state.step != InviteStep.Sent,
    onBack = actions.onBack,
  )
}

/**
 * The Start step offers two ways in. The contacts button calls onChooseContacts. The typing button
 * calls onTypeInstead, the same callback used by the Ask footer and the empty Pick list.
 */
@Composable
private fun StartBody(actions: InviteFamilyActions) {
  Column(
    modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.lg),
    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
  ) {
    FamilyInviteButton(
      stringResource(R.string.invite_family_contacts),
      actions.onChooseContacts,
      Modifier.fillMaxWidth(),
      icon = VelnoTraIcons.addressBook,
    )
    VelnoTraButton(
      stringResource(R.string.invite_family_type),
      actions.onTypeInstead,
      Modifier.fillMaxWidth(),
      ButtonStyle.Secondary,
      ButtonSize.Medium,
      VelnoTraIcons.pencil,
    )
    Text(
      text = stringResource(R.string.invite_family_free),
      modifier = Modifier.fillMaxWidth(),
      color = VelnoTraTheme.colors.textSecondary,
      style = VelnoTraTheme.typography.caption,
      textAlign = TextAlign.Center,
    )
  }
}

/**
 * Shown above the people list: the running picked chips and the search field.
 */
@Composable
private fun PickHeader(state: InviteFamilyUiState, actions: InviteFamilyActions) {
  Column(
    modifier = Modifier.gutter(),
    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
  ) {
    // The chip row is composed only when at least one person is picked. FlowRow wraps the chips
    // onto extra lines when they don't fit across.
    if (state.picked.isNotEmpty()) {
      FlowRow(
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
      ) {
        for (ui in state.picked) {
          // The spoken label carries the full name, while the chip shows only the text before the
          // first space. For example, "Ana Ruiz" shows "Ana", and "Cher" has no space, so it shows
          // whole. Tapping a chip sends onToggle with the same id a row uses, which is how a chip
          // unpicks its person.
          val name = textResource(R.string.invite_family_unpick, ui.name)
          val first = ui.name.substringBefore(' ')
          VelnoTraButton(
            first,
            { actions.onToggle(ui.id) },
            style = ButtonStyle.Tint,
            size = ButtonSize.Compact,
            trailingIcon = VelnoTraIcons.close,
            accessibilityLabel = name,
          )
        }
      }
    }
    val query = state.query
    val onQuery = actions.onQuery
    val searchLabel = stringResource(R.string.invite_family_search)
    // A clear action is offered only when the query has any characters, and clearing works by
    // sending an empty string through onQuery.
    val onClear: (() -> Unit)? =
      if (state.query.isNotEmpty()) ({ actions.onQuery("") }) else null
    SearchField(
      query,
      onQuery,
      searchLabel,
      Modifier.fillMaxWidth(),
      tone = FieldTone.InCard,
      onClear = onClear,
      capitalization = KeyboardCapitalization.Words,
    )
  }
}

/**
 * The scrolling people list for the Pick sheet: loading skeleton → empty → likely + the rest.
 */
private fun LazyListScope.pickBody(state: InviteFamilyUiState, actions: InviteFamilyActions) {
  // While contacts load, only the skeleton item is added and the function returns. This means
  // neither the empty message nor stale rows can show under it.
  if (state.loadingContacts) {
    item(key = "loading") {
      Column(
        modifier = Modifier.gutter(),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
      ) {
        repeat(SKELETON_ROWS) {
          Box(
            Modifier
              .fillMaxWidth()
              .height(60.dp)
              .clip(VelnoTraTheme.shapes.block)
              .background(VelnoTraTheme.colors.surfaceSoft),
          )
        }
      }
    }
    return
  }
  // The empty state shows when both lists are empty. A blank query, including one that is only
  // spaces, gets the no-contacts message; any other query gets the no-match message. Both versions
  // link to typing an address instead.
  if (state.likely.isEmpty() && state.others.isEmpty()) {
    item(key = "empty") {
      Column(
        modifier = Modifier.gutter().padding(vertical = VelnoTraTheme.spacing.lg),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
      ) {
        Text(
          text = stringResource(if (state.query.isBlank()) R.string.invite_family_no_contacts else R.string.invite_family_no_match),
          color = VelnoTraTheme.colors.textSecondary,
          style = VelnoTraTheme.typography.body,
        )
        TextLinkButton(
          stringResource(R.string.invite_family_type_instead),
          actions.onTypeInstead,
        )
      }
    }
    return
  }
  // Each list gets its section header only when it has rows.
  if (state.likely.isNotEmpty()) {
    item(key = "likely") {
      Eyebrow(
        state.likelyTitle.resolve(),
        Modifier.gutter().padding(top = 10.dp, bottom = VelnoTraTheme.spacing.xs),
        VelnoTraTheme.colors.accentText,
      )
    }
    val likely = state.likely
    // Keys carry an "l" or "o" prefix, so a person whose id appears in both likely and others
    // still gets two distinct keys. Lazy lists reject duplicate keys, so the prefixes must stay
    // different from each other and from the fixed header keys.
    items(likely, key = { "l" + it.id }) { ui ->
      PersonRow(ui, actions)
    }
  }
  // The "all" header uses a fixed string, unlike the likely header, whose title comes from
  // state.likelyTitle.
  if (state.others.isNotEmpty()) {
    item(key = "all") {
      Eyebrow(
        stringResource(R.string.invite_family_all),
        Modifier.gutter().padding(top = 10.dp, bottom = VelnoTraTheme.spacing.xs),
        VelnoTraTheme.colors.accentText,
      )
    }
    val others = state.others
    items(others, key = { "o" + it.id }) { ui ->
      PersonRow(ui, actions)
    }
  }
}

// ---- Ask ----

@Composable
internal fun AskBody() {
  // Three fixed points are drawn, each with a success-tinted check. The small top padding on the
  // icon lines it up with the first text line, since the row aligns to the top so that wrapped
  // text stays beside the icon.
  val colors = VelnoTraTheme.colors
  Column(
    modifier = Modifier
      .gutter()
      .padding(bottom = VelnoTraTheme.spacing.sm)
      .clip(VelnoTraTheme.shapes.block)
      .background(colors.surfaceSoft)
      .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = 14.dp),
    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
  ) {
    for (res in
      listOf(
        R.string.invite_family_ask_point_picked,
        R.string.invite_family_ask_point_phone,
        R.string.invite_family_ask_point_off,
      )) {
      Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
      ) {
        VelnoTraIcon(
          VelnoTraIcons.check,
          null,
          Modifier.padding(top = 1.dp),
          colors.success,
          18.dp,
        )
        Text(
          text = stringResource(res),
          color = colors.textPrimary,
          style = VelnoTraTheme.typography.label.copy(fontWeight = FontWeight.Normal),
        )
      }
    }
  }
}

/**
 * This takes the allFailed flag from the Sent step. When it is true, an alert icon is drawn on a
 * soft surface; when it is false, a check is drawn on the success colour at 12% alpha. An empty
 * results list gives false, so it shows the check.
 */
@Composable
private fun SentMark(failed: Boolean) {
  val colors = VelnoTraTheme.colors
  Box(
    modifier = Modifier
      .size(64.dp)
      .background(
        if (failed) colors.surfaceSoft else colors.success.copy(alpha = 0.12f),
        CircleShape,
      ),
    contentAlignment = Alignment.Center,
  ) {
    VelnoTraIcon(
      if (failed) VelnoTraIcons.alert else VelnoTraIcons.check,
      null,
      tint = if (failed) colors.textSecondary else colors.success,
      size = 30.dp,
    )
  }
}

/** One selectable (or taken) address row — the whole row is the tap target. */
@Composable
private fun PersonRow(ui: InvitePersonUi, actions: InviteFamilyActions) {
  val colors = VelnoTraTheme.colors
  // The toggle is disabled for taken rows, so they cannot be picked. onValueChange ignores the new
  // value it is given and calls onToggle(id), so the state owner decides the flipped value.
  // Role.Checkbox tells accessibility services that the row reads as a checkbox.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .heightIn(min = 60.dp)
      .toggleable(
        value = ui.picked,
        enabled = !ui.taken,
        role = Role.Checkbox,
        onValueChange = { actions.onToggle(ui.id) },
      )
      .gutter(),
    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    MonogramAvatar(
      name = ui.name,
      size = 40.dp,
    )
    Column(modifier = Modifier.weight(1f)) {
      Text(
        text = ui.name,
        color = colors.textPrimary,
        style = VelnoTraTheme.typography.dishName,
        maxLines = 1,
      )
      Text(
        text = ui.detail,
        color = colors.textSecondary,
        style = VelnoTraTheme.typography.caption,
        maxLines = 1,
      )
    }
    // A taken row shows the taken label in place of the check, which keeps the row's trailing slot
    // filled either way.
    if (ui.taken) {
      Text(
        text = stringResource(R.string.invite_family_taken),
        color = colors.textTertiary,
        style = VelnoTraTheme.typography.caption,
      )
    } else {
      RoundCheck(ui.picked)
    }
  }
}

// ---- Type ----

@Composable
private fun TypeBody(state: InviteFamilyUiState, actions: InviteFamilyActions) {
  Column(
    modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.sm),
    verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
  ) {
    // A note is shown above the fields only when contactsOff is set, for when the flow reaches
    // typing with contacts unavailable.
    if (state.contactsOff) {
      Text(
        text = stringResource(R.string.invite_family_contacts_off),
        modifier = Modifier.gutter(),
        color = VelnoTraTheme.colors.textSecondary,
        style = VelnoTraTheme.typography.caption,
      )
    }
    val typedName = state.typedName
    val onTypedName = actions.onTypedName
    VelnoTraTextField(
      typedName,
      onTypedName,
      stringResource(R.string.family_invite_name_field),
      Modifier.gutter(),
      imeAction = ImeAction.Next,
      capitalization = KeyboardCapitalization.Words,
    )
    val typedAddress = state.typedAddress
    val onTypedAddress = actions.onTypedAddress
    val addressLabel = stringResource(R.string.invite_family_address_field)
    val addressNote = stringResource(R.string.invite_family_address_note)
    val addressError = state.typedError?.resolve()
    // The IME Send key checks canSendTyped before sending, so the keyboard cannot send when the
    // footer button would be disabled.
    val onSubmit: () -> Unit = {
      if (state.canSendTyped) {
        actions.onSendTyped()
      }
    }
    VelnoTraTextField(
      typedAddress,
      onTypedAddress,
      addressLabel,
      Modifier.gutter(),
      supportingText = addressNote,
      error = addressError,
      keyboardType = KeyboardType.Email,
      imeAction = ImeAction.Send,
      onImeAction = onSubmit,
    )
    // This is the same RoleChoice the Pick footer shows. Both read state.asAdmin, so a role chosen
    // on one step shows on the other.
    Column(modifier = Modifier.gutter()) { RoleChoice(state.asAdmin, actions.onRole) }
  }
}

// ---- Admin vs. member — a plain-language statement of what each role means. ----

@Composable
private fun RoleChoice(admin: Boolean, onRole: (Boolean) -> Unit) {
  Column(verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm)) {
    FieldLabel(stringResource(R.string.family_invite_role_label))
    val list =
      listOf(
        stringResource(R.string.family_invite_role_member),
        stringResource(R.string.family_invite_role_admin),
      )
    // Segment index 0 is member and 1 is admin. The list order must match both the if (admin) 1
    // else 0 selection and the index == 1 test in the callback, or the role would be reported
    // inverted.
    SegmentedControl(list, if (admin) 1 else 0, { index -> onRole(index == 1) })
    Text(
      text = stringResource(if (admin) R.string.invite_role_note_admin else R.string.invite_role_note_member),
      color = VelnoTraTheme.colors.textSecondary,
      style = VelnoTraTheme.typography.caption,
    )
  }
}

// ---- Sent ----

@Composable
private fun SentBody(state: InviteFamilyUiState, actions: InviteFamilyActions) {
  val colors = VelnoTraTheme.colors
  Column(
    modifier = Modifier
      .gutter()
      .padding(bottom = VelnoTraTheme.spacing.sm)
      .clip(VelnoTraTheme.shapes.block)
      .background(colors.surfaceSoft)
      .padding(horizontal = VelnoTraTheme.spacing.lg, vertical = VelnoTraTheme.spacing.xs),
  ) {
    // There is one row per invite result, in results order. The status text turns to the danger
    // colour for failed results.
    for (ui in state.results) {
      Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 56.dp),
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        MonogramAvatar(
          name = ui.name,
          size = 36.dp,
        )
        Column(modifier = Modifier.weight(1f)) {
          Text(
            text = ui.name,
            color = colors.textPrimary,
            style = VelnoTraTheme.typography.cardTitle,
            maxLines = 1,
          )
          Text(
            text = ui.status.resolve(),
            color = if (ui.failed) colors.danger else colors.textSecondary,
            style = VelnoTraTheme.typography.caption,
          )
        }
        // The share button appears only for results with canShare. It sends ui.key rather than an
        // id, and its spoken label names the person.
        if (ui.canShare) {
          val shareLabel =
            stringResource(R.string.invite_family_share)
          VelnoTraButton(
            shareLabel,
            { actions.onShare(ui.key) },
            style = ButtonStyle.Tint,
            size = ButtonSize.Compact,
            leadingIcon = VelnoTraIcons.shareNodes,
            accessibilityLabel = textResource(R.string.invite_family_share_spoken, ui.name),
          )
        }
      }
    }
  }
}

/**
 * This renders the sheet visible inside a full-size background Box. It passes
 * InviteFamilyActions() built with no arguments, so every callback is that constructor's default.
 */
@Composable
fun InviteFamilySheetPreview(intent: InviteFamilyUiState) {
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(VelnoTraTheme.colors.background),
    contentAlignment = Alignment.TopStart,
  ) { InviteFamilySheet(true, intent, InviteFamilyActions()) }
}
