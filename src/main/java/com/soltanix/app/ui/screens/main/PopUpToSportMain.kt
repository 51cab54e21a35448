/*
 * Sets navigation options to pop the back stack down to sport_main while keeping sport_main
 * itself.
 */
package com.soltanix.app.ui.screens.main

import androidx.navigation.NavOptionsBuilder

internal object PopUpToSportMain : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("sport_main") { this.inclusive = false }
    }
}
