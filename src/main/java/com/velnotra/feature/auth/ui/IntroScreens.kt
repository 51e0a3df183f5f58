/*
 * Builds the onboarding splash and the three-slide intro carousel in Compose. SplashScreen holds a
 * branded splash for a fixed time and then calls its callback. IntroScreen puts IntroPages inside
 * the design-system scaffold and places InviteHelpSheet in the scaffold's overlay slot. IntroPages
 * shares one PagerState and one remembered coroutine scope among the skip link, the indicator dots
 * and the Next button, and each of them scrolls the pager by launching an animation. Every page
 * index selects a sample picture and a heading from Slides, and only the last page shows the
 * start, invite and sign-in actions, which go out through IntroActions.
 */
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
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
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
import androidx.compose.foundation.layout.BoxScope
import com.velnotra.designsystem.component.sheet.VelnoTraModalSheet
import com.velnotra.designsystem.icon.VelnoTraIcons
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.semantics.selected
import com.velnotra.designsystem.theme.velnoTraSurface
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.foundation.Eyebrow
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.meal.MealPicture
import com.velnotra.designsystem.component.meal.MealPill
import com.velnotra.designsystem.component.meal.mealPictureRaysRoom
import com.velnotra.model.MealSlot
import com.velnotra.model.dishPainter
import com.velnotra.model.text.labelText
import com.velnotra.model.text.pluralTextResource
import com.velnotra.model.text.resolve
import com.velnotra.model.text.textResource
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.component.form.RoundCheck
import com.velnotra.designsystem.component.onboarding.IntroCard
import com.velnotra.designsystem.component.onboarding.IntroCardRow
import com.velnotra.designsystem.component.onboarding.OnboardingHeading
import com.velnotra.designsystem.component.dish.DishPlate
import com.velnotra.designsystem.preview.VelnoTraScreenPreviews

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
    // Keyed on the constant Unit, the effect starts once when the splash enters composition, and
    // recomposition does not restart it. If the splash leaves composition before the 2,000 ms hold
    // ends, the coroutine is cancelled and done is never called.
    LaunchedEffect(Unit) {
        delay(SPLASH_HOLD_MS)
        done()
    }
    VelnoTraSplash(plates = IntroPlates.splash(), modifier = modifier)
}

// ============================================================================================
// Slide content — resource ids, resolved in the composable.
// ============================================================================================

