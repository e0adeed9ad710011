/* Stand-in for Minecraft's DynamicRegistryManager (class_5455). */
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {}
