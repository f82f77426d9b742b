/*
 * Reads one output element of a transition. An optional '*' must be followed by text in double
 * quotes, while without '*' text in braces is read instead and marked as Java. The element is
 * coloured and returned.
 */
package automatenbeschreibung;

import editor.Farben;

/**
 * Ausgabe der Compiler-Automaten: "fld FLOAT", *"…" ins data-Segment oder {…} Java-Code nur für
 * den Java-Automaten.
 */
public class Ausgabe {

    public String text;
    public boolean stern;
    public boolean java;

    public static Ausgabe get(Quelltext qo, boolean neueZeile) throws SyntaxFehler {
        int idx = qo.getIndex();
        qo.skipspace(neueZeile);
        int anf = qo.getIndex();
        Ausgabe ausgabe = new Ausgabe();
        ausgabe.stern = qo.folgt('*');
        // Braces are only tried without a star, so "*{…}" ends in a SyntaxFehler at the star.
        if ((ausgabe.text = qo.getText('"', '"')) == null && !ausgabe.stern) {
            ausgabe.java = (ausgabe.text = qo.getText('{', '}')) != null;
        }
        if (ausgabe.text == null) {
            if (ausgabe.stern) {
                throw qo.fehler(anf);
            }
            // Restoring idx also undoes skipped spaces and line ends, so the caller can try
            // another element.
            qo.setIndex(idx);
            return null;
        }
        qo.syntaxHighlighting(anf, qo.getIndex(), ausgabe.java ? Farben.java : Farben.ausgabe);
        return ausgabe;
    }
}
