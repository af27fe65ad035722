package dev.lannovo

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.cooking.PokeSnackSpawnPokemonEvent
import com.cobblemon.mod.common.api.events.entity.PokemonEntityLoadEvent
import com.cobblemon.mod.common.api.events.entity.SpawnEvent
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

/**
 * Event wiring.
 *
 *   - POKE_SNACK_SPAWN_POKEMON_POST  -> the wild Pokémon a PokeSnack calls out.
 *   - BOBBER_SPAWN_POKEMON_POST      -> fishing results (gated by alsoPersistFishing).
 *   - POKEMON_ENTITY_SPAWN           -> natural spawns (gated by alsoPersistNaturalMatching).
 *   - POKEMON_ENTITY_LOAD            -> re-applies persistence to tagged Pokémon on load.
 */
object LannoVoEvents {

    fun register() {
        CobblemonEvents.POKE_SNACK_SPAWN_POKEMON_POST.subscribe(Priority.NORMAL, ::onSnack)
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.subscribe(Priority.NORMAL, ::onFish)
        // LOWEST priority lets every other spawn subscriber run first.
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.LOWEST, ::onWild)
        CobblemonEvents.POKEMON_ENTITY_LOAD.subscribe(Priority.NORMAL, ::onLoad)
    }

    private fun onSnack(event: PokeSnackSpawnPokemonEvent.Post) {
        // A bucket lookup that throws is treated as no bucket, so the spawn is still judged on its
        // other traits.
        val bucket = try { Persistence.bucketOf(event.spawnAction) } catch (e: Exception) { null }
        apply(event.pokemonEntity, bucket, Persistence.Source.SNACK)
    }

    private fun onFish(event: BobberSpawnPokemonEvent.Post) {
        if (!LannoVo.config.alsoPersistFishing) return
        val bucket = try { Persistence.bucketOf(event.spawnAction) } catch (e: Exception) { null }
        apply(event.pokemon, bucket, Persistence.Source.FISHING)
    }

    private fun onWild(event: SpawnEvent<PokemonEntity>) {
        // Natural spawns are only considered when enabled in the config.
        if (!LannoVo.config.alsoPersistNaturalMatching) return
        val entity = event.entity
        if (entity.pokemon.ownerUUID != null) return // never wild-persist owned Pokémon.
        // Skipping entities that already carry the lock flag avoids locking them a second time.
        if (entity.pokemon.persistentData.getBoolean(LannoVo.NBT_KEY)) return // already locked
        // Natural spawns carry no bucket.
        apply(entity, bucket = null, source = Persistence.Source.WILD)
    }

    private fun onLoad(event: PokemonEntityLoadEvent) {
        // Load events bypass the config gates and the owner check used at spawn.
        Persistence.reapplyIfTagged(event.pokemonEntity)
    }

    private fun apply(entity: PokemonEntity, bucket: String?, source: Persistence.Source) {
        // Never persist owned Pokémon.
        if (entity.pokemon.ownerUUID != null) return
        val decision = Persistence.decide(entity.pokemon, bucket, source)
        // Logged for every decision, including those that do not persist.
        LannoVo.logDebug(
            "${entity.pokemon.species.name} source=$source bucket=$bucket -> ${decision.persist} ${decision.reasons}"
        )
        if (decision.persist) {
            // The joined reasons become the lock reason, passed along with the bucket and source.
            Persistence.lock(entity, decision.reasons.joinToString(", "), bucket, source)
        }
    }
}
