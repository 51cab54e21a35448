package com.soltanix.app.ui.screens.poverty

/**
 * 表单提交结果 UI 状态
 */
data class PovertyFormUiState(
    val isSubmitting: Boolean = false,
    val isSubmitSuccess: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null
)
