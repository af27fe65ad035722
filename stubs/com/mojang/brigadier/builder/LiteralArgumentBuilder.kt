// Stand-in for Brigadier's LiteralArgumentBuilder: one literal word of a command tree.
package com.mojang.brigadier.builder

import com.mojang.brigadier.Command
import java.util.function.Predicate

class LiteralArgumentBuilder<S>(val literal: String) {
    val children = mutableMapOf<String, LiteralArgumentBuilder<S>>()
    var requirement: Predicate<S> = Predicate { true }
        private set
    var command: Command<S>? = null
        private set

    /**
     * A repeated literal replaces its earlier child here; Brigadier merges the two nodes.
     */
    fun then(child: LiteralArgumentBuilder<S>): LiteralArgumentBuilder<S> = apply { children[child.literal] = child }
    fun requires(requirement: Predicate<S>): LiteralArgumentBuilder<S> = apply { this.requirement = requirement }
    fun executes(command: Command<S>): LiteralArgumentBuilder<S> = apply { this.command = command }
}
