package com.soltanix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * It emits no UI, so any RowScope slot given this stays empty.
 */
internal val topAppBarWithBackContent: @Composable RowScope.() -> Unit = {}
