// Stand-in for Minecraft's command classes (the host game, served by no registry here).
package net.minecraft.commands

import com.mojang.brigadier.builder.LiteralArgumentBuilder
import java.util.function.Supplier
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerPlayer

/**
 * Who runs a command: a player, or the console when [player] is null. [output] receives the
 * source's own messages (true for a failure); [log] is the server log, which a broadcast success
 * also reaches.
 */
class CommandSourceStack(
    private val permissionLevel: Int,
    val player: ServerPlayer?,
    private val output: (Component, Boolean) -> Unit,
    private val log: (Component) -> Unit = {},
) {
    fun hasPermission(level: Int): Boolean = permissionLevel >= level

    fun sendSuccess(message: Supplier<Component>, broadcast: Boolean) {
        val text = message.get()
        output(text, false)
        if (broadcast) log(text)
    }

    fun sendFailure(message: Component) = output(message, true)
}

/** The registries a command may look up; the mod uses none. */
interface CommandBuildContext

class Commands {
    enum class CommandSelection { ALL, DEDICATED, INTEGRATED }

    companion object {
        @JvmStatic
        fun literal(name: String): LiteralArgumentBuilder<CommandSourceStack> = LiteralArgumentBuilder(name)
    }
}
