/*
 * Hides the good-deed dialog by clearing the visibility flag that
 * MainHomeContentShowGoodDeedDialog sets to true.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

/**
 * 关闭善行弹窗动作
 */
internal class MainHomeContentDismissGoodDeedDialog(
    private val showGoodDeedDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGoodDeedDialog.value = false
    }
}
