/*
 * Client to server: one market action. id is the listing it acts on (buy, remove, relist), slot the
 * party or inventory slot to sell from, and price the asking price of a sale.
 */
package com.brivino.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MarketActionPacket(int action, String id, int slot, int price) implements class_8710 {
    public static final int SELL = 0, BUY = 1, REMOVE = 2, RELIST = 3, CLAIM = 4,
            ITEM_SELL = 5, ITEM_BUY = 6, ITEM_REMOVE = 7, ITEM_RELIST = 8;

    public static final class_8710.class_9154<MarketActionPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "market_action"));
    public static final class_9139<class_2540, MarketActionPacket> CODEC = class_9139.method_56438(
            (p, buf) -> { buf.writeInt(p.action); buf.method_10814(p.id); buf.writeInt(p.slot); buf.writeInt(p.price); },
            buf -> new MarketActionPacket(buf.readInt(), buf.method_19772(), buf.readInt(), buf.readInt()));

    @Override
    public class_8710.class_9154<MarketActionPacket> method_56479() { return ID; }
}
