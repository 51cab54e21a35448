/*
 * Groups a ZenGoodDeedType with title, subtitle and suggestion strings, plus the Compose
 * ImageVector icon and Color tint that go with it.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class WarmHeartDirection(
    val type: ZenGoodDeedType,
    val title: String,
    val subtitle: String,
    val suggestions: List<String>,
    val icon: ImageVector,
    val tint: Color
)
