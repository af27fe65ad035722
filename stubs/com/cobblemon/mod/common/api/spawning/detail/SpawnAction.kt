// Stand-in for Cobblemon's SpawnAction (the host's Pokémon mod, served by no registry here). The
// bucket is typed Any, as the mod reads it by reflection and also takes a String.
package com.cobblemon.mod.common.api.spawning.detail

class SpawnAction<R>(val bucket: Any)
