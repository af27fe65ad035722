// Stand-in for Cobblemon's PokemonEntity (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.world.entity.Mob
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3

class PokemonEntity(level: Level, position: Vec3, val pokemon: Pokemon) : Mob(level, position)
