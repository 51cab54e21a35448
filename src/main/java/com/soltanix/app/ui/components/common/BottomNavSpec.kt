package com.soltanix.app.ui.components.common

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Pairs a tab's title with its icon; internal, so the bottom bar in CommonComponents.kt can use it.
 */
internal data class BottomNavSpec(
    val title: String,
    val icon: ImageVector
)
