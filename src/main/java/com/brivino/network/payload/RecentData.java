/*
 * Server to client: the most recent Pokémon sales, newest first.
 */
package com.brivino.network.payload;

import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Unlike a market listing, each entry's time here is when the sale was made, not an expiry.
 */
public record RecentData(List<MarketData.Entry> sales) implements class_8710 {
    public static final class_8710.class_9154<RecentData> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "recent_data"));
    /**
     * Reuses MarketData's list encoding, an int count followed by each Entry's fields, so rows
     * arrive in the order the list held them.
     */
    public static final class_9139<class_2540, RecentData> CODEC = class_9139.method_56438(
            (p, buf) -> MarketData.write(buf, p.sales), buf -> new RecentData(MarketData.read(buf)));

    @Override
    public class_8710.class_9154<RecentData> method_56479() { return ID; }
}
