package automatenbeschreibung;

import editor.Editor;
import editor.Farben;

import java.awt.Color;

/**
 * Text eines Editors (Automatenbeschreibung oder Eingabe) mit Lesezeiger. Die erkannten Teile
 * werden im Editor eingefärbt.
 */
public class Quelltext {

    public final char[] src;
    private final Editor editor;
    private int index;

    public Quelltext(Editor editor) {
        this.editor = editor;
        src = editor.getText().toCharArray();
        index = 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Aktuelles Zeichen ohne weiterzugehen, am Ende '\0'.
     */
    private char zeichen() {
        return index < src.length ? src[index] : '\0';
    }

    /**
     * Aktuelles Zeichen, danach weiter; am Ende '\0', ohne weiterzugehen.
     */
    public char getChar0() {
        return index < src.length ? src[index++] : '\0';
    }

    public boolean isDigit() {
        return zeichen() >= '0' && zeichen() <= '9';
    }

    public boolean isNameStart() {
        return Character.isLetter(zeichen()) || zeichen() == '_';
    }

    /**
     * Name: Buchstabe oder _, danach Buchstaben, Ziffern oder _; "" wenn keiner folgt.
     */
    public String getName0() {
        int anf = index;
        if (isNameStart()) {
            do {
                index++;
            } while (isNameStart() || isDigit());
        }
        return new String(src, anf, index - anf);
    }

    /**
     * Zahl aus Ziffern, ohne ganzzahl auch mit Nachkommastellen ("4.5"); NaN, wenn keine folgt.
     */
    public double getZahl(boolean ganzzahl) {
        int anf = index;
        while (isDigit()) {
            index++;
        }
        if (index == anf) {
            return Double.NaN;
        }
        if (!ganzzahl && zeichen() == '.' && index + 1 < src.length && src[index + 1] >= '0' && src[index + 1] <= '9') {
            index++;
            while (isDigit()) {
                index++;
            }
        }
        return Double.parseDouble(new String(src, anf, index - anf));
    }

    /**
     * Überspringt Leerzeichen und Tabulatoren.
     */
    public void skipspace() {
        while (zeichen() == ' ' || zeichen() == '\t') {
            index++;
        }
    }

    /**
     * Überspringt Leerzeichen, mit neueZeile auch Zeilenenden und leere Zeilen.
     */
    public void skipspace(boolean neueZeile) {
        while (zeilenende() && neueZeile && getNeueZeile()) {
        }
    }

    /**
     * Überspringt Leerzeichen; true, wenn danach die Zeile oder der Text endet.
     */
    public boolean zeilenende() {
        skipspace();
        return zeichen() == '\n' || dokumentende();
    }

    /**
     * true, wenn der Rest der Zeile leer ist. Der Zeiger bleibt stehen.
     */
    public boolean leereZeile() {
        int idx = index;
        boolean leer = zeilenende();
        index = idx;
        return leer;
    }

    /**
     * Geht an den Anfang der nächsten Zeile; false, wenn keine folgt, und dann ans Ende.
     */
    public boolean getNeueZeile() {
        while (index < src.length) {
            if (src[index++] == '\n') {
                return true;
            }
        }
        return false;
    }

    public boolean dokumentende() {
        return index >= src.length;
    }

    /**
     * true, wenn vor der Stelle in ihrer Zeile nur Leerzeichen stehen.
     */
    public boolean zeilenanfang(int stelle) {
        while (stelle > 0 && (src[stelle - 1] == ' ' || src[stelle - 1] == '\t')) {
            stelle--;
        }
        return stelle == 0 || src[stelle - 1] == '\n';
    }

    /**
     * Geht über das Zeichen c, falls es folgt.
     */
    public boolean folgt(char c) {
        if (zeichen() == c) {
            index++;
            return true;
        }
        return false;
    }

    /**
     * Sucht das Wort (z.B. "pop(") nach Leerzeichen, mit neueZeile auch auf den folgenden
     * Zeilen. Gibt dessen Anfang zurück und steht dahinter, sonst -1 und der Zeiger bleibt.
     */
    public int anfang(String wort, boolean neueZeile) {
        int idx = index;
        skipspace(neueZeile);
        int anf = index;
        for (char c : wort.toCharArray()) {
            if (!folgt(c)) {
                index = idx;
                return -1;
            }
        }
        return anf;
    }

    /**
     * Text zwischen auf und zu in derselben Zeile, z.B. 'abc' oder "fld FLOAT"; null, wenn auf
     * nicht folgt.
     */
    public String getText(char auf, char zu) throws SyntaxFehler {
        int anf = index;
        if (!folgt(auf)) {
            return null;
        }
        while (zeichen() != zu) {
            if (zeichen() == '\n' || dokumentende()) {
                throw fehler(anf);
            }
            index++;
        }
        index++;
        return new String(src, anf + 1, index - anf - 2);
    }

    /**
     * Ein Kellerelement: Text in '…' oder die Zeichen bis zu einem Leerzeichen, Zeilenende oder
     * einem der Zeichen ,|()'"; null, wenn keines folgt.
     */
    public String getElement() throws SyntaxFehler {
        skipspace();
        String text = getText('\'', '\'');
        if (text != null) {
            return text;
        }
        int anf = index;
        while (!dokumentende() && " \t\n,|()'\"".indexOf(zeichen()) < 0) {
            index++;
        }
        return index > anf ? new String(src, anf, index - anf) : null;
    }

    /**
     * Der Text von anf bis zum Zeiger.
     */
    public String text(int anf) {
        return new String(src, anf, index - anf);
    }

    /**
     * Setzt den Zeiger an die fehlerhafte Stelle, ab der endSyntaxHighlighting den Text als Fehler
     * färbt.
     */
    public SyntaxFehler fehler(int stelle) {
        index = stelle;
        return new SyntaxFehler();
    }

    public void syntaxHighlighting(int von, int bis, Color farbe) {
        editor.syntaxHighlighting(von, bis, farbe);
    }

    public void startSyntaxHighlighting() {
        editor.syntaxHighlighting();
    }

    /**
     * Was nach dem Scannen ungelesen bleibt, ist ein Syntaxfehler: ab dem nächsten Zeichen, das
     * kein Leerzeichen ist.
     */
    public void endSyntaxHighlighting() {
        skipspace();
        if (!dokumentende()) {
            syntaxHighlighting(index, src.length, Farben.fehler);
        }
    }
}
