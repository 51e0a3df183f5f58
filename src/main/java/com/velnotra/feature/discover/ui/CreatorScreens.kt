/*
 * Renders the creator-facing screens of the discover feature with Jetpack Compose: a creator
 * profile, one cookbook of that creator, a featured-creators row with its bubbles, and a full list
 * of creators. Each screen takes a UI state plus callbacks. A PageStatus.Failed with no content to
 * show replaces the whole screen with FailedPage. Otherwise a LazyColumn is filled by a
 * LazyListScope builder that emits a back bar first and then either one status item or the
 * content. The profile and cookbook screens share recipeGrid for their two-column recipe lists,
 * and cookbookCovers picks the photos that each CookbookCard shows.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velnotra.designsystem.component.feedback.FailedPage
import com.velnotra.designsystem.component.shell.LocalTabNavigator
import com.velnotra.designsystem.component.shell.MainTab
import com.velnotra.designsystem.component.shell.VelnoTraScaffold
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.PrefetchPhotos
import com.velnotra.model.text.resolve
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.velnotra.designsystem.component.button.RoundIconButton
import com.velnotra.designsystem.component.feedback.ErrorState
import com.velnotra.designsystem.component.feedback.SkeletonGroup
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.feature.discover.R
import com.velnotra.model.discover.CreatorPage
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.model.discover.LinkKind
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.model.discover.CreatorLink
import com.velnotra.model.text.textResource
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.model.discover.Cookbook
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.text.pluralTextResource
import com.velnotra.designsystem.component.feedback.SkeletonCard
import com.velnotra.model.discover.FeaturedCreator
import com.velnotra.designsystem.component.button.TextLinkButton
import androidx.compose.runtime.State
import com.velnotra.designsystem.component.feedback.LoadingState

/* ─────────────────────── Creator profile ──────────────────────────────── */

private val CookbookWidth = 200.dp

/**
 * Circular avatar used by the profile header, the cookbook byline and the creator bubbles. With a
 * photo URL it delegates to CuratedPhoto with a circle shape. Without one it draws a soft-filled
 * circle holding a generic user icon at half the avatar size, so a 120.dp avatar gets a 60.dp
 * icon.
 */
@Composable
fun CreatorAvatar(name: String, photoUrl: String?, size: Dp, modifier: Modifier = Modifier) {
    if (photoUrl != null) {
        CuratedPhoto(name, photoUrl, modifier.size(size), CircleShape)
    } else {
        // Clip comes before background, so the fill is painted only inside the circle; swapping
        // them would paint a square behind the icon.
        Box(
            modifier.size(size).clip(CircleShape).background(VelnoTraTheme.colors.surfaceSoft),
            contentAlignment = Alignment.Center,
        ) {
            VelnoTraIcon(VelnoTraIcons.user, null, tint = VelnoTraTheme.colors.textTertiary, size = size * 0.5f)
        }
    }
}

/* ───────────────────── Creator (profile & cookbooks) ───────────────────── */

