/*
 * Renders a scrollable application form whose field values live in local remembered state, with
 * name and phone prefilled from UserManager, and reacts to the view model's form state for errors
 * and success. On submit it builds a trimmed request, runs the view model's validation and
 * requires at least one picked document. It then, in a coroutine, uploads the documents, attaches
 * every returned name/path pair to the request and only afterwards calls submitApplication. The
 * order upload, attach, submit matters because the request must already carry the document
 * references when it is sent. A successful submission shows a toast, resets the submit flag and
 * navigates to the list.
 */
package com.soltanix.app.ui.screens.poverty

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.soltanix.app.ui.components.CustomButton
import com.soltanix.app.ui.components.CustomTextField
import com.soltanix.app.ui.components.FileUploadSection
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Navigation out of this screen goes through the two callbacks; both default to no-ops, so a
 * caller that omits onNavigateToList stays on the form after a successful submit.
 */
@Composable
fun PovertyApplicationFormScreen(
    navController: NavController,
    navigationManager: NavigationManager,
    onNavigateBack: () -> Unit = {},
    onNavigateToList: () -> Unit = {},
    viewModel: PovertyViewModel = viewModel()
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // This state drives the submit button's text and enabled flag and keys both effects below, so
    // every change to it recomposes the form.
    val uiState by viewModel.formState.collectAsState()

    // A missing stored nickname becomes an empty string, which leaves the required field blank for
    // the user to fill.
    var realName by remember { mutableStateOf(UserManager.getNickname(context) ?: "") }
    var mobile by remember { mutableStateOf(UserManager.getPhone(context) ?: "") }
    var guanqu by remember { mutableStateOf("") }
    var zhiwu by remember { mutableStateOf("") }
    var cardId by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var bankNo by remember { mutableStateOf("") }
    var bankAddr by remember { mutableStateOf("") }
    var referrer by remember { mutableStateOf("") }
    var referrerPhone by remember { mutableStateOf("") }
    // Starts as the current year and month, e.g. "202403" in March 2024, and the user may
    // overwrite it.
    var monthlyAllowance by remember { mutableStateOf(currentYearMonth()) }
    var selectedDocuments by remember { mutableStateOf<List<Uri>>(emptyList()) }

    // Picked files are appended until five are selected
    val documentPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null && selectedDocuments.size < 5) {
            // Assigning a new list, rather than mutating one, is what lets Compose see the change;
            // a pick made when five files are already chosen is dropped without notice.
            selectedDocuments = selectedDocuments + uri
        }
    }

    // Keyed on the message itself, so the toast shows once per distinct message; the same text
    // arriving twice in a row does not restart the effect.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { message ->
            ToastUtils.showErrorToast(context, message)
        }
    }

    // Resetting the flag before navigating changes the key back to false, so the effect runs again
    // but skips the branch instead of repeating the toast and navigation.
    LaunchedEffect(uiState.isSubmitSuccess) {
        if (uiState.isSubmitSuccess) {
            // A null server message falls back to a fixed success text.
            ToastUtils.showSuccessToast(context, uiState.successMessage ?: "提交成功")
            viewModel.resetSubmitState()
            onNavigateToList()
        }
    }

    Scaffold(
        topBar = {
            TopAppBarWithBack(
                title = "扶贫申请",
                onBack = onNavigateBack,
                actions = { TopBarActions(onMenuClick = onNavigateToList) }
            )
        },
        containerColor = DesignTokens.Color.pageBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = DesignTokens.Color.statusInfoContainer
                )
            ) {
                FormNotice()
            }

            // KeyboardType.Number only selects the on-screen keyboard; it does not filter what is
            // typed, so any checking of the month is left to validateFormInput.
            CustomTextField(
                value = monthlyAllowance,
                onValueChange = { monthlyAllowance = it },
                label = "申请月份",
                placeholder = "例如：02604",
                required = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            CustomTextField(
                value = realName,
                onValueChange = { realName = it },
                label = "真实姓名",
                required = true
            )

            CustomTextField(
                value = mobile,
                onValueChange = { mobile = it },
                label = "手机号",
                required = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            CustomTextField(
                value = guanqu,
                onValueChange = { guanqu = it },
                label = "\u7ee0\u2033\u5c2f"
            )

            CustomTextField(
                value = zhiwu,
                onValueChange = { zhiwu = it },
                label = "\u9471\u5c7d\u59df"
            )

            CustomTextField(
                value = cardId,
                onValueChange = { cardId = it },
                label = "身份证号"
            )

            CustomTextField(
                value = address,
                onValueChange = { address = it },
                label = "家庭地址"
            )

            CustomTextField(
                value = bankNo,
                onValueChange = { bankNo = it },
                label = "银行卡号"
            )

            CustomTextField(
                value = bankAddr,
                onValueChange = { bankAddr = it },
                label = "开户行地址"
            )

            CustomTextField(
                value = referrer,
                onValueChange = { referrer = it },
                label = "推荐人"
            )

            CustomTextField(
                value = referrerPhone,
                onValueChange = { referrerPhone = it },
                label = "推荐人手机号",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )

            // maxFiles matches the limit of five enforced in the picker callback, so the section
            // and the callback agree on when to stop adding.
            FileUploadSection(
                title = "证明资料（最多9个）",
                fileUris = selectedDocuments,
                maxFiles = 5,
                onAddClick = {
                    documentPicker.launch("*/*")
                },
                onRemoveClick = { index ->
                    selectedDocuments = selectedDocuments.toMutableList().apply {
                        // Removal is by position in the list the section was given, so indices
                        // stay consistent as long as that list is the current selectedDocuments.
                        removeAt(index)
                    }
                }
            )

            // Text and enabled both follow isSubmitting, which blocks repeated taps while a
            // submission is in progress.
            val submitButtonText = if (uiState.isSubmitting) "提交中..." else "确认提交"
            // The request is built from trimmed copies of the fields at the moment of the tap; tel
            // is always sent as an empty string.
            CustomButton(
                text = submitButtonText,
                onClick = {
                    val payload = PovertyApplicationRequest(
                        realName = realName.trim(),
                        mobile = mobile.trim(),
                        guanqu = guanqu.trim(),
                        zhiwu = zhiwu.trim(),
                        cardId = cardId.trim(),
                        address = address.trim(),
                        tel = "",
                        bankAddr = bankAddr.trim(),
                        bankNo = bankNo.trim(),
                        referrer = referrer.trim(),
                        referrerPhone = referrerPhone.trim(),
                        monthlyAllowance = monthlyAllowance.trim()
                    )

                    if (!viewModel.validateFormInput(payload)) {
                        // Only the result of validateFormInput decides this branch, and the
                        // message asks for real name, phone and month.
                        ToastUtils.showErrorToast(context, "请完整填写真实姓名、手机号和申请月份")
                        return@CustomButton
                    }

                    if (selectedDocuments.isEmpty()) {
                        ToastUtils.showErrorToast(context, "请至少上传一份证明材料")
                        // Returning here happens before any upload, so no files are sent when the
                        // form is incomplete or has no documents.
                        return@CustomButton
                    }

                    coroutineScope.launch {
                        // The upload runs in the composable's scope, which is cancelled if the
                        // screen leaves composition; on success each (name, path) pair is added to
                        // the request, and on failure the return ends the coroutine so nothing is
                        // submitted.
                        viewModel.uploadDocuments(context, selectedDocuments).fold(
                            onSuccess = { files ->
                                files.forEach { (name, path) ->
                                    payload.addDocument(name, path)
                                }
                            },
                            onFailure = {
                                ToastUtils.showErrorToast(context, "文件上传失败")
                                return@launch
                            }
                        )

                        // This covers an upload that succeeds but returns no files, which would
                        // otherwise submit a request with no documents.
                        if (payload.getDocuments().isEmpty()) {
                            ToastUtils.showErrorToast(context, "请至少上传一份证明材料")
                            return@launch
                        }

                        // The outcome is not returned here; it reaches the screen through
                        // formState and is handled by the two effects above.
                        viewModel.submitApplication(payload)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !uiState.isSubmitting,
                backgroundColor = DesignTokens.Color.primary
            )

            // Leaves room below the button so it is not flush with the bottom edge when scrolled
            // to the end.
            Spacer(modifier = Modifier.height(18.dp))
        }
    }
}

/**
 * Builds the default month as a six-character string of four-digit year and two-digit month.
 */
private fun currentYearMonth(): String {
    val nowCalendar = Calendar.getInstance()
    val year = nowCalendar.get(Calendar.YEAR)
    // Calendar.MONTH counts from zero, so March is 2 and becomes 3 here.
    val month = nowCalendar.get(Calendar.MONTH) + 1
    // Zero padding makes single-digit months two characters, e.g. year 2024 and month 3 give
    // "202403".
    return String.format("%04d%02d", year, month)
}
