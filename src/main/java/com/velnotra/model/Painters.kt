package com.velnotra.model

import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil3.Image
import coil3.SingletonImageLoader
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.allowHardware
import coil3.request.transformations
import coil3.toBitmap
import coil3.transform.CircleCropTransformation

/**
 * The graphic a dish tile should render: the remote photo once it has loaded,
 * otherwise the plate illustration, otherwise null (a dish with neither renders
 * no graphic).
 */
@Composable
fun Dish.painter(): Painter? {
    // The remote photo, framed by [PlateFrame]; the plate illustration is the
    // fallback while it loads or when there's no photo.
    val rawPhoto = remotePhoto?.let { rememberRemotePhoto(url = it, plateFrame = true) }
    return when (pictureSource(photoLoaded = rawPhoto != null)) {
        DishPicture.Photo -> rawPhoto
        // pictureSource only yields Plate when plate is non-null, so checkNotNull does not throw
        // here.
        DishPicture.Plate -> painterResource(checkNotNull(plate))
        DishPicture.Placeholder -> null
    }
}

/**
 * Just the dish's own photo, or null — no plate fallback.
 */
@Composable
fun Dish.ownPhoto(): Painter? = remotePhoto?.let { rememberRemotePhoto(url = it, plateFrame = true) }

/**
 * The tile picture for this dish: the remote photo supersedes the plate once it
 * loads, and the plate illustration shows in the meantime and for any photo that
 * fails. Whether a photo is a cutout is detected via [isCutout]. A dish with
 * neither a loaded photo nor a plate yields null.
 */
@Composable
fun Dish.tilePicture(): TilePicture? {
    val photo = remotePhoto?.let { rememberTilePhoto(url = it) }
    if (photo != null) return photo
    // A photo that hasn't loaded falls through to the plate; with no plate the tile gets no
    // picture.
    val plateRes = plate ?: return null
    return TilePicture(painter = painterResource(plateRes), cutout = true)
}

/**
 * Loads a dish's photo for a tile, unframed and in a software bitmap so its
 * pixels can be sampled by [isCutout]. It is cached in memory under a "#tile"
 * key so it never displaces the framed photo.
 */
@Composable
private fun rememberTilePhoto(url: String): TilePicture? {
    val context = LocalContext.current
    val request = remember(url) {
        ImageRequest.Builder(context)
            .data(url)
            // Distinct memory-cache key from the framed request so the two
            // variants of one photo don't collide.
            .memoryCacheKey(dishPhotoKey(url) + "#tile")
            .diskCacheKey(dishPhotoKey(url))
            .allowHardware(false)
            .build()
    }
    val painter = rememberAsyncImagePainter(model = request)
    val state = painter.state.collectAsState().value
    // Returning null while loading or after a failure lets tilePicture fall back to the plate.
    if (state !is AsyncImagePainter.State.Success) return null
    // Keyed on the decoded image, so the pixel sampling runs once per result and not on every
    // recomposition.
    val cutout = remember(state.result.image) { isCutout(state.result.image) }
    return TilePicture(painter = painter, cutout = cutout)
}

/**
 * True when [image] carries real transparency: all four sampled pixels near its
 * corners are (almost) fully transparent. Opaque images return false, and any
 * unreadable image reads as opaque.
 */
internal fun isCutout(image: Image): Boolean = runCatching {
    val bmp = image.toBitmap()
    // Without an alpha channel no pixel can be transparent, so sampling is skipped.
    if (!bmp.hasAlpha()) return@runCatching false
    val w = bmp.width
    val h = bmp.height
    // Corners are inset by 2 px, so a 100×80 bitmap samples (2,2), (97,2), (2,77) and (97,77); an
    // image under 3 px on a side can index past its edge, getPixel then throws, and runCatching
    // turns that into false.
    listOf(2 to 2, w - 3 to 2, 2 to h - 3, w - 3 to h - 3).all { (x, y) ->
        Color.alpha(bmp.getPixel(x.coerceAtLeast(0), y.coerceAtLeast(0))) < 16
    }
}.getOrDefault(false)

