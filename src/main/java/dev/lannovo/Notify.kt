package dev.lannovo

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.ChatFormatting
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent
import net.minecraft.network.chat.Style
import net.minecraft.server.level.ServerLevel

/**
 * In-game lock notifications. Sends a themed actionbar/chat message to players
 * near the freshly-locked Pokémon.
 *
 * Format codes use the legacy `&` syntax (e.g. "&cRedStone"), which we translate
 * into a Component tree manually.
 */
object Notify {

    /** Format a lock message from the config template. */
    fun lockMessage(species: String, reasons: String): Component {
        val fmtRaw = LannoVo.config.notifyFormat.ifBlank { "&aLannoVo locked &f{species} &7({reasons})" }
        // Placeholders are filled before the '&' swap, so an '&' inside the species name or
        // reasons also becomes a format code.
        val text = fmtRaw
            .replace("{species}", species)
            .replace("{reasons}", reasons)
            .replace('&', '§')
        return parseLegacy(text)
    }

    /** Send a notification to all players within [notifyRadius] of the entity. */
    fun sendNear(entity: PokemonEntity, species: String, reasons: String) {
        val mode = LannoVo.config.resolvedNotifyMode()
        if (mode == "none") return
        val level = entity.level() as? ServerLevel ?: return
        val radius = LannoVo.config.notifyRadius
        val msg = lockMessage(species, reasons)

        for (player in level.players()) {
            // Only players in the entity's own level are checked. The distance is straight-line
            // 3D, and a player exactly at the radius still gets the message.
            if (player.distanceTo(entity) > radius) continue
            when (mode) {
                "chat" -> player.displayClientMessage(msg, false)
                "both" -> { player.displayClientMessage(msg, true); player.displayClientMessage(msg, false) }
                else   -> player.displayClientMessage(msg, true) // actionbar
            }
        }
    }

    /**
     * Parse a string with `§` legacy format codes into a Component tree.
     * Supports colors (0-9, a-f) and the standard format flags (l/o/n/m/k/r).
     */
    fun parseLegacy(text: String): Component {
        val root: MutableComponent = Component.empty()
        var style: Style = Style.EMPTY
        val buf = StringBuilder()
        var i = 0
        while (i < text.length) {
            val c = text[i]
            // A trailing '§' with no code after it is kept as plain text.
            if (c == '§' && i + 1 < text.length) {
                // Text gathered so far is emitted with the old style before the style changes.
                flush(buf, root, style)
                val code = text[i + 1].lowercaseChar()
                val fmt = ChatFormatting.getByCode(code)
                if (fmt != null) {
                    style = when {
                        fmt == ChatFormatting.RESET -> Style.EMPTY
                        // A colour drops earlier flags. So "§l§c" is plain red and "§c§l" is bold
                        // red.
                        fmt.isColor -> Style.EMPTY.withColor(fmt)
                        else -> style.applyFormat(fmt)
                    }
                }
                // An unknown code character is skipped along with the '§', and the style is left
                // as it was.
                i += 2
                continue
            }
            buf.append(c)
            i++
        }
        flush(buf, root, style)
        return root
    }

    private fun flush(buf: StringBuilder, root: MutableComponent, style: Style) {
        if (buf.isEmpty()) return
        root.append(Component.literal(buf.toString()).withStyle(style))
        buf.setLength(0)
    }
}
