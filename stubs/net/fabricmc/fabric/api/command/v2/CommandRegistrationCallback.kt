// Stand-in for Fabric API's CommandRegistrationCallback (the host's mod library, served by no
// registry here).
package net.fabricmc.fabric.api.command.v2

import com.mojang.brigadier.CommandDispatcher
import net.fabricmc.fabric.api.event.Event
import net.minecraft.commands.CommandBuildContext
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands

fun interface CommandRegistrationCallback {
    fun register(
        dispatcher: CommandDispatcher<CommandSourceStack>,
        registryAccess: CommandBuildContext,
        environment: Commands.CommandSelection,
    )

    companion object {
        // Fabric fires this when the server builds its commands; here a caller must invoke it.
        @JvmField
        val EVENT = Event<CommandRegistrationCallback> { listeners ->
            CommandRegistrationCallback { dispatcher, registryAccess, environment ->
                for (listener in listeners) listener.register(dispatcher, registryAccess, environment)
            }
        }
    }
}
