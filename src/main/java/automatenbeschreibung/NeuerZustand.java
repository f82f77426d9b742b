package automatenbeschreibung;

import editor.Farben;

/**
 * Der neue Zustand eines Übergangs: "-> q1", mit Breakpoint "->! q1".
 */
public class NeuerZustand {

    public String name;
    public boolean breakpoint;
    /**
     * Der deklarierte Zustand des Namens, gesetzt von kontrolliereZustände.
     */
    public Zustand zustand;
    /**
     * Stelle des Namens im Quelltext.
     */
    public int anfang;

    public static NeuerZustand get(Quelltext qo, boolean neueZeile) throws SyntaxFehler {
        int anf = qo.anfang("->", neueZeile);
        if (anf < 0) {
            return null;
        }
        NeuerZustand neuerZustand = new NeuerZustand();
        neuerZustand.breakpoint = qo.folgt('!');
        qo.skipspace();
        neuerZustand.anfang = qo.getIndex();
        if ((neuerZustand.name = qo.getName0()).isEmpty()) {
            throw qo.fehler(anf);
        }
        qo.syntaxHighlighting(anf, qo.getIndex(), neuerZustand.breakpoint ? Farben.breakpoint : Farben.neuerZustand);
        return neuerZustand;
    }
}
