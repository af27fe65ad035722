// Stand-in for Cobblemon's SpawnBucket (the host's Pokémon mod, served by no registry here).
package com.cobblemon.mod.common.api.spawning

class SpawnBucket(val name: String)
