// Stand-in for Cobblemon's fishing spawn event (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.api.events.fishing

import com.cobblemon.mod.common.api.spawning.detail.SpawnAction
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

interface BobberSpawnPokemonEvent {
    class Post(val spawnAction: SpawnAction<*>, val pokemon: PokemonEntity) : BobberSpawnPokemonEvent
}
