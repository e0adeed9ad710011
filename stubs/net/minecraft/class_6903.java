/* Stand-in for Minecraft's RegistryOps (class_6903): DynamicOps that also reach the registries. */
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public final class class_6903<T> implements DynamicOps<T> {
    private class_6903() {}

    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        return new class_6903<>();
    }
}
