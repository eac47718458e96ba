/*
 * A two-sided result type where each value is either a Left or a Right; accessors and mappers
 * return null for the other side.
 */
package com.obnelor.reflog.utils

sealed class Either<A, B> {

    class Left<A, B>(val value: A): Either<A, B>()

    class Right<A, B>(val value: B): Either<A, B>()

    @Suppress("UNCHECKED_CAST")
    companion object {
        /**
         * The unused side is typed Any?, so callers needing a concrete Either<A, B> must cast.
         */
        fun <A> left(value: A): Either<A, Any?> {
            return Left(value)
        }

        fun <B> right(value: B): Either<Any?, B> {
            return Right(value)
        }
    }

    /**
     * Null is returned both for a Right and for a Left holding null, so use isLeft to tell them
     * apart.
     */
    fun leftValue(): A? {
        return when(this) {
            is Left -> this.value
            else -> null
        }
    }

    fun rightValue(): B? {
        return when(this) {
            is Right -> this.value
            else -> null
        }
    }

    fun isLeft(): Boolean {
        return this is Left
    }

    fun isRight(): Boolean {
        return this is Right
    }

    fun forLeft(block: (A) -> Unit) {
        when(this) {
            is Left -> block(this.value)
            else -> {}
        }
    }

    /**
     * Null can come from a Right or from block itself returning null.
     */
    fun <R> mapLeft(block: (A) -> R?): R? {
        return when(this) {
            is Left -> block(this.value)
            else -> null
        }
    }

    suspend fun <R> mapLeftSuspend(block: suspend (A) -> R?): R? {
        return when(this) {
            is Left -> block(this.value)
            else -> null
        }
    }

    fun <R> mapRight(block: (B) -> R?): R? {
        return when(this) {
            is Right -> block(this.value)
            else -> null
        }
    }
}
