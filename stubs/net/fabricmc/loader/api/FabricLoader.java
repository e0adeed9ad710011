/* Stand-in for Fabric Loader's FabricLoader: the config folder (the fabric.configDir system
 * property, else ./config) and the entrypoints that fabric.mod.json names. */
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Path.of(System.getProperty("fabric.configDir", "config")); }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        // Reads only the one fabric.mod.json on the classpath and takes only plain class names,
        // where Fabric Loader reads every mod and also accepts entry objects with an adapter.
        try (var in = FabricLoader.class.getResourceAsStream("/fabric.mod.json")) {
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement names = mod.getAsJsonObject("entrypoints").get(key);
            if (names != null) {
                for (JsonElement name : names.getAsJsonArray()) {
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not load the " + key + " entrypoints", e);
        }
        return entrypoints;
    }
}
