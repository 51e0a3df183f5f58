/*
 * Shows the owner's own story: the photo fills the screen with a shaded header on top, and a
 * bottom sheet no taller than 48% of the height lists counts, viewers and footer buttons.
 * StoryActivityScreen keeps no state of its own. It draws everything from StoryActivityUiState and
 * hands every tap to a StoryActivityActions callback, so the delete confirmation and the
 * in-progress delete only change when the caller updates confirmingDelete and deleting.
 * ActivityFooter chooses its buttons from those two flags. personLine picks each viewer row's
 * second line. The three previews cover the live, delete-confirm and empty states.
 */
package com.velnotra.feature.stories.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.foundation.VelnoTraDivider
import com.velnotra.designsystem.component.sheet.VelnoTraSheet
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.designsystem.component.story.StoryAvatar
import com.velnotra.designsystem.component.story.StoryPersonRow
import com.velnotra.designsystem.component.story.StoryRoom
import com.velnotra.designsystem.component.story.StoryStatTile
import com.velnotra.designsystem.component.story.storyAvatarColor
import com.velnotra.designsystem.component.story.storyGround
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.stories.R
import com.velnotra.model.text.UiText
import com.velnotra.model.text.rawText
import com.velnotra.model.text.resolve

/**
 * 내 스토리 현황. 자기 스토리 풀뷰 위에서 누가 봤고 리액션·답장을 남겼는지 하단 시트로 보여 준다.
 * "올렸어요" 직후면 라이브 상태.
 *
 * 전체 보기 = 사진이 화면을 채우고, 제목·메타는 위 가장자리에 그림자로 얹힌다. 하단 시트는
 * 최대 48%까지만 차지하다가 그 너머는 사진 차지. 시트 자체는 디자인 시스템 [VelnoTraSheet].
 */
