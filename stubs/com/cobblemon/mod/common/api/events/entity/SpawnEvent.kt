// Stand-in for Cobblemon's entity spawn and load events (the host's Pokémon mod, served by no
// registry here).
package com.cobblemon.mod.common.api.events.entity

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.world.entity.Entity

class SpawnEvent<T : Entity>(val entity: T)

class PokemonEntityLoadEvent(val pokemonEntity: PokemonEntity)
