/* Stand-in for Minecraft's NbtElement (class_2520). */
package net.minecraft;

public interface class_2520 {
    /** asString: the element as SNBT. */
    String method_10714();
}
