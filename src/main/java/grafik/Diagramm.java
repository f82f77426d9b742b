/*
 * Draws the automaton as a state diagram. bestimmeBereich copies the state list, places the states
 * on an ellipse and merges the transitions with the same source and target into one edge.
 * paintComponent repeats this whenever the size or the state list has changed since. It draws
 * edges first and states on top, colouring the current state and emphasising the running
 * transition.
 */
package grafik;

import automatenbeschreibung.Eingabe;
import automatenbeschreibung.EingabeOderPop;
import automatenbeschreibung.NeuerZustand;
import automatenbeschreibung.Pop;
import automatenbeschreibung.Zustand;

import editor.Farben;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

import main.Zentrale;

/**
 * Zustandsdiagramm des Automaten mit dem aktuellen Zustand und dem laufenden Übergang.
 */
public class Diagramm extends JPanel {

    /**
     * Alle Übergänge von einem Zustand zu einem anderen, mit ihren Beschriftungen.
     */
    private static class Übergang {
        Zustand von;
        Zustand nach;
        /**
         * One entry per merged transition, parallel to texte; used to find breakpoints and the
         * running transition.
         */
        final ArrayList<NeuerZustand> neueZustände = new ArrayList<>();
        final ArrayList<String> texte = new ArrayList<>();
    }

    private final Zentrale z;
    /**
     * Copy of the automaton's list at the last layout, which paintComponent compares to notice
     * changes.
     */
    private final ArrayList<Zustand> zustände = new ArrayList<>();
    private final HashMap<Zustand, Point2D> orte = new HashMap<>();
    private final ArrayList<Übergang> übergänge = new ArrayList<>();
    /**
     * Panel size at the last layout; a different size triggers a new layout.
     */
    private int breite, höhe, radius;

    public Diagramm(Zentrale z) {
        this.z = z;
        setBackground(Color.WHITE);
    }

    /**
     * Verteilt die Zustände des Automaten auf einer Ellipse in der Größe des Diagramms und sammelt
     * die Übergänge.
     */
    public void bestimmeBereich() {
        zustände.clear();
        zustände.addAll(z.automat.zustände);
        breite = getWidth();
        höhe = getHeight();
        int n = zustände.size();
        // Example: a 400×300 panel with 4 states gives 300 / 12 = 25, which is kept because it
        // lies within 12 to 28.
        radius = Math.max(12, Math.min(28, Math.min(breite, höhe) / (2 * n + 4)));
        orte.clear();
        for (int i = 0; i < n; i++) {
            // The first state sits at the left, and the following ones go over the bottom to the
            // right, since y subtracts the sine.
            double winkel = Math.PI + 2 * Math.PI * i / n;
            // A margin of four radii keeps states and loops inside; for example width 400 and
            // radius 25 give rx = 100. A single state sits in the centre.
            double rx = n > 1 ? breite / 2.0 - 4 * radius : 0, ry = n > 1 ? höhe / 2.0 - 4 * radius : 0;
            orte.put(zustände.get(i), new Point2D.Double(breite / 2.0 + rx * Math.cos(winkel), höhe / 2.0 - ry * Math.sin(winkel)));
        }
        übergänge.clear();
        for (Zustand zustand : zustände) {
            for (EingabeOderPop eOp : zustand.eingaben) {
                // An input with pops gives one edge per pop, labelled with the input and the pop
                // text together.
                if (eOp instanceof Eingabe && !((Eingabe) eOp).pop.isEmpty()) {
                    for (Pop pop : ((Eingabe) eOp).pop) {
                        übergang(zustand, pop.neuerZustand, eOp.text + " " + pop.text);
                    }
                } else {
                    übergang(zustand, eOp.neuerZustand, eOp.text);
                }
            }
        }
    }

    /**
     * Edges are matched by identity of source and target state, so each pair appears at most once.
     */
    private void übergang(Zustand von, NeuerZustand neuerZustand, String text) {
        Übergang ü = null;
        for (Übergang u : übergänge) {
            if (u.von == von && u.nach == neuerZustand.zustand) {
                ü = u;
            }
        }
        if (ü == null) {
            übergänge.add(ü = new Übergang());
            ü.von = von;
            ü.nach = neuerZustand.zustand;
        }
        ü.neueZustände.add(neuerZustand);
        ü.texte.add(text);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (breite != getWidth() || höhe != getHeight() || !zustände.equals(z.automat.zustände)) {
            bestimmeBereich();
        }
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics fm = g.getFontMetrics();
        // Edges are drawn first so the state circles cover their ends.
        for (Übergang ü : übergänge) {
            zeichne(g, fm, ü);
        }
        for (Zustand zustand : zustände) {
            Point2D p = orte.get(zustand);
            int x = (int) p.getX(), y = (int) p.getY();
            Color farbe = Color.WHITE;
            if (zustand == z.aktuellZustand) {
                // An error wins over finished: red, then green, otherwise yellow.
                farbe = z.aktuellFehler ? new Color(255, 150, 150) : z.fertig ? new Color(150, 230, 150) : new Color(255, 230, 100);
            }
            g.setColor(farbe);
            g.fillOval(x - radius, y - radius, 2 * radius, 2 * radius);
            g.setColor(Color.BLACK);
            g.drawOval(x - radius, y - radius, 2 * radius, 2 * radius);
            if (zustand.endzustand) {
                g.drawOval(x - radius + 4, y - radius + 4, 2 * radius - 8, 2 * radius - 8);
            }
            if (zustand == z.startZustand) {
                g.drawLine(x - radius - 25, y, x - radius, y);
                pfeil(g, x - radius - 25, y, x - radius, y);
            }
            g.drawString(zustand.name, x - fm.stringWidth(zustand.name) / 2, y + fm.getAscent() / 2 - 1);
        }
        g.setColor(Color.BLACK);
        g.drawString("Schritte: " + z.schritte + (z.extrabreakpoint >= 0 ? "    Breakpoint: " + z.extrabreakpoint : ""), 10, getHeight() - 10);
    }

