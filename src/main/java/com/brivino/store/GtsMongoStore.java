/*
 * Wraps one MongoDB client and the collections it opens, giving the store package small operations
 * over Pokémon listings, item listings, seller balances, append-only audit logs, transactions and
 * license records. create() decides whether a store exists at all: it probes for the driver, fills
 * blank StorageConfig values from an optional JSON config file, and only then connects, so callers
 * must handle a null result. Removals, relists and balance claims are each a single findOneAnd*
 * call, so the server settles two requests racing for the same record. Every collection shares the
 * one client, which close() shuts down.
 */
package com.brivino.store;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivino.Gts;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.FindOneAndUpdateOptions;
import com.mongodb.client.model.ReturnDocument;
import com.mongodb.client.model.Sorts;
import com.mongodb.client.model.UpdateOptions;
import com.mongodb.client.model.Updates;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.bson.Document;

/**
 * MongoDB-backed store for Pokémon listings, item listings, balances, audit
 * entries, transactions and mod licenses. Only created when the MongoDB driver
 * is on the classpath and a connection string is configured.
 */
final class GtsMongoStore {

    /**
     * Used only by readConfig to turn the config file into a JsonObject.
     */
    private static final Gson gson = new Gson();

    /**
     * Backs every collection field below; after close() none of them can be used.
     */
    private final com.mongodb.client.MongoClient client;
    private final com.mongodb.client.MongoCollection<Document> listings;
    /**
     * Bound to licenseDatabase rather than database, so license checks can point at a different
     * database than the market data.
     */
    private final com.mongodb.client.MongoCollection<Document> modLicenses;
    private final com.mongodb.client.MongoCollection<Document> balances;
    private final com.mongodb.client.MongoCollection<Document> pokemonAudit;
    private final com.mongodb.client.MongoCollection<Document> transactions;
    private final com.mongodb.client.MongoCollection<Document> itemListings;
    private final com.mongodb.client.MongoCollection<Document> itemAudit;
    /**
     * Names only the market database and never includes the connection string.
     */
    private final String description;

    /**
     * database holds the market collections and licenseDatabase holds the license collection; the
     * two may name the same database.
     */
    private GtsMongoStore(String connectionString, String database, String licenseDatabase) {
        this.client = com.mongodb.client.MongoClients.create(connectionString);
        MongoDatabase db = client.getDatabase(database);
        this.listings = db.getCollection("listings");
        // licenses are read from a separate database
        this.modLicenses = client.getDatabase(licenseDatabase).getCollection("ModLicenses");
        this.balances = db.getCollection("balances");
        this.pokemonAudit = db.getCollection("pokemon_audit");
        this.itemListings = db.getCollection("item_listings");
        this.itemAudit = db.getCollection("item_audit");
        this.transactions = db.getCollection("GtsTransactions");
        this.description = "MongoDB database '" + database + "' (CobbledGTS collections)";
        // touch the server once so an unreachable database fails at startup, closing the client
        try {
            this.listings.estimatedDocumentCount();
        } catch (RuntimeException e) {
            client.close();
            throw e;
        }
    }

    /** Returns null when the driver is missing or no connection string is configured. */
    static GtsMongoStore create() {
        try {
            // Probing the driver class by name lets the mod run without the MongoDB jar;
            // LinkageError also covers a jar that is present but fails to link.
            Class.forName("com.mongodb.client.MongoClients");
        } catch (ClassNotFoundException | LinkageError e) {
            return null; // driver not on the classpath
        }
        // StorageConfig values win, and the file only fills whichever of the two is blank; for
        // example, a connection string set in StorageConfig with a blank database gives that
        // string plus the file's mongoDBDatabaseName.
        String connectionString = StorageConfig.connectionString();
        String database = StorageConfig.cobblemonDatabaseName();
        JsonObject config = readConfig();
        if (connectionString.isBlank() && config != null) {
            connectionString = getConfigString(config, "mongoDBConnectionString");
        }
        if (database.isBlank() && config != null) {
            database = getConfigString(config, "mongoDBDatabaseName");
        }
        // A database name alone is not enough; without a connection string no store is built.
        if (connectionString.isBlank()) {
            return null; // no connection configured
        }
        // The market database always comes from StorageConfig.databaseName(), while the name
        // resolved above from cobblemonDatabaseName or mongoDBDatabaseName, with its fixed
        // fallback, only selects the license database.
        return new GtsMongoStore(connectionString, StorageConfig.databaseName(),
            database.isBlank() ? "cobblemon" : database);
    }

