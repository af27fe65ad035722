// Stand-in for Cobblemon's CobblemonEvents (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.events.cooking.PokeSnackSpawnPokemonEvent
import com.cobblemon.mod.common.api.events.entity.PokemonEntityLoadEvent
import com.cobblemon.mod.common.api.events.entity.SpawnEvent
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent
import com.cobblemon.mod.common.api.reactive.EventObservable
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

/**
 * Only these four events exist here; Cobblemon's object declares many more.
 */
object CobblemonEvents {
    @JvmField val POKE_SNACK_SPAWN_POKEMON_POST = EventObservable<PokeSnackSpawnPokemonEvent.Post>()
    @JvmField val BOBBER_SPAWN_POKEMON_POST = EventObservable<BobberSpawnPokemonEvent.Post>()
    @JvmField val POKEMON_ENTITY_SPAWN = EventObservable<SpawnEvent<PokemonEntity>>()
    @JvmField val POKEMON_ENTITY_LOAD = EventObservable<PokemonEntityLoadEvent>()
}
