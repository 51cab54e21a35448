/*
 * Stores each edit of the name field into the held state exactly as typed.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.runtime.MutableState

internal class RealnameChange(
    private val realname: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        realname.value = newValue
    }
}
