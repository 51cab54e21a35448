/*
 * Fetches the signed-in user's invite list and inviter with one authenticated POST and writes them
 * into Compose state supplied by the caller.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soltanix.app.data.model.InviteListResponse
import com.soltanix.app.data.model.InviteNode
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig
import com.soltanix.app.utils.parseApiErrorMessage

suspend fun refreshInviteTree(
    context: Context,
    isLoading: MutableState<Boolean>,
    nodes: MutableState<List<InviteNode>>,
    myInviter: MutableState<String?>,
) {
    val userId = UserManager.getUserId(context)
    // Without a stored user id, no request is sent and no state changes.
    if (userId.isNullOrBlank()) {
        ToastUtils.showErrorToast(context, "请先登录")
        return
    }
    isLoading.value = true
    val result = NetworkUtils.postJsonWithAuth(context, ApiConfig.Invite.INVITE, mapOf("user_id" to userId))
    when (result) {
        is NetworkResult.Success -> {
            val resp = NetworkUtils.parseJson(result.data, InviteListResponse::class.java)
            // A body that fails to parse gives null, which lands in the else branch with the
            // default message.
            if (resp?.code == 200) {
                val data = resp.data
                // A missing data object or list becomes an empty list, never null.
                nodes.value = data?.list.orEmpty()
                myInviter.value = data?.myInviter
            } else {
                val msg = resp?.message ?: "加载邀请关系失败"
                ToastUtils.showErrorToast(context, msg)
                // Failures clear the list but leave myInviter at its previous value.
                nodes.value = emptyList()
            }
        }
        is NetworkResult.Error -> {
            ToastUtils.showErrorToast(context, parseApiErrorMessage(result))
            nodes.value = emptyList()
        }
        is NetworkResult.Exception -> {
            val msg = result.exception.message ?: "网络异常"
            ToastUtils.showErrorToast(context, msg)
            nodes.value = emptyList()
        }
    }
    // Reset after whichever branch ran, so loading ends on success and failure alike.
    isLoading.value = false
}