/** A creator's profile with their cookbooks. */
@Composable
fun CreatorScreen(state: CreatorUiState, actions: CreatorActions, modifier: Modifier = Modifier) {
    // The choice between the failure page and the list depends on page being null, not on the
    // status alone. Once a page is loaded, a later failure leaves the loaded content on screen.
    val page = state.page
    // Without a page, a failure replaces the whole screen.
    if (page == null && state.status is PageStatus.Failed) {
        // The navigator is a CompositionLocal, so it is read here in composable scope and captured
        // by onHome. The remember keyed on it rebuilds that lambda only when the navigator
        // instance changes.
        val tabNavigator = LocalTabNavigator.current
        FailedPage(
            cause = state.status.cause,
            title = state.status.title.resolve(),
            body = state.status.body.resolve(),
            retryable = state.status.retryable,
            onBack = actions.onBack,
            onRetry = actions.onRetry,
            onHome = remember(tabNavigator) { { tabNavigator(MainTab.Home) } },
            modifier = modifier,
        )
        // Returning early skips the scaffold and the list, so no list state is created while the
        // failure page is shown.
        return
    }
    // Prefetch the recipe photos up-front.
    PrefetchPhotos(page?.recipes?.mapNotNull { it.imageUrl } ?: emptyList())

    // This list state is shared by the LazyColumn and the showTopInset calculation. With
    // derivedStateOf, readers recompose only when the boolean flips, not on every change of the
    // first visible index.
    val listState = rememberLazyListState()

    // Past the first item, a solid strip sits behind the status bar.
    val showTopInset by remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }

    // Covers are recomputed only when page changes. A null page gives an empty map, and
    // CookbookCard lookups fall back through orEmpty to no photos.
    val covers = remember(page) { page?.cookbooks?.let { cookbookCovers(it) } ?: emptyMap() }

    // Only the scaffold's bottom padding is applied, because the back bar adds its own
    // statusBarsPadding at the top. The content lambda is remembered on actions, page, state and
    // covers, so recompositions such as showTopInset flipping hand LazyColumn the same lambda
    // instance.
    VelnoTraScaffold(
        modifier,
        overlay = {
            if (showTopInset) Box(
                Modifier.fillMaxWidth().windowInsetsTopHeight(WindowInsets.statusBars).background(VelnoTraTheme.colors.background),
            )
        },
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(bottom = padding.calculateBottomPadding() + VelnoTraTheme.spacing.xxxl),
            content = remember<LazyListScope.() -> Unit>(actions, page, state, covers) {
                { creatorScreenItems(page, actions, state, covers) }
            },
        )
    }
}

/**
 * List content of the creator screen. Until [page] is loaded only the back bar and a
 * loading or error item are shown.
 */
