/*
 * A snapshot of submission status that defaults to idle with no error.
 */
package com.soltanix.app.ui.screens.customer

data class CustomerServiceUiState(val isSubmitting: Boolean = false, val isSubmitSuccess: Boolean = false, val errorMessage: String? = null)
