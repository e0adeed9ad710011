/* Part of the Fabric API stand-in: client and server networking as one loopback in the same JVM.
 * Every payload goes through the codec registered for its direction on the way. */
package net.fabricmc.fabric.impl.networking;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Loopback {
    /** The connected player, null until the client joins. */
    public static class_3222 player;
    public static final Map<class_2960, BiConsumer<class_8710, class_3222>> SERVER = new HashMap<>(), CLIENT = new HashMap<>();

    public static void reset() {
        player = null;
        SERVER.clear();
        CLIENT.clear();
        PayloadTypeRegistry.playC2S().codecs.clear();
        PayloadTypeRegistry.playS2C().codecs.clear();
    }

    @SuppressWarnings("unchecked")
    public static void send(PayloadTypeRegistry<class_9129> direction, Map<class_2960, BiConsumer<class_8710, class_3222>> receivers,
                            class_8710 payload, class_3222 player) {
        class_2960 id = payload.method_56479().comp_2242();
        var codec = (class_9139<class_9129, class_8710>) direction.codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("payload type not registered: " + id);
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        class_8710 received = codec.decode(buf);
        BiConsumer<class_8710, class_3222> receiver = receivers.get(id);
        if (receiver != null) receiver.accept(received, player);
    }
}
