/* Stand-in for Fabric API's ClientPlayNetworking, over the in-JVM loopback. */
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Loopback.CLIENT.putIfAbsent(type.comp_2242(), (p, player) -> handler.receive((T) p, class_310::method_1551)) == null;
    }

    /** True only when the server side registered a receiver for that id. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        return Loopback.player != null && Loopback.SERVER.containsKey(type.comp_2242());
    }

    public static void send(class_8710 payload) {
        if (Loopback.player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        Loopback.send(PayloadTypeRegistry.playC2S(), Loopback.SERVER, payload, Loopback.player);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Offers only client(); Fabric's context also gives player() and responseSender().
     */
    public interface Context {
        class_310 client();
    }
}
