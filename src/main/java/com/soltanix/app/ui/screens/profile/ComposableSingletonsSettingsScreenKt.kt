package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Cached composable lambdas shared by the settings screen.
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$SettingsScreenKt` {

    /**
     * Built once when the object loads and reused everywhere; the false flag tells Compose not to
     * track this lambda for recomposition.
     */
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -1963841626,
        false,
        `ComposableSingletons$SettingsScreenKt$1`.INSTANCE
    ) as Function2<Composer, Int, Unit>

    /**
     * Follows the same pattern as lambda_1, with its own key and body.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1788192615,
        false,
        `ComposableSingletons$SettingsScreenKt$2`.INSTANCE
    ) as Function2<Composer, Int, Unit>
}
