package com.soltanix.app.ui.screens.poverty

import androidx.compose.runtime.MutableState

internal class MonthlyInputFilter(
    private val monthly: MutableState<String>
) : (String) -> Unit {
    // Keeps only digits, at most six of them.
    override fun invoke(input: String) {
        val filtered = input.filter { it.isDigit() }
        // Example: "12a34567" filters to "1234567", then is cut to "123456".
        monthly.value = filtered.take(6)
    }
}
