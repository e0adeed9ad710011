/*
 * Server to client: one item column. kind 0 is the item market, 1 the player's inventory (id is the
 * slot number), 2 the player's own item listings and 3 the recent purchases. A row's stack travels
 * as item id, count and components as SNBT; time is when a listing expires or when a sale was made.
 */
package com.brivino.network.payload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record ItemEntry(int kind, List<Row> rows) implements class_8710 {
    public static final class_8710.class_9154<ItemEntry> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "item_entry"));
    public static final class_9139<class_2540, ItemEntry> CODEC = class_9139.method_56438(
            (p, buf) -> {
                buf.writeInt(p.kind);
                buf.writeInt(p.rows.size());
                for (Row r : p.rows) {
                    buf.method_10814(r.id); buf.method_10814(r.seller); buf.method_10814(r.item);
                    buf.writeInt(r.count); buf.method_10814(r.components); buf.writeInt(r.price);
                    buf.writeLong(r.time); buf.writeBoolean(r.relisted);
                }
            },
            buf -> {
                int kind = buf.readInt(), n = buf.readInt();
                List<Row> rows = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    rows.add(new Row(buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.readInt(),
                            buf.method_19772(), buf.readInt(), buf.readLong(), buf.readBoolean()));
                }
                return new ItemEntry(kind, rows);
            });

    public record Row(String id, String seller, String item, int count, String components, int price, long time,
                      boolean relisted) {}

    @Override
    public class_8710.class_9154<ItemEntry> method_56479() { return ID; }
}
