package dev.lannovo

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.loader.api.FabricLoader

/** Fabric entrypoint: loads the config, hooks the Cobblemon events and registers /lannovo. */
class LannoVoMod : ModInitializer {
    override fun onInitialize() {
        LannoVo.init(FabricLoader.getInstance().configDir)
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ -> LannoVoCommands.register(dispatcher) }
    }
}
