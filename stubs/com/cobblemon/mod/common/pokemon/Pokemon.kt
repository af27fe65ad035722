// Stand-in for Cobblemon's Pokémon data (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.abilities.Ability
import com.cobblemon.mod.common.api.abilities.PotentialAbility
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import java.util.UUID
import net.minecraft.nbt.CompoundTag

class Species(val name: String, val labels: Set<String> = emptySet())

class FormData(val labels: Set<String> = emptySet(), val abilities: List<PotentialAbility> = emptyList())

class IVs {
    private val values = mutableMapOf<Stats, Int>()

    operator fun get(stat: Stats): Int? = values[stat]

    operator fun set(stat: Stats, value: Int) {
        values[stat] = value
    }
}

class Pokemon(var species: Species, var form: FormData, var ability: Ability) {
    var shiny = false
    var isAlpha = false
    var aspects: Set<String> = emptySet()
    var ownerUUID: UUID? = null
    val persistentData = CompoundTag()
    /**
     * Every stat starts unset, so get gives null; Cobblemon rolls a Pokémon's IVs when it is
     * created.
     */
    val ivs = IVs()
}
