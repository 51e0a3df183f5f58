package com.velnotra.feature.recipes.cooksnap

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.velnotra.designsystem.theme.VelnoTraTheme
import com.velnotra.model.text.UiText
import java.io.File
import java.time.Instant
import java.time.ZoneId

private const val ADD_STEP = "add-step"

// ── palette ───────────────────────────────────────────────────────────────
private val ClipInk = Color(0xFF2A2521)
private val ClipGlow = Color(0xFFE8A35A)
private val ClipLabel = Color(0xFFE8C9A0)

// ── shared step photo ─────────────────────────────────────────────────────

private const val SMALL = 0.42f

private val PAGE_PAD = 24.dp
private val PAGE_GAP = 12.dp

// "started ... ago" label, measured from the current clock in the system time zone
private fun since(startedAt: Long): UiText =
    cookStartedAgo(Instant.ofEpochMilli(startedAt), Instant.now(), ZoneId.systemDefault())

// one step's photo, or a blank neutral surface when the step has no shot yet.
// storeRef is either a local file path or a remote reference
@Composable
internal fun StepPhoto(storeRef: String, modifier: Modifier = Modifier) {
    // With no photo, a plain box still takes the caller's modifier, so it fills the same size and
    // spot the image would.
    if (!StepStore.hasPhoto(storeRef)) {
        Box(modifier.background(VelnoTraTheme.colors.surfaceSoft))
        return
    }
    // Local refs are wrapped in a File so Coil reads them from disk; any other ref goes to Coil as
    // the raw string. The background shows until the image draws.
    AsyncImage(
        model = if (StepStore.isLocal(storeRef)) File(storeRef) else storeRef,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier.background(VelnoTraTheme.colors.surfaceSoft),
    )
}
