/*
 * Lets the user change their nickname, preset avatar or email. Each screen holds its input in
 * remembered state and hands ProfileEditPage a fields lambda. That lambda validates the input and
 * returns the map to send, or shows an error toast and returns null. On save the page calls it
 * and, only for a non-null map, launches NetworkUtils.updateUser, then toasts the result and pops
 * back on success.
 */
package com.soltanix.app.ui.screens.profile

import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.ToastUtils
import com.soltanix.app.utils.UserManager
import kotlinx.coroutines.launch

/** A titled page with one save button that posts fields to update_user and goes back. */
@Composable
private fun ProfileEditPage(
    navController: NavController,
    title: String,
    fields: () -> Map<String, Any>?,
    content: @Composable () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Plain remember, so the flag is lost if the page is recreated; it disables the button while a
    // request runs.
    var saving by remember { mutableStateOf(false) }
    Scaffold(
        topBar = { TopAppBarWithBack(title = title, onBack = { navController.popBackStack() }) },
        containerColor = DesignTokens.Color.pageBackground
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            content()
            // fields() runs at click time, and a null result returns before saving is set, so
            // refused input leaves the button enabled for another try.
            Button(
                enabled = !saving,
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    val changed = fields() ?: return@Button
                    saving = true
                    scope.launch {
                        // On success the page toasts and pops back; on failure it toasts the
                        // error's message, or a fallback when that is null.
                        NetworkUtils.updateUser(context, changed)
                            .onSuccess { ToastUtils.showSuccessToast(context, "保存成功"); navController.popBackStack() }
                            .onFailure { ToastUtils.showErrorToast(context, it.message ?: "保存失败") }
                        // Reached after either branch, including after the pop on success.
                        saving = false
                    }
                }
            ) { Text(if (saving) "保存中..." else "保存") }
        }
    }
}

/** Routes edit_nickname and edit_nickname/{source}: a blank nickname is refused. */
@Composable
fun EditNicknameScreen(navController: NavController) {
    val context = LocalContext.current
    // Computed once: the stored nickname, else the username, else empty.
    var nickname by remember {
        mutableStateOf(UserManager.getNickname(context) ?: UserManager.getUsername(context).orEmpty())
    }
    ProfileEditPage(navController, "修改昵称", fields = {
        if (nickname.isBlank()) {
            null.also { ToastUtils.showErrorToast(context, "昵称不能为空") }
        } else {
            mapOf("nickname" to nickname.trim())
        }
    }) {
        // Every change keeps only the first 20 characters, so pasting 25 keeps 20; the limit also
        // counts spaces that trimming removes on save.
        OutlinedTextField(
            nickname,
            { nickname = it.take(20) },
            label = { Text("昵称") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/** Route edit_avatar/{source}: one of the preset avatars. */
@Composable
fun EditAvatarScreen(navController: NavController) {
    val context = LocalContext.current
    var selected by remember {
        // Preselects the first preset key contained in the stored avatar value, so a value ending
        // in avatar_3.png selects "avatar_3". With no match nothing is highlighted and save is
        // refused.
        mutableStateOf(avatarResources.keys.firstOrNull { UserManager.getAvatarUrl(context).orEmpty().contains(it) })
    }
    // Sends the preset key itself, such as "avatar_3", as the avatar field.
    ProfileEditPage(navController, "更换头像", fields = {
        selected?.let { mapOf("avatar" to it) } ?: null.also { ToastUtils.showErrorToast(context, "请选择头像") }
    }) {
        // Rows of four: the eight presets make two full rows.
        avatarResources.entries.chunked(4).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // A tap only changes the local selection, shown by the 3dp border; nothing is sent
                // until save.
                row.forEach { (key, res) ->
                    Image(
                        painter = painterResource(res),
                        contentDescription = key,
                        modifier = Modifier.size(56.dp).clip(CircleShape)
                            .border(if (key == selected) 3.dp else 0.dp, DesignTokens.Color.primary, CircleShape)
                            .clickable { selected = key }
                    )
                }
            }
        }
    }
}

/** Route bind_email/{emailData}: a malformed address is refused. */
@Composable
fun BindEmailScreen(navController: NavController, initialEmail: String = "") {
    val context = LocalContext.current
    var email by remember { mutableStateOf(initialEmail) }
    ProfileEditPage(navController, "绑定邮箱", fields = {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            null.also { ToastUtils.showErrorToast(context, "请输入正确的邮箱地址") }
        } else {
            mapOf("email" to email.trim())
        }
    }) {
        OutlinedTextField(
            email,
            { email = it },
            label = { Text("邮箱") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
    }
}
