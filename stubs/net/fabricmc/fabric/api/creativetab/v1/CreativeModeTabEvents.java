// Stand-in for Fabric API.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public class CreativeModeTabEvents {
	private static final Map<ResourceKey<CreativeModeTab>, Event<Consumer<Output>>> EVENTS = new HashMap<>();

	public static Event<Consumer<Output>> modifyOutputEvent(ResourceKey<CreativeModeTab> tab) {
		return EVENTS.computeIfAbsent(tab, key -> Event.consumers());
	}

	public record Output(List<Item> items) {
		public void insertAfter(Item after, Item item) {
			items.add(items.indexOf(after) + 1, item);
		}
	}
}
