package com.velnotra.feature.auth.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import com.velnotra.designsystem.component.brand.VelnoTraSplash
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.auth.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Milliseconds the splash is held before moving on. */
const val SPLASH_HOLD_MS = 2_000L

// ============================================================================================
// Splash
// ============================================================================================

/**
 * The full-bleed splash. Holds [VelnoTraSplash] on screen for [SPLASH_HOLD_MS], then hands off
 * by calling [onDone].
 */
@Composable
fun SplashScreen(onDone: () -> Unit, modifier: Modifier = Modifier) {
    // Capture the latest callback without restarting the hold if the lambda instance changes.
    val done by rememberUpdatedState(onDone)
    // Keyed on Unit, so the hold runs once per entry into composition and recomposition never
    // restarts it. If the splash leaves composition before the hold ends, the coroutine is
    // cancelled and done is never called.
    LaunchedEffect(Unit) {
        delay(SPLASH_HOLD_MS)
        done()
    }
    VelnoTraSplash(backdrop = IntroPlates.splash(), modifier = modifier)
}

// ============================================================================================
// Slide content — resource ids, resolved in the composable.
// ============================================================================================

/** Intro-carousel slides in order: plan, shop, share. */
private val Slides = listOf(
    IntroSlide(
        eyebrowRes = R.string.intro_slide_plan_eyebrow,
        titleRes = R.string.intro_slide_plan_title,
        bodyRes = R.string.intro_slide_plan_body,
    ),
    IntroSlide(
        eyebrowRes = R.string.intro_slide_shop_eyebrow,
        titleRes = R.string.intro_slide_shop_title,
        bodyRes = R.string.intro_slide_shop_body,
    ),
    IntroSlide(
        eyebrowRes = R.string.intro_slide_share_eyebrow,
        titleRes = R.string.intro_slide_share_title,
        bodyRes = R.string.intro_slide_share_body,
    ),
)

// ============================================================================================
// Intro — swipe carousel
// ============================================================================================

/**
 * The intro carousel: a horizontal pager over [Slides] inside a [VelnoTraScaffold], with
 * [InviteHelpSheet] in the scaffold's floating slot. The page content is told whether the
 * last slide is showing and calls [actions].
 */
@Composable
fun IntroScreen(
    modifier: Modifier = Modifier,
    actions: IntroActions = IntroActions(),
    state: PagerState = rememberPagerState(pageCount = { Slides.size }),
    showInviteHelp: Boolean = false,
    onInvite: () -> Unit = {},
    onDismiss: (() -> Unit)? = null,
) {
    val colors = VelnoTraTheme.colors
    // Scroll animations launched from this scope are cancelled when IntroScreen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Skip jumps here. It matches the default state's pageCount of Slides.size.
    val lastIndex = Slides.lastIndex
    // currentPage is observable state, so this is recomputed as the pager settles. It decides
    // whether Start advances the pager or calls onCreateAccount.
    val isLastPage = state.currentPage == lastIndex

    VelnoTraScaffold(
        modifier = modifier,
        floatingSlot = {
            InviteHelpSheet(showInviteHelp, onInvite, onDismiss)
        },
    ) { paddingValues ->
        IntroScreen(paddingValues = paddingValues, colors = colors,
            onSkip = {
                scope.launch { state.animateScrollToPage(lastIndex) }
            },
            onStart = if (isLastPage) actions.onCreateAccount
            else {
                {
                    // This branch only applies before the last slide, so the next page is always
                    // in range. currentPage is read when tapped, and a later tap launches a new
                    // scroll that cancels the running one.
                    scope.launch { state.animateScrollToPage(state.currentPage + 1) }
                }
            },
            onLogin = actions.onLogin,
            actions = actions,
            z = isLastPage,
            state = state,
        )
    }
}

private val SampleWeekPlanned: List<Boolean> = listOf(true, true, true, false, true, false, false)
