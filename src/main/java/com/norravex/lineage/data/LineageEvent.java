package com.norravex.lineage.data;

import java.util.UUID;

/** One notable moment in an item's history. Stored newest-last on disk. */
public record LineageEvent(long time, EventType type, UUID player, String playerName, String detail) {
}
