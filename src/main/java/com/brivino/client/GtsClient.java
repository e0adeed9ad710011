/*
 * Registers a key binding that opens ConfigScreen, plus one receiver per server packet type. Each
 * data receiver runs its work through execute on the object from class_310.method_1551, stores the
 * packet in a static field of ListingCache and bumps a matching counter. The counter changes on
 * every arrival, even when the new packet equals the previous one. OpenScreenPacket instead
 * replaces the current screen, choosing it by mode.
 */
package com.brivino.client;

import com.brivino.network.payload.ActionData;
import com.brivino.network.payload.DetailData;
import com.brivino.network.payload.ItemEntry;
import com.brivino.network.payload.MarketData;
import com.brivino.network.payload.MinePacket;
import com.brivino.network.payload.OpenScreenPacket;
import com.brivino.network.payload.PartyData;
import com.brivino.network.payload.RecentData;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class GtsClient implements ClientModInitializer {
    /** Keybinding that opens the client config screen. */
    static net.minecraft.class_304 CONFIG_KEY;
    @Override
    public void onInitializeClient() {
        // Assigned before the tick handler below is registered, because that handler reads
        // CONFIG_KEY on every tick.
        CONFIG_KEY = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
            "key.gts.config", net.minecraft.class_3675.class_307.field_1668, 296,
            "key.categories.gts"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop keeps calling method_1436 until it returns false, and ConfigScreen opens
            // only while client.field_1755 is null; otherwise the loop runs without opening
            // anything.
            while (CONFIG_KEY.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new ConfigScreen(null));
                }
            }
        });
        // Mode 1 opens MarketScreen and mode 2 ItemsScreen, both given the packet's seller; any
        // other mode, including 0 or a negative value, falls back to GtsHomeScreen.
        ClientPlayNetworking.registerGlobalReceiver(OpenScreenPacket.ID, (p, context) ->
                net.minecraft.class_310.method_1551().execute(() ->
                        net.minecraft.class_310.method_1551().method_1507(switch (p.mode()) {
                            case 1 -> new MarketScreen(p.seller());
                            case 2 -> new ItemsScreen(p.seller());
                            default -> new GtsHomeScreen();
                        })));
        ClientPlayNetworking.registerGlobalReceiver(ActionData.ID, (p, context) ->
                net.minecraft.class_310.method_1551().execute(() -> {
                    // The packet and its counter change in the same task, so every ActionData
                    // arrival, even a repeat, moves actionStamp.
                    ListingCache.action = p;
                    ListingCache.actionStamp++;
                }));
        ClientPlayNetworking.registerGlobalReceiver(MarketData.ID, (p, context) ->
                net.minecraft.class_310.method_1551().execute(() -> {
                    // Each MarketData replaces the previous packet whole rather than merging into
                    // it.
                    ListingCache.market = p;
                    ListingCache.marketStamp++;
                }));
        ClientPlayNetworking.registerGlobalReceiver(PartyData.ID, (p, context) ->
                net.minecraft.class_310.method_1551().execute(() -> {
                    ListingCache.party = p;
                    ListingCache.partyStamp++;
                }));
        ClientPlayNetworking.registerGlobalReceiver(RecentData.ID, (p, context) ->
                net.minecraft.class_310.method_1551().execute(() -> {
                    ListingCache.recent = p;
                    ListingCache.recentStamp++;
                }));
        ClientPlayNetworking.registerGlobalReceiver(DetailData.ID, (p, context) ->
                net.minecraft.class_310.method_1551().execute(() -> {
                    ListingCache.detail = p;
                    ListingCache.detailStamp++;
                }));
        ClientPlayNetworking.registerGlobalReceiver(ItemEntry.ID, (p, context) ->
                net.minecraft.class_310.method_1551().execute(() -> {
                    // kind indexes both items and itemStamp, so it is checked against the length
                    // of items; if items had 3 slots, kinds 0 to 2 would be stored while -1 or 3
                    // would be dropped.
                    if (p.kind() < 0 || p.kind() >= ListingCache.items.length) {
                        return; // ignore kinds outside the cache
                    }
                    ListingCache.items[p.kind()] = p;
                    ListingCache.itemStamp[p.kind()]++;
                }));
        ClientPlayNetworking.registerGlobalReceiver(MinePacket.ID, (p, context) ->
                net.minecraft.class_310.method_1551().execute(() -> {
                    // Mine data replaces the previous packet whole, like the other cache fields.
                    ListingCache.mine = p;
                    ListingCache.mineStamp++;
                }));
    }
}
