/*
 * Adds a suspending extension that passes the collector straight to i.
 */
package kotlinx.coroutines.flow.internal

import i.a.x1.c_2
import i.a.x1.q1.f_2

public suspend fun <S, T> f_2<S, T>.collectUndispatched(collector: c_2<T>) {
    i(collector)
}
