/*
 * Holds the shared colours as constants, and the private constructor prevents instances. The
 * scanners colour each recognised element by its kind, and text that cannot be parsed is coloured
 * with fehler from its position to the end.
 */
package editor;

import java.awt.Color;

/**
 * Farben der Editoren: Syntaxhervorhebung der Automatenbeschreibung und Zustand der Eingabe.
 */
public final class Farben {

    public static final Color schwarz = Color.BLACK;
    public static final Color eingabeOk = new Color(0, 140, 0);
    public static final Color eingabeFehler = new Color(220, 0, 0);

    public static final Color zustand = new Color(0, 0, 200);
    public static final Color eingabe = new Color(140, 0, 140);
    public static final Color pop = new Color(170, 90, 0);
    public static final Color push = new Color(0, 130, 130);
    public static final Color ausgabe = new Color(100, 100, 100);
    public static final Color java = new Color(90, 60, 160);
    public static final Color neuerZustand = new Color(0, 90, 200);
    /**
     * Used both for the Breakpoints line and for "->!" targets, and Diagramm draws transitions
     * with breakpoints in it.
     */
    public static final Color breakpoint = new Color(200, 0, 120);
    /**
     * Also used from an undeclared state name to the end of the text.
     */
    public static final Color fehler = Color.RED;

    /**
     * Hintergrund während eines Laufs.
     */
    public static final Color blau = new Color(215, 228, 255);

    private Farben() {
    }
}
