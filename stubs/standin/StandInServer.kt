// Stand-in dedicated server (the host game is served by no registry here): loads the mods named in
// fabric.mod.json, holds one level with one player at the origin, and takes lines from standard input.
package standin

import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.abilities.AbilityTemplate
import com.cobblemon.mod.common.api.abilities.PotentialAbility
import com.cobblemon.mod.common.api.abilities.PotentialAbilityType
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.cooking.PokeSnackSpawnPokemonEvent
import com.cobblemon.mod.common.api.events.entity.PokemonEntityLoadEvent
import com.cobblemon.mod.common.api.events.entity.SpawnEvent
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.spawning.SpawnBucket
import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonParser
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.exceptions.CommandSyntaxException
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.PrintStream
import java.nio.file.Paths
import java.util.UUID
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.ChatFormatting
import net.minecraft.commands.CommandBuildContext
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.network.chat.Style
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.phys.Vec3
import org.slf4j.LoggerFactory

private val LOG = LoggerFactory.getLogger("Server")
/** Standard output itself, as Maven's own console drops ANSI escapes when not on a terminal. */
private val OUT = PrintStream(FileOutputStream(FileDescriptor.out), true, Charsets.UTF_8)
private val ANSI_COLOURS = intArrayOf(30, 34, 32, 36, 31, 35, 33, 37, 90, 94, 92, 96, 91, 95, 93, 97)

fun main(args: Array<String>) {
    FabricLoader.getInstance().gameDir = Paths.get(args.firstOrNull() ?: "run").toAbsolutePath()
    val loader = Thread.currentThread().contextClassLoader
    for (url in loader.getResources("fabric.mod.json")) {
        val manifest = url.openStream().reader().use { JsonParser.parseReader(it).asJsonObject }
        // Only the "main" entrypoints are run, never "server" ones, unlike a Fabric dedicated
        // server, which runs "main" and then "server" entrypoints.
        for (entry in manifest.getAsJsonObject("entrypoints")?.getAsJsonArray("main") ?: continue) {
            // Any "adapter" named in an entrypoint object is ignored and the class is always built
            // through its no-argument constructor, whereas Fabric Loader hands the value to the
            // named language adapter.
            val name = if (entry.isJsonObject) entry.asJsonObject["value"].asString else entry.asString
            (Class.forName(name, true, loader).getDeclaredConstructor().newInstance() as ModInitializer).onInitialize()
        }
    }
    val dispatcher = CommandDispatcher<CommandSourceStack>()
    CommandRegistrationCallback.EVENT.invoker()
        .register(dispatcher, object : CommandBuildContext {}, Commands.CommandSelection.DEDICATED)

    val level = ServerLevel()
    val player = ServerPlayer(level, Vec3(0.0, 0.0, 0.0)) { message, actionBar ->
        show(if (actionBar) "actionbar" else "chat", message, false)
    }
    level.entities += player
    var op = false
    LOG.info("Done! Player at 0 0 0; input: /command, command, snack|fish|wild, reload-chunks, despawn, op, deop")

    for (line in generateSequence(::readLine).map(String::trim).filter(String::isNotEmpty)) {
        val words = line.split(Regex("\\s+"))
        try {
            when (words[0]) {
                "op", "deop" -> { op = words[0] == "op"; OUT.println("[host] op=$op") }
                "snack", "fish", "wild" -> spawn(level, words)
                "reload-chunks" -> for (old in level.entities.filterIsInstance<PokemonEntity>()) {
                    // The fresh entity shares the old one's Pokemon object, not one read back from
                    // saved chunk data as a real chunk reload would give.
                    val fresh = PokemonEntity(level, old.position(), old.pokemon)
                    level.entities[level.entities.indexOf(old)] = fresh
                    CobblemonEvents.POKEMON_ENTITY_LOAD.emit(PokemonEntityLoadEvent(fresh))
                }
                "despawn" -> {
                    // Every non-persistent Pokémon goes at once, with no check of distance to
                    // players or of age.
                    val gone = level.entities.filterIsInstance<PokemonEntity>().filter { !it.isPersistenceRequired }
                    level.entities.removeAll(gone)
                    OUT.println("[host] despawned: ${gone.joinToString { it.pokemon.species.name }}")
                }
                else -> {
                    val asPlayer = line.startsWith("/")
                    val kind = if (asPlayer) "chat" else "console"
                    // Op always gives level 4 here, while a real server takes the op level from
                    // its settings, where it is 4 by default.
                    val source = CommandSourceStack(
                        if (!asPlayer || op) 4 else 0, player.takeIf { asPlayer },
                        { message, failure -> show(kind, message, failure) },
                        { message -> LOG.info("[{}: {}]", if (asPlayer) "Player" else "Server", message.getString()) },
                    )
                    try {
                        dispatcher.execute(line.removePrefix("/"), source)
                    } catch (e: CommandSyntaxException) {
                        source.sendFailure(Component.literal(e.message ?: "Unknown command"))
                    }
                }
            }
        } catch (e: Exception) {
            OUT.println("[host] error: $e")
        }
    }
}

