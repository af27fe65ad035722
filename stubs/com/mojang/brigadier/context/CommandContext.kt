// Stand-in for Brigadier's CommandContext: what a running command sees.
package com.mojang.brigadier.context

class CommandContext<S>(val source: S)
