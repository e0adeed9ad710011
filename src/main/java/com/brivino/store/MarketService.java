/*
 * The server side of the market: answers the client's requests and carries out its actions against
 * the one GtsMongoStore opened at server start. request() and action() answer "unavailable" when
 * there is no store and "no licence" when the player holds none; otherwise serveRequest() and
 * serveAction() do the work. Every answer goes to the asking player only; an action is answered
 * with an ActionData whose message is a lang key. Listings expire LIFETIME_MS after their
 * timestamp. Buyers pay nothing here: the mod names no economy, so a sale only credits the seller.
 */
package com.brivino.store;

import com.brivino.Gts;
import com.brivino.network.payload.ActionData;
import com.brivino.network.payload.DetailData;
import com.brivino.network.payload.ItemEntry;
import com.brivino.network.payload.MarketActionPacket;
import com.brivino.network.payload.MarketData;
import com.brivino.network.payload.MarketRequestPacket;
import com.brivino.network.payload.MinePacket;
import com.brivino.network.payload.PartyData;
import com.brivino.network.payload.RecentData;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_6903;
import net.minecraft.class_7923;
import net.minecraft.class_9326;
import net.minecraft.server.MinecraftServer;

import org.bson.Document;

/** Serves market requests and actions from the store opened at server start. */
public final class MarketService {
    /** How long a listing stays on the market: 48 hours. */
    static final long LIFETIME_MS = 48L * 60 * 60 * 1000;
    /** Most listings one player may have, counted apart for Pokémon and items. */
    static final int MAX_LISTINGS = 10;
    /** Rows in the recent sales and recent purchases lists. */
    static final int RECENT_ROWS = 20;

    /** Null while the server is stopped or when no store could be made. */
    private static GtsMongoStore store;

    private MarketService() {}

    public static void start(MinecraftServer server) {
        store = GtsMongoStore.create();
        if (store == null) Gts.LOGGER.warn("GTS unavailable: no MongoDB driver or no connection string");
        else Gts.LOGGER.info("GTS store: {}", store.getDescription());
    }

    public static void stop() {
        if (store != null) store.close();
        store = null;
    }

    public static void request(class_3222 player, MarketRequestPacket p) {
        if (allowed(player)) serveRequest(store, player, p);
    }

    public static void action(class_3222 player, MarketActionPacket p) {
        if (allowed(player)) serveAction(store, player, p);
    }

    /** A store and the player's licence for this mod; otherwise the player is told why not. */
    private static boolean allowed(class_3222 player) {
        String refusal = store == null ? "gts.msg.unavailable"
                : !store.hasModLicense(uuid(player), Gts.MOD_ID) ? "gts.msg.no_license" : null;
        if (refusal != null) ServerPlayNetworking.send(player, fail(refusal));
        return refusal == null;
    }

    // --------------------------------------------------------------------
    // requests
    // --------------------------------------------------------------------