    /**
     * Zeichnet einen Übergang als Bogen (zu sich selbst als Schleife) mit Pfeil und Beschriftung,
     * einen laufenden Übergang mit dem Punkt, der wandert, während aktuellT von 100 auf 0 sinkt.
     */
    private void zeichne(Graphics2D g, FontMetrics fm, Übergang ü) {
        Point2D p1 = orte.get(ü.von), p2 = orte.get(ü.nach);
        QuadCurve2D bogen = new QuadCurve2D.Double();
        if (ü.von == ü.nach) {
            // Schleife nach oben, in der unteren Hälfte nach unten
            double w = p1.getY() > höhe / 2.0 ? Math.PI / 2 : -Math.PI / 2;
            // The ends lie 0.5 rad on either side of w on the circle. The control point is four
            // radii out.
            bogen.setCurve(rand(p1, w - 0.5), new Point2D.Double(p1.getX(), p1.getY() + 4 * radius * Math.sin(w)), rand(p1, w + 0.5));
        } else {
            // Bogen zur rechten Seite der Richtung, so liegen Hin- und Rückweg getrennt
            double dx = p2.getX() - p1.getX(), dy = p2.getY() - p1.getY();
            // Example: going right with dx = 100 and dy = 0 puts the control point 15 px below the
            // middle, and the reverse edge goes 15 px above it.
            double cx = (p1.getX() + p2.getX()) / 2 - dy * 0.15, cy = (p1.getY() + p2.getY()) / 2 + dx * 0.15;
            bogen.setCurve(rand(p1, Math.atan2(cy - p1.getY(), cx - p1.getX())), new Point2D.Double(cx, cy), rand(p2, Math.atan2(cy - p2.getY(), cx - p2.getX())));
        }
        boolean breakpoint = false, aktuell = false;
        for (NeuerZustand neuerZustand : ü.neueZustände) {
            breakpoint |= neuerZustand.breakpoint;
            aktuell |= neuerZustand == z.aktuellNeuerZustand;
        }
        g.setColor(aktuell ? new Color(230, 120, 0) : breakpoint ? Farben.breakpoint : Color.DARK_GRAY);
        g.setStroke(new BasicStroke(aktuell ? 2.5f : 1.2f));
        g.draw(bogen);
        g.setStroke(new BasicStroke(1.2f));
        // At its end a quadratic curve runs along the line from the control point, so the head
        // follows the curve.
        pfeil(g, bogen.getCtrlX(), bogen.getCtrlY(), bogen.getX2(), bogen.getY2());
        // Beschriftung in der Mitte des Bogens, bei einer Schleife über oder unter ihrem Scheitel
        double mx = 0.25 * bogen.getX1() + 0.5 * bogen.getCtrlX() + 0.25 * bogen.getX2();
        double my = 0.25 * bogen.getY1() + 0.5 * bogen.getCtrlY() + 0.25 * bogen.getY2();
        // Several labels are centred vertically around the middle.
        int zeilen = ü.texte.size() - 1, y = (int) my - zeilen * fm.getHeight() / 2;
        if (ü.von == ü.nach) {
            // The label block ends above an upward loop's apex, or starts below a downward one.
            y = my < p1.getY() ? (int) my - fm.getDescent() - 2 - zeilen * fm.getHeight() : (int) my + fm.getAscent() + 2;
        }
        // Keeps the first line from being cut off at the top edge.
        y = Math.max(fm.getAscent(), y);
        for (String text : ü.texte) {
            text = (breakpoint ? "● " : "") + text;
            // Keeps each label at least 2 px inside both sides.
            int x = Math.max(2, Math.min(getWidth() - fm.stringWidth(text) - 2, (int) mx - fm.stringWidth(text) / 2));
            g.drawString(text, x, y);
            y += fm.getHeight();
        }
        if (aktuell && z.aktuellT > 0) {
            // For example, aktuellT = 75 gives t = 0.25, a quarter of the way along; values above
            // 100 are capped.
            double t = 1 - Math.min(100, z.aktuellT) / 100.0, u = 1 - t;
            double px = u * u * bogen.getX1() + 2 * u * t * bogen.getCtrlX() + t * t * bogen.getX2();
            double py = u * u * bogen.getY1() + 2 * u * t * bogen.getCtrlY() + t * t * bogen.getY2();
            g.fillOval((int) px - 6, (int) py - 6, 12, 12);
        }
    }

    /**
     * Der Punkt auf dem Kreis um den Zustand bei p in Richtung w.
     */
    private Point2D rand(Point2D p, double w) {
        return new Point2D.Double(p.getX() + radius * Math.cos(w), p.getY() + radius * Math.sin(w));
    }

    /**
     * Pfeilspitze in Richtung von (x1, y1) nach (x2, y2).
     */
    private static void pfeil(Graphics2D g, double x1, double y1, double x2, double y2) {
        double w = Math.atan2(y2 - y1, x2 - x1);
        // Two base corners lie 10 px back from the tip, at ±0.4 rad around the direction.
        g.fillPolygon(new int[] {(int) x2, (int) (x2 - 10 * Math.cos(w - 0.4)), (int) (x2 - 10 * Math.cos(w + 0.4))},
                new int[] {(int) y2, (int) (y2 - 10 * Math.sin(w - 0.4)), (int) (y2 - 10 * Math.sin(w + 0.4))}, 3);
    }
}