private fun androidx.compose.foundation.lazy.LazyListScope.creatorScreenItems(
    page: CreatorPage?,
    actions: CreatorActions,
    state: CreatorUiState,
    covers: Map<String, List<CuratedRecipeCard>>,
) {
    // Keys in this list are "bar", "status", "search", "books-head", "books", "all-head" and
    // recipeGrid's "row-N". The header item is keyed by position.
    item(key = "bar") {
        Row(
            modifier = Modifier
                .statusBarsPadding()
                .padding(VelnoTraTheme.spacing.lg),
            horizontalArrangement = Arrangement.Start,
        ) { RoundIconButton(VelnoTraIcons.arrowLeft, stringResource(R.string.creator_back), actions.onBack) }
    }
    // Before a page exists, the list stops after the bar and one status item, so nothing below can
    // see a null page.
    if (page == null) {
        item(key = "status") {
            val status = state.status
            if (status is PageStatus.Failed) {
                // onAction is null when the failure is not retryable.
                ErrorState(
                    title = status.title.resolve(),
                    body = status.body.resolve(),
                    modifier = Modifier.gutter()
                        .padding(top = VelnoTraTheme.spacing.xl),
                    onRetry = if (status.retryable) actions.onRetry else null,
                )
            } else {
                // The loading placeholder shows the name carried by state, which is available
                // before the page loads, above an empty skeleton group that carries the loading
                // label.
                Column(
                    modifier = Modifier.gutter(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A null photo forces the icon placeholder here, even if the page later brings
                    // an avatar URL.
                    CreatorAvatar(name = state.name, photoUrl = null, size = 112.dp)
                    Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
                    Text(
                        text = state.name,
                        color = VelnoTraTheme.colors.textPrimary,
                        style = VelnoTraTheme.typography.dishDisplay,
                    )
                    SkeletonGroup(
                        label = stringResource(R.string.creator_loading),
                        modifier = Modifier.padding(top = VelnoTraTheme.spacing.xl),
                    ) {
                    }
                }
            }
        }
        return
    }

    // After the null guard, page is smart-cast to non-null for every item below.
    creatorScreenItem(page, actions)

    // One search -- this chef's library.
    item(key = "search") {
        // The placeholder is formatted with the creator's display name. Tapping only calls
        // onSearch; the pill takes no text input.
        CreatorSearchPill(
            placeholder = stringResource(R.string.creator_search_hint, page.displayName),
            onClick = actions.onSearch,
            modifier = Modifier.gutter().padding(top = VelnoTraTheme.spacing.xxl),
        )
    }

    // This creator's public cookbooks.
    if (page.cookbooks.isNotEmpty()) {
        // The whole section, header included, is emitted only when there is at least one cookbook.
        // The subtitle is the raw count as digits, for example "4".
        item(key = "books-head") {
            SectionHeader(
                title = stringResource(R.string.creator_cookbooks),
                modifier = Modifier.gutter()
                    .padding(top = VelnoTraTheme.spacing.xxxl, bottom = VelnoTraTheme.spacing.md),
                subtitle = page.cookbooks.size.toString(),
            )
        }
        // Cookbooks scroll horizontally inside a single vertical item. The gutter is given as
        // content padding, so cards can scroll out to the screen edge.
        item(key = "books") {
            LazyRow(
                contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            ) {
                // Cookbook keys must be distinct, because Compose rejects duplicate keys in a lazy
                // list. The same key looks up the card's cover photos in the map built by
                // cookbookCovers.
                items(items = page.cookbooks, key = { it.key }) { card ->
                    CookbookCard(
                        cookbook = card,
                        recipes = covers[card.key].orEmpty(),
                        onClick = { actions.onOpenCookbook(card) },
                    )
                }
            }
        }
    }

    // Every recipe this creator has made.
    item(key = "all-head") {
        // The subtitle counts every recipe of the page, not only those used as cookbook covers.
        SectionHeader(
            title = stringResource(R.string.creator_all_recipes),
            modifier = Modifier.gutter()
                .padding(top = VelnoTraTheme.spacing.xxxl, bottom = VelnoTraTheme.spacing.md),
            subtitle = page.recipes.size.toString(),
        )
    }
    // Appends one list item per pair of recipes after this header.
    recipeGrid(recipes = page.recipes, onOpen = actions.onOpenRecipe)
}

// Creator header (avatar, handle, name, bio and link row) and the helpers that
// pick an icon and a spoken label for each link kind.

private fun LazyListScope.creatorScreenItem(
    page: CreatorPage,
    actions: CreatorActions,
) {
    item {
        // CreatorHeader receives only the link callback; the other actions stay with the list
        // builder.
        CreatorHeader(page, actions.onOpenLink, Modifier.gutter())
    }
}

@Composable
private fun CreatorHeader(
    page: CreatorPage,
    onOpenLink: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    with(VelnoTraTheme.colors) {
        Column(
            modifier = modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            CreatorAvatar(
                name = page.displayName,
                photoUrl = page.avatarUrl,
                size = 120.dp,
            )
            Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
            // Only the handle is marked as a heading, so screen-reader heading navigation lands on
            // it and not on the display name.
            Text(
                text = "@${page.handle}",
                style = VelnoTraTheme.typography.sheetTitle,
                color = textPrimary,
                modifier = Modifier.semantics { heading() },
            )
            Spacer(Modifier.height(VelnoTraTheme.spacing.xs))
            Text(
                text = page.displayName,
                style = VelnoTraTheme.typography.label,
                color = textSecondary,
            )
            // With a null bio, both the spacer and the text are skipped, so no gap is left. A long
            // bio is cut to five lines with an ellipsis.
            page.bio?.let { bio ->
                Spacer(Modifier.height(VelnoTraTheme.spacing.md))
                Text(
                    text = bio,
                    style = VelnoTraTheme.typography.body,
                    color = textSecondary,
                    textAlign = TextAlign.Center,
                    maxLines = 5,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Like the bio, the link row and its spacer appear only when at least one link exists.
            if (page.links.isNotEmpty()) {
                Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each link gets a click lambda remembered on the link and the callback, so
                    // the button receives a stable onClick. The callback receives only the URL.
                    page.links.forEach { link ->
                        val onLinkClick = remember(link, onOpenLink) { { onOpenLink(link.url) } }
                        // The display name is passed so each button's spoken label can include it.
                        LinkButton(link = link, name = page.displayName, onClick = onLinkClick)
                    }
                }
            }
        }
    }
}

// Unknown (null) kinds fall back to the generic web icon.
private fun LinkKind?.icon(): VelnoTraIconSpec = when (this) {
    // As an expression, this when must cover every kind plus null. A new LinkKind therefore fails
    // to compile until it gets an icon here and a label in spoken.
    LinkKind.YouTube -> VelnoTraIcons.BrandYoutube
    LinkKind.Instagram -> VelnoTraIcons.BrandInstagram
    LinkKind.TikTok -> VelnoTraIcons.BrandTiktok
    LinkKind.Facebook -> VelnoTraIcons.BrandFacebook
    LinkKind.Web, null -> VelnoTraIcons.Globe
}

// String resource read out for a link of this kind; null falls back to the web label.
private fun LinkKind?.spoken(): Int = when (this) {
    // Returns a string resource id, not text; LinkButton formats it with the creator's name.
    LinkKind.YouTube -> R.string.creator_link_youtube
    LinkKind.Instagram -> R.string.creator_link_instagram
    LinkKind.TikTok -> R.string.creator_link_tiktok
    LinkKind.Facebook -> R.string.creator_link_facebook
    LinkKind.Web, null -> R.string.creator_link_web
}

/**
 * A 52.dp circular link button whose whole surface is one clickable node. Its content description
 * names the platform and creator, and the click label comes from a separate string, so assistive
 * tech announces both what the button is and what tapping does. The 22.dp icon has no description
 * of its own.
 */
@Composable
private fun LinkButton(link: CreatorLink, name: String, onClick: () -> Unit) {
    val platform = stringResource(id = link.kind.spoken(), name)
    val openLink = stringResource(id = R.string.creator_link_open)
    Box(
        modifier = Modifier
            .size(52.dp)
            .clip(CircleShape)
            .background(VelnoTraTheme.colors.accentTint)
            .clickable(onClick = onClick, onClickLabel = openLink, role = Role.Button)
            .semantics { contentDescription = platform },
        contentAlignment = Alignment.Center,
    ) {
        VelnoTraIcon(
            icon = link.kind.icon(),
            contentDescription = null,
            size = 22.dp,
            tint = VelnoTraTheme.colors.accentText,
        )
    }
}

/** A search entry point shaped as a pill; tapping it calls [onClick]. */
@Composable
private fun CreatorSearchPill(placeholder: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Click label for assistive tech; the visible text is only the placeholder.
    val search = stringResource(id = R.string.creator_search_action)
    // The surface and the clickable come before the padding, so the ripple and the tap target
    // cover the padded area too. Vertical padding is md plus 2.dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .velnoTraSurface(
                color = VelnoTraTheme.colors.surface,
                shape = CircleShape,
                elevation = VelnoTraTheme.elevation.soft,
            )
            .clickable(onClick = onClick, onClickLabel = search, role = Role.Button)
            .padding(
                horizontal = VelnoTraTheme.spacing.lg,
                vertical = VelnoTraTheme.spacing.md + 2.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        VelnoTraIcon(
            icon = VelnoTraIcons.search,
            contentDescription = null,
            size = 20.dp,
            tint = VelnoTraTheme.colors.textSecondary,
        )
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The placeholder stays on one line with an ellipsis, so a long display name cannot make
        // the pill taller.
        Text(
            text = placeholder,
            style = VelnoTraTheme.typography.body,
            color = VelnoTraTheme.colors.textPlaceholder,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}


/**
 * A fixed-width cookbook card: a mosaic of the given recipe photos plus the
 * book title and a recipe count. Tapping the card invokes [onClick].
 */
@Composable
internal fun CookbookCard(
    cookbook: Cookbook,
    recipes: List<CuratedRecipeCard>,
    onClick: () -> Unit,
) {
    // The count comes from the cookbook's full recipe list, while recipes holds only the cover
    // cards. When the covers come from cookbookCovers, a 12-recipe book shows "12" with at most
    // three photos.
    val count = cookbook.recipes.size
    // The plural form is chosen by count and formatted with the title and then the count. The
    // result becomes the merged content description.
    val spoken = pluralTextResource(
        R.plurals.creator_cookbook_spoken, count, cookbook.title, count
    )
    val openLabel = stringResource(R.string.creator_cookbook_open)
    // Width is fixed at CookbookWidth, 200.dp. mergeDescendants folds the photos and texts into
    // one accessibility node that reads spoken, with openLabel as the click label.
    Column(
        modifier = Modifier
            .width(CookbookWidth)
            .clickable(
                onClickLabel = openLabel,
                role = Role.Button,
                onClick = { onClick() },
            )
            .semantics(mergeDescendants = true) { contentDescription = spoken },
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // Mosaic: first photo on top, the remaining photos in a row below,
        // separated by thin gaps.
        Column(
            modifier = Modifier.clip(VelnoTraTheme.shapes.card),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // With no recipes the top photo has no image. With one recipe, the row below is left empty.
            CuratedPhoto(
                name = recipes.firstOrNull()?.name ?: cookbook.title,
                imageUrl = recipes.firstOrNull()?.imageUrl,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.6f),
                shape = RectangleShape,
            )
            // Worked size at 200.dp wide: the top photo, at ratio 1.6, is 125.dp tall. Two lower
            // photos each get (200 − 2) / 2 = 99.dp of width and 90.dp of height at ratio 1.1.
            // Every recipe after the first goes into this row, so the row splits evenly among
            // however many are passed.
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.Top,
            ) {
                recipes.drop(1).forEach { recipe ->
                    CuratedPhoto(
                        name = recipe.name,
                        imageUrl = recipe.imageUrl,
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1.1f),
                        shape = RectangleShape,
                    )
                }
            }
        }
        // The title and count sit slightly inset from the card edges. The title is cut to one line
        // with an ellipsis.
        Column(
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = cookbook.title,
                style = VelnoTraTheme.typography.dishName,
                color = VelnoTraTheme.colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The visible count uses a different plural resource from the spoken text, with count
            // as both the selector and the argument.
            Text(
                text = pluralStringResource(R.plurals.creator_cookbook_count, count, count),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
            )
        }
    }
}

