/* Stand-in for Minecraft's BakedModel (class_1087): every stand-in model is a flat item icon. */
package net.minecraft;

public interface class_1087 {
    default boolean method_4712() { return false; }

    default boolean method_4713() { return false; }

    default boolean method_24304() { return false; }
}
