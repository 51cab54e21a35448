/*
 * Sets the shared operation mode state to "unbind" when invoked, so anything reading that state
 * sees the change.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

/**
 * 切换为解绑模式。
 */
internal class UnbindModeSetter(
    private val operationMode: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        operationMode.value = "unbind"
    }
}
