/*
 * Lists the three states that a medication record's status field can take.
 */
package com.soltanix.app.ui.screens.home

enum class MedicationStatus { PENDING, TAKEN, MISSED }
