package automatenbeschreibung;

import editor.Farben;

import java.util.HashSet;

/**
 * Die erste Zeile "Breakpoints: 3 7": Schrittzahlen, bei denen ein Lauf anhält.
 */
public class Format {

    public final HashSet<Integer> breakpoints = new HashSet<>();

    /**
     * @return das Format oder null, wenn die erste Zeile keines angibt
     */
    public static Format get(Quelltext qo) throws SyntaxFehler {
        int anf = qo.anfang("Breakpoints:", false);
        if (anf < 0) {
            return null;
        }
        Format format = new Format();
        while (!qo.zeilenende()) {
            double schritt = qo.getZahl(true);
            if (Double.isNaN(schritt)) {
                throw new SyntaxFehler();
            }
            format.breakpoints.add((int) schritt);
        }
        qo.syntaxHighlighting(anf, qo.getIndex(), Farben.breakpoint);
        qo.getNeueZeile();
        return format;
    }
}
