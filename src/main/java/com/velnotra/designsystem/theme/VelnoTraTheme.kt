package com.velnotra.designsystem.theme

import androidx.compose.runtime.Composable
import com.velnotra.designsystem.token.VelnoTraColors
import com.velnotra.designsystem.token.VelnoTraElevation
import com.velnotra.designsystem.token.VelnoTraIconSizes
import com.velnotra.designsystem.token.VelnoTraMotion
import com.velnotra.designsystem.token.VelnoTraRadius
import com.velnotra.designsystem.token.VelnoTraShapes
import com.velnotra.designsystem.token.VelnoTraSizes
import com.velnotra.designsystem.token.VelnoTraSpacing
import com.velnotra.designsystem.token.VelnoTraTypography
import android.os.Build
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.LocalOverscrollFactory
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import com.velnotra.designsystem.token.VelnoTraAccent

/**
 * App-wide theme entry point.
 *
 * Exposes the current design tokens (colors, typography, spacing, radius, elevation,
 * icon sizes, sizes...) provided through their composition locals.
 */
object VelnoTraTheme {

    /**
     * A getter rather than a stored value: each read resolves the nearest provider above the
     * calling composable, so a subtree that provides its own colors sees those. The read is only
     * allowed inside composition.
     */
    val colors: VelnoTraColors
        @Composable get() = LocalVelnoTraColors.current

    /**
     * The other tokens follow the same rule, and this object caches none of them.
     */
    val typography: VelnoTraTypography
        @Composable get() = LocalVelnoTraTypography.current

    val spacing: VelnoTraSpacing
        @Composable get() = LocalVelnoTraSpacing.current

    val radius: VelnoTraRadius
        @Composable get() = LocalVelnoTraRadius.current

    val shapes: VelnoTraShapes
        @Composable get() = LocalVelnoTraShapes.current

    val elevation: VelnoTraElevation
        @Composable get() = LocalVelnoTraElevation.current

    val iconSizes: VelnoTraIconSizes
        @Composable get() = LocalVelnoTraIconSizes.current

    val sizes: VelnoTraSizes
        @Composable get() = LocalVelnoTraSizes.current

    val motion: VelnoTraMotion
        @Composable get() = LocalVelnoTraMotion.current
}

/**
 * Static locals suit values that rarely change. Reads outside VelnoTraTheme get these defaults.
 */
val LocalVelnoTraColors = staticCompositionLocalOf { VelnoTraColors() }
val LocalVelnoTraTypography = staticCompositionLocalOf { VelnoTraTypography() }

/**
 * Spacing / radius / shape / elevation / icon-size / size / motion token locals,
 * each defaulting to the token set's default values.
 */
val LocalVelnoTraSpacing = staticCompositionLocalOf { VelnoTraSpacing() }
val LocalVelnoTraRadius = staticCompositionLocalOf { VelnoTraRadius() }
val LocalVelnoTraShapes = staticCompositionLocalOf { VelnoTraShapes() }
val LocalVelnoTraElevation = staticCompositionLocalOf { VelnoTraElevation() }
val LocalVelnoTraIconSizes = staticCompositionLocalOf { VelnoTraIconSizes() }
val LocalVelnoTraSizes = staticCompositionLocalOf { VelnoTraSizes() }
val LocalVelnoTraMotion = staticCompositionLocalOf { VelnoTraMotion() }

@Composable
fun VelnoTraTheme(
	accent: VelnoTraAccent = VelnoTraAccent.Copper,
	content: @Composable () -> Unit,
) {
	// Keyed on accent, so colors keeps its identity until the accent changes, and the scheme and
	// selection colors keyed on it are rebuilt only then.
	val colors = remember(accent) { VelnoTraColors(accent = accent.color) }

	// Only the first locale in the configuration's list is checked, and only by language code.
	val isKannada = LocalConfiguration.current.locales[0].language == "kn"

	// Kannada text gets its letter styling only on API 29 and above.
	val typography = remember(isKannada) {
		if (isKannada && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			VelnoTraTypography().withKannadaLetters()
		} else {
			VelnoTraTypography()
		}
	}

	// Material3 expects a ColorScheme. We fill it from the VelnoTra color tokens
	// so unstyled M3 components follow the design's palette.
	val scheme: ColorScheme = remember(colors) {
		// Slots not set here keep Material's light defaults.
		lightColorScheme(
			primary = colors.accent,
			onPrimary = colors.onAccent,
			primaryContainer = colors.accentSoft,
			onPrimaryContainer = colors.accentText,
			secondary = colors.proposal.accent,
			onSecondary = colors.proposal.onAccent,
			background = colors.background,
			onBackground = colors.textPrimary,
			surface = colors.surface,
			onSurface = colors.textPrimary,
			surfaceVariant = colors.surfaceSoft,
			onSurfaceVariant = colors.textSecondary,
			error = colors.danger,
			outline = colors.accentMarker,
			outlineVariant = colors.hairline,
			scrim = colors.scrim,
		)
	}

	val selectionColors = remember(colors) {
		TextSelectionColors(
			handleColor = colors.accent,
			backgroundColor = colors.accentSoft,
		)
	}

	MaterialTheme(
		colorScheme = scheme,
		typography = Typography(
			// Most role-specific styles remain explicitly attached to VelnoTra text.
			// Routing the Material body and large label slots through our tokens
			// keeps Material components on the same text styles.
			bodyLarge = typography.body,
			bodyMedium = typography.body,
			labelLarge = typography.label,
		),
	) {
		// Provided inside MaterialTheme so these values replace the content color, selection
		// colors and indication that MaterialTheme itself supplies.
		CompositionLocalProvider(
			LocalVelnoTraColors provides colors,
			LocalVelnoTraTypography provides typography,
			LocalContentColor provides colors.textPrimary,
			LocalTextSelectionColors provides selectionColors,
			LocalIndication provides ripple(color = colors.accent),
			LocalOverscrollFactory provides null,
			content = content,
		)
	}
}
