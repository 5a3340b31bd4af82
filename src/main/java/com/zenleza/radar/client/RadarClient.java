package com.zenleza.radar.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Заглушка клиентского слоя. Radar работает на сервере, и карта
 * показывается в обычном AWT-окне (см. {@link com.zenleza.radar.ui.RadarWindow}),
 * поэтому клиентская половина мода пустая.
 */
@Environment(EnvType.CLIENT)
public class RadarClient implements ClientModInitializer {
    /**
     * Nothing is registered on the client; all hooks are set up by the common initializer.
     */
    @Override
    public void onInitializeClient() {
    }
}
