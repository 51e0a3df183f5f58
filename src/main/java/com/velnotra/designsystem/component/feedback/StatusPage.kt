/*
 * Renders full-screen status and failure pages from a shared illustration and text block.
 * StatusArt draws a tone-coloured halo with a centred icon, and StatusBlock stacks that art above
 * an optional eyebrow, a title, a body and up to two action buttons. StatusPage wraps the block in
 * the scaffold, with an optional back/title header, and keeps it vertically centred in the
 * remaining space. FailedPage maps a FailureCause to the StatusPage texts, icon and actions, and
 * derives a retry button from the caller's retry flag and callback.
 */
package com.velnotra.designsystem.component.feedback

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.R
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.result.FailureCause

@Composable
fun StatusArt(tone: StatusTone, icon: VelnoTraIconSpec, modifier: Modifier = Modifier) {
    val status = VelnoTraTheme.colors.status
    val haloColor = if (tone == StatusTone.Error) status.errorHalo else status.emptyHalo
    val lineColor = if (tone == StatusTone.Error) status.errorHaloLine else status.emptyHaloLine
    val markColor = if (tone == StatusTone.Error) status.errorMark else status.emptyMark
    Box(modifier.size(148.dp)) {
        Box(
            Modifier
                .fillMaxSize()
                .velnoTraSurface(
                    color = haloColor,
                    shape = CircleShape,
                    border = lineColor,
                )
        )
        Box(
            Modifier
                .align(Alignment.Center)
                .size(96.dp)
                .velnoTraSurface(
                    color = VelnoTraTheme.colors.surface,
                    shape = CircleShape,
                    elevation = VelnoTraTheme.elevation.card,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null, so accessibility services skip the icon and the page's
            // title text carries the meaning.
            VelnoTraIcon(
                icon = icon,
                contentDescription = null,
                tint = markColor,
                size = 44.dp,
                strokeWidth = 1.6f,
            )
        }
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .padding(top = 10.dp, end = 4.dp)
                .size(14.dp)
                .background(status.spark, CircleShape)
        )
        Box(
            Modifier
                .align(Alignment.BottomStart)
                .padding(start = 2.dp, bottom = 18.dp)
                .size(10.dp)
                .background(lineColor, CircleShape)
        )
    }
}

@Composable
fun StatusBlock(
    tone: StatusTone,
    icon: VelnoTraIconSpec,
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    eyebrow: String? = null,
    primary: EmptyAction? = null,
    secondary: EmptyAction? = null,
) {
    val colors = VelnoTraTheme.colors
    Column(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.spacedBy(28.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        StatusArt(tone, icon)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            if (eyebrow != null) {
                // The eyebrow switches to the error text colour only for the Error tone, matching
                // the palette choice in StatusArt.
                Eyebrow(eyebrow, color = if (tone == StatusTone.Error) colors.status.errorText else colors.accentText)
            }
            Text(
                title,
                modifier = Modifier.semantics { heading() },
                style = VelnoTraTheme.typography.screenTitle.copy(fontSize = 26.sp, lineHeight = 32.sp),
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
            )
            Text(
                body,
                modifier = Modifier.widthIn(max = 290.dp),
                style = VelnoTraTheme.typography.body,
                color = colors.textSecondary,
                textAlign = TextAlign.Center,
            )
        }
        // The button column is emitted only when at least one action exists, so an action-less
        // block ends at the body text with no empty group.
        if (primary != null || secondary != null) {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                if (primary != null) {
                    // The primary action uses the Deep style at its default size, while the
                    // secondary one below is a Ghost button at Medium size. The pair reads as a
                    // main and a fallback choice.
                    VelnoTraButton(
                        primary.label,
                        primary.onClick,
                        Modifier.fillMaxWidth(),
                        ButtonStyle.Deep,
                        leadingIcon = primary.icon,
                    )
                }
                if (secondary != null) {
                    VelnoTraButton(
                        secondary.label,
                        secondary.onClick,
                        Modifier.fillMaxWidth(),
                        ButtonStyle.Ghost,
                        ButtonSize.Medium,
                        secondary.icon,
                    )
                }
            }
        }
    }
}