    static void serveRequest(GtsMongoStore store, class_3222 player, MarketRequestPacket p) {
        String uuid = uuid(player);
        class_5455 regs = player.method_56673();
        long cutoff = System.currentTimeMillis() - LIFETIME_MS;
        switch (p.what()) {
            case MarketRequestPacket.MARKET -> ServerPlayNetworking.send(player,
                    new MarketData(entries(regs, store.findListingsSince(cutoff))));
            case MarketRequestPacket.PARTY -> {
                PlayerPartyStore party = party(player);
                List<MarketData.Entry> rows = new ArrayList<>();
                for (int slot = 0; slot < 6; slot++) {
                    Pokemon pokemon = party.get(slot);
                    if (pokemon != null) rows.add(entry(pokemon, String.valueOf(slot), name(player), 0, 0, false));
                }
                ServerPlayNetworking.send(player, new PartyData(rows));
            }
            case MarketRequestPacket.MINE -> ServerPlayNetworking.send(player,
                    new MinePacket(entries(regs, store.findListingsByPlayer(uuid)), store.getBalance(uuid)));
            case MarketRequestPacket.RECENT -> {
                List<MarketData.Entry> sales = new ArrayList<>();
                for (Document d : store.findRecentBuys(RECENT_ROWS)) sales.add(entry(regs, d, number(d, "timestamp")));
                ServerPlayNetworking.send(player, new RecentData(sales));
            }
            case MarketRequestPacket.DETAIL -> {
                // A listing that is gone may have been bought: its buy audit entry still names it.
                Document listed = store.findListing(p.id());
                Document sale = listed == null ? store.findBuyAuditByListing(p.id()) : null;
                ServerPlayNetworking.send(player, listed != null
                        ? new DetailData(entry(regs, listed, number(listed, "timestamp") + LIFETIME_MS), false, "")
                        : sale != null ? new DetailData(entry(regs, sale, number(sale, "timestamp")), true, sale.get("buyerName", ""))
                        : fail("gts.msg.gone"));
            }
            case MarketRequestPacket.ITEMS -> {
                List<ItemEntry.Row> rows = new ArrayList<>();
                switch (p.column()) {
                    case 0 -> store.itemListings(cutoff).forEach(d -> rows.add(row(d, LIFETIME_MS)));
                    case 1 -> {
                        class_1661 inventory = player.method_31548();
                        for (int slot = 0; slot < inventory.method_5439(); slot++) {
                            class_1799 stack = inventory.method_5438(slot);
                            if (!stack.method_7960()) rows.add(new ItemEntry.Row(String.valueOf(slot), name(player),
                                    itemId(stack), stack.method_7947(), components(stack, regs), 0, 0, false));
                        }
                    }
                    case 2 -> store.itemListingsByPlayer(uuid).forEach(d -> rows.add(row(d, LIFETIME_MS)));
                    case 3 -> store.findRecentPurchases(RECENT_ROWS).forEach(d -> rows.add(row(d, 0)));
                    default -> { return; }
                }
                ServerPlayNetworking.send(player, new ItemEntry(p.column(), rows));
            }
            default -> { }
        }
    }

    // --------------------------------------------------------------------
    // actions
    // --------------------------------------------------------------------

    static void serveAction(GtsMongoStore store, class_3222 player, MarketActionPacket p) {
        String uuid = uuid(player);
        long now = System.currentTimeMillis();
        ServerPlayNetworking.send(player, switch (p.action()) {
            case MarketActionPacket.SELL -> sell(store, player, p.slot(), p.price(), now);
            case MarketActionPacket.BUY -> {
                Document sold = store.removeListingSince(p.id(), now - LIFETIME_MS);
                if (sold == null) yield fail("gts.msg.gone");
                int price = settle(store, sold, uuid, () -> party(player).add(pokemon(player.method_56673(), sold)));
                store.insertPokemonAudit(sale(sold, "buy", player, now));
                yield ok("gts.msg.bought", price);
            }
            case MarketActionPacket.REMOVE -> {
                // The owner filter keeps one player from taking another's listing.
                Document removed = store.removeListingByPlayer(p.id(), uuid);
                if (removed == null) yield fail("gts.msg.gone");
                party(player).add(pokemon(player.method_56673(), removed));
                store.insertPokemonAudit(audit(removed, "remove"));
                yield ok("gts.msg.removed", "");
            }
            case MarketActionPacket.RELIST -> {
                // Only an expired listing, once, and only by its owner: the store returns null otherwise.
                Document relisted = store.relistListing(p.id(), uuid, now - LIFETIME_MS, now);
                if (relisted == null) yield fail("gts.msg.cannot_relist");
                store.insertPokemonAudit(audit(relisted, "relist"));
                yield ok("gts.msg.relisted", "");
            }
            case MarketActionPacket.CLAIM -> {
                int amount = store.claimBalance(uuid);
                yield amount > 0 ? ok("gts.msg.claimed", amount) : fail("gts.msg.nothing_to_claim");
            }
            case MarketActionPacket.ITEM_SELL -> sellItem(store, player, p.slot(), p.price(), now);
            case MarketActionPacket.ITEM_BUY -> {
                Document sold = store.removeItemListingSince(p.id(), now - LIFETIME_MS);
                if (sold == null) yield fail("gts.msg.gone");
                int price = settle(store, sold, uuid, () -> player.method_31548().method_7398(stack(sold, player.method_56673())));
                store.insertItemAudit(sale(sold, "purchase", player, now));
                yield ok("gts.msg.bought", price);
            }
            case MarketActionPacket.ITEM_REMOVE -> {
                Document removed = store.removeItemListingByPlayer(p.id(), uuid);
                if (removed == null) yield fail("gts.msg.gone");
                player.method_31548().method_7398(stack(removed, player.method_56673()));
                store.insertItemAudit(audit(removed, "remove"));
                yield ok("gts.msg.removed", "");
            }
            case MarketActionPacket.ITEM_RELIST -> {
                Document relisted = store.relistItemListing(p.id(), uuid, now - LIFETIME_MS, now);
                if (relisted == null) yield fail("gts.msg.cannot_relist");
                store.insertItemAudit(audit(relisted, "relist"));
                yield ok("gts.msg.relisted", "");
            }
            default -> fail("gts.msg.error");
        });
    }

