/*
 * Click action for one good-deed type button; it makes that type the selection
 * MainHomeContentSaveGoodDeed later stores.
 */
package com.soltanix.app.ui.screens.home

import androidx.compose.runtime.MutableState

/**
 * 选择善行类型按钮点击动作
 */
internal class MainHomeContentSelectGoodDeedType(
    private val type: ZenGoodDeedType,
    private val selectedGoodDeedType: MutableState<ZenGoodDeedType>
) : () -> Unit {
    override fun invoke() {
        selectedGoodDeedType.value = type
    }
}
