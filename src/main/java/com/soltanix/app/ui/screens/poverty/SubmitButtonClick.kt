/*
 * Handles the submit click: it checks three required fields, then either starts the submission in
 * the given coroutine scope or shows an error toast. Only realname, mobile and monthly are
 * checked, and every other field goes through as it is. The click returns at once, while
 * SubmitApplicationTask runs inside the launched coroutine.
 */
package com.soltanix.app.ui.screens.poverty

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.soltanix.app.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitButtonClick(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val realname: MutableState<String>,
    private val mobile: MutableState<String>,
    private val monthly: MutableState<String>,
    private val viewModel: PovertyViewModel,
    private val guanqu: MutableState<String>,
    private val zhiwu: MutableState<String>,
    private val cardid: MutableState<String>,
    private val address: MutableState<String>,
    private val bankaddr: MutableState<String>,
    private val bankno: MutableState<String>,
    private val referrer: MutableState<String>,
    private val referrerPhone: MutableState<String>,
    private val selectedDocumentUris: MutableState<List<Uri>>
) : () -> Unit {
    override fun invoke() {
        // The lengths must match exactly: a 10-character mobile or a 5-character monthly fails,
        // and a name of only spaces fails isNotBlank.
        if (realname.value.isNotBlank() &&
            mobile.value.length == 11 &&
            monthly.value.length == 6
        ) {
            coroutineScope.launch {
                SubmitApplicationTask(
                    viewModel = viewModel,
                    context = context,
                    realname = realname,
                    mobile = mobile,
                    guanqu = guanqu,
                    zhiwu = zhiwu,
                    cardid = cardid,
                    address = address,
                    bankaddr = bankaddr,
                    bankno = bankno,
                    referrer = referrer,
                    referrerPhone = referrerPhone,
                    monthly = monthly,
                    selectedDocumentUris = selectedDocumentUris
                ).run()
            }
        } else {
            // Shown for any failed check, without saying which field failed.
            ToastUtils.showErrorToast(context, "请检查必填项格式")
        }
    }
}