    /**
     * Returns an empty string rather than null for a null root, a missing key or a JSON null, so
     * callers can call isBlank() directly; a non-primitive value makes getAsString throw.
     */
    private static String getConfigString(JsonObject root, String key) {
        return root == null || !root.has(key) || root.get(key).isJsonNull()
            ? "" : root.get(key).getAsString();
    }

    private static JsonObject readConfig() {
        try {
            // The file is optional; its absence simply means no fallback values.
            Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblemon").resolve("main.json");
            if (!Files.exists(file)) {
                return null;
            }
            // Content that is not a JSON object throws here and ends in the catch below.
            JsonObject root = gson.fromJson(Files.readString(file, StandardCharsets.UTF_8), JsonObject.class);
            // The file counts only when its storageFormat is mongodb, ignoring case; for any other
            // format its connection fields are ignored.
            return "mongodb".equalsIgnoreCase(getConfigString(root, "storageFormat")) ? root : null;
        } catch (Exception e) {
            // Any read or parse failure is treated like a missing file, so create() relies on
            // StorageConfig alone.
            return null;
        }
    }

    // --------------------------------------------------------------------
    // listings
    // --------------------------------------------------------------------

    record Listing(String id, String sellerUuid, String sellerName, long timestamp, int price,
                   JsonObject pokemon, boolean relisted) {}

    /**
     * Accepts the pokemon field either as an embedded document or as a JSON string and turns both
     * into a JsonObject; a missing price or timestamp becomes 0 and a missing relisted flag
     * becomes false.
     */
    private static Listing parseListing(Document d) {
        try {
            Object pokemon = d.get("pokemon");
            JsonObject pokemonJson = pokemon instanceof Document pokemonDoc
                ? JsonParser.parseString(pokemonDoc.toJson()).getAsJsonObject()
                : JsonParser.parseString(String.valueOf(pokemon)).getAsJsonObject();
            // Read as Number so int, long or double values all work; a double price is truncated
            // by intValue, so 12.9 becomes 12.
            Number price = d.get("price", Number.class);
            Number timestamp = d.get("timestamp", Number.class);
            return new Listing(
                d.getString("listingUUID"), d.getString("playerUUID"), d.getString("playerName"),
                timestamp == null ? 0L : timestamp.longValue(),
                price == null ? 0 : price.intValue(), pokemonJson, d.getBoolean("relisted", false));
        } catch (Exception e) {
            Gts.LOGGER.warn("skipping an unreadable Pokémon listing: {}", e.toString());
            return null; // one bad record must not break the whole browse
        }
    }

    /**
     * Returns listings with timestamp at or after cutoffMillis, newest first; unreadable records
     * are dropped, so the list can be shorter than the number of matches.
     */
    List<Listing> findListingsSince(long cutoffMillis) {
        List<Listing> result = new ArrayList<>();
        for (Document d : listings.find(Filters.gte("timestamp", cutoffMillis))
                .sort(Sorts.descending("timestamp"))) {
            Listing listing = parseListing(d);
            if (listing != null) {
                result.add(listing);
            }
        }
        return result;
    }

    /**
     * Returns every listing of one player regardless of age, newest first, again skipping
     * unreadable records.
     */
    List<Listing> findListingsByPlayer(String playerUuid) {
        List<Listing> result = new ArrayList<>();
        for (Document d : listings.find(Filters.eq("playerUUID", playerUuid))
                .sort(Sorts.descending("timestamp"))) {
            Listing listing = parseListing(d);
            if (listing != null) {
                result.add(listing);
            }
        }
        return result;
    }

    /** The newest buy audit entries, at most limit of them. */
    List<Document> findRecentBuys(int limit) {
        // Newness is judged by _id, not by a timestamp field, and a limit of 0 returns every match
        // because the driver treats 0 as no limit.
        List<Document> result = new ArrayList<>();
        for (Document d : pokemonAudit.find(Filters.eq("action", "buy"))
                .sort(Sorts.descending("_id")).limit(limit)) {
            result.add(d);
        }
        return result;
    }

    /** Returns the buy audit entry whose listing id matches, or null. */
    Document findBuyAuditByListing(String listingUuid) {
        // When several buy entries share the listing id, first() returns whichever the server
        // yields first.
        return pokemonAudit.find(Filters.and(
            Filters.eq("listingUUID", listingUuid), Filters.eq("action", "buy"))).first();
    }

