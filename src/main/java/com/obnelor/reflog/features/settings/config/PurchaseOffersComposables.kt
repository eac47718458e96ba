/*
 * Holds one shared composable-lambda wrapper for each content object in this package. Each wrapper
 * is created once, when the object is first initialized, under a fixed integer key with tracking
 * turned off. Callers take these fields instead of the raw objects, so every use reuses the same
 * wrapper instance.
 */
package com.obnelor.reflog.features.settings.config

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

object PurchaseOffersComposables {

    /**
     * This wrapper takes a LazyItemScope receiver, so it fits only lazy-list item slots. The
     * wrappers typed Function2 take just the composer and the flags.
     */
    val offersHeaderLambda: Function3<LazyItemScope, Composer, Int, Any?> = composableLambdaInstance(
        key = -1385679699,
        tracked = false,
        block = OffersHeaderLambda
    )

    val filterTextLambda: Function2<Composer, Int, Any?> = composableLambdaInstance(
        key = 2087815261,
        tracked = false,
        block = FilterTextLambda
    )

    val filterIconLambda: Function2<Composer, Int, Any?> = composableLambdaInstance(
        key = 149275964,
        tracked = false,
        block = FilterIconLambda
    )

    val filterIconTextLambda: Function2<Composer, Int, Any?> = composableLambdaInstance(
        key = -326526685,
        tracked = false,
        block = FilterIconTextLambda
    )

    /**
     * This wrapper is typed with a RowScope receiver, so it can only be passed where a row scope
     * is supplied.
     */
    val clearFilterLambda: Function3<RowScope, Composer, Int, Any?> = composableLambdaInstance(
        key = 966339781,
        tracked = false,
        block = ClearFilterLambda
    )

    val emptyStateLambda: Function2<Composer, Int, Any?> = composableLambdaInstance(
        key = 1883102168,
        tracked = false,
        block = EmptyStateLambda
    )

    val emptyStateNoIconLambda: Function2<Composer, Int, Any?> = composableLambdaInstance(
        key = -26458713,
        tracked = false,
        block = EmptyStateNoIconLambda
    )
}
