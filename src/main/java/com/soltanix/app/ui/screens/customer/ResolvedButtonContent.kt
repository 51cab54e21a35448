/*
 * Draws the inside of the resolved button's row. While isSubmittingStatus is true, only a small
 * spinner is shown. Otherwise a check icon, a 6dp gap and the label are shown. The flag is read
 * through .value during composition, so the content switches by itself when a submission starts or
 * ends.
 */
package com.soltanix.app.ui.screens.customer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.ResolvedButtonContent(
    isSubmittingStatus: MutableState<Boolean>
) {
    if (isSubmittingStatus.value) {
        // The spinner is fixed at 16dp with a 2dp stroke, so it fits in the space the icon and
        // label would use, and it is drawn white.
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
    } else {
        // The icon has a null content description, so the text label that follows is what names
        // the button.
        Icon(Icons.Default.Check, null)
        Spacer(Modifier.size(6.dp))
        Text("已解决")
    }
}
