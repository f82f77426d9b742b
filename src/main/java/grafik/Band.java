package grafik;

import editor.Farben;

import java.awt.Color;

import javax.swing.JPanel;

import main.Zentrale;

/**
 * Band: kein Fenster der fünf Automatentypen zeigt es. Es hat nur die Teile, die die Zentrale
 * aufruft.
 */
public class Band extends JPanel {

    private final Zentrale z;

    public Band(Zentrale z) {
        this.z = z;
    }

    /**
     * Während eines Laufs blau.
     */
    public void blau(boolean b) {
        setBackground(b ? Farben.blau : Color.WHITE);
    }

    public void reset() {
        z.bandposition = 0;
        repaint();
    }

    public void akualisiereButton() {
        repaint();
    }
}
