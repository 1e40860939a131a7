package com.renretra.wardflame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * The Ward Torch: while it is lit, hostile mobs cannot spawn inside the cube
 * of its ward. A redstone signal switches it off. Offerings fed to it add
 * reach, smite, vigil, sanctuary and frost.
 */
public class Wardflame implements ModInitializer {

	public static final String ID = "wardflame";

	private static Identifier id(String name) {
		return Identifier.fromNamespaceAndPath(ID, name);
	}

	/**
	 * The light level is 15 for every state, lit or switched off.
	 */
	public static final Block TORCH = Registry.register(BuiltInRegistries.BLOCK, id("ward_torch"),
		new Torch(BlockBehaviour.Properties.of()
			.setId(ResourceKey.create(Registries.BLOCK, id("ward_torch")))
			.mapColor(MapColor.WOOD).strength(1.5F).sound(SoundType.WOOD)
			.lightLevel(state -> 15)
			.noOcclusion()));

	public static final Item TORCH_ITEM = Registry.register(BuiltInRegistries.ITEM, id("ward_torch"),
		new BlockItem(TORCH, new Item.Properties()
			.setId(ResourceKey.create(Registries.ITEM, id("ward_torch")))
			.useBlockDescriptionPrefix()));

	/** Server config, hand edited, wardflame.json in the config folder. */
	public static Config config = new Config();

	/**
	 * Read and written by Gson, so the field name is the key in wardflame.json.
	 */
	public static class Config {
		/** Radius in blocks a lit Ward Torch wards, on every side. */
		public int radius = 64;
	}

	/**
	 * Where the Ward Torches are, kept per dimension: dimension id, then the
	 * torches that stand there, each packed into one number. A Ward Torch has
	 * no block entity, so this registry is what tells the mod where to ward and
	 * it has to survive a restart, hence the file in the world.
	 */
	private static Map<String, Set<Long>> torches = new HashMap<>();
	private static @Nullable MinecraftServer server;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	/** At most this many Eyes of Ender feed the torch, reach tops out here. */
	public static final int MAX_REACH = 3;

	/** Blocks of reach one Eye of Ender adds to the base radius. */
	public static final int REACH_STEP = 16;

	/** Smite radius, in whole blocks. */
	public static final int SMITE_RADIUS = 16;

	public static final int SANCTUARY_RADIUS = 24;

	/**
	 * Serialised by Gson under these field names. Renaming one drops that offering from every
	 * saved file.
	 */
	public static class Upgrade {
		public int reach;
		public boolean smite, vigil;
		/** Was fed a Golden Apple: players inside rest, and no phantom hunts there. */
		public boolean sanctuary;
		/** Was fed Blue Ice: hostile mobs inside are slowed. */
		public boolean frost;

		public boolean none() {
			return reach == 0 && !smite && !vigil && !sanctuary && !frost;
		}
	}

	/** What each torch has been fed, kept apart from {@link #torches} in a file of its own. */
	private static Map<String, Map<Long, Upgrade>> upgrades = new HashMap<>();

	/** What a vigil has already named, so each mob is announced once. */
	private static final Set<UUID> seen = new HashSet<>();

