package com.soltanix.app.ui.components.common

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Pairs a tab's title with its icon; private, so visible only in this file.
 */
private data class BottomNavSpec(
    val title: String,
    val icon: ImageVector
)
