/* Stand-in for Minecraft's ComponentChanges (class_9326): component id to value, kept as a
 * compound. Its codec accepts only a compound whose keys name known item component types. */
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Set;

public record class_9326(class_2487 values) {
    public static final class_9326 field_49588 = new class_9326(new class_2487());

    private static final Set<String> TYPES = Set.of("minecraft:custom_name", "minecraft:lore", "minecraft:damage",
            "minecraft:enchantments", "minecraft:custom_data", "minecraft:unbreakable", "minecraft:rarity",
            "minecraft:dyed_color", "minecraft:repair_cost", "minecraft:max_stack_size");

    public static final Codec<class_9326> field_49589 = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_9326 value) {
            return DataResult.success((T) value.values());
        }

        @Override
        public <T> DataResult<class_9326> parse(DynamicOps<T> ops, T input) {
            if (!(input instanceof class_2487 tag)) return DataResult.error(() -> "Not a compound: " + input);
            // Only keys are checked against a fixed list and values stay unparsed, whereas
            // Minecraft decodes each value with its component type's codec.
            for (String key : tag.values().keySet()) {
                class_2960 id = class_2960.method_12829(key.startsWith("!") ? key.substring(1) : key);
                if (id == null || !TYPES.contains(id.toString())) return DataResult.error(() -> "Unknown component " + key);
            }
            return DataResult.success(new class_9326(tag));
        }
    };
}