/** Intro-carousel slides in order: plan, shop, share. */
private val Slides = listOf(
    IntroSlide(
        eyebrow = R.string.intro_slide_plan_eyebrow,
        title = R.string.intro_slide_plan_title,
        body = R.string.intro_slide_plan_body,
    ),
    IntroSlide(
        eyebrow = R.string.intro_slide_shop_eyebrow,
        title = R.string.intro_slide_shop_title,
        body = R.string.intro_slide_shop_body,
    ),
    IntroSlide(
        eyebrow = R.string.intro_slide_share_eyebrow,
        title = R.string.intro_slide_share_title,
        body = R.string.intro_slide_share_body,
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
    pagerState: PagerState = rememberPagerState(pageCount = { Slides.size }),
    showInfo: Boolean = false,
    onDismissInfo: () -> Unit = {},
    onCreateAccount: (() -> Unit)? = null,
) {
    // Whether the help sheet shows is decided by the caller through showInfo and onDismissInfo;
    // this screen keeps no sheet state of its own. onCreateAccount becomes the sheet's onPaste, so
    // passing null hides the paste button. A caller-supplied pagerState should report Slides.size
    // pages, because each page indexes Slides by its page number.
    VelnoTraScaffold(
        modifier = modifier,
        overlay = {
            InviteHelpSheet(showInfo, onDismissInfo, onCreateAccount)
        },
    ) { paddingValues ->
        IntroPages(actions, pagerState, Modifier.padding(paddingValues))
    }
}

/**
 * Lays out the top bar, the pager, the dots and the footer in one column. isLastPage is derived
 * from pagerState.currentPage during composition, so the skip link and the footer actions switch
 * as soon as the pager settles on another page.
 */
@Composable
@OptIn(ExperimentalFoundationApi::class)
private fun IntroPages(
    actions: IntroActions,
    pagerState: PagerState,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    val scope = rememberCoroutineScope()
    // With three slides, lastPage is 2. The skip link and the Next button target it, and it
    // decides which footer the screen shows.
    val lastPage = Slides.size - 1
    val isLastPage = pagerState.currentPage == lastPage

    // The inner Scaffold's own content padding is ignored. The column applies the status-bar and
    // navigation-bar insets itself instead.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = colors.background,
    ) { _ ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The top bar stays at least 52 dp tall, so it keeps its minimum height on the last
            // page when the skip link is removed.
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
                // The weighted spacer takes all the free width, which pushes the skip link to the
                // end of the row.
                Spacer(modifier = Modifier.weight(1f))
                if (!isLastPage) {
                    // Skip jumps straight to the last slide with one animated scroll rather than
                    // stepping through each page. Only the last slide's footer exposes the account
                    // actions, so skipping lands the user on them.
                    TextLinkButton(
                        text = stringResource(R.string.intro_skip),
                        onClick = { scope.launch { pagerState.animateScrollToPage(lastPage) } },
                        color = colors.textSecondary,
                        underline = false,
                    )
                }
            }

            // The pager takes all the height left after the top bar, the dots and the footer. It
            // composes IntroSlideContent for each page index it lays out.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) { page ->
                IntroSlideContent(page)
            }

            // The dots read currentPage, so the highlighted dot follows the page the pager settles
            // on. Tapping a dot launches an animated scroll to that index in the shared scope.
            SlideDots(
                selectedIndex = pagerState.currentPage,
                count = Slides.size,
                onSelect = { index -> scope.launch { pagerState.animateScrollToPage(index) } },
                modifier = Modifier.padding(horizontal = 16.dp),
            )

            // The footer holds either the single Next button or the three final actions, spaced 10
            // dp apart.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = VelnoTraTheme.spacing.gutter)
                    .padding(top = VelnoTraTheme.spacing.sm, bottom = VelnoTraTheme.spacing.xl),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // On the last slide the footer shows, in order, the primary start action, the
                // outlined invite action, and a sign-in prompt. Each forwards straight to the
                // matching IntroActions callback.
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
                        // The prompt uses the label style but takes the body style's font weight.
                        // Its 1f weight fills the row's remaining width, so the sign-in link sits
                        // right after the text at the end.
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
                    // This button only appears when the pager is not on the last page, so
                    // currentPage + 1 never goes past lastPage. For example, on page 0 it animates
                    // to page 1.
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

/**
 * Maps a page index to its picture and heading: 0 shows the plan picture, 1 the grocery list, and
 * any other index the stories picture. The heading reads Slides[page], so the index must lie in
 * 0..Slides.size - 1. The heading's 150 dp minimum height means slides with shorter text leave the
 * weighted picture box the same height.
 */
@Composable
private fun IntroSlideContent(page: Int) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.sm),
            contentAlignment = Alignment.Center,
        ) {
            when (page) {
                0 -> PlanPicture()
                1 -> GroceryPicture()
                else -> StoriesPicture()
            }
        }
        val slide = Slides[page]
        OnboardingHeading(
            eyebrow = stringResource(slide.eyebrow),
            title = stringResource(slide.title),
            modifier = Modifier.padding(horizontal = 28.dp).padding(top = 18.dp).heightIn(min = 150.dp),
            subtitle = stringResource(slide.body),
        )
    }
}

// Pager scroll launches used by the intro screen's controls.
private fun CoroutineScope.launchIntroPageScroll(state: PagerState, index: Int) {
    launch { scrollToPage(state, index) }
}

private fun CoroutineScope.launchIntroPageNext(state: PagerState, pageCount: Int) {
    launch { scrollToNextPage(state) }
}

private fun CoroutineScope.launchIntroPageLast(state: PagerState) {
    launch { scrollToLastPage(state, state.pageCount - 1) }
}

/**
 * Declared on BoxScope, so it can only be called inside a Box content scope such as the scaffold
 * overlay. The sheet is driven entirely by isVisible, and both the title bar dismissal and the
 * "got it" button call onDismiss.
 */
