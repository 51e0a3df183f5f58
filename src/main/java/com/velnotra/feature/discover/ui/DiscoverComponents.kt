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

val ShelfCardWidth: Dp = 156.dp

/** Menu card width. */
private val MenuCardWidth = 264.dp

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
    val picture = tilePicture(Dish(name = name, imageUrl = imageUrl))
    Box(
        modifier = modifier
            .clip(shape)
            .background(VelnoTraTheme.colors.surfaceSoft)
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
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
 * Every entry here sets either filters or a query resource, never both.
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
        SearchFilters(maxTotalMinutes = 10)),
)

private val COMPACT_IDEA_HEIGHT = 36.dp

/**
 * The when is exhaustive, so adding a platform fails to compile until it gets a label. These names
 * are returned as fixed strings, not resources.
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
 * A present handle is formatted through a string resource; otherwise the display name is shown as
 * is.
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
    val dot = when (diet) {
        // Vegetarian and Vegan share one colour, so the mark cannot tell them apart.
        RecipeDiet.Vegetarian -> colors.dietVeg
        RecipeDiet.Vegan -> colors.dietVeg
        RecipeDiet.Eggitarian -> colors.dietEgg
        RecipeDiet.NonVegetarian -> colors.dietNonVeg
        // A null diet returns before the Box exists, so the modifier is never applied and no space
        // is taken.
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
    val needle = query.trim()
    // This early return also keeps the loop finite: an empty needle matches at every index, so the
    // index would advance by zero forever.
    if (needle.isEmpty()) return AnnotatedString(text)
    return buildAnnotatedString {
        var index = 0
        // When the text ends with a hit, the index reaches the length here and nothing trailing is
        // appended.
        while (index < text.length) {
            // The search restarts just after the previous hit, so matches never overlap. For text
            // "Tomato soup" and query " to ", the needle is "to", and "To" at 0..2 and "to" at
            // 4..6 are bolded.
            val hit = text.indexOf(needle, index, ignoreCase = true)
            if (hit < 0) {
                append(text, index, text.length)
                break
            }
            append(text, index, hit)
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(text, hit, hit + needle.length)
            }
            // The needle is non-empty, so every pass moves the index forward by at least one.
            index = hit + needle.length
        }
    }
}
