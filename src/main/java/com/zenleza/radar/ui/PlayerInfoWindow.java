/*
 * Shows a text summary and an armour/inventory list for one player, found by name in
 * RadarDataService.getPlayers(). The constructor builds the layout and starts a 500 ms Swing timer
 * that calls refresh. refresh rebuilds the text and the list from the current data, re-reads the
 * localised labels and reapplies the theme, so language or theme changes appear without reopening.
 * If no player has that name, it shows an offline message and an empty list.
 */
package com.zenleza.radar.ui;

import com.zenleza.radar.Lang;
import com.zenleza.radar.data.PlayerSnapshot;
import com.zenleza.radar.data.RadarDataService;
import com.zenleza.radar.data.SessionTracker;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

/**
 * Small window that shows detailed info about a single player (and their
 * inventory).
 */
public class PlayerInfoWindow extends JFrame {
    private final String playerName;
    private final JTextArea infoArea = new JTextArea();
    private final DefaultListModel<String> invModel = new DefaultListModel<>();
    private final JLabel invHeader = new JLabel();

    public PlayerInfoWindow(String playerName) {
        this.playerName = playerName;
        setSize(420, 620);
        // Closing hides the window instead of disposing it, so it can be shown again.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        infoArea.setEditable(false);
        infoArea.setFont(new Font("Monospaced", Font.PLAIN, 13));
        infoArea.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        JList<String> invList = new JList<>(invModel);
        invList.setFont(new Font("Monospaced", Font.PLAIN, 12));

        JPanel center = new JPanel(new BorderLayout());
        center.add(invHeader, BorderLayout.NORTH);
        center.add(new JScrollPane(invList), BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(new JScrollPane(infoArea), BorderLayout.NORTH);
        add(center, BorderLayout.CENTER);

        // refresh also runs once here, so the window is filled before the first timer tick.
        new Timer(500, e -> refresh()).start();
        refresh();
    }

    private void refresh() {
        setTitle(Lang.t("info.title.prefix") + " " + playerName);
        invHeader.setText(Lang.t("info.inventoryHeader"));

        // Matches by name across all dimensions, and the first match wins if names repeat.
        Optional<PlayerSnapshot> found = RadarDataService.getPlayers().stream()
                .filter(p -> p.name().equals(playerName))
                .findFirst();

        if (found.isEmpty()) {
            infoArea.setText(Lang.t("info.offline") + " " + playerName);
            invModel.clear();
        } else {
            PlayerSnapshot p = found.get();
            StringBuilder sb = new StringBuilder();
            sb.append(Lang.t("info.name")).append(' ').append(p.name()).append('\n');
            sb.append(Lang.t("info.world")).append(' ').append(p.dimension().method_29177()).append('\n');
            sb.append(String.format("%s %.1f, %.1f, %.1f%n", Lang.t("info.coords"), p.x(), p.y(),
                    p.z()));
            sb.append(String.format("%s %.1f %s%n", Lang.t("info.distance"), p.distanceFromSpawn(),
                    Lang.t("info.distance.unit")));
            sb.append(String.format("%s %.1f / %.1f%n", Lang.t("info.health"), p.health(), p.maxHealth()));
            // Food is always shown out of a fixed 20.
            sb.append(Lang.t("info.food")).append(' ').append(p.food()).append("/20\n");
            sb.append(Lang.t("info.gamemode")).append(' ').append(p.gameMode()).append('\n');
            // The session line is left out when SessionTracker returns null for this uuid.
            String session = SessionTracker.formattedSession(p.uuid());
            if (session != null) {
                sb.append(Lang.t("info.session")).append(' ').append(session).append('\n');
            }
            sb.append(Lang.t("info.ping")).append(' ').append(p.ping()).append(' ').append(Lang.t("info.ping.unit")).append('\n');
            sb.append(Lang.t("info.biome")).append(' ').append(p.biomeName()).append('\n');
            sb.append(Lang.t("info.resourcepack")).append(' ').append(p.resourcePackStatus()).append('\n');
            infoArea.setText(sb.toString());

            // Rebuilt from scratch on each tick: armour header, armour entries, inventory label,
            // then the items or an empty note.
            invModel.clear();
            invModel.addElement(Lang.t("info.armorHeader"));
            for (String armorPiece : p.armor())
                invModel.addElement(armorPiece);
            invModel.addElement(Lang.t("info.inventoryLabel"));
            if (p.inventory().isEmpty())
                invModel.addElement(Lang.t("info.empty"));
            for (String item : p.inventory())
                invModel.addElement(item);
        }
        // Theme styling is reapplied on each refresh, and the content pane background is set after
        // it.
        Theme.style(this);
        getContentPane().setBackground(Theme.background());
    }
}
