/*
 * Names the two login forms that AuthScreen chooses between.
 */
package com.soltanix.app.ui.screens.auth

enum class AuthScreenType { PASSWORD_LOGIN, MOBILE_LOGIN }
