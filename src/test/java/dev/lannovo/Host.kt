/*
 * Starts the mod once for the tests: on first use it points the loader at a new temporary game
 * directory, runs the entrypoint and gathers the /lannovo tree into its own dispatcher. One level
 * holds a player at the origin and the Pokémon the tests add along the x axis. Tests call
 * configure first, then build and spawn Pokémon, and read what the player was shown in received
 * and what commands answered in replies.
 */
package dev.lannovo

import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.abilities.AbilityTemplate
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.cooking.PokeSnackSpawnPokemonEvent
import com.cobblemon.mod.common.api.spawning.SpawnBucket
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.mojang.brigadier.CommandDispatcher
import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.commands.CommandBuildContext
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.phys.Vec3

/** The host as the tests run it: the entrypoint started once in a new game directory, a player at 0 0 0. */
object Host {
    val level = ServerLevel()
    /** What the player is shown: true for the action bar. */
    val received = mutableListOf<Pair<Component, Boolean>>()
    /** What a command answers its source: true for a failure. */
    val replies = mutableListOf<Pair<String, Boolean>>()
    /**
     * Standing at the origin, so a Pokémon made with pokemon(at = 3.0) is exactly 3 blocks away.
     */
    private val player = ServerPlayer(level, Vec3(0.0, 0.0, 0.0)) { message, actionBar -> received += message to actionBar }
    private val dispatcher = CommandDispatcher<CommandSourceStack>()
    private val configFile: Path
    /** lannovo.json as the start wrote it. */
    val startFile: String

    init {
        // Must come first: configDir is derived from gameDir, and the entrypoint writes
        // lannovo.json under it.
        FabricLoader.getInstance().gameDir = Files.createTempDirectory("lannovo")
        LannoVoMod().onInitialize()
        // Only after the entrypoint, as the invoker sees just the listeners registered so far.
        CommandRegistrationCallback.EVENT.invoker()
            .register(dispatcher, object : CommandBuildContext {}, Commands.CommandSelection.DEDICATED)
        configFile = FabricLoader.getInstance().configDir.resolve("lannovo.json")
        // Read once here, before any configure overwrites the file.
        startFile = Files.readString(configFile)
        level.entities += player
    }

    /** Writes lannovo.json and reloads it by command; empties the level but for the player. */
    fun configure(json: String = "{}") {
        Files.writeString(configFile, json)
        run("lannovo reload")
        level.entities.retainAll(listOf(player))
        // Cleared after the reload, so its own reply never reaches a test.
        received.clear()
        replies.clear()
    }

    /**
     * Runs from the console when asPlayer is false; an unknown command, or one the permission
     * hides, throws CommandSyntaxException instead of returning.
     */
    fun run(command: String, permission: Int = 4, asPlayer: Boolean = true): Int = dispatcher.execute(
        command,
        CommandSourceStack(permission, player.takeIf { asPlayer }, { message, failure -> replies += message.getString() to failure }),
    )

    fun pokemon(species: String = "Pidgey", at: Double = 2.0, setup: Pokemon.() -> Unit = {}) =
        PokemonEntity(level, Vec3(at, 0.0, 0.0), Pokemon(Species(species), FormData(), Ability(AbilityTemplate("keen eye"))).apply(setup))
            .also { level.entities += it }

    /**
     * bucket is Any so a test can pass a plain String as well as a SpawnBucket.
     */
    fun snack(entity: PokemonEntity, bucket: Any = SpawnBucket("common")) = CobblemonEvents.POKE_SNACK_SPAWN_POKEMON_POST
        .emit(PokeSnackSpawnPokemonEvent.Post(SpawnAction<PokemonEntity>(bucket), entity))
}
