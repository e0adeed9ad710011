/* Stand-in for Minecraft's DiffuseLighting (class_308); there is no lighting to set here. */
package net.minecraft;

public final class class_308 {
    public static void method_24210() {}

    public static void method_24211() {}
}
