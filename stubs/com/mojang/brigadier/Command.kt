// Stand-in for Brigadier's Command (the host's command library, served by no registry here).
package com.mojang.brigadier

import com.mojang.brigadier.context.CommandContext

fun interface Command<S> {
    fun run(context: CommandContext<S>): Int
}
