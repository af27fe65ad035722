// Stand-in for Brigadier's CommandSyntaxException: an unknown, incomplete or forbidden command.
package com.mojang.brigadier.exceptions

class CommandSyntaxException(message: String) : Exception(message)
