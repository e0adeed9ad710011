/* Stand-in for Minecraft's MinecraftServer: its registries and its command dispatcher. */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_5455;

public class MinecraftServer {
    private final class_5455 registries = new class_5455();
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_5455 method_30611() { return registries; }
}
