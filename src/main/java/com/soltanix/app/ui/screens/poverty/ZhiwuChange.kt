/*
 * Writes every edit of this field into the held state as typed.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.runtime.MutableState

internal class ZhiwuChange(
    private val zhiwu: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        zhiwu.value = newValue
    }
}
