/*
 * Opens the good-deed dialog by setting its visibility flag, which the dismiss and save actions
 * clear.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

/**
 * 打开善行弹窗动作
 */
internal class MainHomeContentShowGoodDeedDialog(
    private val showGoodDeedDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGoodDeedDialog.value = true
    }
}
