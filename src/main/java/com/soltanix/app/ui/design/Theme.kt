package com.soltanix.app.ui.design

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only a light scheme exists, so the theme ignores system dark mode.
 */
private val LightColorScheme = lightColorScheme(
    primary = DesignTokens.Color.Primary,
    onPrimary = Color.White,
    primaryContainer = DesignTokens.Color.StatusInfoContainer,
    onPrimaryContainer = DesignTokens.Color.PrimaryPressed,
    secondary = DesignTokens.Color.Accent,
    onSecondary = Color.White,
    secondaryContainer = DesignTokens.Color.StatusSuccessContainer,
    onSecondaryContainer = DesignTokens.Color.AccentPressed,
    background = DesignTokens.Color.PageBackground,
    onBackground = DesignTokens.Color.TextPrimary,
    surface = DesignTokens.Color.CardBackground,
    onSurface = DesignTokens.Color.TextPrimary,
    surfaceVariant = Color(0xFFE8F1F7),
    onSurfaceVariant = DesignTokens.Color.TextSecondary,
    error = DesignTokens.Color.StatusError,
    onError = Color.White,
    errorContainer = DesignTokens.Color.StatusErrorContainer,
    onErrorContainer = DesignTokens.Color.StatusError,
    outline = DesignTokens.Color.Divider
)

@Composable
fun SoltaNixTheme(content: @Composable () -> Unit) {
    // Material 3 default typography and shapes; DesignTokens.Typography and Radius are not applied
    // through the theme.
    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography(),
        shapes = Shapes(),
        content = content
    )
}