    private static ActionData sell(GtsMongoStore store, class_3222 player, int slot, int price, long now) {
        PlayerPartyStore party = party(player);
        Pokemon pokemon = party.get(slot);
        ActionData refused = refusal(price, pokemon == null, store.countListingsByPlayer(uuid(player)));
        if (refused != null) return refused;
        JsonObject json = pokemon.saveToJSON(player.method_56673(), new JsonObject());
        Document listing = listing(player, price, now).append("pokemon", Document.parse(json.toString()));
        store.insertListing(listing);
        party.remove(pokemon);
        store.insertPokemonAudit(audit(listing, "sell"));
        return ok("gts.msg.listed", price);
    }

    private static ActionData sellItem(GtsMongoStore store, class_3222 player, int slot, int price, long now) {
        class_1661 inventory = player.method_31548();
        class_1799 stack = slot >= 0 && slot < inventory.method_5439() ? inventory.method_5438(slot) : class_1799.field_8037;
        ActionData refused = refusal(price, stack.method_7960(), store.countItemListingsByPlayer(uuid(player)));
        if (refused != null) return refused;
        Document listing = listing(player, price, now).append("item", itemId(stack)).append("count", stack.method_7947())
                .append("components", components(stack, player.method_56673()));
        store.insertItemListing(listing);
        inventory.method_5447(slot, class_1799.field_8037);
        store.insertItemAudit(audit(listing, "sell"));
        return ok("gts.msg.listed", price);
    }

    /**
     * Settles a bought listing: the transaction, keyed by the listing's id, stays pending until
     * deliver has handed the goods to the buyer; then the seller is credited. Returns the price.
     */
    private static int settle(GtsMongoStore store, Document sold, String buyer, Runnable deliver) {
        String id = sold.getString("listingUUID"), seller = sold.getString("playerUUID");
        int price = (int) number(sold, "price");
        store.insertTransaction(new Document("_id", id).append("buyer", buyer).append("seller", seller)
                .append("price", price).append("state", "pending"));
        deliver.run();
        store.deposit(id, "delivered");
        store.addBalance(seller, price);
        return price;
    }

    /** Why a sale is refused, or null when it may go ahead. */
    private static ActionData refusal(int price, boolean emptySlot, int listings) {
        return price <= 0 ? fail("gts.msg.bad_price") : emptySlot ? fail("gts.msg.empty_slot")
                : listings >= MAX_LISTINGS ? new ActionData(false, "gts.msg.too_many", String.valueOf(MAX_LISTINGS)) : null;
    }

    // --------------------------------------------------------------------
    // records
    // --------------------------------------------------------------------

    /** The fields every new Pokémon or item listing starts with. */
    private static Document listing(class_3222 player, int price, long now) {
        return new Document("listingUUID", UUID.randomUUID().toString()).append("playerUUID", uuid(player))
                .append("playerName", name(player)).append("timestamp", now).append("price", price).append("relisted", false);
    }

    /** A copy of a record with its action; without the record's _id, each entry gets its own. */
    private static Document audit(Document record, String action) {
        Document copy = new Document(record);
        copy.remove("_id");
        return copy.append("action", action);
    }

