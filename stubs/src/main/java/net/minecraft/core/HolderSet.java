// Stand-in of Minecraft 1.21.1: a set of holders (only named in signatures here).
package net.minecraft.core;

import java.util.List;

public record HolderSet<T>(List<Holder<T>> contents) { }
