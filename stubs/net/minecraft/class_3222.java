/* Stand-in for Minecraft's ServerPlayerEntity (class_3222): a named player with an inventory. */
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;
    private final class_1661 inventory = new class_1661();

    public class_3222(MinecraftServer server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    public UUID method_5667() { return uuid; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    public class_1661 method_31548() { return inventory; }

    public class_5455 method_56673() { return server.method_30611(); }
}
