/*
 * Enumerates the stored own-subscription states, maps each to and from its persisted string, and
 * folds live states into their lapsed forms.
 */
package com.obnelor.reflog.features.purchase

/**
 * The own-sub status; [value] is the string it is stored as.
 */
enum class SubStatus(val value: String) {
    NONE("none"),
    TRIAL("trial"),             // live free trial
    PAID("paid"),               // live paid sub
    LAPSED_TRIAL("lapsed_trial"), // trial ended
    LAPSED_PAID("lapsed_paid"),   // paid sub ended
    ;

    /** A lapsed counterpart of this state; a LAPSED_* state lapses to itself. */
    fun toLapsed(): SubStatus = when (this) {
        PAID, LAPSED_PAID -> LAPSED_PAID
        TRIAL, LAPSED_TRIAL -> LAPSED_TRIAL
        NONE -> NONE
    }

    companion object {
        /**
         * Any unknown string or null yields null, so an unrecognised stored value reads as no
         * status.
         */
        fun fromValue(value: String?): SubStatus? = entries.firstOrNull { it.value == value }
    }
}
