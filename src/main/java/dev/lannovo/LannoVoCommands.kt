/*
 * Registers the /lannovo Brigadier command tree and handles its four subcommands using the shared
 * LannoVo config and the Persistence helpers. reload and persist need permission level 2, while
 * why and status are open to anyone. persist and why both act on the Pokémon entity closest to the
 * calling player, which nearest finds, and they report through fail when there is none. Handlers
 * return 1 on success and 0 on failure, the result Brigadier's executes expects.
 */
package dev.lannovo

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.context.CommandContext
import net.minecraft.commands.CommandSourceStack
import net.minecraft.commands.Commands
import net.minecraft.network.chat.Component
import net.minecraft.world.phys.AABB

/**
 * /lannovo command suite.
 *
 * - /lannovo reload          : (ops) re-read the config at runtime.
 * - /lannovo persist         : (ops) force-lock the nearest Pokémon.
 * - /lannovo why             : explain the lock decision for the nearest Pokémon.
 * - /lannovo status          : show the loaded config.
 */
object LannoVoCommands {

    /**
     * Each subcommand is a literal child of the root "lannovo" node, and the root has no executes
     * of its own, so a bare /lannovo runs no handler.
     */
    fun register(dispatcher: CommandDispatcher<CommandSourceStack>) {
        dispatcher.register(
            Commands.literal("lannovo")
                .then(Commands.literal("reload").requires { it.hasPermission(2) }
                    .executes(::reload))
                .then(Commands.literal("persist").requires { it.hasPermission(2) }
                    .executes(::persistNearest))
                .then(Commands.literal("why")
                    .executes(::why))
                .then(Commands.literal("status")
                    .executes(::status))
        )
    }

    private fun reload(ctx: CommandContext<CommandSourceStack>): Int {
        LannoVo.reload()
        // Passing true also sends the message to other operators and the server log.
        ctx.source.sendSuccess({ Component.literal("LannoVo config reloaded.") }, true)
        return 1
    }

    private fun persistNearest(ctx: CommandContext<CommandSourceStack>): Int {
        val entity = nearest(ctx) ?: return fail(ctx, "No wild Pokémon nearby.")
        // Forced locks carry the "command" reason and the SNACK source, with no bucket.
        Persistence.lock(entity, reason = "command", source = Persistence.Source.SNACK)
        ctx.source.sendSuccess({ Component.literal("Locked ${entity.pokemon.species.name}.") }, true)
        return 1
    }

    private fun why(ctx: CommandContext<CommandSourceStack>): Int {
        val entity = nearest(ctx) ?: return fail(ctx, "No Pokémon nearby.")
        val pokemon = entity.pokemon

        // Reads the bucket and source kept on the Pokémon, and either may be null.
        val storedBucket = Persistence.storedBucket(pokemon)
        val storedSource = Persistence.storedSource(pokemon)
        // Without a stored source, evaluate as a snack spawn.
        val syntheticSource = storedSource ?: Persistence.Source.SNACK

        // The spawn events call the same decide, so this previews their verdict; why itself never
        // calls lock.
        val decision = Persistence.decide(pokemon, storedBucket, syntheticSource)
        val labels = Persistence.collectLabels(pokemon)
        val tagged = Persistence.isTagged(pokemon)
        val vanilla = entity.isPersistenceRequired
        val alpha = Persistence.isAlpha(pokemon)
        val line = buildString {
            append(pokemon.species.name)
            append(if (decision.persist) " would STAY: " else " would DESPAWN: ")
            append(decision.reasons.joinToString(", "))
            append(" | labels=${labels.joinToString(",")}")
            append(" shiny=${pokemon.shiny} alpha=$alpha IVs ${Persistence.countPerfectIvs(pokemon)}/6 perfect, total ${Persistence.ivTotal(pokemon)}")
            append(" | tagged=$tagged persistenceRequired=$vanilla")
            if (storedBucket != null) append(" storedBucket=$storedBucket")
            if (storedSource != null) append(" storedSource=${storedSource.name.lowercase()}")
            // The note appears only when both stored values are null, which also means decide
            // received a null bucket.
            if (storedBucket == null && storedSource == null)
                append(" (no spawn NBT — bucket rules only apply at spawn time)")
        }
        // Passing false keeps this diagnostic private to the caller.
        ctx.source.sendSuccess({ Component.literal(line) }, false)
        return 1
    }

    private fun status(ctx: CommandContext<CommandSourceStack>): Int {
        val cfg = LannoVo.config
        val line = "LannoVo enabled=${cfg.enabled} buckets=${cfg.persistBuckets} " +
            "labels=${cfg.persistLabels} shinies=${cfg.persistShinies} alphas=${cfg.persistAlphas} allSnacks=${cfg.persistAllSnackSpawns} " +
            "fishing=${cfg.alsoPersistFishing} wild=${cfg.alsoPersistNaturalMatching} notify=${cfg.resolvedNotifyMode()}"
        ctx.source.sendSuccess({ Component.literal(line) }, false)
        return 1
    }

    private fun nearest(ctx: CommandContext<CommandSourceStack>): PokemonEntity? {
        // Returns null when the command comes from a non-player source such as the console, which
        // makes persist and why fail.
        val player = ctx.source.player ?: return null
        // The box is centred on the player and is 24 blocks wide and deep and 16 tall, so it
        // reaches 12 blocks out horizontally and 8 blocks up or down.
        val box = AABB.ofSize(player.position(), 24.0, 16.0, 24.0)
        // Any PokemonEntity in the box qualifies, the closest by straight-line distance wins, and
        // an empty box gives null.
        return player.level().getEntitiesOfClass(PokemonEntity::class.java, box)
            .minByOrNull { it.distanceTo(player) }
    }

    private fun fail(ctx: CommandContext<CommandSourceStack>, msg: String): Int {
        ctx.source.sendFailure(Component.literal(msg))
        return 0
    }
}