@Composable
public fun StoryActivityScreen(
    state: StoryActivityUiState,
    modifier: Modifier = Modifier,
    actions: StoryActivityActions = StoryActivityActions(),
) {
    // The story is read once, so the background, media and header all use the same story object.
    val story = state.story
    // 물리 Back = 닫기.
    BackHandler(onBack = actions.onClose)
    // The photo layer comes first and the sheet Box second, and the sheet aligns itself to
    // BottomCenter inside this content. Above the sheet's 48% height, the photo stays visible.
    StoryRoom(modifier = modifier.fillMaxSize()) {
        // 사진이 빈틈없이 채운다 — 그 위에 제목을 검은 그림자로만 얹어 읽히게.
        // 배경 전체 = 닫기 탭.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(storyGround(story.id))
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClickLabel = stringResource(R.string.stories_activity_close),
                    onClick = actions.onClose,
                ),
        ) {
            // StoryMedia comes before the header Column in this Box. The Column is therefore drawn
            // over the photo rather than under it.
            StoryMedia(story, isActive = false, modifier = Modifier.fillMaxSize())
            // The background is applied before statusBarsPadding and padding. The gradient, which
            // runs from 55% black at the top to transparent, therefore also covers the status bar
            // and padding areas, while the text starts below the status bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Black.copy(alpha = 0.55f), Color.Transparent),
                        ),
                    )
                    .statusBarsPadding()
                    .padding(start = 14.dp, top = 22.dp, end = 14.dp, bottom = 28.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The owner's avatar uses the family initial and the theme accent colour.
                    // Viewer rows get their colour from storyAvatarColor instead.
                    StoryAvatar(
                        initial = story.familyInitial,
                        color = VelnoTraTheme.colors.accent,
                        size = 34.dp,
                        edge = true,
                    )
                    Column {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Each header text copies its theme style with the ON_PICTURE shadow,
                            // because the photo underneath can be as light as the white text.
                            Text(
                                text = stringResource(R.string.stories_yours),
                                color = Color.White,
                                style = VelnoTraTheme.typography.captionStrong.copy(
                                    shadow = ON_PICTURE,
                                ),
                            )
                            // postedAgo and audienceLabel are UiText values. They are resolved
                            // into strings here, during composition.
                            Text(
                                text = story.postedAgo.resolve(),
                                color = Color.White.copy(alpha = 0.85f),
                                style = VelnoTraTheme.typography.caption.copy(shadow = ON_PICTURE),
                            )
                        }
                        Text(
                            text = story.audienceLabel.resolve(),
                            color = Color.White.copy(alpha = 0.85f),
                            style = VelnoTraTheme.typography.fine.copy(shadow = ON_PICTURE),
                        )
                    }
                }
            }
        }

        // 3단 도메인 구성 — 상태 행(stat tiles) → 본문(읽힌사람 목록) → 푸터(완료·삭제). 시트·행·버튼·
        // 타일은 디자인 시스템 프리미티브.
        // 48%까지만 시트가 차지하고, 그 너머는 사진이 드러난다.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxHeight(0.48f),
        ) {
            // The title shows the live string only when justPosted is true. Otherwise it reuses
            // the same "yours" string as the header.
            VelnoTraSheet(
                title = stringResource(
                    if (state.justPosted) R.string.stories_activity_live else R.string.stories_yours,
                ),
                modifier = Modifier.fillMaxHeight(),
                leading = if (state.justPosted) {
                    {
                        // leading gets a lambda only in the just-posted case. When justPosted is
                        // false it is null, so the sheet gets no leading content.
                        com.velnotra.designsystem.component.story.StoryLiveBadge()
                    }
                } else {
                    // A null leading value, rather than an empty lambda, is what the sheet
                    // receives when the story is not freshly posted.
                    null
                },
                footer = { ActivityFooter(state, actions) },
            ) {
                // ── 상태 행 — stat tiles ────────────
                Row(
                    modifier = Modifier.gutter(),
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // All three tiles use weight(1f), so they split the row width equally.
                    // pluralStringResource picks the plural form from the same count the tile
                    // shows, so a count of 1 and a count of 3 can get different label forms.
                    StoryStatTile(
                        value = state.seenCount,
                        label = pluralStringResource(
                            R.plurals.stories_activity_seen,
                            state.seenCount,
                        ),
                        modifier = Modifier.weight(1f),
                    )
                    // Reactions use the same weight-and-plural pattern as the seen tile, keyed on
                    // reactionCount.
                    StoryStatTile(
                        value = state.reactionCount,
                        label = pluralStringResource(
                            R.plurals.stories_activity_reactions,
                            state.reactionCount,
                        ),
                        modifier = Modifier.weight(1f),
                    )
                    // Replies follow the same pattern, keyed on replyCount.
                    StoryStatTile(
                        value = state.replyCount,
                        label = pluralStringResource(
                            R.plurals.stories_activity_replies,
                            state.replyCount,
                        ),
                        modifier = Modifier.weight(1f),
                    )
                }

                // ── 본문 — 읽힌사람 목록 (person rows) ──────────────
                // 0명이면 행 대신 한 줄 빈 상태.
                Column(modifier = Modifier.gutter()) {
                    // When people is empty, only this message appears, because the loop below then
                    // runs zero times.
                    if (state.people.isEmpty()) {
                        Text(
                            text = stringResource(R.string.stories_activity_nobody),
                            modifier = Modifier.padding(vertical = VelnoTraTheme.spacing.md),
                            color = VelnoTraTheme.colors.textSecondary,
                            style = VelnoTraTheme.typography.body,
                        )
                    }
                    // A divider is emitted only before rows after the first. For example, three
                    // people produce three rows and two dividers, and a single person produces
                    // none.
                    state.people.forEachIndexed { index, person ->
                        if (index > 0) VelnoTraDivider()
                        // When familyName is present, the name becomes "name · familyName" and the
                        // avatar colour is keyed on familyName. People who share a familyName
                        // string therefore pass the same key. Without a familyName, both the name
                        // and the colour key fall back to name. A null reaction passes null for
                        // both the emoji and its label.
                        StoryPersonRow(
                            name = if (person.familyName != null) {
                                "${person.name} · ${person.familyName}"
                            } else {
                                person.name
                            },
                            detail = personLine(person).resolve(),
                            avatarColor = storyAvatarColor(person.familyName ?: person.name),
                            reaction = person.reaction?.emoji,
                            reactionLabel = person.reaction?.inSentenceText?.resolve(),
                        )
                    }
                }
            }
        }
    }
}

