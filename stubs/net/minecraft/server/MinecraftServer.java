/* Stand-in for Minecraft's MinecraftServer: its registries and its command dispatcher. Tasks given
 * to execute run at once, on the one thread the example host uses. */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_5455;

public class MinecraftServer {
    private final class_5455 registries = new class_5455();
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public void execute(Runnable task) { task.run(); }

    public class_5455 method_30611() { return registries; }
}