    /** The audit entry of a sale: the listing with its seller, plus the buyer, at the time of sale. */
    private static Document sale(Document sold, String action, class_3222 buyer, long now) {
        return audit(sold, action).append("buyerUUID", uuid(buyer)).append("buyerName", name(buyer)).append("timestamp", now);
    }

    private static long number(Document d, String key) {
        Number n = d.get(key, Number.class);
        return n == null ? 0 : n.longValue();
    }

    /** The Pokémon of a listing or audit entry, stored as a document or as a JSON string, as the store reads it. */
    private static Pokemon pokemon(class_5455 regs, Document d) {
        Object pokemon = d.get("pokemon");
        return Pokemon.Companion.loadFromJSON(regs, JsonParser.parseString(
                pokemon instanceof Document x ? x.toJson() : String.valueOf(pokemon)).getAsJsonObject());
    }

    /** Market rows of listings; time is when each expires. */
    private static List<MarketData.Entry> entries(class_5455 regs, List<GtsMongoStore.Listing> listings) {
        List<MarketData.Entry> entries = new ArrayList<>();
        for (GtsMongoStore.Listing l : listings) {
            entries.add(entry(Pokemon.Companion.loadFromJSON(regs, l.pokemon()), l.id(), l.sellerName(), l.price(),
                    l.timestamp() + LIFETIME_MS, l.relisted()));
        }
        return entries;
    }

    /** The row of a listing or a Pokémon audit entry, with the given time. */
    private static MarketData.Entry entry(class_5455 regs, Document d, long time) {
        return entry(pokemon(regs, d), d.getString("listingUUID"), d.getString("playerName"), (int) number(d, "price"), time,
                d.getBoolean("relisted", false));
    }

    private static MarketData.Entry entry(Pokemon p, String id, String seller, int price, long time, boolean relisted) {
        return new MarketData.Entry(id, seller, p.getSpecies().getResourceIdentifier().toString(), p.getForm().getName(),
                p.getLevel(), p.getShiny(), price, time, relisted);
    }

    /** An item listing's or sale's row; a listing's time is when it expires (lifetime added). */
    private static ItemEntry.Row row(Document d, long lifetime) {
        return new ItemEntry.Row(d.getString("listingUUID"), d.getString("playerName"), d.getString("item"),
                (int) number(d, "count"), d.getString("components"), (int) number(d, "price"),
                number(d, "timestamp") + lifetime, d.getBoolean("relisted", false));
    }

    private static String itemId(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    /** The stack's components as SNBT; "" when it has none. */
    private static String components(class_1799 stack, class_5455 regs) {
        return class_9326.field_49589.encodeStart(class_6903.method_46632(class_2509.field_11560, regs), stack.method_57380())
                .result().map(class_2520::method_10714).filter(s -> !s.equals("{}")).orElse("");
    }

    /** Rebuilds a listed stack; components that no longer decode are dropped. */
    private static class_1799 stack(Document d, class_5455 regs) {
        class_9326 patch = class_9326.field_49588;
        String snbt = d.getString("components");
        try {
            if (!snbt.isEmpty()) patch = class_9326.field_49589.parse(class_6903.method_46632(class_2509.field_11560, regs),
                    class_2522.method_10718(snbt)).result().orElse(patch);
        } catch (CommandSyntaxException e) {
            Gts.LOGGER.warn("dropping unreadable components {}: {}", snbt, e.getMessage());
        }
        class_2960 id = class_2960.method_12829(d.getString("item"));
        return new class_1799(class_7923.field_41178.method_47983(class_7923.field_41178.method_10223(id)),
                (int) number(d, "count"), patch);
    }

    private static PlayerPartyStore party(class_3222 player) {
        return Cobblemon.INSTANCE.getStorage().getParty(player);
    }

    private static String uuid(class_3222 player) { return player.method_5667().toString(); }

    private static String name(class_3222 player) { return player.method_5477().getString(); }

    private static ActionData ok(String key, Object arg) { return new ActionData(true, key, String.valueOf(arg)); }

    private static ActionData fail(String key) { return new ActionData(false, key, ""); }
}