	@Override
	public void onInitialize() {
		Path file = FabricLoader.getInstance().getConfigDir().resolve("wardflame.json");
		try {
			if (Files.exists(file)) {
				// Gson returns null for an empty file, hence the check below. Fields missing from
				// the file keep their defaults from the Config constructor.
				config = GSON.fromJson(Files.readString(file), Config.class);
			}
			if (config == null) {
				config = new Config();
			}
			// Written back so the file exists and shows every field, defaults included.
			Files.writeString(file, GSON.toJson(config));
		} catch (Exception e) {
			System.err.println("[Wardflame] Using default config, could not read " + file + ": " + e);
			config = new Config();
		}

		CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, environment) ->
			dispatcher.register(Commands.literal("wardflame")
				.executes(context -> {
					ServerPlayer player = context.getSource().getPlayerOrException();
					Component text = where(player);
					context.getSource().sendSuccess(() -> text, false);
					return count(player.level());
				})
				.then(Commands.literal("list").executes(context -> {
					String text = list(context.getSource().getPlayerOrException().level());
					context.getSource().sendSuccess(
						() -> Component.literal(text).withStyle(ChatFormatting.GOLD), false);
					return 1;
				}))));

		ServerLifecycleEvents.SERVER_STARTED.register(Wardflame::load);
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Twenty ticks, about once a second.
			if (server.getTickCount() % 20 == 0) {
				for (ServerLevel level : server.getAllLevels()) {
					pulse(level);
				}
			}

			// Every half second, players holding a Ward Torch see the border of
			// the nearest ward, and a line on where they stand.
			if (server.getTickCount() % 10 == 0) {
				for (ServerPlayer player : server.getPlayerList().getPlayers()) {
					Component line = border(player);
					if (line != null) {
						player.sendSystemMessage(line, true);
					}
				}
			}
		});
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			// Cleared on stop so a next world started in the same process does not inherit these.
			// A null server also turns save() and saveUpgrades() into no-ops.
			torches = new HashMap<>();
			upgrades = new HashMap<>();
			seen.clear();
			Wardflame.server = null;
		});

		// Into the functional blocks tab, right after the soul lantern.
		CreativeModeTabEvents.modifyOutputEvent(
				ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("functional_blocks")))
			.register(content -> content.insertAfter(Items.SOUL_LANTERN, TORCH_ITEM));
	}

	// --- the registry of Ward Torches --------------------------------------------------

	private static Path dataFile(MinecraftServer server) {
		return server.getWorldPath(LevelResource.ROOT).resolve(ID + ".json");
	}

	private static void load(MinecraftServer server) {
		// Set first, so any save from here on writes into this world's folder.
		Wardflame.server = server;
		torches = new HashMap<>();
		try {
			Path file = dataFile(server);
			if (Files.exists(file)) {
				Map<String, Set<Long>> read = GSON.fromJson(Files.readString(file),
					new TypeToken<Map<String, Set<Long>>>() {}.getType());
				if (read != null) {
					// Each set is copied into a HashSet the registry owns, which add() and
					// remove() then change.
					read.forEach((key, positions) -> torches.put(key, new HashSet<>(positions)));
				}
			}
		} catch (Exception e) {
			System.err.println("[Wardflame] Could not read torch positions: " + e);
		}

		upgrades = new HashMap<>();
		try {
			Path file = upgradeFile(server);
			if (Files.exists(file)) {
				Map<String, Map<Long, Upgrade>> read = GSON.fromJson(Files.readString(file),
					new TypeToken<Map<String, Map<Long, Upgrade>>>() {}.getType());
				if (read != null) {
					// JSON object keys are strings; the type token turns them back into the packed
					// Long positions.
					read.forEach((key, rows) -> upgrades.put(key, new HashMap<>(rows)));
				}
			}
		} catch (Exception e) {
			System.err.println("[Wardflame] Could not read torch upgrades: " + e);
		}
	}

	private static Path upgradeFile(MinecraftServer server) {
		return server.getWorldPath(LevelResource.ROOT).resolve(ID + "-upgrades.json");
	}

	private static void saveUpgrades() {
		if (server == null) return;
		try {
			Files.writeString(upgradeFile(server), GSON.toJson(upgrades));
		} catch (Exception e) {
			System.err.println("[Wardflame] Could not save torch upgrades: " + e);
		}
	}

	/** What this torch has been fed. Never null, no row reads as a plain torch. */
	public static Upgrade upgrade(Level level, BlockPos pos) {
		Map<Long, Upgrade> all = upgrades.getOrDefault(key(level), Map.of());
		Upgrade u = all.get(pos.asLong());
		// This new Upgrade is not stored. Changes to it are lost.
		return u == null ? new Upgrade() : u;
	}

	/** The ward this torch throws, in blocks on every side. */
	public static int radius(Level level, BlockPos pos) {
		// Reach is capped at MAX_REACH even if a saved file holds more. With the default 64 and
		// two eyes this gives 64 + 16 * 2 = 96, and at most 64 + 48 = 112.
		return config.radius + REACH_STEP * Math.min(MAX_REACH, upgrade(level, pos).reach);
	}

	/**
	 * Feed the torch one item from a player's hand: an Eye of Ender adds reach,
	 * a blaze rod teaches it to smite, a bell to keep vigil, a golden apple
	 * makes it a sanctuary, blue ice spreads frost. Returns what to tell the
	 * player, or null if the item is no offering.
	 */
	public static String offer(ServerLevel level, BlockPos pos, ItemStack hand) {
		boolean eye = hand.is(Items.ENDER_EYE);
		boolean rod = hand.is(Items.BLAZE_ROD);
		boolean bell = hand.is(Items.BELL);
		boolean apple = hand.is(Items.GOLDEN_APPLE);
		boolean frost = hand.is(Items.BLUE_ICE);
		if (!eye && !rod && !bell && !apple && !frost) return null;

		Upgrade u = upgrade(level, pos);
		// Refusals come before any row is created, so a rejected offering leaves the maps
		// unchanged.
		if (eye && u.reach >= MAX_REACH) return "This torch reaches as far as it can.";
		if (rod && u.smite) return "This torch already smites.";
		if (bell && u.vigil) return "This torch already keeps vigil.";
		if (apple && u.sanctuary) return "This torch already is a sanctuary.";
		if (frost && u.frost) return "This torch already spreads frost.";

		// upgrade() hands back a fresh, unstored Upgrade for a plain torch, so changes must go
		// through the stored row made here.
		u = upgrades.computeIfAbsent(key(level), k -> new HashMap<>())
			.computeIfAbsent(pos.asLong(), k -> new Upgrade());
		if (eye) u.reach += 1;
		if (rod) u.smite = true;
		if (bell) u.vigil = true;
		if (apple) u.sanctuary = true;
		if (frost) u.frost = true;
		hand.shrink(1);
		saveUpgrades();

		level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.8F, 1.8F);
		level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
			30, 0.2, 0.3, 0.2, 0.12);

		// Only one item can be in hand, so exactly one flag is set. These returns pick its
		// message, with vigil as the last case.
		if (eye) return "Reach " + u.reach + "/" + MAX_REACH
			+ ": this torch now guards " + radius(level, pos) + " blocks around it.";
		if (apple) return "Sanctuary: players who rest within " + SANCTUARY_RADIUS
			+ " blocks heal slowly, and no phantom hunts them.";
		if (frost) return "Frost: hostile mobs within " + radius(level, pos)
			+ " blocks are slowed.";
		if (rod) return "Smite: hostile mobs within " + SMITE_RADIUS
			+ " blocks of this torch now burn.";
		return "Vigil: this torch rings when a hostile mob comes within " + radius(level, pos) + " blocks.";
	}

	/** Take the offerings back from a torch, as the items to hand out. */
	public static List<ItemStack> strip(Level level, BlockPos pos) {
		List<ItemStack> back = new ArrayList<>();
		Map<Long, Upgrade> all = upgrades.get(key(level));
		// The row is removed, so the same offerings cannot be handed back twice.
		Upgrade u = all == null ? null : all.remove(pos.asLong());
		if (u == null) return back;
		// Every eye fed comes back, as one stack of the reach count.
		if (u.reach > 0) back.add(new ItemStack(Items.ENDER_EYE, u.reach));
		if (u.smite) back.add(new ItemStack(Items.BLAZE_ROD));
		if (u.vigil) back.add(new ItemStack(Items.BELL));
		if (u.sanctuary) back.add(new ItemStack(Items.GOLDEN_APPLE));
		if (u.frost) back.add(new ItemStack(Items.BLUE_ICE));
		saveUpgrades();
		return back;
	}

	/**
	 * The powers of every fed torch in this level, run once a second:
	 * sanctuary for players nearby, then vigil, frost and smite on hostile
	 * mobs within reach.
	 */
	public static void pulse(ServerLevel level) {
		Map<Long, Upgrade> all = upgrades.get(key(level));
		if (all == null) return;
		for (Map.Entry<Long, Upgrade> e : all.entrySet()) {
			Upgrade u = e.getValue();
			BlockPos pos = BlockPos.of(e.getKey());
			// Skip torches with nothing fed, unloaded, gone, or switched off by redstone.
			if (u.none() || !level.isLoaded(pos) || !level.getBlockState(pos).is(TORCH)
				|| level.hasNeighborSignal(pos)) continue;
			if (u.sanctuary) sanctuary(level, pos);
			// Without smite, vigil or frost there are no mobs to look for.
			if (!u.smite && !u.vigil && !u.frost) continue;
			// Vigil and frost look over the whole ward, smite alone only its own radius.
			int reach = radius(level, pos);
			// Mobs with a custom name or more than 100 max health are left alone by vigil, frost
			// and smite.
			List<Monster> mobs = level.getEntitiesOfClass(Monster.class,
				new AABB(pos).inflate(u.vigil || u.frost ? reach : SMITE_RADIUS),
				mob -> mob.isAlive() && !mob.hasCustomName() && mob.getMaxHealth() <= 100);
			for (Monster mob : mobs) {
				// Set.add is true only for a UUID not yet in the set, so each mob rings once. This
				// holds until the set is cleared below.
				if (u.vigil && seen.add(mob.getUUID())) {
					ring(level, pos, reach, mob);
				}
				if (u.frost) {
					// 40 ticks outlasts the 20 ticks between pulses, so a mob that stays inside
					// stays slowed. Amplifier 1 is Slowness II.
					mob.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1, false, false));
					level.sendParticles(ParticleTypes.SNOWFLAKE, mob.getX(), mob.getY() + 0.3, mob.getZ(), 3,
						0.3, 0.2, 0.3, 0.01);
				}
				// The search box is a cube and may be the larger ward. This sphere test keeps
				// smite to 16 blocks from the torch centre, compared squared to avoid a root: 256.
				if (u.smite && mob.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)
					<= SMITE_RADIUS * SMITE_RADIUS) {
					smite(level, pos, mob);
				}
			}
		}
		// Bounds the memory of seen mobs. After a clear, a mob still inside the ward is announced
		// again.
		if (seen.size() > 4096) seen.clear();
	}

	/**
	 * Players within sanctuary reach count as rested, and those at less than
	 * full health and not lately hurt by a mob heal a little now and then.
	 * Returns how many were healed.
	 */
	public static int sanctuary(ServerLevel level, BlockPos pos) {
		int healed = 0;
		for (ServerPlayer player : level.getEntitiesOfClass(ServerPlayer.class,
				new AABB(pos).inflate(SANCTUARY_RADIUS), p -> p.isAlive() && !p.isSpectator())) {
			// Phantoms come by the time since rest; resetting it keeps them away.
			player.resetStat(Stats.CUSTOM.get(Stats.TIME_SINCE_REST));
			// Healing is skipped at full health, or while a mob that hurt the player in the last
			// 100 ticks is still recorded. It also only happens in the first 20 of every 100
			// player ticks. Pulses come 20 ticks apart, so a player heals at most about once in
			// every 100 ticks.
			if (player.getHealth() >= player.getMaxHealth()
				|| player.tickCount - player.getLastHurtByMobTimestamp() < 100 && player.getLastHurtByMob() != null
				|| player.tickCount % 100 >= 20) continue;
			player.heal(2);
			level.sendParticles(ParticleTypes.HEART, player.getX(), player.getY() + player.getBbHeight() + 0.2,
				player.getZ(), 1, 0.2, 0.1, 0.2, 0);
			healed++;
		}
		return healed;
	}

	/** How deep into a ward a point is: the smallest margin to any of its six faces, negative outside. */
	public static int inside(Level level, BlockPos pos, BlockPos player) {
		// The ward is a cube, so the distance is the largest of the three axis gaps. With radius
		// 64 and a player 70 blocks east and 10 up, this gives 64 - 70 = -6, six blocks outside.
		return radius(level, pos) - Math.max(Math.abs(pos.getY() - player.getY()),
			Math.max(Math.abs(pos.getX() - player.getX()), Math.abs(pos.getZ() - player.getZ())));
	}

	/** The torch whose ward lies deepest around this player here, inside or not. */
	public static @Nullable BlockPos ward(ServerPlayer player) {
		BlockPos best = null;
		// Starting at MIN_VALUE makes the first torch always win, so this is null only when the
		// dimension has no torch.
		int deepest = Integer.MIN_VALUE;
		for (long packed : torches.getOrDefault(key(player.level()), Set.of())) {
			int in = inside(player.level(), BlockPos.of(packed), player.blockPosition());
			if (in > deepest) {
				deepest = in;
				best = BlockPos.of(packed);
			}
		}
		return best;
	}

	/**
	 * Shows a player holding a Ward Torch the edge of the nearest ward, as soul
	 * flames only they see, and returns a line on where they stand.
	 */
	public static @Nullable Component border(ServerPlayer player) {
		// Only while a Ward Torch is held in either hand.
		if (!player.getMainHandItem().is(TORCH_ITEM) && !player.getOffhandItem().is(TORCH_ITEM)) {
			return null;
		}
		BlockPos ward = ward(player);
		if (ward == null) return null;
		ServerLevel level = player.level();
		int reach = radius(level, ward);
		int in = inside(level, ward, player.blockPosition());

		// The ward is a cube; flames are drawn on its faces in a grid around the player.
		double[] lo = {ward.getX() - reach, ward.getY() - reach, ward.getZ() - reach};
		// The far bound adds one because the block at +reach is still inside, and its far face
		// lies one unit beyond its coordinate.
		double[] hi = {ward.getX() + reach + 1, ward.getY() + reach + 1, ward.getZ() + reach + 1};
		double[] at = {player.getX(), player.getY() + 1, player.getZ()};
		for (int face = 0; face < 3; face++) {
			// u and v are the two axes lying in the face. For face 0, which is x, they are y and
			// z.
			int u = (face + 1) % 3, v = (face + 2) % 3;
			for (double side : new double[]{lo[face], hi[face]}) {
				// Only faces within 24 blocks of the player are drawn.
				if (Math.abs(side - at[face]) > 24) continue;
				// One flame every two blocks, up to ten blocks from the player, kept on the face.
				for (int du = -10; du <= 10; du += 2) {
					for (int dv = -10; dv <= 10; dv += 2) {
						double[] q = new double[3];
						q[face] = side;
						// Snapped to block centres, so the grid of at most 11 by 11 flames does
						// not slide as the player moves within a block.
						q[u] = Math.floor(at[u]) + du + 0.5;
						q[v] = Math.floor(at[v]) + dv + 0.5;
						// Points past the face's own edges are dropped, so flames never hang in
						// the air beside the cube.
						if (q[u] < lo[u] || q[u] > hi[u] || q[v] < lo[v] || q[v] > hi[v]) continue;
						// Sent to this player alone, so other players do not see the border.
						level.sendParticles(player, ParticleTypes.SOUL_FIRE_FLAME, true, false,
							q[0], q[1], q[2], 1, 0, 0, 0, 0);
					}
				}
			}
		}

		return Component.literal(in >= 0
				? "Inside a ward, " + in + " blocks to its edge"
				: "The nearest ward begins " + (-in) + " blocks away")
			.withStyle(in >= 0 ? ChatFormatting.GOLD : ChatFormatting.GRAY);
	}

	/** Hurt a mob near a smiting torch with magic, with flame running from the torch to it. */
	private static void smite(ServerLevel level, BlockPos torch, Monster mob) {
		mob.hurtServer(level, level.damageSources().magic(), 4);
		// A line of flame from the top of the torch to the mob.
		double cx = torch.getX() + 0.5, cy = torch.getY() + 1.1, cz = torch.getZ() + 0.5;
		// Twelve points from 1/12 of the way to the mob's position one block above its feet,
		// skipping the torch top itself.
		for (int step = 1; step <= 12; step++) {
			double f = step / 12.0;
			level.sendParticles(ParticleTypes.FLAME, cx + (mob.getX() - cx) * f,
				cy + (mob.getY() + 1 - cy) * f, cz + (mob.getZ() - cz) * f, 1, 0, 0, 0, 0);
		}
		level.playSound(null, torch, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.3F, 1.6F);
	}

	/** A hostile mob came within a vigil torch's reach: make it glow, name it, and ring the bell. */
	private static void ring(ServerLevel level, BlockPos torch, int reach, Monster mob) {
		// 200 ticks is ten seconds of glowing.
		mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0, false, false));
		// On the action bar, to players in this level within reach plus 32 blocks.
		Component text = Component.literal("Vigil: ").append(mob.getName())
			.append(" near the ward at " + torch.toShortString())
			.withStyle(ChatFormatting.RED);
		for (ServerPlayer listener : level.players()) {
			// Squared on both sides to skip the root. With reach 64, listeners within 96 blocks
			// hear it.
			if (listener.distanceToSqr(torch.getX(), torch.getY(), torch.getZ())
				<= (double) (reach + 32) * (reach + 32)) {
				listener.sendSystemMessage(text, true);
			}
		}
		level.playSound(null, torch, SoundEvents.BELL_BLOCK, SoundSource.BLOCKS, 2F, 1F);
	}

	private static void save() {
		if (server == null) return;
		try {
			Files.writeString(dataFile(server), GSON.toJson(torches));
		} catch (Exception e) {
			System.err.println("[Wardflame] Could not save torch positions: " + e);
		}
	}

	/**
	 * The dimension id, used as the top-level key in both JSON files.
	 */
	private static String key(Level level) {
		return level.dimension().identifier().toString();
	}

	static void add(Level level, BlockPos pos) {
		// add() is false for a position already listed, so a duplicate saves nothing.
		if (torches.computeIfAbsent(key(level), k -> new HashSet<>()).add(pos.asLong())) {
			save();
		}
	}

	static void remove(Level level, BlockPos pos) {
		Set<Long> all = torches.get(key(level));
		if (all != null && all.remove(pos.asLong())) {
			save();
		}
	}

	/** The torch positions in a dimension, as a plain text list. */
	public static String list(Level level) {
		Set<Long> all = torches.getOrDefault(key(level), Set.of());
		if (all.isEmpty()) return "No Ward Torch stands in this dimension.";
		return all.size() + (all.size() == 1 ? " Ward Torch here: " : " Ward Torches here: ")
			+ String.join("  ", all.stream().sorted()
			.map(packed -> BlockPos.of(packed).toShortString()).toList());
	}

	public static int count(Level level) {
		Set<Long> all = torches.get(key(level));
		return all == null ? 0 : all.size();
	}

	/** The Ward Torch nearest to the player in their dimension, in blocks, or -1 if there is none. */
	public static int nearest(ServerPlayer player) {
		Set<Long> all = torches.get(key(player.level()));
		if (all == null || all.isEmpty()) return -1;
		double best = Double.MAX_VALUE;
		for (long packed : all) {
			best = Math.min(best,
				Vec3.atCenterOf(BlockPos.of(packed)).distanceTo(player.position()));
		}
		// Truncated to whole blocks, so 9.9 reads as 9.
		return (int) best;
	}

	/** Which way the nearest torch is, as a compass heading a player can use. */
	public static String way(ServerPlayer player) {
		Set<Long> all = torches.get(key(player.level()));
		if (all == null || all.isEmpty()) return "";
		BlockPos nearest = null;
		double best = Double.MAX_VALUE;
		for (long packed : all) {
			BlockPos pos = BlockPos.of(packed);
			double d = Vec3.atCenterOf(pos).distanceTo(player.position());
			if (d < best) { best = d; nearest = pos; }
		}
		// nearest cannot be null here: the set is not empty, and every finite distance beats
		// MAX_VALUE.
		double dx = nearest.getX() + 0.5 - player.getX();
		double dz = nearest.getZ() + 0.5 - player.getZ();
		String[] compass = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};
		// North is minus Z.
		int octant = (int) Math.round(Math.toDegrees(Math.atan2(dx, -dz)) / 45.0);
		return compass[Math.floorMod(octant, 8)];
	}

	public static BlockPos nearestPos(ServerPlayer player) {
		Set<Long> all = torches.get(key(player.level()));
		BlockPos nearest = null;
		double best = Double.MAX_VALUE;
		if (all != null) for (long packed : all) {
			BlockPos pos = BlockPos.of(packed);
			double d = Vec3.atCenterOf(pos).distanceTo(player.position());
			if (d < best) { best = d; nearest = pos; }
		}
		// Null when the dimension has no torch. where() calls this only once count is above zero.
		return nearest;
	}

	/** Torches in the player's dimension switched off by redstone right now. */
	public static int off(ServerPlayer player) {
		int n = 0;
		for (long packed : torches.getOrDefault(key(player.level()), Set.of())) {
			BlockPos pos = BlockPos.of(packed);
			// Unloaded torches are not counted, since their redstone cannot be read.
			if (player.level().isLoaded(pos) && player.level().hasNeighborSignal(pos)) n++;
		}
		return n;
	}

	/** Where the nearest torch is and whether it is warding you, in plain words. */
	public static Component where(ServerPlayer player) {
		int here = count(player.level());
		// Counts torches in every dimension, used to say how many stand elsewhere.
		int total = torches.values().stream().mapToInt(Set::size).sum();
		if (here == 0) {
			return Component.literal("No Ward Torch stands in this dimension"
				+ (total > 0 ? ", " + total + " in other dimensions" : ""))
				.withStyle(ChatFormatting.GRAY);
		}
		return Component.literal(here + (here == 1 ? " Ward Torch" : " Ward Torches") + " in this dimension, "
			+ "the nearest " + nearest(player) + " blocks " + way(player)
			+ " (" + nearestPos(player).toShortString() + ")"
			+ (nearest(player) >= 40
				? ", about " + (nearest(player) * 10 / 43) + " s on foot" : "")  // roughly 4.3 blocks/s
			+ (guarded(player.level(), player.blockPosition()) ? ", you stand inside its ward" : "")
			+ (total > here
				? ", " + total + " in all dimensions" : "")
			+ (off(player) > 0
				? ", " + off(player) + " switched off by redstone" : "")
			+ ", the nearest guards " + radius(player.level(), nearestPos(player)) + " blocks around it")
			.withStyle(ChatFormatting.GOLD);
	}

	/**
	 * Whether a position lies in the ward of a lit Ward Torch in this
	 * dimension. A torch in an unloaded chunk counts as lit; a torch whose
	 * loaded block is gone is forgotten.
	 */
	public static boolean guarded(ServerLevel level, BlockPos pos) {
		Set<Long> all = torches.get(key(level));
		if (all == null || all.isEmpty()) return false;
		boolean held = false, forgot = false;
		Iterator<Long> it = all.iterator();
		while (it.hasNext()) {
			BlockPos torch = BlockPos.of(it.next());
			// The range test runs before the loaded check, so only torches whose ward could cover
			// pos are pruned. A torch 200 blocks away with radius 64 is skipped untouched, even if
			// its block is gone.
			int radius = radius(level, torch);
			if (Math.abs(torch.getX() - pos.getX()) > radius
					|| Math.abs(torch.getY() - pos.getY()) > radius
					|| Math.abs(torch.getZ() - pos.getZ()) > radius) {
				continue;
			}
			if (level.isLoaded(torch) && !level.getBlockState(torch).is(TORCH)) {
				// Removing through the iterator is what lets the set shrink in the middle of this
				// loop.
				it.remove();
				forgot = true;
				continue;
			}
			// An unloaded torch counts as holding, so the ward stays in force while its chunk is
			// away. A loaded but powered torch falls through and the loop moves on.
			if (!level.isLoaded(torch) || !level.hasNeighborSignal(torch)) {
				held = true;
				break;
			}
			// A powered torch stays in the set; keep looking for one that holds.
		}
		// Saved once after the loop, however many torches were forgotten.
		if (forgot) save();
		return held;
	}

	public static Component status(Level level, BlockPos pos) {
		return level.hasNeighborSignal(pos)
			? Component.translatable("wardflame.off").withStyle(ChatFormatting.GRAY)
			: Component.translatable("wardflame.on", radius(level, pos))
				.append((upgrade(level, pos).smite ? " + smite" : "")
					+ (upgrade(level, pos).vigil ? " + vigil" : "")
					+ (upgrade(level, pos).sanctuary ? " + sanctuary" : "")
					+ (upgrade(level, pos).frost ? " + frost" : ""))
				.withStyle(ChatFormatting.GOLD);
	}

	/** Only monsters are refused: the ward keeps the evil out, not life. */
	public static boolean blocks(ServerLevel level, MobCategory category, BlockPos pos) {
		return category == MobCategory.MONSTER && guarded(level, pos);
	}

	/** The Ward Torch block: a full-height post, six pixels wide. */
	public static final class Torch extends Block {
		/**
		 * Pixels 5 to 11 on x and z, 0 to 16 up: six wide, full height.
		 */
		private static final VoxelShape SHAPE = Block.box(5, 0, 5, 11, 16, 11);

		Torch(Properties properties) {
			super(properties);
		}

		@Override
		protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
			return SHAPE;
		}

		@Override
		protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
			super.onPlace(state, level, pos, oldState, movedByPiston);
			// The client does nothing here. Re-placing over a Ward Torch state neither registers
			// it again nor replays the effects.
			if (level.isClientSide() || oldState.is(this)) return;
			Wardflame.add(level, pos);
			if (level instanceof ServerLevel serverLevel) {
				// Sound and flame as the ward is lit.
				serverLevel.playSound(null, pos, SoundEvents.FIRECHARGE_USE, SoundSource.BLOCKS, 0.8F, 0.8F);
				serverLevel.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.6F, 1.5F);
				serverLevel.sendParticles(ParticleTypes.FLAME, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
					40, 0.1, 0.1, 0.1, 0.08);
				serverLevel.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
					24, 0.2, 0.4, 0.2, 0.15);
			}
		}

		@Override
		protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
				boolean movedByPiston) {
			super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
			// This runs after the block is gone. If a Ward Torch now stands here again, the entry
			// and its offerings are kept.
			if (!level.getBlockState(pos).is(this)) {
				for (ItemStack back : strip(level, pos)) {
					// Dropped at the torch's own position, where the block no longer stands.
					popResource(level, pos, back);
				}
				Wardflame.remove(level, pos);
				level.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.6F, 1.0F);
				level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.6F, 1.5F);
				level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 0.8, pos.getZ() + 0.5,
					30, 0.15, 0.3, 0.15, 0.02);
			}
		}

		@Override
		protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
				BlockHitResult hit) {
			if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
				String said = offer(serverLevel, pos, serverPlayer.getMainHandItem());
				// Crouching bare-handed takes the offerings back.
				if (said == null && serverPlayer.isShiftKeyDown()
					&& serverPlayer.getMainHandItem().isEmpty() && !upgrade(level, pos).none()) {
					for (ItemStack back : strip(level, pos)) {
						// Dropped above the torch, which is still standing.
						popResource(level, pos.above(), back);
					}
					said = "Took the offerings back.";
				}
				if (said != null) {
					serverPlayer.sendSystemMessage(Component.literal(said).withStyle(ChatFormatting.GOLD), true);
					return InteractionResult.SUCCESS;
				}
			}
			// On the action bar: crouching shows how many Ward Torches stand in
			// this dimension, otherwise what this torch is doing.
			if (player instanceof ServerPlayer sp) {
				sp.sendSystemMessage(player.isShiftKeyDown()
					? Component.translatable("wardflame.count", count(level)).withStyle(ChatFormatting.GOLD)
					: status(level, pos), true);
			}
			// Always SUCCESS, so a right click on the torch never goes on to use the held item.
			return InteractionResult.SUCCESS;
		}

		@Override
		public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
				ItemStack stack) {
			super.setPlacedBy(level, pos, state, placer, stack);
			if (placer instanceof ServerPlayer player) {
				player.sendSystemMessage(
					Component.translatable("wardflame.placed", config.radius).withStyle(ChatFormatting.GOLD), true);
			}
		}

		@Override
		public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
			// A powered torch shows no flame or smoke. Its light level stays 15 either way.
			if (level.hasNeighborSignal(pos)) return;
			double x = pos.getX() + 0.5;
			double y = pos.getY() + 1.05;
			double z = pos.getZ() + 0.5;
			level.addParticle(ParticleTypes.FLAME, x + (random.nextDouble() - 0.5) * 0.2, y,
				z + (random.nextDouble() - 0.5) * 0.2, 0, 0.02, 0);
			if (random.nextInt(3) == 0) {
				level.addParticle(ParticleTypes.SMOKE, x, y + 0.1, z, 0, 0.03, 0);
			}
		}
	}
}
