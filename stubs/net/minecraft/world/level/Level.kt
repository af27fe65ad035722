// Stand-in for Minecraft's Level (the host game, served by no registry here): the entities of one world.
package net.minecraft.world.level

import net.minecraft.world.entity.Entity
import net.minecraft.world.phys.AABB

open class Level {
    val entities = mutableListOf<Entity>()

    /** The entities of [type] whose position lies in [box]. */
    fun <T : Entity> getEntitiesOfClass(type: Class<T>, box: AABB): List<T> =
        entities.filter { type.isInstance(it) && box.contains(it.position()) }.map(type::cast)
}
