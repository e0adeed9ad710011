/*
 * Server to client: opens a GTS screen. mode 1 is the Pokémon market, 2 the item market, anything
 * else the home screen; seller, when not blank, limits the market to that seller's listings.
 */
package com.brivino.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record OpenScreenPacket(int mode, String seller) implements class_8710 {
    public static final class_8710.class_9154<OpenScreenPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "open_screen"));
    public static final class_9139<class_2540, OpenScreenPacket> CODEC = class_9139.method_56438(
            (p, buf) -> { buf.writeInt(p.mode); buf.method_10814(p.seller); },
            buf -> new OpenScreenPacket(buf.readInt(), buf.method_19772()));

    @Override
    public class_8710.class_9154<OpenScreenPacket> method_56479() { return ID; }
}
