/*
 * Builds a Material 3 light color scheme from DesignTokens colors and applies it, with default
 * typography and shapes, around composable content, so screens wrapped in SoltaNixTheme read these
 * tokens through MaterialTheme.
 */
package com.soltanix.app.ui.design

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Every role comes from a DesignTokens color except the white on-colors and the literal
 * surfaceVariant; primary traces back to brandPrimary through statusInfo. Roles not named keep the
 * lightColorScheme defaults.
 */
private val LightColorScheme = lightColorScheme(
    primary = DesignTokens.Color.primary,
    onPrimary = Color.White,
    primaryContainer = DesignTokens.Color.statusInfoContainer,
    onPrimaryContainer = DesignTokens.Color.primaryPressed,
    secondary = DesignTokens.Color.accent,
    onSecondary = Color.White,
    secondaryContainer = DesignTokens.Color.statusSuccessContainer,
    onSecondaryContainer = DesignTokens.Color.accentPressed,
    background = DesignTokens.Color.pageBackground,
    onBackground = DesignTokens.Color.textPrimary,
    surface = DesignTokens.Color.cardBackground,
    onSurface = DesignTokens.Color.textPrimary,
    surfaceVariant = Color(0xFFE8F1F7),
    onSurfaceVariant = DesignTokens.Color.textSecondary,
    error = DesignTokens.Color.statusError,
    onError = Color.White,
    errorContainer = DesignTokens.Color.statusErrorContainer,
    onErrorContainer = DesignTokens.Color.statusError,
    outline = DesignTokens.Color.divider
)

/**
 * Applies the light scheme in every case.
 */
@Composable
fun SoltaNixTheme(content: @Composable () -> Unit) {
    // Typography() and Shapes() are Material defaults, so the DesignTokens.Typography and Radius
    // values do not reach MaterialTheme here.
    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography(),
        shapes = Shapes(),
        content = content
    )
}
