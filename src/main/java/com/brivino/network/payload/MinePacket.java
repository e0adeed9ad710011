/*
 * Server to client: the player's own Pokémon listings, expired ones included, and the seller
 * balance waiting to be claimed.
 */
package com.brivino.network.payload;

import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MinePacket(List<MarketData.Entry> listings, int balance) implements class_8710 {
    public static final class_8710.class_9154<MinePacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "mine_data"));
    public static final class_9139<class_2540, MinePacket> CODEC = class_9139.method_56438(
            (p, buf) -> { MarketData.write(buf, p.listings); buf.writeInt(p.balance); },
            buf -> new MinePacket(MarketData.read(buf), buf.readInt()));

    @Override
    public class_8710.class_9154<MinePacket> method_56479() { return ID; }
}
