/*
 * Draws the item market on the canvas that CanvasScreen provides, with four tabs, one per item
 * column of ListingCache.items: the market, the player's inventory to sell from, the player's own
 * listings and recent purchases. Opening a tab asks the server for that column; each frame draws
 * whatever the column holds, a page of rows at a time, and notices fresh data by its itemStamp.
 * Market rows open a confirm frame to buy; inventory rows are chosen and sold at a typed price;
 * own rows can be removed or relisted. Every ActionData arrival is flashed, and one that answers
 * an action sent from here makes the screen ask for the open column again.
 */
package com.brivino.client;

import com.brivino.network.payload.ActionData;
import com.brivino.network.payload.ItemEntry;
import com.brivino.network.payload.MarketActionPacket;
import com.brivino.network.payload.MarketRequestPacket;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;

/** Item market: buy, sell from the inventory, manage own item listings and see recent purchases. */
public final class ItemsScreen extends CanvasScreen {
    private static final String[] TABS = {"gts.items.tab.market", "gts.items.tab.sell", "gts.items.tab.mine",
            "gts.items.tab.recent"};
    private static final int MARKET = 0, SELL = 1, MINE = 2, RECENT = 3;
    /** Rows span x 20..620; ten 24 px rows from y 62 leave room for the pager at y 330. */
    private static final int ROW_X = 20, ROW_W = 600, ROW_Y = 62, ROW_H = 24, ROW_PITCH = 26, PER_PAGE = 10;

    /** Only this seller's market rows are shown; empty shows everyone's. */
    private final String seller;
    private final class_342 priceField = field(10, true);
    private int tab, page;
    /** itemStamp of the open column last seen; -1 forces a check against the current data. */
    private int seen = -1;
    private int actionSeen;
    /** Set while a MarketActionPacket sent from here waits for its ActionData. */
    private boolean pending;
    /** Market row in the confirm frame, or null while the frame is closed. */
    private ItemEntry.Row buying;
    /** Inventory slot (Row.id) chosen to sell, or null. */
    private String chosen;
    private String flash;
    private boolean flashOk;
    private long flashUntil;

    public ItemsScreen() {
        this("");
    }

    public ItemsScreen(String seller) {
        super(class_2561.method_43471("gts.items.title"));
        this.seller = seller == null || seller.isBlank() ? "" : seller.strip();
        // A message that arrived before the screen opened is not shown again.
        actionSeen = ListingCache.actionStamp;
        open(MARKET);
    }

    @Override protected Palette palette() { return Palette.TEAL; }
    @Override protected class_2960 toldo() { return TOLDO_TEAL; }
    @Override protected class_2960 compactValance() { return COMPACT_VALANCE_TEAL; }
    @Override protected boolean dimmed() { return buying != null; }

    private void open(int column) {
        tab = column;
        page = 0;
        seen = -1;
        buying = null;
        priceField.method_25365(false);
        // The previous column's zones must not answer a click that comes before the next frame.
        hits.clear();
        fieldHits.clear();
        request();
    }

    private void request() {
        ClientPlayNetworking.send(new MarketRequestPacket(MarketRequestPacket.ITEMS, "", tab));
    }

    private void act(int action, String id, int slot, int price) {
        pending = true;
        ClientPlayNetworking.send(new MarketActionPacket(action, id, slot, price));
    }

    /** Rows of the open column; market rows limited to the seller filter. */
    private List<ItemEntry.Row> rows() {
        final ItemEntry e = ListingCache.items[tab];
        if (e == null) return List.of();
        if (tab != MARKET || seller.isEmpty()) return e.rows();
        return e.rows().stream().filter(r -> r.seller().equalsIgnoreCase(seller)).toList();
    }

