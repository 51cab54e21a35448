package com.soltanix.app.ui.design

import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object DesignTokens {
    object Color {
        val brandPrimary = ComposeColor(0xFFD86F3A)
        val brandPrimaryPressed = ComposeColor(0xFFB95526)

        /**
         * Same value as brandPrimary, so old callers keep their color; any use raises a
         * deprecation warning.
         */
        @Deprecated("Use brandPrimary instead.")
        val brandRed = brandPrimary

        val brandAccent = ComposeColor(0xFF5A8F6B)
        val brandAccentPressed = ComposeColor(0xFF3F7152)

        /**
         * gradientStart, statusInfo and primary all chain back to brandPrimary, so changing
         * that one value recolors all three.
         */
        val gradientStart = brandPrimary
        val gradientEnd = ComposeColor(0xFFFFC68A)
        val pageBackground = ComposeColor(0xFFFFF6ED)
        val cardBackground = ComposeColor(0xFFFFFFFF)
        val textPrimary = ComposeColor(0xFF1F2933)
        val textSecondary = ComposeColor(0xFF6B737C)
        val textTertiary = ComposeColor(0xFF9AA0A6)
        val divider = ComposeColor(0xFFE1E4EB)

        val statusInfo = gradientStart
        val statusInfoContainer = ComposeColor(0xFFFFE7D6)
        val statusSuccess = ComposeColor(0xFF27AE60)
        val statusSuccessContainer = ComposeColor(0xFFE3F7EC)
        val statusWarning = ComposeColor(0xFFFFB300)
        val statusWarningContainer = ComposeColor(0xFFFFF4D6)
        val statusError = ComposeColor(0xFFE53935)
        val statusErrorContainer = ComposeColor(0xFFFFE5E6)

        // Short aliases for the tokens above.
        val primary = statusInfo
        val primaryPressed = brandPrimaryPressed
        val accent = brandAccent
        val accentPressed = brandAccentPressed
    }

    /**
     * pageHorizontal, cardPadding and m share 16.dp but are separate tokens; changing one leaves
     * the others.
     */
    object Spacing {
        val pageHorizontal = 16.dp
        val cardPadding = 16.dp
        val xs = 8.dp
        val s = 12.dp
        val m = 16.dp
        val l = 20.dp
    }

    object Radius {
        val container = 16.dp
        val card = 12.dp
    }

    object Typography {
        val title = 22.sp
        val sectionTitle = 20.sp
        val body = 16.sp
        val secondary = 14.sp
    }

    object Elevation {
        val card = 1.dp
        val navigation = 2.dp
    }
}
