/*
 * Keeps one client preference, drawnStats, in gts-client.json inside the Fabric config directory.
 * drawnStats() reads the file lazily, once per session. It then returns the saved value, or, when
 * nothing is saved, true only for windows that bigWindow() rejects. setDrawnStats() updates memory
 * and rewrites the whole file. The shared static state is touched only inside synchronized
 * methods.
 */
package com.brivino.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivino.Gts;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_310;

/**
 * Client-side preferences in {@code config/gts-client.json}. One setting: whether the
 * marketplace list shows Pokémon as a 3D drawing or just the compact stats. Without a saved
 * choice the default follows the window size; an explicit choice writes the file and wins.
 */
final class ClientConfig {
    /**
     * null means no saved choice, which lets the window-size default apply.
     */
    private static Boolean drawnStats;
    private static boolean loaded;

    private ClientConfig() {}

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("gts-client.json");
    }

    private static synchronized void load() {
        // loaded is set before the read, so a missing or unreadable file is never retried and
        // drawnStats stays null.
        if (loaded) return;
        loaded = true;
        try {
            Path file = file();
            if (!Files.exists(file)) return;
            JsonObject json = JsonParser
                .parseString(Files.readString(file, StandardCharsets.UTF_8))
                .getAsJsonObject();
            // A root that is not a JSON object throws and lands in the catch. A missing or
            // non-primitive drawnStats key leaves the default in place.
            if (json.has("drawnStats") && json.get("drawnStats").isJsonPrimitive())
                drawnStats = json.get("drawnStats").getAsBoolean();
        } catch (Throwable t) {
            Gts.LOGGER.warn("could not read gts-client.json: {}", t.toString());
        }
    }

    /** Large window: at least 1320×880, or at least 1280×760. */
    static boolean bigWindow() {
        class_1041 w = class_310.method_1551().method_22683();
        // For example, 1366×768 passes the second clause and counts as big, while 1920×700 fails
        // both clauses.
        return w.method_4489() >= 1320 && w.method_4506() >= 880
            || w.method_4489() >= 1280 && w.method_4506() >= 760;
    }

    static synchronized boolean drawnStats() {
        load();
        // For example, with nothing saved, a 1280×720 window gets drawn stats (true) and a
        // 1320×880 window gets false.
        return drawnStats != null ? drawnStats : !bigWindow();
    }

    static synchronized void setDrawnStats(boolean value) {
        load();
        drawnStats = value;
        try {
            // The file is rewritten with this single key. If the write fails, only a warning is
            // logged, and the in-memory value still applies for the rest of the session.
            JsonObject json = new JsonObject();
            json.addProperty("drawnStats", value);
            Files.writeString(file(), json.toString(), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            Gts.LOGGER.warn("could not save gts-client.json: {}", t.toString());
        }
    }
}
