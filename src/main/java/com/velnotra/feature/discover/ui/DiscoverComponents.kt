/*
 * Builds the Compose pieces of the discover screen: recipe and menu cards, the shelves and panels
 * that hold them, search-idea chips, the search pill and search-result rows. Model objects such as
 * DiscoverSection variants, CuratedRecipeCard, CuratedMenu and SearchHit come in as parameters,
 * and taps go back out only through callback parameters; beyond remembered lambdas, click objects
 * and one scroll state, none of these composables keeps state of its own. Shelves hand a
 * remembered LazyRow content lambda to Shelf, whose items pass a remembered click object to
 * CuratedRecipeCardView or MenuCard, and those draw their pictures through CuratedPhoto. Clickable
 * cards and rows merge their children into one accessibility node with a single spoken
 * description, while decorative dots, badges and photos clear their own semantics. Small top-level
 * helpers such as emphasise, byline, minutes, viewsLabel and label format the text these views
 * show.
 */
package com.velnotra.feature.discover.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velnotra.designsystem.component.dish.DishInitialTile
import com.velnotra.designsystem.icon.VelnoTraIcons
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.feature.discover.R
import com.velnotra.model.Dish
import com.velnotra.model.MealSlot
import com.velnotra.model.tilePicture
import com.velnotra.model.discover.CreatorPlatform
import com.velnotra.model.discover.CuratedCreator
import com.velnotra.model.discover.RecipeDiet
import com.velnotra.model.discover.SearchFilters
import com.velnotra.model.text.MinutesStyle
import com.velnotra.model.text.UiText
import com.velnotra.model.text.compactCount
import com.velnotra.model.text.minutesText
import com.velnotra.model.text.textResource
import com.velnotra.model.text.uiPlural
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.velnotra.designsystem.theme.velnoTraSurface
import com.velnotra.designsystem.theme.ownDirection
import com.velnotra.model.discover.CuratedRecipeCard
import com.velnotra.model.text.ListStyle
import com.velnotra.model.text.labelText
import com.velnotra.model.text.namesText
import com.velnotra.model.text.resolve
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.ui.semantics.heading
import com.velnotra.designsystem.component.foundation.VelnoTraPanel
import com.velnotra.designsystem.component.shell.gutter
import com.velnotra.model.discover.DiscoverSection
import com.velnotra.model.text.uiText
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember
import com.velnotra.designsystem.component.foundation.SectionHeader
import com.velnotra.model.discover.CuratedMenu
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.FlowRow
import com.velnotra.model.discover.SearchIdea
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import com.velnotra.designsystem.icon.VelnoTraIcon
import com.velnotra.designsystem.icon.VelnoTraIconSpec
import com.velnotra.designsystem.component.dish.IconBadge
import com.velnotra.designsystem.component.dish.IconBadgeTone
import com.velnotra.model.discover.SearchHit
import androidx.compose.ui.res.pluralStringResource
import com.velnotra.designsystem.component.button.ButtonSize
import com.velnotra.designsystem.component.button.ButtonStyle
import com.velnotra.designsystem.component.button.VelnoTraButton

/**
 * Width of a recipe card in a shelf; RecipeShelfItem and CreatorSpotlightItem both size
 * CuratedRecipeCardView with it, so recipe cards in different shelves come out the same width.
 */
val shelfCardWidth: Dp = 156.dp

/** Menu card width. */
internal val MenuCardWidth = 264.dp

/** Smallest size a word may shrink to before it breaks mid-word. */
private val MinMealWordSize = 8.sp

/**
 * A curated dish picture filling its bounds, or the designed initial tile ([DishInitialTile]) when there
 * is none. A cutout is fitted at 86% of the tile; a full-frame photo is cropped to fill it.
 */
