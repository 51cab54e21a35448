/*
 * Stores whether the user accepted the privacy policy as one boolean in a private
 * SharedPreferences file, and it stays false until recordUserAgreement sets it.
 */
package com.soltanix.app.utils

import android.content.Context

object PrivacyPolicyManager {
    private const val PREF_NAME = "privacy_policy"
    private const val KEY_AGREED = "agreed"

    /**
     * Only obtains the preferences file, without reading or writing anything.
     */
    fun initialize(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    fun hasUserAgreedToPrivacyPolicy(context: Context): Boolean {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_AGREED, false)
    }

    fun recordUserAgreement(context: Context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_AGREED, true)
            .apply()
    }
}
