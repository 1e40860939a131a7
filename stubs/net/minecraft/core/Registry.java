// Stand-in for Minecraft.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
	private final Map<Identifier, T> entries = new HashMap<>();

	public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		// A repeated id silently replaces the old value here; Minecraft's registry throws instead.
		registry.entries.put(id, value);
		return value;
	}

	public T get(Identifier id) {
		return entries.get(id);
	}
}
