// Stand-in for Fabric Loader.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final Map<String, List<Method>> heads = new HashMap<>();
	private Path gameDir = Path.of("");

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		try {
			return Files.createDirectories(gameDir.resolve("config"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Unlike the real loader, which weaves mixins into the game's bytecode, this reads each
	 * fabric.mod.json, records only HEAD injectors, loads en_us text, then runs main entrypoints.
	 */
	public void launch(Path gameDir) throws Exception {
		this.gameDir = gameDir;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
			JsonObject mod = read(url);
			for (JsonElement name : mod.getAsJsonArray("mixins")) {
				JsonObject config = read(loader.getResource(name.getAsString()));
				for (JsonElement mixin : config.getAsJsonArray("mixins")) {
					String type = config.get("package").getAsString() + "." + mixin.getAsString();
					for (Method method : Class.forName(type, false, loader).getDeclaredMethods()) {
						Inject inject = method.getAnnotation(Inject.class);
						if (inject == null || !inject.at()[0].value().equals("HEAD")) continue;
						method.setAccessible(true);
						for (String target : inject.method()) {
							heads.computeIfAbsent(target, key -> new ArrayList<>()).add(method);
						}
					}
				}
			}
			URL lang = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
			if (lang != null) {
				read(lang).entrySet().forEach(e -> Component.LANG.put(e.getKey(), e.getValue().getAsString()));
			}
			for (JsonElement main : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
				((ModInitializer) Class.forName(main.getAsString(), true, loader)
					.getDeclaredConstructor().newInstance()).onInitialize();
			}
		}
	}

	/**
	 * Calls each recorded handler statically with a CallbackInfoReturnable added last; the first
	 * cancelled one decides the result, otherwise fallback is returned.
	 */
	public <R> R runHead(String method, R fallback, Object... args) {
		for (Method head : heads.getOrDefault(method, List.of())) {
			CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(method, true);
			Object[] all = Arrays.copyOf(args, args.length + 1);
			all[args.length] = cir;
			try {
				head.invoke(null, all);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			if (cir.isCancelled()) return cir.getReturnValue();
		}
		return fallback;
	}

	private static JsonObject read(URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}
}
