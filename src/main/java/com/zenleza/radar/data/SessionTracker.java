package com.zenleza.radar.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Отслеживает момент входа игрока на сервер (UUID → время в мс)
 * для вывода длительности текущей сессии.
 */
public final class SessionTracker {
    /**
     * Concurrent map, because join/leave and formatting may run on different threads.
     */
    private static final Map<UUID, Long> JOIN_TIMES = new ConcurrentHashMap<>();

    private SessionTracker() {}

    /** Фиксирует момент входа игрока. */
    public static void onJoin(UUID id) {
        // A repeated join overwrites the earlier time, so the session restarts.
        JOIN_TIMES.put(id, System.currentTimeMillis());
    }

    /** Снимает запись при выходе игрока. */
    public static void onLeave(UUID id) {
        JOIN_TIMES.remove(id);
    }

    /** Форматированное «сколько времени в игре» по UUID; null если игрок ещё не в списке. */
    public static String formattedSession(UUID id) {
        Long joined = JOIN_TIMES.get(id);
        if (joined == null) return null;
        // The clamp keeps the result non-negative if the clock goes backwards. 3725 s gives "1h
        // 02m 05s"; 65 s gives "1m 05s".
        long seconds = Math.max(0, (System.currentTimeMillis() - joined) / 1000);
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        return h > 0
                ? String.format("%dh %02dm %02ds", h, m, s)
                : String.format("%dm %02ds", m, s);
    }
}