@Composable
fun StatusPage(
    tone: StatusTone,
    icon: VelnoTraIconSpec,
    title: String,
    body: String,
    modifier: Modifier = Modifier,
    headerTitle: String? = null,
    onBack: (() -> Unit)? = null,
    eyebrow: String? = null,
    primary: EmptyAction? = null,
    secondary: EmptyAction? = null,
) {
    VelnoTraScaffold(modifier = modifier) { innerPadding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            when {
                onBack != null || headerTitle != null -> {
                    // Padding and spacing apply only when this row is shown. Without either input,
                    // the else branch puts in a fixed 60 dp spacer instead.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(start = 20.dp, top = 8.dp, end = 20.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (onBack != null) {
                            RoundIconButton(
                                VelnoTraIcons.arrowLeft,
                                stringResource(R.string.control_back),
                                onBack,
                            )
                        }
                        if (headerTitle != null) {
                            // The header title takes the dishDisplay style but borrows
                            // screenTitle's font weight, and it is clipped to one line so it never
                            // pushes the back button.
                            Text(
                                headerTitle,
                                modifier = Modifier.semantics { heading() },
                                style = VelnoTraTheme.typography.dishDisplay.copy(
                                    fontWeight = VelnoTraTheme.typography.screenTitle.fontWeight,
                                ),
                                color = VelnoTraTheme.colors.textPrimary,
                                maxLines = 1,
                            )
                        }
                    }
                }
                else -> Spacer(Modifier.height(60.dp))
            }
            // weight(1f) gives this box all height left under the header, and maxHeight reads that
            // height for the content below.
            BoxWithConstraints(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
            ) {
                // At least the viewport height so the block centers, scrolling once it is taller.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .heightIn(min = maxHeight)
                        .padding(bottom = 72.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    StatusBlock(
                        tone = tone,
                        icon = icon,
                        title = title,
                        body = body,
                        eyebrow = eyebrow,
                        primary = primary,
                        secondary = secondary,
                    )
                }
            }
        }
    }
}

@Composable
fun FailedPage(
    cause: FailureCause,
    title: String,
    body: String,
    retryable: Boolean,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    headerTitle: String? = null,
    onRetry: (() -> Unit)? = null,
    onHome: (() -> Unit)? = null,
) {
    // The retry callback is kept only when retryable is true. retryable=false with onRetry set, or
    // retryable=true with onRetry null, both give no retry button.
    val applicableRetry = onRetry.takeIf { retryable }
    // When present, retry becomes the primary action, labelled from resources with the refresh
    // icon. Otherwise primary stays null and only the secondary button shows.
    val retryAction = applicableRetry?.let {
        EmptyAction(
            stringResource(R.string.control_try_again),
            it,
            VelnoTraIcons.refresh,
        )
    }

    // Offline and Unexpected take their title, body and eyebrow from resources and ignore the
    // caller's title and body. Only Other shows the caller's text, and it has no eyebrow.
    when (cause) {
        FailureCause.Offline -> StatusPage(
            tone = StatusTone.Error,
            icon = VelnoTraIcons.wifiOff,
            title = stringResource(R.string.status_offline_title),
            body = stringResource(R.string.status_offline_body),
            eyebrow = stringResource(R.string.status_offline_eyebrow),
            onBack = onBack,
            primary = retryAction,
            secondary = EmptyAction(stringResource(R.string.status_go_back), onBack),
            headerTitle = headerTitle,
            modifier = modifier,
        )

        FailureCause.Unexpected -> StatusPage(
            tone = StatusTone.Error,
            icon = VelnoTraIcons.alert,
            title = stringResource(R.string.status_error_title),
            body = stringResource(R.string.status_error_body),
            eyebrow = stringResource(R.string.status_error_eyebrow),
            onBack = onBack,
            primary = retryAction,
            secondary = EmptyAction(
                label = stringResource(if (onHome != null) R.string.status_go_home else R.string.status_go_back),
                onClick = onHome ?: onBack,
            ),
            headerTitle = headerTitle,
            modifier = modifier,
        )

        FailureCause.Other -> StatusPage(
            tone = StatusTone.Error,
            icon = VelnoTraIcons.alert,
            title = title,
            body = body,
            onBack = onBack,
            primary = retryAction,
            secondary = EmptyAction(stringResource(R.string.status_go_back), onBack),
            headerTitle = headerTitle,
            modifier = modifier,
        )
    }
}

@VelnoTraScreenPreviews
@Composable
private fun OfflinePagePreview() {
    VelnoTraTheme {
        // retryable is true, but there is no onRetry, so retryAction is null. This preview shows
        // only the go-back secondary button. The empty title and body are not used, because
        // Offline reads its text from resources.
        FailedPage(
            cause = FailureCause.Offline,
            title = "",
            body = "",
            retryable = true,
            onBack = {},
        )
    }
}

@VelnoTraScreenPreviews
@Composable
private fun ErrorPagePreview() {
    VelnoTraTheme {
        // With retryable true and onRetry given, the retry button appears as primary. With onHome
        // absent, the secondary button is labelled go back and calls onBack.
        FailedPage(
            cause = FailureCause.Unexpected,
            title = "",
            body = "",
            retryable = true,
            onRetry = {},
            onBack = {},
        )
    }
}
