// Stand-in for Cobblemon's Stats (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.api.pokemon.stats

enum class Stats { HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED }
