// Stand-in for Minecraft's chat components (the host game, served by no registry here): text with a
// style and appended siblings.
package net.minecraft.network.chat

import net.minecraft.ChatFormatting

interface Component {
    /** The plain text of this component and its siblings. */
    fun getString(): String

    companion object {
        @JvmStatic
        fun literal(text: String): MutableComponent = MutableComponent(text)

        @JvmStatic
        fun empty(): MutableComponent = MutableComponent("")
    }
}

class MutableComponent(val text: String) : Component {
    var style: Style = Style.EMPTY
        private set
    val siblings = mutableListOf<Component>()

    fun append(sibling: Component): MutableComponent = apply { siblings += sibling }
    /**
     * Replaces the style outright here; Minecraft's withStyle(Style) lays the new style over the
     * old one.
     */
    fun withStyle(style: Style): MutableComponent = apply { this.style = style }
    override fun getString(): String = text + siblings.joinToString("") { it.getString() }
}

/**
 * Minecraft's Style also holds font, click, hover and insertion fields.
 */
data class Style(
    val color: ChatFormatting? = null,
    val isBold: Boolean = false,
    val isItalic: Boolean = false,
    val isUnderlined: Boolean = false,
    val isStrikethrough: Boolean = false,
    val isObfuscated: Boolean = false,
) {
    fun withColor(color: ChatFormatting): Style = copy(color = color)

    fun applyFormat(format: ChatFormatting): Style = when (format) {
        ChatFormatting.BOLD -> copy(isBold = true)
        ChatFormatting.ITALIC -> copy(isItalic = true)
        ChatFormatting.UNDERLINE -> copy(isUnderlined = true)
        ChatFormatting.STRIKETHROUGH -> copy(isStrikethrough = true)
        ChatFormatting.OBFUSCATED -> copy(isObfuscated = true)
        ChatFormatting.RESET -> EMPTY
        else -> withColor(format)
    }

    companion object {
        @JvmField
        val EMPTY = Style()
    }
}
