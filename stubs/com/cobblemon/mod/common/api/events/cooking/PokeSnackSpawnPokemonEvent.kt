// Stand-in for Cobblemon's PokeSnack spawn event (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.api.events.cooking

import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

interface PokeSnackSpawnPokemonEvent {
    class Post(val spawnAction: SpawnAction<*>, val pokemonEntity: PokemonEntity) : PokeSnackSpawnPokemonEvent
}
