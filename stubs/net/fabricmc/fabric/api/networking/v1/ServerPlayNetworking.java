/* Stand-in for Fabric API's ServerPlayNetworking, over the in-JVM loopback. */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Loopback.SERVER.putIfAbsent(type.comp_2242(), (p, player) -> handler.receive((T) p, () -> player)) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        // A payload for any player but the loopback one is dropped silently; Fabric API sends it
        // over that player's connection.
        if (player == Loopback.player) Loopback.send(PayloadTypeRegistry.playS2C(), Loopback.CLIENT, payload, player);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();
    }
}
