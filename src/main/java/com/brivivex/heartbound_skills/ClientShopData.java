/*
 * Client-side holder for the shop offers and refresh countdown that ShopSyncPacket overwrites.
 */
package com.brivivex.heartbound_skills;

import java.util.ArrayList;
import java.util.List;

public final class ClientShopData {
    public static final List<ShopOffer> pool = new ArrayList<>();
    public static int daysUntilRefresh = 7;
}
