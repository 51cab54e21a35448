/*
 * Sets the shared operation mode state to "bind" when invoked, so anything reading that state sees
 * the change.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

/**
 * 切换为绑定模式。
 */
internal class BindModeSetter(
    private val operationMode: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        operationMode.value = "bind"
    }
}
