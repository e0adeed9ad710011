/*
 * Server to client: one listing, or, once it was bought, its sale with the buyer's name.
 */
package com.brivino.network.payload;

import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * buyer is "" whenever sold is false; when sold is true, entry.time is the time of sale, otherwise
 * when the listing expires.
 */
public record DetailData(MarketData.Entry entry, boolean sold, String buyer) implements class_8710 {
    public static final class_8710.class_9154<DetailData> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "detail_data"));
    /**
     * The single entry goes through MarketData's list codec as a one-element list, so it carries a
     * count prefix of 1 and decoding takes get(0); sold and buyer must stay after it in this order
     * on both sides.
     */
    public static final class_9139<class_2540, DetailData> CODEC = class_9139.method_56438(
            (p, buf) -> { MarketData.write(buf, List.of(p.entry)); buf.writeBoolean(p.sold); buf.method_10814(p.buyer); },
            buf -> new DetailData(MarketData.read(buf).get(0), buf.readBoolean(), buf.method_19772()));

    @Override
    public class_8710.class_9154<DetailData> method_56479() { return ID; }
}