@Composable
fun BoxScope.InviteHelpSheet(
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onPaste: (() -> Unit)? = null,
) {
    VelnoTraModalSheet(
        visible = isVisible,
        onDismiss = onDismiss,
        title = stringResource(R.string.invite_help_title),
        footer = {
            Column(
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                VelnoTraButton(
                    text = stringResource(R.string.invite_help_got_it),
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The paste button appears only when onPaste is supplied. Its click calls
                // onDismiss first and then onPaste, so the sheet is told to close before the paste
                // action runs.
                if (onPaste != null) {
                    VelnoTraButton(
                        text = stringResource(R.string.invite_help_paste),
                        onClick = { onDismiss(); onPaste() },
                        modifier = Modifier.fillMaxWidth(),
                        style = ButtonStyle.Secondary,
                        leadingIcon = VelnoTraIcons.link,
                    )
                }
            }
        },
    ) {
        InviteHelp()
    }
}

/**
 * The sheet body: two secondary-colour body paragraphs spaced by the theme's medium spacing, with
 * the same spacing below them.
 */
@Composable
private fun InviteHelp() {
    Column(
        modifier = Modifier.padding(bottom = VelnoTraTheme.spacing.md),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.invite_help_phone),
            style = VelnoTraTheme.typography.body,
            color = VelnoTraTheme.colors.textSecondary,
        )
        Text(
            text = stringResource(R.string.invite_help_email),
            style = VelnoTraTheme.typography.body,
            color = VelnoTraTheme.colors.textSecondary,
        )
    }
}

// Slide indicator dots: one tappable dot per slide,
// with the current slide drawn larger in the accent colour.
@Composable
private fun SlideDots(
    selectedIndex: Int,
    count: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each dot's drawn mark is at most 18 by 6 dp, but its clickable box is 28 by 44 dp, which
    // gives every dot a larger touch target. The row's own 16 dp start padding adds to the
    // caller's 16 dp horizontal padding, so the first dot starts 32 dp in.
    val colors = VelnoTraTheme.colors
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = modifier.padding(start = 16.dp),
    ) {
        // The labels are one-based. With three slides, the first dot reads position 1 of 3 and its
        // click label names slide 1.
        repeat(count) { index ->
            val slideLabel = stringResource(R.string.intro_slide_show, index + 1)
            val positionLabel = stringResource(R.string.intro_slide_position, index + 1, count)
            // Each dot is announced as a tab with a position description. Its selected state is
            // true only for the dot whose index equals selectedIndex.
            Box(
                modifier = Modifier
                    .size(width = 28.dp, height = 44.dp)
                    .clickable(
                        role = Role.Tab,
                        onClickLabel = slideLabel,
                        onClick = { onSelect(index) },
                    )
                    .semantics {
                        contentDescription = positionLabel
                        selected = index == selectedIndex
                    },
                contentAlignment = Alignment.Center,
            ) {
                // The selected dot becomes an 18 by 6 dp accent pill, and the others stay 6 by 6
                // dp circles in the refresh-edge colour.
                Box(
                    modifier = Modifier
                        .size(width = if (index == selectedIndex) 18.dp else 6.dp, height = 6.dp)
                        .velnoTraSurface(
                            color = if (index == selectedIndex) colors.accent else colors.refreshEdge,
                            shape = CircleShape,
                        ),
                )
            }
        }
    }
}

// One entry per day of the sample week; true when that day already has a planned meal.
private val SampleWeekPlanned = listOf(false, false, false, false, false, false, false)

/**
 * Intro panel showing tonight's dish, the sample week and a button that names
 * how many days are still open. The whole panel is decorative for accessibility.
 */
@Composable
private fun PlanPicture() {
    // openDays counts the false entries in SampleWeekPlanned. With seven false entries it is 7,
    // and the button passes 7 to the plural resource as both the quantity and the format argument.
    val colors = VelnoTraTheme.colors
    val openDays = SampleWeekPlanned.count { !it }
    VelnoTraPanel(modifier = Modifier.fillMaxWidth().clearAndSetSemantics {}) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(VelnoTraTheme.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            Eyebrow(
                stringResource(R.string.intro_kitchen_eyebrow),
                Modifier.padding(start = 4.dp),
                colors.accentText,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                val dish = stringResource(R.string.intro_kitchen_dish)
                val painter = dishPainter(dish)
                // Without a painter the picture draws its rays, which need room above it.
                MealPicture(
                    MealSlot.Dinner,
                    painter,
                    84.dp,
                    Modifier.padding(top = if (painter == null) mealPictureRaysRoom else 0.dp),
                    painter == null,
                )
                Spacer(Modifier.width(16.dp))
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        MealPill(MealSlot.Dinner, MealSlot.Dinner.labelText.resolve())
                        Text(
                            stringResource(R.string.intro_kitchen_tonight),
                            color = colors.textSecondary,
                            maxLines = 1,
                            style = VelnoTraTheme.typography.caption,
                        )
                    }
                    Text(
                        dish,
                        color = colors.textPrimary,
                        style = VelnoTraTheme.typography.dishDisplay,
                    )
                    Text(
                        textResource(
                            R.string.intro_kitchen_with,
                            stringResource(R.string.intro_kitchen_side_1),
                            stringResource(R.string.intro_kitchen_side_2),
                        ),
                        color = colors.textSecondary,
                        style = VelnoTraTheme.typography.body.copy(fontSize = 13.sp, lineHeight = 18.sp),
                    )
                }
                // The chevron is passed a null content description, which matches the panel's
                // semantics being cleared.
                VelnoTraIcon(VelnoTraIcons.Chevron, null, Modifier, colors.accentText, 18.dp)
            }
            // A 1 dp hairline divides tonight's dish from the sample week and the plan button
            // below it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(colors.hairline),
            )
            SampleWeek()
            VelnoTraButton(
                pluralTextResource(R.plurals.intro_kitchen_plan_open, openDays, openDays),
                {},
                Modifier.fillMaxWidth(),
                ButtonStyle.Tint,
                ButtonSize.Medium,
                VelnoTraIcons.Plus,
            )
        }
    }
}

