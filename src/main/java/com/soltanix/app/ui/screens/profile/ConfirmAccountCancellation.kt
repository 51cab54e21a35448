/*
 * Confirms account cancellation by hiding the confirmation dialog, then opening customer service
 * with a prefilled request.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager

internal class ConfirmAccountCancellation(
    private val navigationManager: NavigationManager,
    private val showAccountCancellationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAccountCancellationDialog.value = false
        // Sends a fixed Chinese message asking to cancel the account and delete or anonymize
        // personal data.
        navigationManager.navigateToCustomerService(
            "申请注销账号。请协助核验并处理当前账号注销及个人信息删除/匿名化事宜。"
        )
    }
}
