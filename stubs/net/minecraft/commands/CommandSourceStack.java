// Stand-in for Minecraft.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer player) {
	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
		return player;
	}

	/**
	 * Ignores the broadcast flag, which in the game also informs operators.
	 */
	public void sendSuccess(Supplier<Component> text, boolean broadcast) {
		if (player == null) System.out.println(text.get().getString());
		else player.sendSystemMessage(text.get(), false);
	}
}