    private void poll() {
        if (ListingCache.actionStamp != actionSeen) {
            actionSeen = ListingCache.actionStamp;
            final ActionData a = ListingCache.action;
            if (a != null) {
                flash = class_1074.method_4662(a.message(), a.arg());
                flashOk = a.ok();
                flashUntil = System.currentTimeMillis() + 3000;
            }
            // Only answers to actions trigger a new request; answering a request with another
            // request would never stop.
            if (pending) {
                pending = false;
                request();
            }
        }
        if (ListingCache.itemStamp[tab] != seen) {
            seen = ListingCache.itemStamp[tab];
            // A slot that was sold or emptied can no longer be offered.
            if (tab == SELL && chosen != null && rows().stream().noneMatch(r -> r.id().equals(chosen))) chosen = null;
        }
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        layoutCanvas(mouseX, mouseY);
        method_25420(g, mouseX, mouseY, partial);
        poll();
        g.method_51448().method_22903();
        g.method_51448().method_46416(originX, originY, 0f);
        g.method_51448().method_22905(scale, scale, 1f);
        drawFrame(g, field_22785);
        text(g, field_22785, ROW_X, mid(40, 18), GOLD, true);
        if (tab == MARKET && !seller.isEmpty())
            text(g, tr("gts.items.seller", seller), ROW_X + tw(field_22785) + 12, mid(40, 18), MUTED, false);
        if (tab == SELL) {
            final String label = tr("gts.items.price");
            text(g, label, 344 - tw(label), mid(40, 18), WHITE, false);
            input(g, priceField, 350, 40, 120, 18, false);
            btn(g, tr("gts.items.sell"), 480, 40, 140, 18, chosen != null && num(priceField.method_1882()) > 0,
                    BUY_GREEN, () -> {
                        act(MarketActionPacket.ITEM_SELL, "", num(chosen), num(priceField.method_1882()));
                        chosen = null;
                    });
        }
        content(g);
        drawTabRow(g, TABS, tab + 1, i -> open(i - 1));
        drawOverlay(g, dimmed());
        if (buying != null) confirm(g);
        if (flash != null && System.currentTimeMillis() < flashUntil) flashLine(g, flash, flashOk);
        g.method_51448().method_22909();
    }

    private void content(class_332 g) {
        final List<ItemEntry.Row> rows = rows();
        if (rows.isEmpty()) {
            center(g, tr(ListingCache.items[tab] == null ? "gts.items.loading" : "gts.items.empty"), 190, MUTED);
            return;
        }
        final int pages = (rows.size() + PER_PAGE - 1) / PER_PAGE;
        page = Math.min(page, pages - 1);
        class_1799 tip = null;
        for (int i = page * PER_PAGE; i < Math.min(rows.size(), (page + 1) * PER_PAGE); i++) {
            final class_1799 hovered = row(g, rows.get(i), ROW_Y + (i - page * PER_PAGE) * ROW_PITCH);
            if (hovered != null) tip = hovered;
        }
        if (pages > 1) {
            btn(g, tr("gts.items.prev"), ROW_X, 330, 80, 18, page > 0, () -> page--);
            center(g, (page + 1) + " / " + pages, mid(330, 18), WHITE);
            btn(g, tr("gts.items.next"), ROW_X + ROW_W - 80, 330, 80, 18, page < pages - 1, () -> page++);
        }
        if (tip != null) tooltip(g, ItemStackCache.lore(tip));
    }

    /** Draws one row at y and returns its stack when the mouse hovers it. */
    private class_1799 row(class_332 g, ItemEntry.Row r, int y) {
        final boolean hov = buying == null && in(mouseVX, mouseVY, ROW_X, y, ROW_W, ROW_H);
        final float ty = mid(y, ROW_H);
        box(g, ROW_X, y, ROW_W, ROW_H, tab == SELL && r.id().equals(chosen) ? CARD_SEL : hov ? CARD_HI : CARD);
        if (tab == MARKET) hits.add(new ClickZone(ROW_X, y, ROW_W, ROW_H, () -> buying = r));
        if (tab == SELL) hits.add(new ClickZone(ROW_X, y, ROW_W, ROW_H, () -> chosen = r.id()));
        final class_1799 stack = ItemStackCache.stack(r.item(), r.count(), r.components());
        ItemStackCache.draw(g, stack, 32, y + ROW_H / 2f, 16, 0, ItemStackCache.spin());
        // The stack renders, but the components it was listed with could not be rebuilt.
        if (ItemStackCache.degraded(r.item(), r.count(), r.components())) text(g, "!", 44, ty, RED, true);
        text(g, fit(ItemStackCache.name(stack), 180), 50, ty, WHITE, false);
        text(g, "x" + r.count(), 240, ty, MUTED, false);
        if (tab != SELL) text(g, priceFit(r.price(), 90), 290, ty, GOLD, false);
        final long now = System.currentTimeMillis();
        switch (tab) {
            case MARKET -> {
                text(g, timeLeft(r.time()), 390, ty, MUTED, false);
                text(g, fit(r.seller(), 140), 470, ty, WHITE, false);
            }
            case MINE -> {
                final boolean expired = r.time() <= now;
                text(g, expired ? tr("gts.items.expired") : timeLeft(r.time()), 380, ty, expired ? RED : MUTED, false);
                if (expired && !r.relisted())
                    btn(g, tr("gts.items.relist"), 462, y + 3, 74, 18, true,
                            () -> act(MarketActionPacket.ITEM_RELIST, r.id(), 0, 0));
                btn(g, tr("gts.items.remove"), 542, y + 3, 74, 18, BUY_RED, BUY_RED_HI,
                        () -> act(MarketActionPacket.ITEM_REMOVE, r.id(), 0, 0));
            }
            case RECENT -> text(g, tr("gts.items.ago", ago(r.time())), 390, ty, MUTED, false);
            default -> {}
        }
        return hov ? stack : null;
    }

