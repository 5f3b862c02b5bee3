// Stand-in of Minecraft 1.21.1: an advancement, done once each of its criteria is met.
package net.minecraft.advancements;

import java.util.List;

public record Advancement(List<String> criteria) { }
