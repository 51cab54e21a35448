/*
 * Accepts phone input only when it is all digits and at most 11 characters long.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState

/**
 * 过滤手机号输入（仅数字，最长 11 位）。
 */
internal class PhoneNumberInputFilter(
    private val phoneNumber: MutableState<String>
) : (String) -> Unit {
    override fun invoke(input: String) {
        // Rejected input is dropped whole, so "138a" or a 12th digit leaves the field unchanged.
        // An empty string passes, which lets the field be cleared.
        if (input.all { it.isDigit() } && input.length <= 11) {
            phoneNumber.value = input
        }
    }
}
