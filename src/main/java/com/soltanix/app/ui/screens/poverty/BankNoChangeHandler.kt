/*
 * Callable that overwrites the wrapped bankNo state with each string passed in, without any check.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.runtime.MutableState

class BankNoChangeHandler(private val bankNoState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { bankNoState.value = value }
}
