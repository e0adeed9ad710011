/*
 * Holds the latest server payload of each kind in static, package-visible, mutable fields, each
 * paired with an int stamp. Other classes read and write these fields directly. items has four
 * slots, one per item column, each with its own stamp in itemStamp at the same index.
 */
package com.brivino.client;

import com.brivino.network.payload.ActionData;
import com.brivino.network.payload.DetailData;
import com.brivino.network.payload.ItemEntry;
import com.brivino.network.payload.MarketData;
import com.brivino.network.payload.MinePacket;
import com.brivino.network.payload.PartyData;
import com.brivino.network.payload.RecentData;

/**
 * Latest server responses, each with a stamp, kept across screen rebuilds so a screen can
 * re-read the most recent values.
 */
final class ListingCache {
    private ListingCache() {}

    static MarketData market;
    static int marketStamp;

    static PartyData party;
    static int partyStamp;

    static MinePacket mine;
    static int mineStamp;

    static RecentData recent;
    static int recentStamp;

    static DetailData detail;
    static int detailStamp;

    /** One slot per item column. */
    static final ItemEntry[] items = new ItemEntry[4];
    static final int[] itemStamp = new int[4];

    static ActionData action;
    static int actionStamp;
}
