/*
 * The mod's storage settings, read from gts-storage.json in the Fabric config folder each time they
 * are asked for: connectionString and cobblemonDatabaseName are blank where unset, databaseName
 * falls back to "gts". A missing or unreadable file leaves every value at its default.
 */
package com.brivino.store;

import com.brivino.Gts;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class StorageConfig {
    private StorageConfig() {}

    private static String get(String key, String fallback) {
        try {
            Path file = FabricLoader.getInstance().getConfigDir().resolve("gts-storage.json");
            if (!Files.exists(file)) return fallback;
            JsonObject json = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement value = json.get(key);
            return value == null || value.isJsonNull() || value.getAsString().isBlank() ? fallback : value.getAsString();
        } catch (Exception e) {
            Gts.LOGGER.warn("could not read gts-storage.json: {}", e.toString());
            return fallback;
        }
    }

    static String connectionString() { return get("connectionString", ""); }

    static String databaseName() { return get("databaseName", "gts"); }

    static String cobblemonDatabaseName() { return get("cobblemonDatabaseName", ""); }
}
