package com.soltanix.app.ui.design

import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object DesignTokens {
    object Color {
        val BrandPrimaryBlue = ComposeColor(0xFFD86F3A)
        val BrandPrimaryBluePressed = ComposeColor(0xFFB95526)

        /**
         * Same value as BrandPrimaryBlue, so old callers keep their color; any use raises a
         * deprecation warning.
         */
        @Deprecated("Use BrandPrimaryBlue instead.")
        val BrandRed = BrandPrimaryBlue

        val BrandAccentTeal = ComposeColor(0xFF5A8F6B)
        val BrandAccentTealPressed = ComposeColor(0xFF3F7152)

        /**
         * GradientStart, StatusInfo and Primary all chain back to BrandPrimaryBlue, so changing
         * that one value recolors all three.
         */
        val GradientStart = BrandPrimaryBlue
        val GradientEnd = ComposeColor(0xFFFFC68A)
        val PageBackground = ComposeColor(0xFFFFF6ED)
        val CardBackground = ComposeColor(0xFFFFFFFF)
        val TextPrimary = ComposeColor(0xFF1F2933)
        val TextSecondary = ComposeColor(0xFF6B737C)
        val TextTertiary = ComposeColor(0xFF9AA0A6)
        val Divider = ComposeColor(0xFFE1E4EB)

        val StatusInfo = GradientStart
        val StatusInfoContainer = ComposeColor(0xFFFFE7D6)
        val StatusSuccess = ComposeColor(0xFF27AE60)
        val StatusSuccessContainer = ComposeColor(0xFFE3F7EC)
        val StatusWarning = ComposeColor(0xFFFFB300)
        val StatusWarningContainer = ComposeColor(0xFFFFF4D6)
        val StatusError = ComposeColor(0xFFE53935)
        val StatusErrorContainer = ComposeColor(0xFFFFE5E6)

        // Short aliases for the tokens above.
        val Primary = StatusInfo
        val PrimaryPressed = BrandPrimaryBluePressed
        val Accent = BrandAccentTeal
        val AccentPressed = BrandAccentTealPressed

        // lowerCamel names that the screens read (JvmName: the getters would clash with the UpperCamel ones).
        @get:JvmName("primaryAlias") val primary = Primary
        @get:JvmName("primaryPressedAlias") val primaryPressed = PrimaryPressed
        @get:JvmName("accentAlias") val accent = Accent
        @get:JvmName("brandRedAlias") val brandRed = BrandPrimaryBlue
        @get:JvmName("gradientStartAlias") val gradientStart = GradientStart
        @get:JvmName("gradientEndAlias") val gradientEnd = GradientEnd
        @get:JvmName("pageBackgroundAlias") val pageBackground = PageBackground
        @get:JvmName("cardBackgroundAlias") val cardBackground = CardBackground
        @get:JvmName("textPrimaryAlias") val textPrimary = TextPrimary
        @get:JvmName("textSecondaryAlias") val textSecondary = TextSecondary
        @get:JvmName("textTertiaryAlias") val textTertiary = TextTertiary
        @get:JvmName("dividerAlias") val divider = Divider
        @get:JvmName("statusInfoAlias") val statusInfo = StatusInfo
        @get:JvmName("statusInfoContainerAlias") val statusInfoContainer = StatusInfoContainer
        @get:JvmName("statusErrorAlias") val statusError = StatusError
    }

    /**
     * PageHorizontal, CardPadding and M share 16.dp but are separate tokens; changing one leaves
     * the others.
     */
    object Spacing {
        val PageHorizontal = 16.dp
        val CardPadding = 16.dp
        val XS = 8.dp
        val S = 12.dp
        val M = 16.dp
        val L = 20.dp
        @get:JvmName("pageHorizontalAlias") val pageHorizontal = PageHorizontal
        @get:JvmName("cardPaddingAlias") val cardPadding = CardPadding
        @get:JvmName("sAlias") val s = S
    }

    object Radius {
        val Container = 16.dp
        val Card = 12.dp
        @get:JvmName("cardAlias") val card = Card
    }

    object Typography {
        val Title = 22.sp
        val SectionTitle = 20.sp
        val Body = 16.sp
        val Secondary = 14.sp
        @get:JvmName("bodyAlias") val body = Body
        @get:JvmName("secondaryAlias") val secondary = Secondary
    }

    object Elevation {
        val Card = 1.dp
        val Navigation = 2.dp
        @get:JvmName("cardAlias") val card = Card
    }
}
