// Stand-in for Fabric API's Event (the host's mod library, served by no registry here).
package net.fabricmc.fabric.api.event

/** Listeners of one callback type; [invoker] is one callback that calls them all in order. */
class Event<T>(private val combine: (List<T>) -> T) {
    private val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners += listener
    }

    fun invoker(): T = combine(listeners.toList())
}
