// Stand-in for Minecraft's server level and player (the host game, served by no registry here).
package net.minecraft.server.level

import net.minecraft.network.chat.Component
import net.minecraft.world.entity.Entity
import net.minecraft.world.level.Level
import net.minecraft.world.phys.Vec3

class ServerLevel : Level() {
    fun players(): List<ServerPlayer> = entities.filterIsInstance<ServerPlayer>()
}

/** [display] shows a message on the player's screen: true for the action bar, false for chat. */
class ServerPlayer(level: ServerLevel, position: Vec3, private val display: (Component, Boolean) -> Unit) :
    Entity(level, position) {
    fun displayClientMessage(message: Component, actionBar: Boolean) = display(message, actionBar)
}
