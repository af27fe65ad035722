// Stand-in for Minecraft's box and vector (the host game, served by no registry here).
package net.minecraft.world.phys

import kotlin.math.sqrt

data class Vec3(val x: Double, val y: Double, val z: Double) {
    fun distanceTo(other: Vec3): Double {
        val dx = x - other.x
        val dy = y - other.y
        val dz = z - other.z
        return sqrt(dx * dx + dy * dy + dz * dz)
    }
}

class AABB(val min: Vec3, val max: Vec3) {
    fun contains(point: Vec3): Boolean =
        point.x >= min.x && point.x < max.x && point.y >= min.y && point.y < max.y && point.z >= min.z && point.z < max.z

    companion object {
        /** A box of the given full sizes, centred on [center]. */
        @JvmStatic
        fun ofSize(center: Vec3, xSize: Double, ySize: Double, zSize: Double): AABB = AABB(
            Vec3(center.x - xSize / 2, center.y - ySize / 2, center.z - zSize / 2),
            Vec3(center.x + xSize / 2, center.y + ySize / 2, center.z + zSize / 2),
        )
    }
}
