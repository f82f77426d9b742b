package automatenbeschreibung;

import editor.Farben;

import java.util.ArrayList;

/**
 * Zustand "q0:" oder Endzustand "(q2):" mit seinen Übergängen.
 */
public class Zustand {

    public final String name;
    public final boolean endzustand;
    public final ArrayList<EingabeOderPop> eingaben = new ArrayList<>();

    private Zustand(String name, boolean endzustand) {
        this.name = name;
        this.endzustand = endzustand;
    }

    /**
     * Liest einen Zustand am Anfang einer Zeile; null, wenn keiner folgt. Ein doppelt
     * deklarierter Name ist ein Syntaxfehler.
     */
    public static Zustand get(Quelltext qo, ArrayList<Zustand> zustände) throws SyntaxFehler {
        int idx = qo.getIndex();
        qo.skipspace();
        int anf = qo.getIndex();
        boolean endzustand = qo.folgt('(');
        String name = qo.getName0();
        if (!qo.zeilenanfang(anf) || name.isEmpty() || endzustand && !qo.folgt(')') || !qo.folgt(':')) {
            qo.setIndex(idx);
            return null;
        }
        for (Zustand zustand : zustände) {
            if (zustand.name.equals(name)) {
                throw qo.fehler(anf);
            }
        }
        qo.syntaxHighlighting(anf, qo.getIndex(), Farben.zustand);
        return new Zustand(name, endzustand);
    }
}
