// Stand-in for Cobblemon's Priority (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.api

/** Subscribers run in this order: LOWEST last. */
enum class Priority { NORMAL, LOWEST }
