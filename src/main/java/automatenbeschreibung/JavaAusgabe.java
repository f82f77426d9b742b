/*
 * Reads Java code in braces after spaces on the current line, colours it and keeps the inner text.
 * Without an opening brace the reader goes back and null is returned.
 */
package automatenbeschreibung;

import editor.Farben;

/**
 * Java-Zeile vor dem ersten Zustand, z.B. {double x;}.
 */
public class JavaAusgabe {

    public final String text;

    private JavaAusgabe(String text) {
        this.text = text;
    }

    public static JavaAusgabe get(Quelltext qo) throws SyntaxFehler {
        int idx = qo.getIndex();
        qo.skipspace();
        int anf = qo.getIndex();
        String text = qo.getText('{', '}');
        if (text == null) {
            qo.setIndex(idx);
            return null;
        }
        qo.syntaxHighlighting(anf, qo.getIndex(), Farben.java);
        return new JavaAusgabe(text);
    }
}