    /** Lore lines next to the mouse, above the awning. */
    private void tooltip(class_332 g, List<class_2561> lines) {
        if (lines.isEmpty()) return;
        float w = 0;
        for (class_2561 l : lines) w = Math.max(w, tw(l));
        final float lh = 10 / scale;
        final float x = mouseVX + 12 + w + 4 > VW ? mouseVX - 12 - w : mouseVX + 12;
        final float y = Math.min(mouseVY + 4, VH - lines.size() * lh - 4);
        g.method_51448().method_22903();
        g.method_51448().method_46416(0, 0, 330);
        g.method_25294(Math.round(x - 4), Math.round(y - 4), Math.round(x + w + 4), Math.round(y + lines.size() * lh + 2),
                0xF0100010);
        for (int i = 0; i < lines.size(); i++) text(g, lines.get(i), x, y + i * lh, WHITE, false);
        g.method_51448().method_22909();
    }

    /** Buy confirmation over a scrim; clicks outside its buttons are swallowed. */
    private void confirm(class_332 g) {
        final int wx = (VW - CONFIRM_W) / 2, wy = 70;
        final ItemEntry.Row r = buying;
        g.method_51448().method_22903();
        // At depth 400 the scrim lands at 250: over the rows, items and lowered tab row, under
        // the awning.
        g.method_51448().method_46416(0, 0, 400);
        dim(g);
        hits.add(new ClickZone(0, 0, VW, VH, () -> {}));
        confirmFrame(g, wx, wy);
        center(g, tr("gts.items.confirm"), wy + 24, GOLD);
        final class_1799 stack = ItemStackCache.stack(r.item(), r.count(), r.components());
        ItemStackCache.draw(g, stack, VW / 2f, wy + 75, 40, 0, ItemStackCache.spin());
        center(g, fit(ItemStackCache.name(stack), 300) + " x" + r.count(), wy + 112, WHITE);
        center(g, price(r.price()), wy + 130, GOLD);
        center(g, tr("gts.items.seller", r.seller()), wy + 148, MUTED);
        btn(g, tr("gts.items.buy"), wx + 50, wy + 190, 130, 24, BUY_GREEN, BUY_GREEN_HI, () -> {
            act(MarketActionPacket.ITEM_BUY, r.id(), 0, 0);
            buying = null;
        });
        btn(g, tr("gts.items.cancel"), wx + CONFIRM_W - 180, wy + 190, 130, 24, true, () -> buying = null);
        g.method_51448().method_22909();
    }

    private void center(class_332 g, String s, float y, int color) {
        text(g, s, VW / 2f - tw(s) / 2f, y, color, true);
    }

    private static String tr(String key, Object... args) {
        return class_1074.method_4662(key, args);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any click unfocuses the price field first; a click on the field focuses it again.
        return routeClick(mouseX, mouseY, button, () -> priceField.method_25365(false));
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (tab == SELL && priceField.method_25370()) return priceField.method_25400(chr, modifiers);
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (tab == SELL && priceField.method_25370() && priceField.method_25404(keyCode, scanCode, modifiers)) return true;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override public boolean method_25421() { return false; }
}
