/*
 * Callable that overwrites the wrapped address state with each string passed in, without any
 * check.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.runtime.MutableState

class AddressChangeHandler(private val addressState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { addressState.value = value }
}
