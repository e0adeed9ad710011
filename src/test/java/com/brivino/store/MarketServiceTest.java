/*
 * The server side of the market against an in-memory MongoDB: selling, buying, removing, relisting
 * and claiming for Pokémon and items, the licence check in front of them, the refusals of a sale,
 * and how GtsMongoStore.create() reads its configuration.
 */
package com.brivino.store;

import static com.brivino.network.payload.MarketActionPacket.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brivino.network.payload.ActionData;
import com.brivino.network.payload.DetailData;
import com.brivino.network.payload.ItemEntry;
import com.brivino.network.payload.MarketActionPacket;
import com.brivino.network.payload.MarketData;
import com.brivino.network.payload.MarketRequestPacket;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.Updates;

import host.ExampleHost;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MarketServiceTest {
    private ExampleHost host;
    private GtsMongoStore store;
    private MongoClient mongo;
    private class_3222 ash, misty;
    /**
     * Collects every payload the store side sends to a client through the loopback.
     */
    private final List<class_8710> got = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        host = ExampleHost.start(true);
        host.run("join Ash");
        ash = host.player();
        // Misty is built directly rather than joined; act reads an answer only for Ash and returns
        // null for her.
        misty = new class_3222(host.server(), "Misty", UUID.randomUUID());
        store = GtsMongoStore.create();
        // A second client on the same connection string lets the tests read and change the
        // databases directly.
        mongo = MongoClients.create(StorageConfig.connectionString());
        for (var id : List.of(ActionData.ID, MarketData.ID, DetailData.ID, ItemEntry.ID))
            Loopback.CLIENT.put(id.comp_2242(), (p, player) -> got.add(p));
    }

    @AfterEach
    void stop() {
        // The extra client and the store are closed before the host stops.
        mongo.close();
        store.close();
        host.stop();
    }

    private ActionData act(class_3222 player, int action, String id, int slot, int price) {
        got.clear();
        MarketService.serveAction(store, player, new MarketActionPacket(action, id, slot, price));
        // The first packet sent after clearing is taken as the action's answer.
        return player == ash ? (ActionData) got.get(0) : null;
    }

    private <T> T ask(int what, String id, int column, Class<T> type) {
        got.clear();
        MarketService.serveRequest(store, ash, new MarketRequestPacket(what, id, column));
        return type.cast(got.get(0));
    }

    private static void check(ActionData a, boolean ok, String key, String arg) {
        assertEquals(new ActionData(ok, key, arg), a);
    }

    /** Ash puts a level 25 Pikachu in his party and lists it; returns the listing id. */
    private String sellPikachu(int price) {
        // The ids Ash had before selling let the new listing be told apart from earlier ones.
        List<String> before = store.findListingsByPlayer(id(ash)).stream().map(GtsMongoStore.Listing::id).toList();
        host.run("pokemon pikachu 25");
        check(act(ash, SELL, "", 0, price), true, "gts.msg.listed", String.valueOf(price));
        return store.findListingsByPlayer(id(ash)).stream().map(GtsMongoStore.Listing::id)
                .filter(i -> !before.contains(i)).findFirst().orElseThrow();
    }

    private void expire(String collection, String id) {
        // Moving the timestamp a minute past LIFETIME_MS makes the listing count as expired.
        market().getCollection(collection).updateOne(Filters.eq("listingUUID", id),
                Updates.set("timestamp", System.currentTimeMillis() - MarketService.LIFETIME_MS - 60_000));
    }

    private MongoDatabase market() { return mongo.getDatabase(StorageConfig.databaseName()); }

    private static String id(class_3222 player) { return player.method_5667().toString(); }

    private Pokemon partySlot(class_3222 player, int slot) {
        return Cobblemon.INSTANCE.getStorage().getParty(player).get(slot);
    }

    @Test
    void sellThenBrowseShowsTheListing() {
        long before = System.currentTimeMillis();
        String listing = sellPikachu(100);
        assertNull(partySlot(ash, 0));
        List<MarketData.Entry> rows = ask(MarketRequestPacket.MARKET, "", 0, MarketData.class).listings();
        assertEquals(1, rows.size());
        MarketData.Entry e = rows.get(0);
        assertEquals(List.of(listing, "Ash", "cobblemon:pikachu", "Normal", 25, 100, false),
                List.of(e.id(), e.seller(), e.species(), e.form(), e.level(), e.price(), e.relisted()));
        // The shown time is the listing's start plus LIFETIME_MS, so it must lie between the
        // bounds taken before and after the sale.
        assertTrue(e.time() >= before + MarketService.LIFETIME_MS && e.time() <= System.currentTimeMillis() + MarketService.LIFETIME_MS);
    }

    @Test
    void buyDeliversCreditsAndRecords() {
        String listing = sellPikachu(100);
        // Misty's purchase moves the Pokémon, credits Ash's balance, and writes a recent buy, an
        // audit record and a transaction.
        act(misty, BUY, listing, 0, 0);
        assertEquals("cobblemon:pikachu", partySlot(misty, 0).getSpecies().getResourceIdentifier().toString());
        assertEquals(25, partySlot(misty, 0).getLevel());
        assertNull(store.findListing(listing));
        assertEquals(100, store.getBalance(id(ash)));
        assertEquals(listing, store.findRecentBuys(MarketService.RECENT_ROWS).get(0).getString("listingUUID"));
        assertEquals(id(misty), store.findBuyAuditByListing(listing).getString("buyerUUID"));
        Document tx = market().getCollection("GtsTransactions").find(Filters.eq("_id", listing)).first();
        assertEquals(List.of("delivered", id(misty), id(ash), 100),
                List.of(tx.get("state"), tx.get("buyer"), tx.get("seller"), tx.get("price")));
        DetailData detail = ask(MarketRequestPacket.DETAIL, listing, 0, DetailData.class);
        assertTrue(detail.sold());
        assertEquals("Misty", detail.buyer());
    }

    @Test
    void listingWithPokemonStoredAsJsonStringIsBought() {
        String listing = sellPikachu(100);
        String json = store.findListing(listing).get("pokemon", Document.class).toJson();
        // The pokemon field is replaced by the same data as a JSON string, and the purchase must
        // still rebuild the Pokémon.
        market().getCollection("listings").updateOne(Filters.eq("listingUUID", listing), Updates.set("pokemon", json));
        act(misty, BUY, listing, 0, 0);
        assertEquals(25, partySlot(misty, 0).getLevel());
    }

    @Test
    void removeGivesThePokemonBackToItsOwnerOnly() {
        String listing = sellPikachu(100);
        // Misty's removal of Ash's listing is ignored, so the listing stays.
        act(misty, REMOVE, listing, 0, 0);
        assertNotNull(store.findListing(listing));
        check(act(ash, REMOVE, listing, 0, 0), true, "gts.msg.removed", "");
        assertEquals(25, partySlot(ash, 0).getLevel());
        assertNull(store.findListing(listing));
    }

    @Test
    void relistOnlyAnExpiredListingAndOnce() {
        String listing = sellPikachu(100);
        // A listing that has not expired cannot be relisted.
        check(act(ash, RELIST, listing, 0, 0), false, "gts.msg.cannot_relist", "");
        expire("listings", listing);
        long before = System.currentTimeMillis();
        check(act(ash, RELIST, listing, 0, 0), true, "gts.msg.relisted", "");
        // Relisting renews the timestamp, so the listing is found again among those since before.
        GtsMongoStore.Listing l = store.findListingsSince(before).get(0);
        assertTrue(l.relisted());
        expire("listings", listing);
        // The relisted flag stops a second relist even after it expires again.
        check(act(ash, RELIST, listing, 0, 0), false, "gts.msg.cannot_relist", "");
    }

    @Test
    void claimPaysOnceThenNothing() {
        store.addBalance(id(ash), 250);
        // The whole balance of 250 is paid, leaving 0.
        check(act(ash, CLAIM, "", 0, 0), true, "gts.msg.claimed", "250");
        assertEquals(0, store.getBalance(id(ash)));
        check(act(ash, CLAIM, "", 0, 0), false, "gts.msg.nothing_to_claim", "");
    }

    @Test
    void itemSoldAndBought() {
        // Slot 0 holds 3 diamonds with a custom name, which must survive the round trip.
        host.run("item minecraft:diamond 3 {\"minecraft:custom_name\":\"Gem\"}");
        check(act(ash, ITEM_SELL, "", 0, 40), true, "gts.msg.listed", "40");
        assertTrue(ash.method_31548().method_5438(0).method_7960());
        ItemEntry.Row row = ask(MarketRequestPacket.ITEMS, "", 0, ItemEntry.class).rows().get(0);
        assertEquals(List.of("minecraft:diamond", 3, 40), List.of(row.item(), row.count(), row.price()));
        act(misty, ITEM_BUY, row.id(), 0, 0);
        class_1799 stack = misty.method_31548().method_5438(0);
        assertEquals(3, stack.method_7947());
        assertEquals("Gem", stack.method_7964().getString());
        assertNull(store.findItemListing(row.id()));
        assertEquals(40, store.getBalance(id(ash)));
        assertEquals("delivered", market().getCollection("GtsTransactions").find(Filters.eq("_id", row.id())).first().get("state"));
        Document sale = store.findRecentPurchases(MarketService.RECENT_ROWS).get(0);
        assertEquals(List.of(row.id(), "Misty"), List.of(sale.get("listingUUID"), sale.get("buyerName")));
    }

    /** What the client gets for a market request through the licence check. */
    private List<class_8710> browse() {
        got.clear();
        // request goes through the licence check, unlike serveRequest, which ask calls directly.
        MarketService.request(ash, MarketRequestPacket.of(MarketRequestPacket.MARKET));
        return List.copyOf(got);
    }

    @Test
    void noStoreOrNoValidLicenceIsRefused() {
        List<ActionData> refused = List.of(new ActionData(false, "gts.msg.no_license", ""));
        host.run("pokemon pikachu 25");
        assertEquals(refused, browse());
        MarketService.action(ash, new MarketActionPacket(SELL, "", 0, 100));
        // browse left the refusal at index 0, so index 1 is the sell action's answer; the Pokémon
        // stays in the party.
        assertEquals(refused, got.subList(1, 2));
        assertNotNull(partySlot(ash, 0));
        // Licences are read from the "cobblemon" database here, the default that the config test
        // expects.
        MongoCollection<Document> licences = mongo.getDatabase("cobblemon").getCollection("ModLicenses");
        long now = System.currentTimeMillis();
        // Each record fails for a different reason: inactive, expired, or licensed for another mod
        // only.
        for (Document record : List.of(new Document("active", false), new Document("expiresAt", new Date(now - 60_000)),
                new Document("mods", List.of("othermod")).append("expiresAt", new Date(now + 3_600_000)))) {
            licences.replaceOne(Filters.eq("_id", id(ash)), record.append("_id", id(ash)), new ReplaceOptions().upsert(true));
            assertFalse(store.hasModLicense(id(ash), "gts"), record.toJson());
            assertEquals(refused, browse());
        }
        MarketService.stop();
        // After MarketService.stop the refusal is "unavailable" instead of "no licence".
        assertEquals(List.of(new ActionData(false, "gts.msg.unavailable", "")), browse());
    }

    @Test
    void boughtOrExpiredListingIsGone() {
        String bought = sellPikachu(100), expired = sellPikachu(70);
        act(misty, BUY, bought, 0, 0);
        expire("listings", expired);
        // A bought listing and an expired one both answer "gone".
        check(act(ash, BUY, bought, 0, 0), false, "gts.msg.gone", "");
        check(act(ash, BUY, expired, 0, 0), false, "gts.msg.gone", "");
        // The expired listing is refused without being removed, Ash receives no Pokémon, and his
        // balance keeps only Misty's 100.
        assertNotNull(store.findListing(expired));
        assertNull(partySlot(ash, 0));
        assertEquals(100, store.getBalance(id(ash)));
    }

    @Test
    void badSalesAreRefusedAndStoreNothing() {
        host.run("pokemon pikachu 25");
        host.run("item minecraft:diamond 3");
        check(act(ash, SELL, "", 0, 0), false, "gts.msg.bad_price", "");
        check(act(ash, ITEM_SELL, "", 0, -5), false, "gts.msg.bad_price", "");
        check(act(ash, SELL, "", 3, 10), false, "gts.msg.empty_slot", "");
        check(act(ash, ITEM_SELL, "", 99, 10), false, "gts.msg.empty_slot", "");
        // Bare documents bring both listing counts to MAX_LISTINGS, so one more sale of either
        // kind is refused.
        for (int i = 0; i < MarketService.MAX_LISTINGS; i++) {
            store.insertListing(new Document("listingUUID", "p" + i).append("playerUUID", id(ash)));
            store.insertItemListing(new Document("listingUUID", "i" + i).append("playerUUID", id(ash)));
        }
        String max = String.valueOf(MarketService.MAX_LISTINGS);
        check(act(ash, SELL, "", 0, 10), false, "gts.msg.too_many", max);
        check(act(ash, ITEM_SELL, "", 0, 10), false, "gts.msg.too_many", max);
        assertEquals(MarketService.MAX_LISTINGS, store.countListingsByPlayer(id(ash)));
        assertEquals(MarketService.MAX_LISTINGS, store.countItemListingsByPlayer(id(ash)));
        assertNotNull(partySlot(ash, 0));
        assertEquals(3, ash.method_31548().method_5438(0).method_7947());
    }

    @Test
    void createReadsTheStorageConfigAndCobblemonConfig() throws Exception {
        Path dir = FabricLoader.getInstance().getConfigDir(), storage = dir.resolve("gts-storage.json");
        String url = StorageConfig.connectionString();
        Files.writeString(storage, "{}");
        // With no connection string in the file, create returns null.
        assertNull(GtsMongoStore.create());
        Files.writeString(storage, "{\"connectionString\": \"" + url + "\"}");
        // Without a Cobblemon config, licences come from "cobblemon".
        assertEquals("cobblemon", licenceDatabase());
        Files.createDirectories(dir.resolve("cobblemon"));
        // A Cobblemon main.json using MongoDB supplies the licence database name.
        Files.writeString(dir.resolve("cobblemon/main.json"), "{\"storageFormat\": \"mongodb\", \"mongoDBDatabaseName\": \"lic\"}");
        assertEquals("lic", licenceDatabase());
        // cobblemonDatabaseName in the storage file takes precedence over the Cobblemon config.
        Files.writeString(storage, "{\"connectionString\": \"" + url + "\", \"cobblemonDatabaseName\": \"own\"}");
        assertEquals("own", licenceDatabase());
    }

    /** The database a freshly created store reads licences from; it names the market database "gts". */
    private static String licenceDatabase() throws Exception {
        GtsMongoStore created = GtsMongoStore.create();
        try {
            assertTrue(created.getDescription().contains("'gts'"), created.getDescription());
            // The licence collection is a private field, read through reflection to get its
            // database name.
            Field f = GtsMongoStore.class.getDeclaredField("modLicenses");
            f.setAccessible(true);
            return ((MongoCollection<?>) f.get(created)).getNamespace().getDatabaseName();
        } finally {
            // Each store made here is closed even when an assertion fails.
            created.close();
        }
    }
}
