package automatenbeschreibung;

import editor.Farben;

/**
 * Legt ein Element auf den Keller: push(…).
 */
public abstract class Push {

    public String text1;

    /**
     * Schließt das Push ab "push(" mit ")" ab.
     */
    protected static void ende(Quelltext qo, int anf) throws SyntaxFehler {
        if (!qo.folgt(')')) {
            throw qo.fehler(anf);
        }
        qo.syntaxHighlighting(anf, qo.getIndex(), Farben.push);
    }
}
