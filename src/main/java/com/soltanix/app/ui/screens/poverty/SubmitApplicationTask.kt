/*
 * Holds the form's state holders and, when run, reads each current value and hands them with the
 * context to the view model's suspending submitApplication. Values are read when run is called,
 * not when the task is built, so the latest edits are sent.
 */
package com.soltanix.app.ui.screens.poverty

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class SubmitApplicationTask(
    private val viewModel: PovertyViewModel,
    private val context: Context,
    private val realname: MutableState<String>,
    private val mobile: MutableState<String>,
    private val guanqu: MutableState<String>,
    private val zhiwu: MutableState<String>,
    private val cardid: MutableState<String>,
    private val address: MutableState<String>,
    private val bankaddr: MutableState<String>,
    private val bankno: MutableState<String>,
    private val referrer: MutableState<String>,
    private val referrerPhone: MutableState<String>,
    private val monthly: MutableState<String>,
    private val selectedDocumentUris: MutableState<List<Uri>>
) {
    suspend fun run() {
        // Arguments are positional, so their order must match submitApplication's parameters;
        // monthly comes after referrerPhone here, not in the order the fields are declared.
        viewModel.submitApplication(
            context,
            realname.value,
            mobile.value,
            guanqu.value,
            zhiwu.value,
            cardid.value,
            address.value,
            bankaddr.value,
            bankno.value,
            referrer.value,
            referrerPhone.value,
            monthly.value,
            selectedDocumentUris.value
        )
    }
}