// MARK: Helpers

// Picks up to three cover recipes per cookbook, preferring recipes not already used as a cover by an earlier cookbook.
fun cookbookCovers(books: List<Cookbook>): Map<String, List<CuratedRecipeCard>> {
    // usedJ collects the publicIds of recipes already picked as covers by earlier books, so the
    // order of books decides which book gets a shared recipe first.
    val usedJ = mutableSetOf<String>()
    val out = mutableMapOf<String, List<CuratedRecipeCard>>()
    for (cb in books) {
        // Filtering into fresh and used keeps each book's own recipe order. Putting fresh first
        // means a repeat is chosen only when a book has fewer than three unused recipes.
        val fresh = cb.recipes.filter { it.publicId !in usedJ }
        val used = cb.recipes.filter { it.publicId in usedJ }
        // Worked example: book A has [r1, r2, r3, r4], then book B has [r2, r5]. A takes r1, r2,
        // r3. B has fresh [r5] and used [r2], so it gets [r5, r2]. A book with no recipes maps to
        // an empty list.
        val ordered = (fresh + used).take(3)
        // Only the chosen covers are marked as used, so r4 in the example stays free for later
        // books.
        ordered.forEach { usedJ.add(it.publicId) }
        // A later book with the same key replaces the earlier entry, although its picks still
        // count as used.
        out[cb.key] = ordered
    }
    // An empty book list yields an empty map.
    return out
}

