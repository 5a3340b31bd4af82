/*
 * Maps packed chunk positions to per-chunk colour arrays for one dimension. A concurrent map
 * allows access from several threads.
 */
package com.zenleza.radar.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1923;

/**
 * Сырые данные карты одного измерения: цветовые массивы по упакованной chunk-позиции.
 */
public class DimensionSnapshot {

    /**
     * Arrays are stored and returned by reference, not copied.
     */
    private final Map<Long, int[]> chunkColors = new ConcurrentHashMap<>();

    public void setChunkColors(class_1923 pos, int[] colors) {
        chunkColors.put(pos.method_8324(), colors);
    }

    public int[] getChunkColors(class_1923 pos) {
        return chunkColors.get(pos.method_8324());
    }

    public int knownChunkCount() {
        return chunkColors.size();
    }

    /**
     * Returns the live map itself, so changes made by callers affect this snapshot.
     */
    Map<Long, int[]> snapshotEntries() {
        return chunkColors;
    }

    /**
     * The key must use the same packing as method_8324, or getChunkColors will not find the entry.
     */
    void putRaw(long chunkPosKey, int[] colors) {
        chunkColors.put(chunkPosKey, colors);
    }
}
