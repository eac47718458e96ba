package com.obnelor.reflog.features.whatsnew

/**
 * The result of evaluating whether to show the sheet right now.
 *
 * [Skip] carries a [WhatsNewResult] explaining why so the caller
 * can log it.
 */
internal sealed interface WhatsNewDecision {
    /** Present the sheet. */
    data object Show : WhatsNewDecision

    /** Do nothing this launch. Reason is for debug logging. */
    data class Skip(val reason: WhatsNewResult) : WhatsNewDecision
}
