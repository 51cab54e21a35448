/*
 * Keeps an edit only if it is all digits and at most 11 long, so "12a" is dropped; empty input
 * passes, clearing the field.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.runtime.MutableState

internal class ReferrerPhoneFilter(
    private val referrerPhone: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        if (newValue.all { it.isDigit() } && newValue.length <= 11) {
            referrerPhone.value = newValue
        }
    }
}
