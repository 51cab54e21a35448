/*
 * Removes one selected document by index; an index outside the list throws
 * IndexOutOfBoundsException.
 */
package com.soltanix.app.ui.screens.poverty

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class RemoveDocumentAt(
    private val selectedDocumentUris: MutableState<List<Uri>>
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Assigning a changed copy rather than editing the held list in place is what makes the
        // state register a change.
        selectedDocumentUris.value = (
            selectedDocumentUris.value.toMutableList().also { it.removeAt(index) }
        )
    }
}