    int countListingsByPlayer(String playerUuid) {
        // countDocuments returns a long, narrowed to int here.
        return (int) listings.countDocuments(Filters.eq("playerUUID", playerUuid));
    }

    /** Looks up a listing by its id, or null. */
    Document findListing(String id) {
        return listings.find(Filters.eq("listingUUID", id)).first();
    }

    /** Returns the removed document, or null when nothing matched the filter
     *  (already removed, or older than minTimestamp). */
    Document removeListingSince(String id, long minTimestamp) {
        // The find and the delete are one server step, so two callers racing for the same listing
        // cannot both get it back; the loser sees null. Example: a listing stored at 1000 is kept
        // when minTimestamp is 1500.
        return listings.findOneAndDelete(Filters.and(
            Filters.eq("listingUUID", id), Filters.gte("timestamp", minTimestamp)));
    }

    /** Atomic relist claim: only the owner, only listings older than
     *  latestSubmittedAt, only once per listing; returns the refreshed document or null. */
    Document relistListing(String id, String sellerUuid, long latestSubmittedAt, long newTimestamp) {
        // The timestamp filter is strict, so a listing whose timestamp equals latestSubmittedAt is
        // not relisted; ne also matches documents with no relisted field, and the returned
        // document already carries newTimestamp and relisted true.
        return listings.findOneAndUpdate(
            Filters.and(Filters.eq("listingUUID", id), Filters.eq("playerUUID", sellerUuid),
                Filters.lt("timestamp", latestSubmittedAt), Filters.ne("relisted", true)),
            Updates.combine(Updates.set("timestamp", newTimestamp), Updates.set("relisted", true)),
            new FindOneAndUpdateOptions().returnDocument(ReturnDocument.AFTER));
    }

    /**
     * Same one-time claim as relistListing, applied to the item listings collection.
     */
    Document relistItemListing(String id, String uid, long latest, long ts) {
        return itemListings.findOneAndUpdate(
            Filters.and(Filters.eq("listingUUID", id), Filters.eq("playerUUID", uid),
                Filters.lt("timestamp", latest), Filters.ne("relisted", true)),
            Updates.combine(Updates.set("timestamp", ts), Updates.set("relisted", true)),
            new FindOneAndUpdateOptions().returnDocument(ReturnDocument.AFTER));
    }

    /**
     * Deletes only when both id and owner match, so one player's id cannot remove another player's
     * listing; returns null otherwise.
     */
    Document removeListingByPlayer(String id, String uid) {
        return listings.findOneAndDelete(Filters.and(Filters.eq("listingUUID", id), Filters.eq("playerUUID", uid)));
    }

    /**
     * Stores the document as given; nothing here checks its fields.
     */
    void insertListing(Document d) {
        listings.insertOne(d);
    }

    // --------------------------------------------------------------------
    // balances: one amount per seller, atomic claim-to-zero
    // --------------------------------------------------------------------

    int getBalance(String playerUuid) {
        // A player with no balance record, or a record without a balance field, reads as 0.
        Document d = balances.find(Filters.eq("playerUUID", playerUuid)).first();
        Number v = d == null ? null : d.get("balance", Number.class);
        return v == null ? 0 : v.intValue();
    }

    /** Reads and zeroes a positive balance in one server-side atomic step and
     *  returns the amount it had, or 0. */
    int claimBalance(String playerUuid) {
        // The gt 0 filter makes a zero or negative balance match nothing, and BEFORE returns the
        // amount that was zeroed. Example: balance 250 returns 250 and stores 0, and an immediate
        // second call returns 0 instead of paying again.
        Document before = balances.findOneAndUpdate(
            Filters.and(Filters.eq("playerUUID", playerUuid), Filters.gt("balance", 0)),
            Updates.set("balance", 0),
            new FindOneAndUpdateOptions().returnDocument(ReturnDocument.BEFORE));
        Number v = before == null ? null : before.get("balance", Number.class);
        return v == null ? 0 : v.intValue();
    }

    /**
     * Inserts into the same listings collection as insertListing.
     */
    void addListing(Document d) {
        listings.insertOne(d);
    }

    /** Adds delta to the balance, creating the record when it is missing. */
    void addBalance(String playerUuid, int delta) {
        // The increment is server-side, so concurrent credits add up; with upsert a missing record
        // is created holding playerUUID and balance equal to delta, and a negative delta can take
        // the balance below zero.
        balances.updateOne(Filters.eq("playerUUID", playerUuid), Updates.inc("balance", delta),
            new UpdateOptions().upsert(true));
    }

