package com.velnotra.feature.auth.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton
import com.velnotra.designsystem.component.button.TextLinkButton
import com.velnotra.designsystem.component.onboarding.SetupLogo
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import kotlinx.coroutines.launch

private data class IntroSlide(
    val titleRes: Int,
    val bodyRes: Int,
    val icon: ImageVector,
)

/**
 * List order is page order. The final entry is the page that swaps Next for the sign-up actions,
 * so reordering changes which slide carries them.
 */
private val Slides = listOf(
    IntroSlide(
        titleRes = R.string.intro_slide1_title,
        bodyRes = R.string.intro_slide1_body,
        icon = VelnoTraIcon.Components.listOutlined,
    ),
    IntroSlide(
        titleRes = R.string.intro_slide2_title,
        bodyRes = R.string.intro_slide2_body,
        icon = VelnoTraIcon.Components.listOutlined,
    ),
    IntroSlide(
        titleRes = R.string.intro_slide3_title,
        bodyRes = R.string.intro_slide3_body,
        icon = VelnoTraIcon.Components.calendar,
    ),
)

@Composable
@OptIn(ExperimentalFoundationApi::class)
fun IntroScreen(
    actions: IntroActions,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    /**
     * The page count is read through a lambda. A different list length changes both the pager and
     * the dots.
     */
    val pagerState = rememberPagerState(pageCount = { Slides.size })
    val scope = rememberCoroutineScope()
    /**
     * Three slides give pages 0..2, so lastPage is 2.
     */
    val lastPage = Slides.size - 1
    /**
     * currentPage switches once a swipe passes halfway, so Skip hides and the final buttons appear
     * before the last slide fully settles.
     */
    val isLastPage = pagerState.currentPage == lastPage

    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = colors.bgBase,
    ) { _ ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The minimum height keeps the header the same size whether or not Skip is shown, so
            // the pager does not jump on the last page.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 52.dp)
                    .padding(
                        start = VelnoTraTheme.spacing.gutter,
                        end = VelnoTraTheme.spacing.sm,
                        top = VelnoTraTheme.spacing.xs,
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SetupLogo()
                Spacer(modifier = Modifier.weight(1f))
                if (!isLastPage) {
                    // Animates through any middle slides to the final one. Hidden on the last
                    // page, where it would have nowhere to go.
                    TextLinkButton(
                        text = stringResource(R.string.intro_skip),
                        onClick = { scope.launch { pagerState.animateScrollToPage(lastPage) } },
                        color = colors.textSecondary,
                        underline = false,
                    )
                }
            }

            // Takes whatever height is left between the header and the bottom controls.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) { page ->
                IntroSlideContent(slide = Slides[page])
            }

            SlideDots(
                currentPage = pagerState.currentPage,
                pageCount = Slides.size,
                onPageSelected = { index -> scope.launch { pagerState.animateScrollToPage(index) } },
                modifier = Modifier.padding(horizontal = 16.dp),
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = VelnoTraTheme.spacing.gutter)
                    .padding(top = VelnoTraTheme.spacing.sm, bottom = VelnoTraTheme.spacing.xl),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Start, invite and sign-in actions exist only on the last slide. Earlier slides
                // offer only Next.
                if (isLastPage) {
                    VelnoTraButton(
                        text = stringResource(R.string.intro_start_kitchen),
                        onClick = actions.onStartKitchen,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    VelnoTraButton(
                        text = stringResource(R.string.intro_have_invite),
                        onClick = actions.onHaveInvite,
                        style = ButtonStyle.Outline,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The weight gives the prompt all width left after the link, so the link
                        // sits at the end and Center arrangement has no spare space to use.
                        Text(
                            text = stringResource(R.string.intro_already_question),
                            style = VelnoTraTheme.typography.label.copy(
                                fontWeight = VelnoTraTheme.typography.body.fontWeight,
                            ),
                            color = colors.textSecondary,
                            modifier = Modifier.weight(1f),
                        )
                        TextLinkButton(
                            text = stringResource(R.string.intro_sign_in),
                            onClick = actions.onSignIn,
                            underline = false,
                        )
                    }
                } else {
                    // Only shown when not on the last page, so currentPage + 1 never goes past
                    // lastPage. Tapping again during the animation targets from the page reached
                    // so far.
                    VelnoTraButton(
                        text = stringResource(R.string.intro_next),
                        onClick = {
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

@Composable
private fun IntroSlideContent(slide: IntroSlide) {
    val colors = VelnoTraTheme.colors

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = VelnoTraTheme.spacing.lg,
                vertical = VelnoTraTheme.spacing.xxl,
            ),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The box announces the illustration once. The icon inside has no description, so it is
        // not read twice.
        Box(
            modifier = Modifier
                .size(176.dp)
                .clip(VelnoTraTheme.shapes.md)
                .background(colors.bgSurfaceVariant)
                .semantics { contentDescription = "illustration" },
            contentAlignment = Alignment.Center,
        ) {
            androidx.compose.material3.Icon(
                imageVector = slide.icon,
                contentDescription = null,
                tint = colors.textSecondary,
                modifier = Modifier.size(64.dp),
            )
        }

        Spacer(modifier = Modifier.height(6.dp))

        Text(
            text = stringResource(slide.titleRes),
            style = VelnoTraTheme.typography.h2.copy(textAlign = TextAlign.Center),
            color = colors.textPrimary,
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
        )

        Spacer(modifier = Modifier.height(2.dp))

        Text(
            text = stringResource(slide.bodyRes),
            style = VelnoTraTheme.typography.body.copy(textAlign = TextAlign.Center),
            color = colors.textSecondary,
        )

        Spacer(modifier = Modifier.height(VelnoTraTheme.spacing.xl))
    }
}

@Composable
private fun SlideDots(
    currentPage: Int,
    pageCount: Int,
    onPageSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(pageCount) { index ->
            val isSelected = index == currentPage
            // With a 6dp height and CircleShape, unselected dots are circles and the selected one
            // is a 20dp pill.
            val width = if (isSelected) 20.dp else 6.dp
            // Each dot's 3dp side padding gives 6dp between neighbours.
            Box(
                modifier = Modifier
                    .padding(horizontal = 3.dp)
                    .height(6.dp)
                    .width(width)
                    .clip(androidx.compose.foundation.shape.CircleShape)
                    .background(if (isSelected) colors.borderAccent else colors.bgSurfaceVariant)
                    .clickable(
                        role = Role.Button,
                        onClick = { if (!isSelected) onPageSelected(index) },
                        onClickLabel = "Go to intro slide ${index + 1}",
                    )
                    .semantics {
                        // Index is zero-based, so index 1 of 3 reads "Intro slide 2 of 3".
                        contentDescription = "Intro slide ${index + 1} of $pageCount"
                    },
            )
        }
    }
}
