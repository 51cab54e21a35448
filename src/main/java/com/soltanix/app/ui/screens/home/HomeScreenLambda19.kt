package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Save label identical to HomeScreenLambda1, kept as separate RowScope content.
 */
internal val HomeScreenLambda19: @Composable RowScope.() -> Unit = {
    Text("保存")
}