    // --------------------------------------------------------------------
    // audit: append-only
    // --------------------------------------------------------------------

    void insertPokemonAudit(Document d) {
        pokemonAudit.insertOne(d);
    }

    // --------------------------------------------------------------------
    // item market: item listings and a separate audit collection
    // --------------------------------------------------------------------

    List<Document> itemListings(long cutoffMillis) {
        // Returned as raw documents, unlike the Pokémon side, so no record is skipped and callers
        // read the fields themselves.
        List<Document> result = new ArrayList<>();
        for (Document d : itemListings.find(Filters.gte("timestamp", cutoffMillis))
                .sort(Sorts.descending("timestamp"))) {
            result.add(d);
        }
        return result;
    }

    /**
     * Every item listing of one player regardless of age, newest first.
     */
    List<Document> itemListingsByPlayer(String playerUuid) {
        List<Document> result = new ArrayList<>();
        for (Document d : itemListings.find(Filters.eq("playerUUID", playerUuid))
                .sort(Sorts.descending("timestamp"))) {
            result.add(d);
        }
        return result;
    }

    int countItemListingsByPlayer(String playerUuid) {
        // countDocuments returns a long, narrowed to int here.
        return (int) itemListings.countDocuments(Filters.eq("playerUUID", playerUuid));
    }

    Document findItemListing(String id) {
        return itemListings.find(Filters.eq("listingUUID", id)).first();
    }

    Document removeItemListingSince(String id, long minTimestamp) {
        // Deletes atomically only when the listing is at or after minTimestamp; returns null when
        // it is already gone or older.
        return itemListings.findOneAndDelete(Filters.and(
            Filters.eq("listingUUID", id), Filters.gte("timestamp", minTimestamp)));
    }

    Document removeItemListingByPlayer(String id, String uid) {
        // Deletes only when both id and owner match; returns null otherwise.
        return itemListings.findOneAndDelete(Filters.and(Filters.eq("listingUUID", id), Filters.eq("playerUUID", uid)));
    }

    void insertItemListing(Document d) {
        itemListings.insertOne(d);
    }

    void addItemListing(Document d) {
        itemListings.insertOne(d);
    }

    /**
     * Item audit entries live apart from the Pokémon audit and use their own action values.
     */
    void insertItemAudit(Document d) {
        itemAudit.insertOne(d);
    }

    /** The newest item purchase audit entries, at most limit of them. */
    List<Document> findRecentPurchases(int limit) {
        List<Document> result = new ArrayList<>();
        // Filters on action purchase, while the Pokémon audit is queried with buy; newness is
        // again judged by _id.
        for (Document d : itemAudit.find(Filters.eq("action", "purchase"))
                .sort(Sorts.descending("_id")).limit(limit)) {
            result.add(d);
        }
        return result;
    }

    void insertTransaction(Document d) {
        transactions.insertOne(d);
    }

    void deposit(Object offerId, String state) {
        // Sets state and stamps updatedAt with the current time on the transaction whose _id
        // equals offerId; offerId is an Object so it matches whatever type the _id was stored
        // with, and no document changes when nothing matches.
        transactions.updateOne(Filters.eq("_id", offerId),
            Updates.combine(Updates.set("state", state), Updates.set("updatedAt", new Date())));
    }

    // --------------------------------------------------------------------
    // licenses
    // --------------------------------------------------------------------

    boolean hasModLicense(String userId, String modId) {
        // License records are keyed by the user id stored as _id.
        Document d = modLicenses.find(Filters.eq("_id", userId)).first();
        // A record without an active field counts as active; only an explicit false denies.
        if (d == null || !d.getBoolean("active", true)) {
            return false;
        }
        Object mods = d.get("mods");
        // A missing or empty mods list grants every mod, while a non-empty list must contain
        // modId; for example mods [a, b] with modId c returns false.
        if (mods instanceof List<?> list && !list.isEmpty() && !list.contains(modId)) {
            return false;
        }
        Object expiresAt = d.get("expiresAt");
        // No expiresAt, or one that is not a Date, means no expiry; otherwise the license holds
        // only while that date is still in the future.
        return !(expiresAt instanceof Date date) || date.after(new Date());
    }

    String getDescription() {
        return description;
    }

    void close() {
        // Closes the shared client and with it access to every collection of this store.
        client.close();
    }
}
