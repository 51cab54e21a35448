/*
 * Keeps an edit only if it is all digits and at most 11 long; otherwise the old value stays, while
 * empty input passes.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.runtime.MutableState

internal class MobileInputFilter(
    private val mobile: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        if (newValue.all { it.isDigit() } && newValue.length <= 11) {
            mobile.value = newValue
        }
    }
}
