/*
 * Compose pieces of the screenshot-upload screen: a title, a back button and a form. The form
 * holds no state of its own, because every value lives in MutableState objects the caller owns.
 * Picking a task, typing into a field or choosing an image writes straight into that state and
 * recomposes the form. The caller's field titles decide which text fields exist, and the picked
 * image comes back through the caller's launcher into imageUri.
 */
package com.soltanix.app.ui.screens.task

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.soltanix.app.data.model.DoTaskInitTask
import com.soltanix.app.ui.design.DesignTokens

@Composable
internal fun uploadScreenshotTitle() {
    Text("上传任务截图", color = DesignTokens.Color.textPrimary)
}

@Composable
internal fun uploadScreenshotNavigationIcon(onNavigateBack: () -> Unit) {
    // Navigation is left to the caller; the button only invokes onNavigateBack.
    IconButton(onClick = onNavigateBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
}

/**
 * The task choice, the fields the server titled and the screenshot picker.
 */
@Composable
internal fun uploadScreenshotFormContent(
    selectedTask: MutableState<DoTaskInitTask?>,
    expanded: MutableState<Boolean>,
    taskList: MutableState<List<DoTaskInitTask>>,
    field1Title: MutableState<String?>,
    field1Value: MutableState<String>,
    field2Title: MutableState<String?>,
    field2Value: MutableState<String>,
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    imageUri: MutableState<Uri?>
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("选择任务", color = DesignTokens.Color.textSecondary)
        Box {
            // Opening the menu only sets expanded. The DropdownMenu below reads it, and both
            // dismissing and choosing a task set it back to false.
            OutlinedButton(onClick = { expanded.value = true }, modifier = Modifier.fillMaxWidth()) {
                // The label joins title and score: a task titled A with score 6 reads "A（+6积分）".
                // With no task selected, the prompt is shown instead.
                Text(selectedTask.value?.let { "${it.title}（+${it.score}积分）" } ?: "请选择任务")
            }
            DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
                taskList.value.forEach { task ->
                    DropdownMenuItem(
                        text = { Text("${task.title}（+${task.score}积分）") },
                        onClick = { selectedTask.value = task; expanded.value = false }
                    )
                }
            }
        }
        // A field is shown only when its title is non-null and non-empty, so zero, one or two
        // fields can appear. A hidden field keeps whatever value its state already holds.
        listOf(field1Title to field1Value, field2Title to field2Value).forEach { (title, value) ->
            title.value?.takeIf { it.isNotEmpty() }?.let { label ->
                OutlinedTextField(
                    value.value,
                    { value.value = it },
                    label = { Text(label) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
        // The click handler comes from LaunchImagePicker built on the caller's launcher. The label
        // switches once imageUri holds a picture.
        OutlinedButton(onClick = LaunchImagePicker(launcher)) { Text(if (imageUri.value == null) "选择截图" else "重新选择截图") }
        imageUri.value?.let {
            AsyncImage(model = it, contentDescription = "任务截图", modifier = Modifier.fillMaxWidth().height(200.dp))
        }
    }
}
