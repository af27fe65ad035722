// Stand-in for Minecraft's ChatFormatting (the host game, served by no registry here): the § codes.
package net.minecraft

/**
 * Unlike Minecraft's ChatFormatting, no name or RGB value comes with each code.
 */
enum class ChatFormatting(val code: Char, private val isFormat: Boolean = false) {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    OBFUSCATED('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true), ITALIC('o', true),
    RESET('r');

    val isColor: Boolean get() = !isFormat && this != RESET

    companion object {
        @JvmStatic
        fun getByCode(code: Char): ChatFormatting? = entries.firstOrNull { it.code == code.lowercaseChar() }
    }
}