/**
 * Lays recipes out two per row, one list item per row, keyed "row-0", "row-1" and so on. Five
 * recipes give rows of 2, 2 and 1, keyed row-0 to row-2. An empty list emits no items.
 */
private fun LazyListScope.recipeGrid(recipes: List<CuratedRecipeCard>, onOpen: (CuratedRecipeCard) -> Unit) {
    recipes.chunked(2).forEachIndexed { index, pair ->
        item(key = "row-$index") {
            Row(
                modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.md),
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                // Each card takes weight 1f, so two cards split the row width that remains after
                // the md gap.
                pair.forEach { recipe ->
                    CuratedRecipeCardView(
                        card = recipe,
                        onClick = { onOpen(recipe) },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Keeps a lone card at half width in the last row.
                if (pair.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Detail view of one cookbook, found by key inside the loaded creator page. It reuses the
 * creator's UI state, so it can show the cookbook only if that page contains it.
 */
@Composable
fun CookbookScreen(
    state: CreatorUiState,
    key: String,
    actions: CreatorActions,
    modifier: Modifier = Modifier,
) {
    // This is null when there is no page or when no cookbook has this key.
    val cookbook = state.page?.cookbooks?.firstOrNull { it.key == key }
    val failed = state.status as? PageStatus.Failed
    // The full failure page appears only when there is no cookbook to show. A failure while the
    // cookbook is present keeps the content.
    if (cookbook == null && failed != null) {
        val navigateTab = LocalTabNavigator.current
        FailedPage(
            cause = failed.cause,
            title = failed.title.resolve(),
            body = failed.body.resolve(),
            retryable = failed.retryable,
            onBack = actions.onBack,
            modifier = modifier,
            onRetry = actions.onRetry,
            onHome = { navigateTab(MainTab.Home) },
        )
        return
    }
    // Unlike the creator screen, this list has no status-bar overlay, and the item builder is
    // passed directly.
    VelnoTraScaffold(modifier = modifier) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = padding.calculateBottomPadding() + VelnoTraTheme.spacing.xxxl),
        ) {
            // A missing cookbook without a failure, such as while loading, shows the bar and a skeleton.
            cookbookItems(cookbook, state, actions)
        }
    }
}

// Builds the list items of the cookbook screen: the top bar, the loading or
// error status, the title and byline, and then the recipe grid.
private fun LazyListScope.cookbookItems(
    cookbook: Cookbook?,
    state: CreatorUiState,
    actions: CreatorActions,
) {
    // Keys in this list are "bar", "status", "title" and recipeGrid's "row-N".
    item("bar") {
        Row(
            Modifier
                .statusBarsPadding()
                .padding(VelnoTraTheme.spacing.lg),
            verticalAlignment = Alignment.Top,
        ) {
            RoundIconButton(VelnoTraIcons.arrowLeft, stringResource(R.string.creator_back), actions.onBack)
        }
    }

    // The list ends after the status item, so the title code below can rely on a non-null
    // cookbook.
    if (cookbook == null) {
        item("status") {
            when (val status = state.status) {
                is PageStatus.Failed ->
                    ErrorState(
                        status.title.resolve(),
                        status.body.resolve(),
                        Modifier.gutter(),
                        onRetry = if (status.retryable) actions.onRetry else null,
                    )
                else -> SkeletonGroup(stringResource(R.string.cookbook_loading), Modifier.gutter()) {
                    // The skeleton shows one 160.dp block followed by three full-width cards with
                    // no explicit height, each padded below.
                    SkeletonCard(Modifier.fillMaxWidth().height(160.dp))
                    Spacer(Modifier.height(VelnoTraTheme.spacing.lg))
                    repeat(3) {
                        SkeletonCard(
                            Modifier
                                .fillMaxWidth()
                                .padding(bottom = VelnoTraTheme.spacing.lg),
                        )
                    }
                }
            }
        }
        return
    }

    item("title") {
        Column(
            Modifier
                .gutter()
                .padding(bottom = VelnoTraTheme.spacing.xl),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        ) {
            Text(
                cookbook.title,
                color = VelnoTraTheme.colors.textPrimary,
                style = VelnoTraTheme.typography.screenTitle,
                modifier = Modifier.semantics { heading() },
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The non-null assertion relies on the caller finding the cookbook inside
                // state.page, so a non-null cookbook implies a loaded page. After it, state.page
                // is smart-cast for the reads that follow.
                CreatorAvatar(state.page!!.displayName, state.page.avatarUrl, 22.dp)
                Spacer(Modifier.width(VelnoTraTheme.spacing.sm))
                // The byline's plural form is chosen by the recipe count and formatted with the
                // creator's name and that count.
                Text(
                    pluralTextResource(
                        R.plurals.cookbook_byline,
                        cookbook.recipes.size,
                        state.page.displayName,
                        cookbook.recipes.size,
                    ),
                    color = VelnoTraTheme.colors.textSecondary,
                    style = VelnoTraTheme.typography.caption,
                )
            }
        }
    }

    // Shows every recipe of the cookbook, not only the cover picks.
    recipeGrid(cookbook.recipes, actions.onOpenRecipe)
}

// The CreatorBubble card: a tappable column with the creator's avatar, handle and cookbook count.
@Composable
fun CreatorBubble(
    creator: FeaturedCreator,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    avatarSize: Dp = 84.dp,
) {
    // The spoken text is built from the display name and recipeCount. Because the column merges
    // its children, screen readers read this text instead of the visible handle and count.
    val spoken = pluralTextResource(
        R.plurals.creator_bubble_spoken,
        creator.recipeCount,
        creator.displayName,
        creator.recipeCount,
    )
    // The caller's modifier comes first, so a width or weight set by the row or grid also bounds
    // the clickable area.
    Column(
        modifier = modifier
            .clickable(
                onClickLabel = textResource(R.string.creator_open_page, creator.displayName),
                role = Role.Button,
                onClick = onClick,
            )
            .semantics(mergeDescendants = true) {
                contentDescription = spoken
            },
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The avatar size defaults to 84.dp.
        CreatorAvatar(name = creator.displayName, photoUrl = creator.avatarUrl, size = avatarSize)
        Spacer(Modifier.height(VelnoTraTheme.spacing.xxs))
        Text(
            text = "@${creator.handle}",
            style = VelnoTraTheme.typography.cardTitle,
            color = VelnoTraTheme.colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The visible count formats recipeCount with the creator_cookbook_count plural. It has
        // maxLines 1 and no ellipsis, so overflow is clipped.
        Text(
            text = pluralStringResource(R.plurals.creator_cookbook_count, creator.recipeCount, creator.recipeCount),
            style = VelnoTraTheme.typography.caption,
            color = VelnoTraTheme.colors.textSecondary,
            maxLines = 1,
        )
    }
}

// A titled section with a "see all" link above a horizontal row of creator items,
// keyed by creator slug.
@Composable
fun TrendingCreatorsRow(
    title: String,
    creators: List<FeaturedCreator>,
    onOpen: (FeaturedCreator) -> Unit,
    onSeeAll: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A heading row on the gutter, followed by a horizontal list of 96.dp-wide bubbles.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md)) {
        Row(modifier = Modifier.gutter(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) takes the remaining width, so the see-all link sits at the trailing edge.
            Text(
                text = title,
                modifier = Modifier.weight(1f).semantics { heading() },
                style = VelnoTraTheme.typography.sectionHeading,
                color = VelnoTraTheme.colors.textPrimary,
            )
            TextLinkButton(text = stringResource(R.string.creators_see_all), onClick = onSeeAll)
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        ) {
            // Slugs must be unique in creators; a duplicate key makes the LazyRow throw.
            items(creators, key = { it.slug }) { creator ->
                CreatorBubble(
                    creator = creator,
                    onClick = { onOpen(creator) },
                    modifier = Modifier.width(96.dp),
                )
            }
        }
    }
}

// Full-screen list of all creators. Shows the failure page when the state has failed
// and otherwise the scaffold with the creator list.
@Composable
fun AllCreatorsScreen(
    state: CreatorsUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onOpen: (FeaturedCreator) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Here any failure replaces the whole screen, even if creators are already in the state. The
    // failure page gets the list title as its header.
    val failed = state.status as? PageStatus.Failed
    if (failed != null) {
        val navigateToTab = LocalTabNavigator.current
        FailedPage(
            cause = failed.cause,
            title = failed.title.resolve(),
            body = failed.body.resolve(),
            retryable = failed.retryable,
            onRetry = onRetry,
            onBack = onBack,
            headerTitle = stringResource(R.string.creators_title),
            modifier = modifier,
            onHome = { navigateToTab(MainTab.Home) },
        )
        return
    }
    VelnoTraScaffold(modifier = modifier) { inner ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = inner.calculateBottomPadding() + VelnoTraTheme.spacing.xxxl),
        ) {
            allCreatorsItems(state, onBack, onRetry, onOpen)
        }
    }
}

