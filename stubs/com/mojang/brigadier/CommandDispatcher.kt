// Stand-in for Brigadier's CommandDispatcher: holds the literal trees and runs a typed command line.
package com.mojang.brigadier

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.context.CommandContext
import com.mojang.brigadier.exceptions.CommandSyntaxException

class CommandDispatcher<S> {
    private val roots = mutableMapOf<String, LiteralArgumentBuilder<S>>()

    fun register(command: LiteralArgumentBuilder<S>) {
        roots[command.literal] = command
    }

    /** A node whose requirement fails for [source] is as if absent; the command's int is returned. */
    fun execute(input: String, source: S): Int {
        var children: Map<String, LiteralArgumentBuilder<S>> = roots
        var node: LiteralArgumentBuilder<S>? = null
        for (word in input.trim().split(Regex("\\s+"))) {
            node = children[word]?.takeIf { it.requirement.test(source) }
                ?: throw CommandSyntaxException("Unknown or incomplete command: $input")
            children = node.children
        }
        val command = node?.command ?: throw CommandSyntaxException("Unknown or incomplete command: $input")
        return command.run(CommandContext(source))
    }
}
