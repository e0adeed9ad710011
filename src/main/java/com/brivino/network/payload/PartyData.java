/*
 * Server to client: the player's party, one entry per occupied slot with the slot number as id.
 */
package com.brivino.network.payload;

import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record PartyData(List<MarketData.Entry> party) implements class_8710 {
    public static final class_8710.class_9154<PartyData> ID =
            new class_8710.class_9154<>(class_2960.method_60655("gts", "party_data"));
    public static final class_9139<class_2540, PartyData> CODEC = class_9139.method_56438(
            (p, buf) -> MarketData.write(buf, p.party), buf -> new PartyData(MarketData.read(buf)));

    @Override
    public class_8710.class_9154<PartyData> method_56479() { return ID; }
}
