/*
 * Sets up a pop-up so the target destination itself stays on the back stack.
 */
package com.soltanix.app.ui.screens.main

import androidx.navigation.PopUpToBuilder

private object KeepPopUpTarget : (PopUpToBuilder) -> Unit {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = false
    }
}
