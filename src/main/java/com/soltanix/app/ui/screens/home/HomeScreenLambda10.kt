package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Add-medication-time label; no explicit colour, so the enclosing button's content colour applies.
 */
internal val HomeScreenLambda10: @Composable RowScope.() -> Unit = {
    Text("添加用药时间")
}
