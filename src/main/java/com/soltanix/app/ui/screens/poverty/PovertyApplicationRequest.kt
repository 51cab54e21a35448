/*
 * Carries a poverty-aid application's text fields plus an ordered list of (name, path) document
 * pairs added one at a time.
 */
package com.soltanix.app.ui.screens.poverty

/** The application form's fields and its documents (name, URI). */
data class PovertyApplicationRequest(
    val realName: String,
    val mobile: String,
    val guanqu: String,
    val zhiwu: String,
    val cardId: String,
    val address: String,
    val tel: String,
    val bankAddr: String,
    val bankNo: String,
    val referrer: String,
    val referrerPhone: String,
    val monthlyAllowance: String
) {
    /**
     * As a body property, this list is ignored by the data class's equals, hashCode, copy and
     * toString.
     */
    private val documents = mutableListOf<Pair<String, String>>()

    fun addDocument(name: String, path: String) {
        documents.add(name to path)
    }

    /**
     * Returns a snapshot copy, so later additions don't show up in it.
     */
    fun getDocuments(): List<Pair<String, String>> = documents.toList()
}
