// Stand-in for Cobblemon's EventObservable (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority

class EventObservable<T> {
    private val handlers = mutableListOf<Pair<Priority, (T) -> Unit>>()

    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) {
        handlers += priority to handler
    }

    /** What the host does when the event happens: each subscriber gets it, in priority order. */
    fun emit(event: T) {
        for ((_, handler) in handlers.sortedBy { it.first }) handler(event)
    }
}