// Content of the all-creators list: back bar, title, then a status item or the creators in rows of three.
private fun LazyListScope.allCreatorsItems(
    state: CreatorsUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onCreatorClick: (FeaturedCreator) -> Unit,
) {
    // Keys in this list are "bar" and "title", then "loading", "failed" or "row-N".
    item(key = "bar") {
        Row(
            modifier = Modifier
                .statusBarsPadding()
                .padding(VelnoTraTheme.spacing.lg),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            RoundIconButton(icon = VelnoTraIcons.arrowLeft, contentDescription = stringResource(R.string.creator_back), onClick = onBack)
        }
    }

    item(key = "title") {
        Text(
            text = stringResource(R.string.featured_screen_title),
            style = VelnoTraTheme.typography.screenTitle,
            color = VelnoTraTheme.colors.textPrimary,
            modifier = Modifier.fillMaxWidth().gutter().padding(bottom = VelnoTraTheme.spacing.xl),
            textAlign = TextAlign.Center,
        )
    }

    // Only one status branch is emitted. Creators are read only when the status is Ready, so
    // creators held during Loading are not shown.
    when (val status = state.status) {
        PageStatus.Loading -> item(key = "loading") { LoadingState(stringResource(R.string.creators_loading), Modifier.fillMaxWidth().gutter().padding(top = VelnoTraTheme.spacing.md)) }
        is PageStatus.Failed -> item(key = "failed") {
            ErrorState(status.title.resolve(), status.body.resolve(), Modifier.gutter(), onRetry = if (status.retryable) onRetry else null)
        }
        // Creators go in rows of three. Seven creators give rows of 3, 3 and 1, keyed row-0 to
        // row-2. The last row adds 3 − 1 = 2 spacers.
        PageStatus.Ready -> state.creators.chunked(3).forEachIndexed { rowIndex, row ->
            item(key = "row-$rowIndex") {
                Row(modifier = Modifier.gutter().padding(bottom = VelnoTraTheme.spacing.xl), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Each bubble takes weight 1f, so up to three share the row evenly, and the
                    // spacers hold the empty slots.
                    row.forEach { creator -> CreatorBubble(creator = creator, onClick = { onCreatorClick(creator) }, modifier = Modifier.weight(1f)) }
                    // Fill the last row so bubbles keep the same width.
                    repeat(3 - row.size) { Spacer(modifier = Modifier.weight(1f)) }
                }
            }
        }
    }
}

private fun readBoolean(state: State<Boolean>): Boolean = state.value
