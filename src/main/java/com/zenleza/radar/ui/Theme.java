package com.zenleza.radar.ui;

import com.zenleza.radar.RadarConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * Central light/dark theme palette for all Radar Swing panels. Reads current
 * colors from {@link RadarConfig} on every call, so switching theme/accent color
 * at runtime only needs {@link #style} to be re-applied to an open component
 * tree — no per-panel theme listeners required.
 */
public final class Theme {

    private Theme() {
    }

    /**
     * A null or unknown theme value counts as dark. Only "light", case ignored, selects the light
     * palette.
     */
    public static boolean isDark() {
        return !"light".equalsIgnoreCase(RadarConfig.get().theme);
    }

    public static Color background() {
        return isDark() ? new Color(22, 24, 29) : new Color(244, 245, 247);
    }

    public static Color panel() {
        return isDark() ? new Color(30, 32, 39) : Color.WHITE;
    }

    public static Color panelAlt() {
        return isDark() ? new Color(37, 40, 48) : new Color(235, 236, 240);
    }

    public static Color text() {
        return isDark() ? new Color(228, 230, 235) : new Color(28, 29, 33);
    }

    public static Color subtleText() {
        return isDark() ? new Color(150, 154, 165) : new Color(110, 114, 125);
    }

    public static Color grid() {
        return isDark() ? new Color(48, 51, 60) : new Color(218, 220, 226);
    }

    /** User-configurable accent color, used for selection highlights and accents. */
    public static Color accent() {
        // new Color(int) ignores the top byte and is always opaque. For example, 0x3366CC gives
        // (51, 102, 204).
        return new Color(RadarConfig.get().accentColor);
    }

    /**
     * Recursively restyles all known Swing components under {@code root} so
     * switching themes does not require rebuilding the panel.
     */
    public static void style(Component root) {
        styleRecursive(root);
    }

    private static void styleRecursive(Component c) {
        // Specific types are checked before JPanel, and each component takes only its first
        // matching branch. Buttons, text fields and combos are left unchanged.
        if (c instanceof JTable table) {
            table.setBackground(panel());
            table.setForeground(text());
            table.setGridColor(grid());
            table.setSelectionBackground(accent());
            // Selected rows use black text on the accent color in the dark theme and white in the
            // light theme.
            table.setSelectionForeground(isDark() ? Color.BLACK : Color.WHITE);
            table.getTableHeader().setBackground(panelAlt());
            table.getTableHeader().setForeground(text());
        } else if (c instanceof JTabbedPane tabs) {
            tabs.setBackground(panel());
            tabs.setForeground(text());
        } else if (c instanceof JList<?> list) {
            list.setBackground(panel());
            list.setForeground(text());
            list.setSelectionBackground(accent());
            list.setSelectionForeground(isDark() ? Color.BLACK : Color.WHITE);
        } else if (c instanceof JTextArea area) {
            area.setBackground(panel());
            area.setForeground(text());
            area.setCaretColor(text());
        } else if (c instanceof JLabel label) {
            label.setForeground(text());
        } else if (c instanceof JPanel panel) {
            panel.setBackground(background());
        }
        // Recursion covers direct children at every level, so a frame's root pane reaches its
        // content pane and everything inside it.
        if (c instanceof Container container) {
            for (Component child : container.getComponents()) {
                styleRecursive(child);
            }
        }
    }
}
