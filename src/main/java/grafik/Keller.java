package grafik;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JPanel;

import main.Zentrale;

/**
 * Die beiden Keller der Kellermaschine nebeneinander, das oberste Element oben.
 */
public class Keller extends JPanel {

    /**
     * Das oberste Element steht jeweils am Ende der Liste.
     */
    private final ArrayList<String> keller1 = new ArrayList<>();
    private final ArrayList<String> keller2 = new ArrayList<>();

    public Keller(Zentrale z) {
        setBackground(Color.WHITE);
    }

    public synchronized void clear() {
        keller1.clear();
        keller2.clear();
        repaint();
    }

    public synchronized void add1(String text) {
        keller1.add(text);
        repaint();
    }

    public synchronized void add2(String text) {
        keller2.add(text);
        repaint();
    }

    /**
     * Prüft beide Keller: Bit 1 von leer verlangt einen leeren Keller 1, sonst muss oben text1
     * liegen, wo text1 nicht null ist; ebenso Keller 2 mit Bit 2 und text2. Trifft das zu, werden
     * ohne nichtLöschen die genannten Elemente entfernt.
     *
     * @return ob die Prüfung zutrifft; sonst bleiben die Keller unverändert
     */
    public synchronized boolean get(int leer, String text1, String text2, boolean nichtLöschen) {
        boolean leer1 = (leer & 1) != 0, leer2 = (leer & 2) != 0;
        if (!passt(keller1, leer1, text1) || !passt(keller2, leer2, text2)) {
            return false;
        }
        if (!nichtLöschen) {
            if (!leer1 && text1 != null) {
                keller1.remove(keller1.size() - 1);
            }
            if (!leer2 && text2 != null) {
                keller2.remove(keller2.size() - 1);
            }
            repaint();
        }
        return true;
    }

    private static boolean passt(ArrayList<String> keller, boolean leer, String text) {
        if (leer) {
            return keller.isEmpty();
        }
        return text == null || !keller.isEmpty() && keller.get(keller.size() - 1).equals(text);
    }

    @Override
    protected synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        zeichne(g, keller1, "Keller 1", 0);
        zeichne(g, keller2, "Keller 2", getWidth() / 2);
    }

    private void zeichne(Graphics g, ArrayList<String> keller, String titel, int x) {
        FontMetrics fm = g.getFontMetrics();
        int b = getWidth() / 2 - 20, h = fm.getHeight() + 6, y = h + 10;
        g.setColor(Color.BLACK);
        g.drawString(titel, x + 10, fm.getAscent() + 5);
        for (int i = keller.size() - 1; i >= 0 && y < getHeight(); i--, y += h) {
            g.setColor(new Color(255, 245, 200));
            g.fillRect(x + 10, y, b, h);
            g.setColor(Color.BLACK);
            g.drawRect(x + 10, y, b, h);
            g.drawString(keller.get(i), x + 10 + (b - fm.stringWidth(keller.get(i))) / 2, y + 3 + fm.getAscent());
        }
    }
}
