/*
 * Server to client: the Pokémon listings on the market. Entry is the one Pokémon row that every
 * Pokémon packet carries: for a listing time is when it expires, for a sale when it was sold, for
 * a party slot 0, where id is the slot number.
 */
package com.brivino.network.payload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record MarketData(List<Entry> listings) implements class_8710 {
    public static final class_8710.class_9154<MarketData> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "market_data"));
    public static final class_9139<class_2540, MarketData> CODEC = class_9139.method_56438(
            (p, buf) -> write(buf, p.listings), buf -> new MarketData(read(buf)));

    public record Entry(String id, String seller, String species, String form, int level, boolean shiny,
                        int price, long time, boolean relisted) {
        void write(class_2540 buf) {
            buf.method_10814(id); buf.method_10814(seller); buf.method_10814(species); buf.method_10814(form);
            buf.writeInt(level); buf.writeBoolean(shiny); buf.writeInt(price); buf.writeLong(time);
            buf.writeBoolean(relisted);
        }

        static Entry read(class_2540 buf) {
            return new Entry(buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_19772(),
                    buf.readInt(), buf.readBoolean(), buf.readInt(), buf.readLong(), buf.readBoolean());
        }
    }

    static void write(class_2540 buf, List<Entry> entries) {
        buf.writeInt(entries.size());
        for (Entry e : entries) e.write(buf);
    }

    static List<Entry> read(class_2540 buf) {
        int n = buf.readInt();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) entries.add(Entry.read(buf));
        return entries;
    }

    @Override
    public class_8710.class_9154<MarketData> method_56479() { return ID; }
}
