// Stand-in for Minecraft.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public class Stats {
	public static final Stats CUSTOM = new Stats();
	public static final Identifier TIME_SINCE_REST = Identifier.withDefaultNamespace("time_since_rest");

	public Stat get(Identifier id) {
		return new Stat(id);
	}
}