/**
 * One cell per day of the sample week, laid out in a single row.
 */
@Composable
private fun SampleWeek() {
    // Draws one equal-weight, 36 dp tall cell for each entry in SampleWeekPlanned. Seven entries
    // give seven cells that share the row width after six 6 dp gaps, 36 dp in all. Every cell gets
    // the same soft fill and row shape.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        val fill = VelnoTraTheme.colors.surfaceSoft
        SampleWeekPlanned.forEach { planned ->
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(36.dp)
                    .clip(VelnoTraTheme.shapes.row)
                    .background(fill),
            )
        }
    }
}

@Composable
private fun SampleDay(day: String, dish: String, selected: Boolean, today: Boolean, modifier: Modifier) {
    val colors = VelnoTraTheme.colors
    val shape = RoundedCornerShape(16.dp)
    val bg = when { selected -> colors.accent; today -> colors.accentTint; else -> Color.Transparent }
    val fg = when { selected -> colors.onAccent; today -> colors.textPrimary; else -> colors.textSecondary }
    val accentSoft = colors.accentSoft
    val isDefault = !today && !selected
    val mod = modifier
        .background(bg, shape)
        // Dashed outline for days that are neither selected nor today
        .then(if (isDefault) Modifier.drawBehind {
            val sw = 1.dp.toPx(); val r = 16.dp.toPx()
            drawRoundRect(
                color = accentSoft,
                topLeft = androidx.compose.ui.geometry.Offset(sw / 2, sw / 2),
                size = androidx.compose.ui.geometry.Size(size.width - sw, size.height - sw),
                cornerRadius = androidx.compose.ui.geometry.CornerRadius(r),
                style = androidx.compose.ui.graphics.drawscope.Stroke(
                    width = sw, pathEffect = androidx.compose.ui.graphics.PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 3.dp.toPx())),
                ),
            )
        } else Modifier)
        .padding(start = 0.dp, end = 0.dp, top = 8.dp, bottom = 7.dp)
    Column(
        modifier = mod,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            day,
            style = VelnoTraTheme.typography.tag.copy(letterSpacing = 0.06.sp),
            color = if (selected) colors.onAccent else colors.textSecondary,
            maxLines = 1,
            overflow = TextOverflow.Clip,
        )
        Text(dish, style = VelnoTraTheme.typography.dishName.copy(fontWeight = if (today || selected) FontWeight.SemiBold else FontWeight.Medium), color = fg)
        Box(
            Modifier
                .size(5.dp)
                .then(
                    when {
                        selected -> Modifier.background(if (today) colors.onAccent else Color.Transparent, CircleShape)
                        today -> Modifier.background(colors.accent, CircleShape)
                        else -> Modifier.border(1.dp, colors.accentSoft, CircleShape)
                    }
                )
        )
    }
}

// --- Grocery list picture ---