/**
 * ActivityFooter draws a divider, then a row of footer actions. The row switches between a normal
 * Delete/Done pair and a confirm row, depending on state.confirmingDelete.
 */
@Composable
private fun ActivityFooter(
    state: StoryActivityUiState,
    actions: StoryActivityActions,
) {
    VelnoTraDivider()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = VelnoTraTheme.spacing.xs),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // In confirm mode, the warning text takes the remaining width through weight(1f). The Keep
        // and Delete-now buttons sit to its right.
        if (state.confirmingDelete) {
            // 되돌릴 수 없음을 먼저 고지한 뒤 유지(중립)·삭제(파괴) 버튼.
            Text(
                text = stringResource(R.string.stories_activity_delete_confirm),
                modifier = Modifier.weight(1f),
                color = VelnoTraTheme.colors.textSecondary,
                style = VelnoTraTheme.typography.caption,
            )
            // Keep and Delete-now are both disabled while deleting is true. This way, neither a
            // cancel nor a second delete callback fires while a delete is running.
            VelnoTraButton(
                text = stringResource(R.string.stories_activity_keep),
                onClick = actions.onCancelDelete,
                style = ButtonStyle.Ghost,
                size = ButtonSize.Medium,
                enabled = !state.deleting,
            )
            // The destructive button's label switches to the deleting string while deleting is
            // true. It still calls onDelete when it is enabled.
            VelnoTraButton(
                text = stringResource(
                    if (state.deleting)
                        R.string.stories_activity_deleting else R.string.stories_activity_delete_now,
                ),
                onClick = actions.onDelete,
                style = ButtonStyle.DangerFilled,
                size = ButtonSize.Medium,
                enabled = !state.deleting,
            )
        } else {
            // Delete only calls onAskDelete and has no enabled flag. The confirm row appears only
            // once the caller's state sets confirmingDelete.
            VelnoTraButton(
                text = stringResource(R.string.stories_activity_delete),
                onClick = actions.onAskDelete,
                style = ButtonStyle.Danger,
                size = ButtonSize.Medium,
            )
            // Done takes all space left after the Delete button, through weight(1f).
            VelnoTraButton(
                text = stringResource(R.string.stories_activity_done),
                onClick = actions.onDone,
                modifier = Modifier.weight(1f),
                size = ButtonSize.Medium,
            )
        }
    }
}

/** 한 줄 — 답장이 있으면 그 답장을 따옴표로, 없으면 본 시점 문구. */
fun personLine(p: StoryActivityPerson): UiText =
    p.reply?.let { rawText("“$it”") } ?: p.seen

/**
 * Preview of the live state: the activity sample with justPosted forced to true, so the live title
 * and badge appear.
 */
@VelnoTraScreenPreviews
@Composable
private fun StoryActivityPreview() {
    VelnoTraTheme {
        StoryActivityScreen(
            state = StorySamples.activity.copy(justPosted = true),
        )
    }
}

/**
 * Preview of the delete-confirm footer, built from the activityDeleteConfirm sample, also in the
 * just-posted state.
 */
@VelnoTraScreenPreviews
@Composable
private fun StoryDeleteConfirmPreview() {
    VelnoTraTheme {
        StoryActivityScreen(
            state = StorySamples.activityDeleteConfirm.copy(justPosted = true),
        )
    }
}

@VelnoTraScreenPreviews
@Composable
private fun StoryActivityEmptyPreview() {
    // Preview of the live state with people cleared, so the sheet shows the empty-list message
    // instead of person rows.
    VelnoTraTheme {
        // 0명 — 막 올린 직후라 본 사람 목록이 비어 있다.
        StoryActivityScreen(
            state = StorySamples.activity.copy(justPosted = true, people = emptyList()),
        )
    }
}
