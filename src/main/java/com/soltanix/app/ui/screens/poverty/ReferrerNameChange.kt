/*
 * Stores each edit of the referrer name into the held state exactly as typed.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.runtime.MutableState

internal class ReferrerNameChange(
    private val referrer: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        referrer.value = newValue
    }
}