@Composable
fun CuratedPhoto(
    name: String,
    imageUrl: String?,
    modifier: Modifier = Modifier,
    shape: Shape = VelnoTraTheme.shapes.block,
) {
    // Wraps the name and URL in a Dish so tilePicture can pick the picture; the when below treats
    // a null result as no picture at all and falls back to the initial tile.
    val picture = Dish(name = name, photoUrl = imageUrl).tilePicture()
    // Clipping before the background keeps the soft fill inside the shape, and clearing semantics
    // makes the whole photo silent to screen readers, so whatever holds the photo must supply the
    // spoken name itself.
    Box(
        modifier = modifier
            .clip(shape)
            .background(VelnoTraTheme.colors.surfaceSoft)
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        // Branches are tried in order: no picture, then a cutout, then any other photo. In a 100dp
        // tile a cutout is fitted, uncropped, inside an 86dp box centred by the Box, while a photo
        // is cropped to cover all 100dp.
        when {
            picture == null -> DishInitialTile(name = name, modifier = Modifier.fillMaxSize())
            picture.cutout -> Image(
                painter = picture.painter,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize(0.86f),
            )
            else -> Image(
                painter = picture.painter,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * The order of this list is the order of the popular chips. Each entry carries either
 * SearchFilters (meal type, diet, cuisine or a time cap) or a query string resource, never both;
 * PopularSearches splits these ten entries into two rows of five, the first five on top.
 */
private val popularEntries: List<PopularEntry> = listOf(
    PopularEntry(R.string.popular_dinner, VelnoTraIcons.forkSpoon,
        SearchFilters(mealType = MealSlot.Dinner)),
    PopularEntry(R.string.popular_vegetarian, VelnoTraIcons.carrot,
        SearchFilters(diet = RecipeDiet.Vegetarian)),
    // Free-text cravings: these carry a search query instead of filters.
    PopularEntry(R.string.popular_japanese, VelnoTraIcons.bowlChopsticks,
        query = R.string.popular_query_japanese),
    PopularEntry(R.string.popular_salad, VelnoTraIcons.salad,
        query = R.string.popular_query_salad),
    PopularEntry(R.string.popular_kid_friendly, VelnoTraIcons.moodKid,
        query = R.string.popular_query_kid_friendly),
    PopularEntry(R.string.popular_vegan, VelnoTraIcons.plant,
        SearchFilters(diet = RecipeDiet.Vegan)),
    PopularEntry(R.string.popular_italian, VelnoTraIcons.pizza,
        SearchFilters(cuisine = "italian")),
    PopularEntry(R.string.popular_soup, VelnoTraIcons.soup,
        query = R.string.popular_query_soup),
    PopularEntry(R.string.popular_comfort_food, VelnoTraIcons.heart,
        query = R.string.popular_query_comfort_food),
    PopularEntry(R.string.popular_ten_minutes, VelnoTraIcons.clock,
        SearchFilters(maxMinutes = 10)),
)

/**
 * Minimum height of an IdeaChip when compact is true; otherwise the theme's minimum touch target
 * is used.
 */
private val COMPACT_IDEA_HEIGHT = 36.dp

/**
 * Returns fixed platform names rather than string resources, so the label reads the same in every
 * locale; CreatorSpotlight and HitRow show it in subtitles and button text. The when has no else
 * branch, so it must list every platform to compile.
 */
fun CreatorPlatform.label(): String = when (this) {
    CreatorPlatform.YouTube -> "YouTube"
    CreatorPlatform.Instagram -> "Instagram"
    CreatorPlatform.Web -> "Web"
    CreatorPlatform.VelnoTra -> "VelnoTra"
}

/** The cook time as text, or null when [m] is null. */
fun minutes(m: Int?): UiText? = m?.let { minutesText(it, MinutesStyle.HMin) }

/** The localized "N views" line. */
fun viewsLabel(views: Int): UiText = uiPlural(R.plurals.card_views, views, viewsCount(views))

/** The abbreviated view count. */
fun viewsCount(views: Int): UiText = compactCount(views)

/**
 * A handle, when present, is formatted through the card_creator_handle resource; without one the
 * display name is used as it is. The result feeds both the visible creator line and the spoken
 * card description.
 */
@Composable
fun CuratedCreator.byline(): String =
    handle?.let { textResource(R.string.card_creator_handle, it) } ?: displayName

/**
 * A three-colour diet dot; a null diet draws nothing. Decorative only, so the dot clears itself from
 * the semantics tree.
 */
@Composable
fun DietMark(
    diet: RecipeDiet?,
    modifier: Modifier = Modifier,
) {
    val colors = VelnoTraTheme.colors
    // Vegetarian and Vegan share one colour, which is how four diets map to three colours. A null
    // diet returns before the Box is composed, so the caller's modifier (such as the start padding
    // in the card's views row) takes up no space at all.
    val dot = when (diet) {
        RecipeDiet.Vegetarian -> colors.dietVeg
        RecipeDiet.Vegan -> colors.dietVeg
        RecipeDiet.Eggetarian -> colors.dietEgg
        RecipeDiet.NonVegetarian -> colors.dietNonVeg
        null -> return
    }
    Box(
        modifier
            .size(8.dp)
            .clip(CircleShape)
            .background(dot)
            .clearAndSetSemantics { },
    )
}

/** Bolds every (case-insensitive) occurrence of [query] within [text]. A blank query returns it unstyled. */
fun emphasise(text: String, query: String): AnnotatedString {
    // The query is trimmed first, so " soup " matches "soup" and a query of only spaces counts as
    // blank.
    val needle = query.trim()
    if (needle.isEmpty()) return AnnotatedString(text)
    // Scans left to right from index, copying plain text up to each hit and then the hit itself in
    // bold. Example: text "Tomato Soup", query "soup": the hit is at 7, "Tomato " is appended
    // plain, "Soup" bold, index becomes 11, which equals the length, so the loop ends.
    return buildAnnotatedString {
        var index = 0
        while (index < text.length) {
            val hit = text.indexOf(needle, index, ignoreCase = true)
            // No further match: the rest of the text goes in unstyled and the loop stops.
            if (hit < 0) {
                append(text, index, text.length)
                break
            }
            append(text, index, hit)
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                // Copies from text rather than from the query, so the bold run keeps the text's
                // own capitalisation.
                append(text, hit, hit + needle.length)
            }
            // Advancing past the whole match means matches never overlap: "aaaa" with query "aa"
            // gives two bold runs, at 0 and at 2.
            index = hit + needle.length
        }
    }
}

/**
 * A read-only curated recipe card. Big photo, constant-height text block,
 * no avatar.
 */
@Composable
internal fun CuratedRecipeCardView(
    card: CuratedRecipeCard,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null when the card has no creator; the visible creator line then shows an empty string,
    // while the spoken description simply leaves it out.
    val creatorLine = card.creator?.let { creator -> creator.byline() }
    // Non-positive view counts get no label.
    val viewsLabel = card.views.takeIf { it > 0 }?.let { views -> viewsLabel(views).resolve() }
    // listOfNotNull drops every absent part, so a card with no diet, video, creator or positive
    // view count is described by its name alone; the parts that remain are joined in the order
    // listed, using the Commas list style.
    val desc = namesText(
        listOfNotNull(
            card.name,
            // The diet's own label.
            card.diet?.labelText?.resolve(),
            // Mentioned only when the recipe has a video.
            stringResource(R.string.card_video_recipe).takeIf { card.hasVideo },
            creatorLine,
            viewsLabel,
        ),
        ListStyle.Commas,
    ).resolve()
    // Announced as the click action, separate from desc, which describes the content.
    val openDesc = stringResource(R.string.card_open_recipe)

    // Modifier order matters here: the surface draws shape and shadow first, clickable then covers
    // the whole surface including the inner padding, and the padding comes last so the content
    // sits inside the tap area.
    Column(
        modifier = modifier
            .velnoTraSurface(
                color = VelnoTraTheme.colors.surface,
                shape = VelnoTraTheme.shapes.card,
                elevation = VelnoTraTheme.elevation.soft,
            )
            .clickable(onClickLabel = openDesc, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = desc }
            .padding(VelnoTraTheme.spacing.sm),
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
    ) {
        // Square photo — a shape that doesn't depend on the photo's aspect, so
        // every card comes out the same height.
        Box {
            // The square aspect ratio makes the photo exactly as tall as it is wide at the card's
            // inner width, whatever the source image's proportions.
            CuratedPhoto(
                card.name,
                card.imageUrl,
                Modifier.fillMaxWidth().aspectRatio(1f),
            )
            // Marks that the recipe has a video; it plays nothing here.
            if (card.hasVideo) {
                // Drawn inside the Box after the photo, so it sits on top of the picture in the
                // top-end corner, inset by the small spacing.
                VideoBadge(modifier = Modifier.align(Alignment.TopEnd).padding(VelnoTraTheme.spacing.sm))
            }
        }

        // Text block: fixed line counts keep its height constant.
        Column(
            modifier = Modifier.padding(horizontal = VelnoTraTheme.spacing.xs)
                .padding(bottom = VelnoTraTheme.spacing.xs),
        ) {
            // Creator line, clipped to one line with an ellipsis.
            Text(
                text = creatorLine.orEmpty(),
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Exactly two lines, always.
            Text(
                text = card.name,
                style = VelnoTraTheme.typography.dishName.ownDirection(),
                color = VelnoTraTheme.colors.textPrimary,
                maxLines = 2,
                minLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxs),
            )
            // Views on the inline start, the diet mark on the end.
            Row(
                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weighted so a long view count ellipsizes instead of pushing
                // the mark off-card.
                Text(
                    text = viewsLabel.orEmpty(),
                    style = VelnoTraTheme.typography.caption,
                    color = VelnoTraTheme.colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                // With a null diet nothing is drawn here, and the weighted views text takes the
                // whole row.
                DietMark(card.diet, modifier = Modifier.padding(start = VelnoTraTheme.spacing.xs))
            }
        }
    }
}

/**
 * The menu-of-the-day panel: a heading, an optional subtitle and a row with one card per meal.
 * Tapping a card opens its recipe through [onOpen].
 */
@Composable
fun MenuOfDayPanel(
    section: DiscoverSection.MenuOfDay,
    onOpen: (CuratedRecipeCard) -> Unit,
    modifier: Modifier = Modifier,
) {
    VelnoTraPanel(
        modifier = modifier.gutter(),
    ) {
        Column(
            modifier = Modifier.padding(VelnoTraTheme.spacing.cardPadding),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.lg),
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
                horizontalAlignment = Alignment.Start,
            ) {
                // The title is marked as a heading so screen-reader users can jump straight to
                // this panel.
                Text(
                    text = section.title,
                    style = VelnoTraTheme.typography.sectionHeading,
                    color = VelnoTraTheme.colors.textPrimary,
                    modifier = Modifier.semantics { heading() },
                )
                // With no subtitle there is no second Text, so the heading block is a single line.
                section.subtitle?.let { sub ->
                    Text(
                        text = sub,
                        style = VelnoTraTheme.typography.caption,
                        color = VelnoTraTheme.colors.textSecondary,
                    )
                }
            }
            // Resolved once outside the loop and shared by every meal card as its click label.
            val openLabel = stringResource(R.string.card_open_recipe)
            // Each meal column gets weight 1, so the meals split the row into equal columns; three
            // meals each take a third of the width less the gaps. Top alignment keeps the photos
            // level when the name lengths differ.
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
                verticalAlignment = Alignment.Top,
            ) {
                section.meals.forEach { meal ->
                    // The spoken label names the meal slot together with the recipe, when a slot is known.
                    val slotLabel = meal.slot?.let { resolve(it.labelText) }
                    // A meal with a slot is spoken through menu_meal_spoken with the slot label
                    // and the recipe name; a meal with no slot is announced by its recipe name
                    // alone.
                    val spoken =
                        slotLabel?.let { resolve(uiText(R.string.menu_meal_spoken, it, meal.recipe.name)) }
                            ?: meal.recipe.name
                    // The whole column is the tap target, and it hands the meal's recipe, not the
                    // meal itself, to onOpen.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(
                                role = Role.Button,
                                onClickLabel = openLabel,
                            ) { onOpen(meal.recipe) }
                            // The card is read as a single element labelled with the spoken text.
                            .semantics(mergeDescendants = true) {
                                contentDescription = spoken
                            },
                        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        CuratedPhoto(
                            meal.recipe.name,
                            meal.recipe.imageUrl,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f),
                        )
                        // The eyebrow appears only for meals with a slot; a slotless card goes
                        // straight from photo to name.
                        if (slotLabel != null) {
                            // Slot words can be long: keep them on one line and shrink them,
                            // down to `MinMealWordSize`, instead of wrapping.
                            val eyebrowStyle = VelnoTraTheme.typography.eyebrow
                            // Step-based autosize tries sizes from the eyebrow size down to
                            // MinMealWordSize in half-sp steps and keeps the largest one that fits
                            // on one line; with softWrap off, the word is never split. It is
                            // uppercased only for display, while the spoken text uses slotLabel as
                            // resolved.
                            BasicText(
                                text = slotLabel.uppercase(),
                                modifier = Modifier.padding(top = VelnoTraTheme.spacing.xxs),
                                style = eyebrowStyle.copy(color = VelnoTraTheme.colors.accentText),
                                maxLines = 1,
                                softWrap = false,
                                autoSize = TextAutoSize.StepBased(
                                    minFontSize = MinMealWordSize,
                                    maxFontSize = eyebrowStyle.fontSize,
                                    stepSize = 0.5.sp,
                                ),
                            )
                        }
                        // The recipe name may take two lines; there is no minLines here, so a
                        // column whose name fits on one line ends up shorter than its neighbours.
                        Text(
                            text = meal.recipe.name,
                            style = VelnoTraTheme.typography.cardTitle.ownDirection(),
                            color = VelnoTraTheme.colors.textPrimary,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
    }
}


// Section header above a horizontally scrolling row of items.
@Composable
internal fun Shelf(
    title: String,
    subtitle: String?,
    modifier: Modifier = Modifier,
    content: LazyListScope.() -> Unit,
) {
    // Holds a header above a horizontally scrolling row, with the medium spacing between the two;
    // callers supply only the LazyRow's item content.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        SectionHeader(title = title, modifier = Modifier.gutter(), subtitle = subtitle)
        // The gutter goes in as contentPadding rather than as padding on the row, so cards scroll
        // through that margin instead of being clipped at it, and the first card still starts
        // inset.
        LazyRow(
            contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            content = content,
        )
    }
}

/**
 * Items are keyed by publicId, and Compose lazy lists reject a key used twice, so publicId must be
 * unique within section.recipes.
 */
@Composable
internal fun RecipeShelf(
    section: DiscoverSection.Recipes,
    onOpen: (CuratedRecipeCard) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The content lambda is remembered on section and onOpen, so the LazyRow gets the same lambda
    // across recompositions until one of them changes.
    Shelf(
        title = section.title,
        subtitle = section.subtitle,
        modifier = modifier,
        content = remember(section, onOpen) {
            {
                items(
                    section.recipes,
                    key = { it.publicId },
                ) { recipe ->
                    RecipeShelfItem(
                        recipe = recipe,
                        onOpen = onOpen,
                    )
                }
            }
        },
    )
}

/** One recipe card of a shelf, at shelf-card width. */
@Composable
private fun RecipeShelfItem(recipe: CuratedRecipeCard, onOpen: (CuratedRecipeCard) -> Unit) {
    // The same click object is kept across recompositions until onOpen or the recipe changes.
    val onClick = remember(onOpen, recipe) { RecipeShelfCardClick(onOpen, recipe) }
    // The card fills shelfCardWidth; its padding and square photo follow from that width.
    CuratedRecipeCardView(card = recipe, onClick = onClick, modifier = Modifier.width(shelfCardWidth))
}

/** One menu card of a shelf, at menu-card width. */
@Composable
private fun MenuShelfItem(menu: CuratedMenu, onOpen: (CuratedMenu) -> Unit) {
    // Remembered the same way as RecipeShelfItem's click object, keyed on the callback and the
    // menu.
    val onClick = remember(onOpen, menu) { MenuShelfCardClick(onOpen, menu) }
    MenuCard(menu = menu, onClick = onClick, modifier = Modifier.width(MenuCardWidth))
}

/** One of the spotlit creator's recipes, at shelf-card width. */
@Composable
private fun CreatorSpotlightItem(recipe: CuratedRecipeCard, onOpenRecipe: (CuratedRecipeCard) -> Unit) {
    // Same pattern as RecipeShelfItem, but the click goes to the spotlight's onOpenRecipe.
    val onClick = remember(onOpenRecipe, recipe) { CreatorSpotlightCardClick(onOpenRecipe, recipe) }
    CuratedRecipeCardView(card = recipe, onClick = onClick, modifier = Modifier.width(shelfCardWidth))
}

/**
 * Same structure as RecipeShelf, with menus keyed by slug, so slug must be unique within
 * section.menus.
 */
@Composable
internal fun MenuShelf(
    section: DiscoverSection.Menus,
    onOpen: (CuratedMenu) -> Unit,
    modifier: Modifier = Modifier,
) {
    Shelf(
        title = section.title,
        subtitle = section.subtitle,
        modifier = modifier,
        content = remember(section, onOpen) {
            {
                items(
                    section.menus,
                    key = { it.slug },
                ) { menu ->
                    MenuShelfItem(
                        menu = menu,
                        onOpen = onOpen,
                    )
                }
            }
        },
    )
}

/**
 * A clickable panel card for a curated menu: a strip of up to three square recipe photos, the menu
 * title, and the recipe names as a caption. The content is merged into one node for screen readers
 * and described by a single spoken label built from the title and the recipe names.
 */
@Composable
fun MenuCard(
    menu: CuratedMenu,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // All recipe names joined by a middle dot; shown as the caption and read after the title.
    val recipeLine = menu.recipes.joinToString(separator = " \u00B7 ") { it.recipe.name }
    // Built from the title and the full recipe line, so the spoken label names every recipe even
    // though at most three photos are shown.
    val spokenLabel = uiText(R.string.menu_card_spoken, menu.title, recipeLine).resolve()

    // The panel itself takes the click and its action label; the column below only carries the
    // description.
    VelnoTraPanel(
        modifier = modifier,
        onClick = onClick,
        onClickLabel = stringResource(R.string.menu_open),
    ) {
        // Merging descendants here gathers the photos and both texts into one node that is read as
        // spokenLabel.
        Column(
            modifier = Modifier
                .padding(VelnoTraTheme.spacing.md)
                .semantics(mergeDescendants = true) { contentDescription = spokenLabel },
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            // Up to three square photos; spacers keep the slots equal when the menu has fewer recipes.
            Row(
                horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xs),
                verticalAlignment = Alignment.Top,
            ) {
                // Only the first three recipes get photos; any later ones appear only in the
                // caption text.
                menu.recipes.take(3).forEach { recipe ->
                    CuratedPhoto(
                        name = recipe.recipe.name,
                        imageUrl = recipe.recipe.imageUrl,
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f),
                        shape = VelnoTraTheme.shapes.row,
                    )
                }
                // Fills the unused slots so that each photo keeps a third of the row: two recipes
                // leave one spacer, one recipe two, none three, and five recipes none, since
                // take(3) caps the count at three.
                repeat(3 - menu.recipes.take(3).size) { Spacer(Modifier.weight(1f)) }
            }
            Text(
                text = menu.title,
                style = VelnoTraTheme.typography.dishName.ownDirection(),
                color = VelnoTraTheme.colors.textPrimary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The fixed min lines keeps a menu card's height constant whether its recipe names
            // wrap onto a second line or fit in one.
            Text(
                text = recipeLine,
                style = VelnoTraTheme.typography.caption,
                color = VelnoTraTheme.colors.textSecondary,
                maxLines = 2,
                minLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

// Lays out an optional section title and a wrapping row of idea chips.
@Composable
fun IdeaChips(
    title: String?,
    ideas: List<SearchIdea>,
    onIdea: (SearchIdea) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        // A null title skips the header, so the chips start at the top of the column.
        if (title != null) {
            SectionHeader(
                title = title,
                modifier = Modifier.gutter(),
            )
        }
        // FlowRow wraps chips onto a new line as the width runs out, with the same small gap
        // between chips and between lines.
        FlowRow(
            modifier = Modifier.gutter(),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
        ) {
            // Each chip reports its own SearchIdea back through onIdea, and its icon comes from
            // FoodIcons for that idea.
            ideas.forEach { idea ->
                IdeaChip(
                    label = idea.label,
                    icon = FoodIcons.idea(idea),
                    onClick = { onIdea(idea) },
                )
            }
        }
    }
}

// The popular-searches section, which lays out the searches in two horizontally
// scrolling rows, and the helper that builds the list of searches from the popular entries.
// Used members declared elsewhere in the file:
//   val popularEntries: List<PopularEntry>
//   private fun IdeaChip(label: String, enabled: Boolean, spec: VelnoTraIconSpec, onClick: () -> Unit)

/**
 * Popular example searches in two rows that scroll horizontally together;
 * the first row holds the larger half when the count is odd.
 */
@Composable
fun PopularSearches(onIdea: (SearchIdea) -> Unit, modifier: Modifier = Modifier) {
    // popularSearches resolves the labels from resources, so the list is built again on each
    // composition of this function.
    val ideas = popularSearches()
    // Rounding up puts the extra chip in the first row: ten ideas split five and five, seven would
    // split four and three, and an empty list gives two empty rows.
    val firstRow = ideas.take((ideas.size + 1) / 2)
    // Dropping exactly what the first row took means every idea appears once and only once.
    val secondRow = ideas.drop(firstRow.size)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        SectionHeader(stringResource(R.string.popular_searches_title), Modifier.gutter())
        // The scroll sits on the column holding both rows, so the two rows share one scroll
        // position and move together; the column is as wide as the longer row. Padding placed
        // after horizontalScroll pads the scrolled content, so the chips start at the gutter yet
        // can scroll to the screen edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = VelnoTraTheme.spacing.gutter),
            verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
            horizontalAlignment = Alignment.Start,
        ) {
            listOf(firstRow, secondRow).forEach { row ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The click lambda is remembered per idea and onIdea, and it passes on only
                    // the SearchIdea, not the icon.
                    row.forEach { idea ->
                        IdeaChip(
                            label = idea.idea.label,
                            icon = idea.icon,
                            onClick = remember(idea, onIdea) { { onIdea(idea.idea) } },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Composable because stringResource needs a composition; the label and the request of each idea
 * come from the same entry.
 */
@Composable
private fun popularSearches(): List<PopularSearch> {
    val resources = LocalContext.current.resources
    // One PopularSearch per entry, in the same order, so the order of popularEntries is the order
    // on screen. The current context's Resources go into each entry's request.
    return popularEntries.map { entry ->
        PopularSearch(
            idea = SearchIdea(
                label = stringResource(entry.label),
                request = entry.request(resources),
            ),
            icon = entry.icon,
        )
    }
}


/** A search suggestion: a tappable pill with a leading icon. */
@Composable
private fun IdeaChip(
  label: String,
  compact: Boolean = false,
  icon: VelnoTraIconSpec = VelnoTraIcons.Search,
  onClick: () -> Unit,
) {
  // The action label read for the click, distinct from spoken, which names the suggestion through
  // search_idea_spoken.
  val role = stringResource(R.string.search_idea_action)
  val spoken = textResource(R.string.search_idea_spoken, label)
  // This is only a minimum, since defaultMinSize below lets a chip grow taller when its content
  // needs it; regular chips use the theme's touch target.
  val height = if (compact) COMPACT_IDEA_HEIGHT else VelnoTraTheme.sizes.minTouchTarget
  Row(
    Modifier.defaultMinSize(minHeight = height)
      .velnoTraSurface(
        color = VelnoTraTheme.colors.surface,
        shape = VelnoTraTheme.shapes.pill,
        elevation = VelnoTraTheme.elevation.soft,
      )
      .clickable(role = Role.Button, onClickLabel = role, onClick = onClick)
      .semantics(mergeDescendants = true) { contentDescription = spoken }
      .padding(horizontal = if (compact) VelnoTraTheme.spacing.md else VelnoTraTheme.spacing.lg),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The icon has no description because the merged node's spoken text already names the chip.
    VelnoTraIcon(icon, null, tint = VelnoTraTheme.colors.accentText, size = 16.dp)
    // Compact chips put xs plus xxs between icon and label, and regular ones sm.
    Spacer(Modifier.width(if (compact) VelnoTraTheme.spacing.xs + VelnoTraTheme.spacing.xxs else VelnoTraTheme.spacing.sm))
    Text(label, style = VelnoTraTheme.typography.label, color = VelnoTraTheme.colors.textPrimary)
  }
}

/**
 * The resting "tap to search" affordance. It is not an editable field: tapping it invokes
 * [onClick].
 */
@Composable
fun SearchPill(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  // The pill looks like a field but only reports a tap; its spoken text and action label come from
  // their own resources, not from the placeholder.
  val role = stringResource(R.string.search_pill_action)
  val spoken = stringResource(R.string.search_pill_spoken)
  // heightIn sets only a 56dp minimum, so larger text can make the pill taller; the horizontal
  // padding is lg plus xxs.
  Row(
    modifier
      .gutter()
      .fillMaxWidth()
      .heightIn(min = 56.dp)
      .velnoTraSurface(
        color = VelnoTraTheme.colors.surface,
        shape = VelnoTraTheme.shapes.pill,
        elevation = VelnoTraTheme.elevation.soft,
      )
      .clickable(role = Role.Button, onClickLabel = role, onClick = onClick)
      .semantics(mergeDescendants = true) { contentDescription = spoken }
      .padding(horizontal = VelnoTraTheme.spacing.lg + VelnoTraTheme.spacing.xxs),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    VelnoTraIcon(
      VelnoTraIcons.Search,
      null,
      tint = VelnoTraTheme.colors.textSecondary,
      size = VelnoTraTheme.iconSizes.row,
    )
    Spacer(Modifier.width(VelnoTraTheme.spacing.md))
    // The placeholder always shows the same resource in the placeholder colour, since there is no
    // typed text here.
    Text(stringResource(R.string.search_placeholder), style = VelnoTraTheme.typography.body, color = VelnoTraTheme.colors.textPlaceholder)
  }
}

// ── Search hit row ──────────────────────────────────────────────────

/**
 * One tappable search result: a leading photo or icon, the hit's title, a subtitle line and a chevron.
 */
@Composable
fun HitRow(
    hit: SearchHit, query: String, onClick: () -> Unit, modifier: Modifier = Modifier
) {
    val colors = VelnoTraTheme.colors
    // Each hit type yields a title and a subtitle. Recipes get a source (hit_your_recipe, the
    // creator's display name, or hit_velnotra_recipe) plus the cook time when known; creators get
    // platform and recipe count; menus fall back to hit_menu when they have no description. A
    // recipe with no time has just its source, since the null minutes are dropped before joining.
    val (name, subtitle) = when (hit) {
        is SearchHit.MyRecipe -> hit.name to listOfNotNull(
            stringResource(R.string.hit_your_recipe),
            minutes(hit.totalMinutes)?.resolve()
        ).joinToString(SUBTITLE_SEPARATOR)

        is SearchHit.CuratedRecipe -> hit.recipe.name to listOfNotNull(
            hit.recipe.creator?.displayName ?: stringResource(R.string.hit_velnotra_recipe),
            minutes(hit.recipe.totalMinutes)?.resolve()
        ).joinToString(SUBTITLE_SEPARATOR)

        is SearchHit.Dish -> hit.name to when {
            // Zero recipes shows the hit_dish text instead of a count of zero.
            hit.recipeCount == 0 -> stringResource(R.string.hit_dish)
            else -> recipeCount(hit.recipeCount)
        }
        // Titled as the recipes that use the ingredient.
        is SearchHit.Ingredient -> textResource(R.string.hit_recipes_with, hit.name) to
                recipeCount(hit.recipeCount)
        is SearchHit.Creator -> hit.displayName to listOfNotNull(
            hit.platform?.label(), recipeCount(hit.recipeCount)
        ).joinToString(SUBTITLE_SEPARATOR)

        is SearchHit.Menu ->
            hit.title to (hit.description ?: stringResource(R.string.hit_menu))
    }

    // A synonym is added only when the hit was matched by another name that is neither the row's
    // name nor contained in it (ignoring case), so the hint never repeats what the row is called.
    val alsoCalled = hit.match
        ?.takeIf { it.byOtherName && !it.text.equals(name, ignoreCase = true) && !name.contains(it.text, ignoreCase = true) }
        ?.text?.let { textResource(R.string.hit_also_called, it) }
    // A hit named "Aubergine parmigiana" that was found by the other name "eggplant" gets the
    // hit_also_called text ahead of its subtitle; found by "aubergine", nothing is added, because
    // the name contains it. With no synonym and an empty subtitle, this line is empty.
    val subtitleLine = listOfNotNull(alsoCalled, subtitle).joinToString(SUBTITLE_SEPARATOR)
    // One spoken sentence, built from the name and the subtitle line, stands for the whole merged
    // row.
    val spoken = textResource(R.string.hit_spoken, name, subtitleLine)
    // Unlike the cards there is no onClickLabel here; the row is still announced with the button
    // role.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 64.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = true) { contentDescription = spoken }
            .padding(horizontal = VelnoTraTheme.spacing.gutter, vertical = VelnoTraTheme.spacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading slot: a photo for recipes, an avatar for creators, a glyph for the rest.
        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
            // Creator avatars are drawn at 44dp, centred within the 48dp slot that holds the other
            // leading visuals.
            when (hit) {
                is SearchHit.MyRecipe ->
                    CuratedPhoto(hit.name, hit.imageUrl, modifier = Modifier.fillMaxSize(), shape = VelnoTraTheme.shapes.row)
                is SearchHit.CuratedRecipe ->
                    CuratedPhoto(hit.recipe.name, hit.recipe.imageUrl, modifier = Modifier.fillMaxSize(), shape = VelnoTraTheme.shapes.row)
                is SearchHit.Dish -> IconBadge(VelnoTraIcons.bowl, tone = IconBadgeTone.Soft)
                is SearchHit.Ingredient -> IconBadge(VelnoTraIcons.carrot, tone = IconBadgeTone.Soft)
                is SearchHit.Creator ->
                    CreatorAvatar(name = hit.displayName, photoUrl = hit.avatarUrl, size = 44.dp)
                is SearchHit.Menu -> IconBadge(VelnoTraIcons.calendarDots, tone = IconBadgeTone.Soft)
            }
        }
        Spacer(Modifier.width(VelnoTraTheme.spacing.md))
        // The name may wrap to a second line before it is cut off.
        Column(modifier = Modifier.weight(1f)) {
            // emphasise bolds each case-insensitive match of the query; for ingredient hits it
            // runs on the formatted hit_recipes_with title, not on the bare ingredient name.
            Text(
                text = emphasise(name, query),
                style = VelnoTraTheme.typography.body,
                color = colors.textPrimary,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // An empty subtitle line is skipped rather than drawn as a blank line, so such a row
            // shows only the name.
            if (subtitleLine.isNotEmpty()) {
                Text(
                    text = subtitleLine,
                    style = VelnoTraTheme.typography.caption,
                    color = colors.textSecondary,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The chevron is decorative and carries no description.
        VelnoTraIcon(
            VelnoTraIcons.chevron,
            contentDescription = null,
            tint = colors.textTertiary,
            size = 18.dp
        )
    }
}

/** Separates the parts of a hit's subtitle line. */
private const val SUBTITLE_SEPARATOR = " · "

/**
 * The count is passed twice: once to pick the plural form for the current locale, and once as the
 * format argument that fills in the number.
 */
@Composable
private fun recipeCount(count: Int): String =
    pluralStringResource(R.plurals.hit_recipe_count, count, count)

/** A section label, shown uppercase and marked as a heading. */
@Composable
fun GroupLabel(text: String, modifier: Modifier = Modifier) {
    // Uppercased for display only, padded at the sides by spacing.gutter, with lg above and xs
    // below, and marked as a heading for screen-reader navigation.
    Text(
        text = text.uppercase(),
        style = VelnoTraTheme.typography.eyebrow,
        color = VelnoTraTheme.colors.textTertiary,
        modifier = modifier
            .padding(horizontal = VelnoTraTheme.spacing.gutter)
            .padding(top = VelnoTraTheme.spacing.lg, bottom = VelnoTraTheme.spacing.xs)
            .semantics { heading() },
    )
}

/** A view count with an eye glyph on a translucent pill. */
@Composable
fun ViewsBadge(count: String, modifier: Modifier = Modifier) {
    // Clipping to CircleShape before the background gives the 92%-opaque fill rounded ends on a
    // wide row. The count shows on screen but is never spoken, so any card that uses this badge
    // must describe views itself.
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(VelnoTraTheme.colors.surface.copy(alpha = 0.92f))
            // Hidden from accessibility services.
            .clearAndSetSemantics { }
            .padding(
                horizontal = VelnoTraTheme.spacing.sm,
                vertical = VelnoTraTheme.spacing.xxs,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.xxs),
    ) {
        VelnoTraIcon(
            VelnoTraIcons.eye,
            contentDescription = null,
            tint = VelnoTraTheme.colors.textSecondary,
            size = 12.dp,
        )
        // The count is shown exactly as given; no formatting happens here.
        Text(
            text = count,
            style = VelnoTraTheme.typography.caption,
            color = VelnoTraTheme.colors.textPrimary,
        )
    }
}

/** A small play mark for video cards. */
@Composable
fun VideoBadge(modifier: Modifier = Modifier) {
    // Decorative; hidden from accessibility services.
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(CircleShape)
            .background(VelnoTraTheme.colors.surface.copy(alpha = 0.92f))
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        // The 14dp icon is centred by the Box inside the 30dp circle.
        VelnoTraIcon(
            VelnoTraIcons.playFilled,
            contentDescription = null,
            tint = VelnoTraTheme.colors.accentText,
            size = 14.dp,
        )
    }
}

// Draws a creator's header panel and a horizontal row of their recipes.
@Composable
fun CreatorSpotlight(
    section: DiscoverSection.Creator,
    onOpenRecipe: (CuratedRecipeCard) -> Unit,
    onSeeAll: () -> Unit,
    onOpenChannel: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val creator = section.creator
    // Example for the identity line below: platform YouTube and handle "chef" give "YouTube ·
    // @chef"; with no platform it is just "@chef".
    val platform = creator.platform
    // Subtitle: the platform label (when known) followed by the creator's handle.
    val identity = listOfNotNull(platform?.let { it.label() }, "@${creator.handle}").joinToString(" · ")
    // The panel and the recipe row are siblings, so the row sits outside the panel and scrolls
    // through the gutter rather than inside the panel's padding.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
    ) {
        VelnoTraPanel(
            modifier = Modifier.gutter(),
        ) {
            Column(
                modifier = Modifier.padding(VelnoTraTheme.spacing.cardPadding),
                verticalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
            ) {
                // The section title is uppercased and shown as an eyebrow above the creator.
                Text(
                    text = section.title.uppercase(),
                    color = VelnoTraTheme.colors.accentText,
                    style = VelnoTraTheme.typography.eyebrow,
                )
                // The click label names the creator; tapping the avatar row does the same as the
                // see-all button and calls onSeeAll.
                val openPageDesc = textResource(R.string.creator_open_page, creator.displayName)
                val openPage = Modifier
                    .clickable(role = Role.Button, onClickLabel = openPageDesc) { onSeeAll() }
                Row(
                    modifier = openPage,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A 56dp avatar here, compared with 44dp in search rows.
                    CreatorAvatar(name = creator.displayName, photoUrl = creator.avatarUrl, size = 56.dp)
                    Spacer(Modifier.width(VelnoTraTheme.spacing.md))
                    Column(modifier = Modifier.weight(1f)) {
                        val creatorName = creator.displayName
                        // The display name is the heading, so screen readers can jump to the
                        // spotlight by the creator's name.
                        Text(
                            text = creatorName,
                            color = VelnoTraTheme.colors.textPrimary,
                            style = VelnoTraTheme.typography.sectionHeading.ownDirection(),
                            modifier = Modifier.semantics { heading() },
                        )
                        Text(
                            text = identity,
                            color = VelnoTraTheme.colors.textSecondary,
                            style = VelnoTraTheme.typography.caption,
                        )
                        // recipeCount serves both to pick the plural form and as the number filled
                        // into it.
                        Text(
                            text = pluralStringResource(
                                R.plurals.spotlight_recipe_count,
                                creator.recipeCount,
                                creator.recipeCount,
                            ),
                            color = VelnoTraTheme.colors.textSecondary,
                            style = VelnoTraTheme.typography.caption,
                        )
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.sm),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The see-all text receives the recipe count as its format argument. Both
                    // buttons have weight 1, so with two buttons each takes half the row, and with
                    // one it takes the whole row.
                    VelnoTraButton(
                        text = stringResource(R.string.spotlight_see_all, creator.recipeCount),
                        onClick = onSeeAll,
                        modifier = Modifier.weight(1f),
                        style = ButtonStyle.Primary,
                        size = ButtonSize.Medium,
                    )
                    // The channel button exists only when the creator has a URL. Its click reads
                    // creator.url again and does nothing if that is null at the time.
                    if (creator.url != null) {
                        VelnoTraButton(
                            text = creator.platform?.let {
                                // With a known platform, the label names it through
                                // spotlight_open_platform; otherwise the spotlight_their_page text
                                // is used.
                                textResource(R.string.spotlight_open_platform, it.label())
                            } ?: stringResource(R.string.spotlight_their_page),
                            onClick = { creator.url?.let(onOpenChannel) },
                            modifier = Modifier.weight(1f),
                            style = ButtonStyle.Secondary,
                            size = ButtonSize.Medium,
                            trailingIcon = VelnoTraIcons.ExternalLink,
                        )
                    }
                }
            }
        }
        // Items are keyed by publicId, so creator.recipes must not repeat an id; each item
        // remembers its own click object.
        LazyRow(
            contentPadding = PaddingValues(horizontal = VelnoTraTheme.spacing.gutter),
            horizontalArrangement = Arrangement.spacedBy(VelnoTraTheme.spacing.md),
        ) {
            // Key by the recipe id, not the position.
            items(creator.recipes, key = { it.publicId }) { recipe ->
                CreatorSpotlightItem(
                    recipe = recipe,
                    onOpenRecipe = onOpenRecipe,
                )
            }
        }
    }
}