/** snack|fish|wild <Species> [at=N] [bucket=name] [labels=a,b] [shiny] [alpha] [hidden] [ivs=6 numbers] [owned] */
private fun spawn(level: ServerLevel, words: List<String>) {
    val options = words.drop(2).associate { it.substringBefore('=') to it.substringAfter('=', "") }
    val common = AbilityTemplate("common ability")
    val hidden = AbilityTemplate("hidden ability")
    val form = FormData(abilities = listOf(
        PotentialAbility(common, PotentialAbilityType.COMMON), PotentialAbility(hidden, PotentialAbilityType.HIDDEN),
    ))
    val labels = options["labels"]?.split(',')?.toSet() ?: emptySet()
    val pokemon = Pokemon(Species(words[1], labels), form, Ability(if ("hidden" in options) hidden else common))
    pokemon.shiny = "shiny" in options
    pokemon.isAlpha = "alpha" in options
    if ("owned" in options) pokemon.ownerUUID = UUID.randomUUID()
    options["ivs"]?.split(',')?.forEachIndexed { i, iv -> pokemon.ivs[Stats.entries[i]] = iv.toInt() }
    val entity = PokemonEntity(level, Vec3(options["at"]?.toDouble() ?: 2.0, 0.0, 0.0), pokemon)
    level.entities += entity
    OUT.println("[host] ${words[0]} spawned ${words[1]}")
    val action = SpawnAction<PokemonEntity>(SpawnBucket(options["bucket"] ?: "common"))
    when (words[0]) {
        "snack" -> CobblemonEvents.POKE_SNACK_SPAWN_POKEMON_POST.emit(PokeSnackSpawnPokemonEvent.Post(action, entity))
        "fish" -> CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.emit(BobberSpawnPokemonEvent.Post(action, entity))
        else -> CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(SpawnEvent(entity))
    }
}

/** Prints a message as its receiver sees it, colours and formats as ANSI escapes. */
private fun show(kind: String, message: Component, failure: Boolean) {
    val text = StringBuilder()
    fun render(component: Component) {
        if (component !is MutableComponent) return
        val codes = ansi(if (failure) Style.EMPTY.withColor(ChatFormatting.RED) else component.style)
        if (component.text.isNotEmpty()) text.append(codes).append(component.text).append(if (codes.isEmpty()) "" else "\u001b[0m")
        component.siblings.forEach(::render)
    }
    render(message)
    OUT.println("[$kind${if (failure) " failure" else ""}] $text")
}

private fun ansi(style: Style): String {
    val codes = listOfNotNull(
        style.color?.let { ANSI_COLOURS[it.ordinal] },
        1.takeIf { style.isBold }, 3.takeIf { style.isItalic }, 4.takeIf { style.isUnderlined },
        9.takeIf { style.isStrikethrough }, 5.takeIf { style.isObfuscated },
    )
    return if (codes.isEmpty()) "" else "\u001b[${codes.joinToString(";")}m"
}
