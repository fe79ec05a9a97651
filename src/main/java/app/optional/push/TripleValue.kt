/*
 * Holds three values, with a static factory for Java callers.
 */
package app.optional.push

/**
 * Not a data class, so equals compares identity and there are no component functions for
 * destructuring.
 */
class TripleValue<A, B, C>(val first: A, val second: B, val third: C) {
    companion object {
        @JvmStatic
        fun <A, B, C> of(first: A, second: B, third: C) = TripleValue(first, second, third)
    }
}
