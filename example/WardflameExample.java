// The host's part, on the stand-ins in stubs/: launch the mod, start a server, and let one player use a Ward Torch.
import com.renretra.wardflame.Wardflame;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class WardflameExample {
	public static void main(String[] args) throws Exception {
		// Runs the mod's initializer with run as the game folder, so its config file lands under
		// run/config.
		FabricLoader.getInstance().launch(Path.of("run"));
		MinecraftServer server = new MinecraftServer(Path.of("run", "world"));
		server.start();
		ServerLevel level = server.getLevel(Level.OVERWORLD);
		ServerPlayer player = new ServerPlayer("Alex");
		// The player stands 20 blocks east of the torch placed below, inside even the default
		// 64-block ward.
		player.setPos(20.5, 64, 0.5);
		level.addFreshEntity(player);

		BlockPos pos = new BlockPos(0, 64, 0);
		BlockState torch = Wardflame.TORCH.defaultBlockState();
		level.setBlock(pos, torch);
		// As in the tests, setPlacedBy follows setBlock; it lists and saves the torch and shows
		// the lit message on the placer's action bar.
		Wardflame.TORCH.setPlacedBy(level, pos, torch, player, new ItemStack(Wardflame.TORCH_ITEM));
		torch.useWithoutItem(level, player, new BlockHitResult(pos));
		// The first click shows the status; this one offers an ender eye, stretching the ward from
		// 64 to 80 blocks.
		player.mainHand = new ItemStack(Items.ENDER_EYE);
		torch.useWithoutItem(level, player, new BlockHitResult(pos));
		server.runCommand("wardflame", player);
		server.runCommand("wardflame list", player);

		// 40 blocks out lies inside the 80-block ward and 200 lies outside, so only the second
		// spawn should be allowed.
		boolean inside = NaturalSpawner.isValidSpawnPostitionForType(level, MobCategory.MONSTER, null, null, null,
			new BlockPos.MutableBlockPos(40, 64, 0), 0);
		boolean outside = NaturalSpawner.isValidSpawnPostitionForType(level, MobCategory.MONSTER, null, null, null,
			new BlockPos.MutableBlockPos(200, 64, 0), 0);
		for (int tick = 0; tick < 20; tick++) {
			server.tickServer();
		}
		server.stop();

		// The output is read after stopping, so it includes whatever the 20 ticks added.
		player.actionBar.forEach(line -> System.out.println("Action bar: " + line));
		player.chat.forEach(line -> System.out.println("Chat: " + line));
		System.out.println("May a monster spawn at 40, 64, 0, inside the ward? " + inside);
		System.out.println("May a monster spawn at 200, 64, 0, outside it? " + outside);
	}
}
