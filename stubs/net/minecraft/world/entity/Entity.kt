// Stand-in for Minecraft's entities (the host game, served by no registry here).
package net.minecraft.world.entity

import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3

open class Entity(private val level: Level, private val position: Vec3) {
    fun position(): Vec3 = position
    fun level(): Level = level

    /** Straight-line 3D distance. */
    fun distanceTo(other: Entity): Float = position.distanceTo(other.position).toFloat()
}

open class Mob(level: Level, position: Vec3) : Entity(level, position) {
    private var persistenceRequired = false

    /** The flag that keeps the host's despawning away from this mob. */
    val isPersistenceRequired: Boolean get() = persistenceRequired

    fun setPersistenceRequired() {
        persistenceRequired = true
    }
}
