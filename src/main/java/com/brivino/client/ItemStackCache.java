/*
 * Turns listing entries (item id, count, SNBT component text) into item stacks and draws them.
 * stack() is the entry point. On a cache miss it calls build(), which resolves the id in the item
 * registry and decodes the components through parse(). It also records in DEGRADED any key whose
 * non-empty components fail to decode. CACHE and DEGRADED are static and shared by every caller.
 * draw() renders a stack through its item model, falling back to the flat GUI icon when that
 * throws.
 */
package com.brivino.client;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.DataResult;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1087;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_6903;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_9326;

/**
 * Builds real item stacks for listing entries from item id, count and SNBT components, and
 * draws them as (optionally spinning) icons.
 */
final class ItemStackCache {
    private ItemStackCache() {}

    /** Bounded LRU of built stacks. */
    private static final Map<String, class_1799> CACHE =
        new LinkedHashMap<>(128, 0.75f, true) {
            // The map is in access order (third constructor argument true), so a get refreshes an
            // entry. When the 201st key is put, the least recently used entry is dropped.
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, class_1799> eldest) {
                return size() > 200;
            }
        };

    /** Keys whose SNBT didn't parse — the stack renders, but its components were dropped. */
    private static final Set<String> DEGRADED = new HashSet<>();

    /** Did this entry's components fail to reconstruct? Also primes the stack cache. */
    static boolean degraded(String itemId, int amount, String components) {
        // stack() runs first so DEGRADED is filled for this key before it is checked.
        stack(itemId, amount, components);
        return DEGRADED.contains(itemId + "|" + amount + "|" + components);
    }

    /** Cached per (item, amount, components) — the components travel as SNBT. */
    static class_1799 stack(String itemId, int amount, String components) {
        // For example, ("minecraft:diamond", 3, null) gives the key "minecraft:diamond|3|null";
        // the same id with a different count or components is a separate entry.
        String key = itemId + "|" + amount + "|" + components;
        class_1799 cached = CACHE.get(key);
        if (cached == null) {
            cached = build(itemId, amount, components);
            // parse runs again here, separately from the call inside build. A stack built while no
            // level is loaded counts as degraded, and both it and the DEGRADED mark stay cached
            // under that key.
            if (components != null && !components.isBlank() && !components.strip().equals("{}")
                && parse(components) == null) DEGRADED.add(key);
            CACHE.put(key, cached);
        }
        return cached;
    }

    /** Decodes SNBT into a component patch through the registry-aware codec; null on failure
     *  or when no level is loaded. */
    private static class_9326 parse(String snbt) {
        // Decoding needs the level's registry access, so it is impossible before a world is
        // joined.
        class_638 level = class_310.method_1551().field_1687;
        if (level == null) return null;
        try {
            class_2487 tag = class_2522.method_10718(snbt);
            DataResult<class_9326> result = class_9326.field_49589.parse(
                    class_6903.method_46632(class_2509.field_11560, level.method_30349()), tag);
            // A decode error gives an empty result, which becomes null rather than an exception.
            return result.result().orElse(null);
        } catch (CommandSyntaxException | RuntimeException e) {
            return null; // caller shows the stack degraded, never crashes the screen
        }
    }

    private static class_1799 build(String itemId, int amount, String components) {
        class_2960 id = class_2960.method_12829(itemId);
        // A null id (the text could not be parsed) and an id not in the registry take the same
        // fallback.
        if (id == null || !class_7923.field_41178.method_10250(id)) {
            return new class_1799(class_1802.field_8077, Math.max(1, amount)); // unknown item id
        }
        class_1792 item = class_7923.field_41178.method_10223(id);
        // Counts below 1, such as 0 or -5, are raised to 1.
        int count = Math.max(1, amount);
        // null, blank or "{}" components skip parsing and use field_49588. A failed parse also
        // ends at field_49588 on the next line.
        class_9326 patch = components == null || components.isBlank()
            || components.strip().equals("{}") ? class_9326.field_49588 : parse(components);
        try {
            // If building with the patch throws, the plain stack is returned. That case adds
            // nothing to DEGRADED unless the parse itself failed.
            return new class_1799(class_7923.field_41178.method_47983(item), count,
                patch == null ? class_9326.field_49588 : patch);
        } catch (RuntimeException ignored) {
            // Components didn't apply: at least the item.
            return new class_1799(item, count);
        }
    }

    static String name(class_1799 stack) {
        return stack.method_7964().getString();
    }

    /** Tooltip body lines below the name. */
    static List<class_2561> lore(class_1799 stack) {
        try {
            // The first tooltip line is dropped as the name, so a one-line tooltip gives an empty
            // list, and any exception does too.
            List<class_2561> all = class_437.method_25408(class_310.method_1551(), stack);
            return all.size() > 1 ? all.subList(1, all.size()) : List.of();
        } catch (RuntimeException ignored) {
            return List.of();
        }
    }

    /** Icon at (x,y) with the given scale and Z lift, spinning. */
    static void draw(class_332 g, class_1799 stack, float x, float y, float scale, float lift, float spin) {
        // This overload always animates.
        draw(g, stack, x, y, scale, lift, spin, true);
    }

    /**
     * Icon through the item model at (x,y), scaled by {@code scale} and lifted by {@code lift}.
     * With {@code animate}, 3D models are turned {@code spin} degrees around Y. Falls back to the
     * flat GUI icon when the model pipeline throws.
     */
    static void draw(class_332 g, class_1799 stack, float x, float y, float scale, float lift,
                     float spin, boolean animate) {
        class_310 mc = class_310.method_1551();
        class_4587 pose = g.method_51448();
        // Every path ends with exactly one pop in the finally block, balancing this push.
        pose.method_22903();
        boolean flat = false;
        try {
            class_1087 model = mc.method_1480().method_4019(stack, mc.field_1687, null, 0);
            // Z is 150 plus lift, so a larger lift draws above stacks drawn with a smaller one.
            pose.method_46416(x, y, 150f + lift);
            // The Y scale is negated, which flips the model vertically.
            pose.method_22905(scale, -scale, scale);
            // The spin rotation applies only when animate is set and at least one of the two model
            // flags is true.
            if (animate && (model.method_4712() || model.method_4713()))
                pose.method_22907(class_7833.field_40716.rotationDegrees(spin));
            flat = !model.method_24304(); // models without side lighting use the flat light setup
            // flat is set before the light call, so the finally block restores it even if the
            // render throws.
            if (flat) class_308.method_24210();
            mc.method_1480().method_23179(stack, class_811.field_4317, false, pose,
                g.method_51450(), 15728880, class_4608.field_21444, model);
            g.method_51452();
        } catch (RuntimeException e) {
            // item the model pipeline rejects: degrade to the flat icon
            pose.method_22909();
            pose.method_22903();
            if (flat) class_308.method_24211();
            flat = false;
            // The fallback icon is drawn at (x, y) minus 8 in each direction, rounded to whole
            // pixels.
            g.method_51427(stack, Math.round(x - 8f), Math.round(y - 8f));
        } finally {
            if (flat) class_308.method_24211();
            pose.method_22909();
        }
    }

    /** 0..360 spin cycle (one turn every 9 s). */
    static float spin() {
        // For example, when the millisecond clock mod 9000 is 2250, the spin is 2250 / 9000 × 360
        // = 90 degrees.
        return (System.currentTimeMillis() % 9000L) / 9000f * 360f;
    }
}