@Composable
private fun GroceryPicture() {
    // Shows five fixed grocery rows from string resources. Only the last row is marked done, so
    // the card shows both the open state and the checked state. The card is given cleared
    // semantics, like the other intro pictures.
    val colors = VelnoTraTheme.colors
    IntroCard(stringResource(R.string.intro_picture_grocery_title), stringResource(R.string.intro_picture_grocery_meta), Modifier.clearAndSetSemantics {}) {
        GroceryLine(title = stringResource(R.string.intro_grocery_item_asparagus), meta = stringResource(R.string.intro_grocery_meta_asparagus))
        GroceryLine(title = stringResource(R.string.intro_grocery_item_rice), meta = stringResource(R.string.intro_grocery_meta_rice))
        GroceryLine(title = stringResource(R.string.intro_grocery_item_cook_ahead), meta = stringResource(R.string.intro_grocery_meta_cook_ahead))
        GroceryLine(title = stringResource(R.string.intro_grocery_item_salmon), meta = stringResource(R.string.intro_grocery_meta_salmon))
        GroceryLine(title = stringResource(R.string.intro_grocery_item_have_eggs), meta = stringResource(R.string.intro_grocery_meta_have_eggs), done = true)
    }
}

@Composable
private fun GroceryLine(title: String, meta: String, done: Boolean = false) {
    val colors = VelnoTraTheme.colors
    // The done flag drives three things together: the round check's checked state, a
    // strike-through on the title, and the secondary text colour in place of the primary one.
    IntroCardRow(leading = { RoundCheck(checked = done) }) {
        Text(title, style = VelnoTraTheme.typography.cardTitle.copy(textDecoration = if (done) TextDecoration.LineThrough else null), color = if (done) colors.textSecondary else colors.textPrimary)
        Text(meta, style = VelnoTraTheme.typography.fine, color = colors.textTertiary)
    }
}

/** Intro picture: a row of dish rings above a dish Story card with a saved confirmation. */
@Composable
private fun StoriesPicture() {
    // Shows a row of four dish rings above a Story card. The whole column clears its semantics, so
    // none of the dish names or the saved label is announced.
    val colors = VelnoTraTheme.colors
    Column(
        modifier = Modifier.clearAndSetSemantics {},
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val chips = listOf("Paneer tikka", "Masala dosa", "Lemon rice", "Poha")
        Row(
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            // Only the last ring gets the backgroundDeep border and a visible name. With four
            // chips, index 3 equals lastIndex 3, while indices 0 to 2 get the accent-marker border
            // and a null label.
            chips.forEachIndexed { index, name ->
                val isLast = index == chips.lastIndex
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .velnoTraSurface(
                            colors.accentSoft,
                            CircleShape,
                            border = if (isLast) colors.backgroundDeep else colors.accentMarker,
                            borderWidth = 2.5.dp,
                        )
                        .padding(3.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Each 64 dp ring holds a 46 dp plate. The surface border is 2.5 dp and the
                    // inner padding is 3 dp.
                    DishPlate(dishPainter(name), if (isLast) name else null, size = 46.dp)
                }
            }
        }

        // The dish Story card.
        Column(
            modifier = Modifier
                .size(250.dp, 270.dp)
                .velnoTraSurface(colors.storyGround, RoundedCornerShape(26.dp), elevation = VelnoTraTheme.elevation.lift)
                .padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The card's main plate is 170 dp wide inside the 250 by 270 dp card, and it is
            // centred vertically with the saved pill below it.
            DishPlate(dishPainter("Paneer tikka"), "Paneer tikka", size = 170.dp)

            // The saved confirmation pill.
            Row(
                modifier = Modifier
                    .height(34.dp)
                    .velnoTraSurface(colors.surface, VelnoTraTheme.shapes.pill)
                    .padding(horizontal = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The check icon has a null content description and takes the proposal accent as
                // its tint.
                VelnoTraIcon(
                    VelnoTraIcons.check,
                    contentDescription = null,
                    tint = colors.proposal.accent,
                    size = 13.dp,
                    strokeWidth = 3f,
                )
                Text(
                    text = stringResource(R.string.intro_picture_saved),
                    style = VelnoTraTheme.typography.captionStrong,
                    color = colors.textPrimary,
                )
            }
        }
    }
}

/**
 * Previews the carousel on its default first page, where the skip link and the Next button are
 * showing.
 */
@VelnoTraScreenPreviews
@Composable
private fun IntroPreview() {
    VelnoTraTheme {
        IntroScreen(actions = IntroActions())
    }
}

/**
 * Starts the pager at page 2, the last of the three slides. This previews the footer with the
 * start, invite and sign-in actions and without the skip link.
 */
@VelnoTraScreenPreviews
@Composable
private fun IntroLastPreview() {
    VelnoTraTheme {
        IntroScreen(
            actions = IntroActions(),
            pagerState = rememberPagerState(initialPage = 2) { Slides.size },
        )
    }
}
