// Stand-in for Minecraft.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Level implements BlockGetter {
	public static final ResourceKey<Level> OVERWORLD = dimension("overworld"), NETHER = dimension("the_nether");
	public static final BlockState AIR = new Block(BlockBehaviour.Properties.of()).defaultBlockState();
	public final Set<BlockPos> power = new HashSet<>();
	public final List<Entity> entities = new ArrayList<>();
	public final List<String> sounds = new ArrayList<>();
	public final List<Map.Entry<String, Vec3>> particles = new ArrayList<>();
	public final List<Map.Entry<BlockPos, ItemStack>> drops = new ArrayList<>();
	private final ResourceKey<Level> dimension;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Set<List<Integer>> unloadedChunks = new HashSet<>();

	public Level(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	private static ResourceKey<Level> dimension(String name) {
		return new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace(name));
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public boolean isClientSide() {
		return false;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, AIR);
	}

	public void setBlock(BlockPos pos, BlockState state) {
		BlockState old = getBlockState(pos);
		blocks.put(pos, state);
		// The removal and placement hooks run only when the state object changes, always with
		// movedByPiston false, and no update flags or neighbour updates exist here.
		if (old != state) {
			old.affectNeighborsAfterRemoval((ServerLevel) this, pos);
			state.onPlace(this, pos, old);
		}
	}

	private static List<Integer> chunk(BlockPos pos) {
		return List.of(pos.getX() >> 4, pos.getZ() >> 4);
	}

	/**
	 * Every chunk counts as loaded until setChunkLoaded marks it otherwise; loading is never
	 * driven by players here.
	 */
	public boolean isLoaded(BlockPos pos) {
		return !unloadedChunks.contains(chunk(pos));
	}

	public void setChunkLoaded(BlockPos pos, boolean loaded) {
		if (loaded) unloadedChunks.remove(chunk(pos));
		else unloadedChunks.add(chunk(pos));
	}

	/**
	 * Only positions listed in power that share a face count, so a power entry at (0, 1, 0)
	 * signals (0, 0, 0) but one at (1, 1, 0) does not; no redstone is read.
	 */
	public boolean hasNeighborSignal(BlockPos pos) {
		return power.stream().anyMatch(p -> Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY())
			+ Math.abs(p.getZ() - pos.getZ()) == 1);
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		return entities.stream().filter(type::isInstance).map(type::cast)
			.filter(entity -> box.contains(entity.position()) && filter.test(entity)).toList();
	}

	/**
	 * Records only the sound name; player, position, volume and pitch are ignored.
	 */
	public void playSound(Player player, BlockPos pos, String sound, SoundSource source, float volume, float pitch) {
		sounds.add(sound);
	}

	public void addParticle(String type, double x, double y, double z, double dx, double dy, double dz) {
		particles.add(Map.entry(type, new Vec3(x, y, z)));
	}

	public DamageSources damageSources() {
		return new DamageSources();
	}
}