internal fun Dish.pictureSource(
    photoLoaded: Boolean,
): DishPicture = when {
    // A photo that is still loading or failed counts as not loaded, so the plate shows instead.
    remotePhoto != null && photoLoaded -> DishPicture.Photo
    plate != null -> DishPicture.Plate
    else -> DishPicture.Placeholder
}

@Composable
fun dishPainter(name: String): Painter? = Dish(name = name).painter()

/**
 * A person's profile photo (by remote URL), circle-cropped, or null when there is
 * no URL or the photo hasn't loaded.
 */
@Composable
fun personPhoto(url: String?): Painter? =
    url?.let { rememberRemotePhoto(url = it, plateFrame = false) }

@Composable
private fun rememberRemotePhoto(url: String, plateFrame: Boolean): Painter? {
    val context = LocalContext.current
    // Dish photos are framed by [PlateFrame]; profile pictures are circle-cropped.
    val request = remember(url, plateFrame) {
        // The memory-cache key is pinned per transform so framed variants of one
        // photo don't collide with each other or with the raw photo. The disk key
        // stays the dish-URL key, so all variants share one downloaded source.
        val transform = if (plateFrame) PlateFrame(context.resources) else CircleCropTransformation()
        ImageRequest.Builder(context)
            .data(url)
            .memoryCacheKey(dishPhotoKey(url) + "#" + transform.cacheKey)
            .diskCacheKey(dishPhotoKey(url))
            .transformations(transform)
            .build()
    }
    val painter = rememberAsyncImagePainter(model = request)
    val state = painter.state.collectAsState().value
    // Null while loading or after an error, so callers can show a fallback.
    return painter.takeIf { state is AsyncImagePainter.State.Success }
}

/**
 * Warms the disk cache for a set of dish-photo URLs. Prefetch requests decode
 * small ([PREFETCH_DECODE_PX]), skip the memory cache and use the same disk key
 * ([dishPhotoKey]) as the on-screen requests. Bounded to [PREFETCH_MAX] and
 * deduped by photo key.
 */
@Composable
fun PrefetchPhotos(urls: List<String>) {
    val context = LocalContext.current
    val distinct = remember(urls) {
        // Deduping before the cap means up to 40 distinct photos are warmed, not 40 URLs that may
        // repeat.
        urls.filterNotNull().distinctBy(::dishPhotoKey).take(PREFETCH_MAX)
    }
    val keys = distinct.map(::dishPhotoKey)
    // Keyed on photo keys, so URLs that differ only in their query string don't restart the
    // prefetch.
    LaunchedEffect(keys) {
        val loader = SingletonImageLoader.get(context)
        distinct.forEach { url ->
            loader.enqueue(
                ImageRequest.Builder(context)
                    .data(url)
                    .diskCacheKey(dishPhotoKey(url))
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .size(PREFETCH_DECODE_PX)
                    .build(),
            )
        }
    }
}

/**
 * This is only the decode size; the disk entry keeps the downloaded bytes, so on-screen requests
 * decode at their own size.
 */
private const val PREFETCH_DECODE_PX = 32
private const val PREFETCH_MAX = 40

/**
 * Builds a photo request keyed by [dishPhotoKey] for both caches, so a larger
 * render resolves to the prefetched disk bytes instead of re-downloading, then
 * decodes at its own size.
 */
@Composable
fun rememberPhotoRequest(url: String): ImageRequest {
    val context = LocalContext.current
    val key = dishPhotoKey(url)
    // Keyed on the photo key, so a later URL with a different query reuses the request built for
    // the first URL.
    return remember(key) {
        ImageRequest.Builder(context)
            .data(url)
            .memoryCacheKey(dishPhotoKey(url))
            .diskCacheKey(dishPhotoKey(url))
            .build()
    }
}

/**
 * Photo identity for cache keys: the URL minus its query string, so the same
 * photo requested with different query parameters shares one cache entry.
 */
internal fun dishPhotoKey(url: String): String = url.substringBefore('?')
