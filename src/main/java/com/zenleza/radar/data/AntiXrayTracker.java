/*
 * Keeps, for each player, a sliding window of recent block breaks marked as valuable or not. It
 * reports the share of valuable breaks in that window. recordBreak appends to the window and trims
 * it to the given size. suspicionRatio and sampleCount only read it. Each per-player deque is
 * guarded by its own lock.
 */
package com.zenleza.radar.data;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2680;

/**
 * Трекинг разрушенных игроком блоков.
 * После разрушения блока определяем, ценный он или нет, кладём в окно последних разрушений
 * и по нему считаем долю ценных блоков. Высокая доля — не обязательно чит,
 * но хороший триггер ручной проверки.
 */
public final class AntiXrayTracker {

    /**
     * Eight block types count as valuable. The check uses the block of the broken state, so every
     * state of these blocks matches.
     */
    private static final Set<class_2248> VALUABLE = Set.of(
            class_2246.field_10442,
            class_2246.field_29029,
            class_2246.field_22109,
            class_2246.field_10013,
            class_2246.field_29220,
            class_2246.field_10571,
            class_2246.field_29026,
            class_2246.field_23077
    );

    /**
     * Each deque holds the oldest break first. This class never removes a player's entry.
     */
    private static final Map<UUID, Deque<Boolean>> HISTORY = new ConcurrentHashMap<>();

    private AntiXrayTracker() {}

    /**
     * With windowSize 3, breaks valuable, plain, plain, valuable leave plain, plain, valuable. A
     * windowSize of zero or less leaves the deque empty.
     */
    public static void recordBreak(UUID player, class_2680 state, int windowSize) {
        boolean valuable = VALUABLE.contains(state.method_26204());
        Deque<Boolean> deque = HISTORY.computeIfAbsent(player, k -> new ArrayDeque<>());
        synchronized (deque) {
            deque.addLast(valuable);
            while (deque.size() > windowSize) {
                deque.pollFirst();
            }
        }
    }

    /**
     * If 2 of 5 stored breaks are valuable, the result is 0.4. An unknown player or an empty
     * window gives 0.0.
     */
    public static double suspicionRatio(UUID player) {
        Deque<Boolean> deque = HISTORY.get(player);
        if (deque == null) return 0.0;
        synchronized (deque) {
            if (deque.isEmpty()) return 0.0;
            long valuableCount = deque.stream().filter(b -> b).count();
            return (double) valuableCount / deque.size();
        }
    }

    public static int sampleCount(UUID player) {
        Deque<Boolean> deque = HISTORY.get(player);
        return deque == null ? 0 : deque.size();
    }
}
