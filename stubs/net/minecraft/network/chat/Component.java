// Stand-in for Minecraft.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class Component {
	public static final Map<String, String> LANG = new HashMap<>();
	private final String text;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private ChatFormatting colour;

	private Component(String text, Object[] args) {
		this.text = text;
		this.args = args;
	}

	public static Component literal(String text) {
		return new Component(text, null);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args);
	}

	public Component append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public Component append(String text) {
		return append(literal(text));
	}

	public Component withStyle(ChatFormatting colour) {
		this.colour = colour;
		return this;
	}

	public String getString() {
		// Arguments go through String.format here, so a pattern that does not match its arguments
		// throws; Minecraft falls back to the unformatted text.
		StringBuilder out = new StringBuilder(args == null ? text : String.format(LANG.getOrDefault(text, text), args));
		siblings.forEach(sibling -> out.append(sibling.getString()));
		return out.toString();
	}
}
