package com.soltanix.app.ui.screens.poverty

import com.soltanix.app.data.model.PaginationInfo
import com.soltanix.app.data.model.PovertyApplication

/**
 * 我的申请列表 UI 状态
 */
data class PovertyListUiState(
    val isLoading: Boolean = false,
    val applications: List<PovertyApplication> = emptyList(),
    val pagination: PaginationInfo? = null,
    val currentPage: Int = 1,
    val errorMessage: String? = null
)
