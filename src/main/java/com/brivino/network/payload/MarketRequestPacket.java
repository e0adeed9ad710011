/*
 * Client to server: asks for one kind of market data. what picks the answer (the market, the party,
 * own listings, recent sales, one listing's detail, or one item column); id names the listing for
 * DETAIL and column the item column (0-3) for ITEMS.
 */
package com.brivino.network.payload;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MarketRequestPacket(int what, String id, int column) implements class_8710 {
    public static final int MARKET = 0, PARTY = 1, MINE = 2, RECENT = 3, DETAIL = 4, ITEMS = 5;

    public static final class_8710.class_9154<MarketRequestPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "market_request"));
    public static final class_9139<class_2540, MarketRequestPacket> CODEC = class_9139.method_56438(
            (p, buf) -> { buf.writeInt(p.what); buf.method_10814(p.id); buf.writeInt(p.column); },
            buf -> new MarketRequestPacket(buf.readInt(), buf.method_19772(), buf.readInt()));

    public static MarketRequestPacket of(int what) {
        return new MarketRequestPacket(what, "", 0);
    }

    @Override
    public class_8710.class_9154<MarketRequestPacket> method_56479() { return ID; }
}
