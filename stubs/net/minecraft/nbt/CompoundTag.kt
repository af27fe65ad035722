// Stand-in for Minecraft's CompoundTag (the host game, served by no registry here): named values.
package net.minecraft.nbt

class CompoundTag {
    private val values = mutableMapOf<String, Any>()

    fun putBoolean(key: String, value: Boolean) {
        values[key] = value
    }

    fun putString(key: String, value: String) {
        values[key] = value
    }

    fun getBoolean(key: String): Boolean = values[key] as? Boolean ?: false
    fun getString(key: String): String = values[key] as? String ?: ""
    fun contains(key: String): Boolean = key in values
}
