/*
 * Parses push(A) after spaces on the current line, and the element inside is required.
 */
package automatenbeschreibung;

/**
 * Push der Compiler-Automaten: push(A) oder push(EINGABE).
 */
public class Push1 extends Push {

    public boolean pushEingabe;

    public static Push1 get(Quelltext qo) throws SyntaxFehler {
        int anf = qo.anfang("push(", false);
        if (anf < 0) {
            return null;
        }
        Push1 push = new Push1();
        if ((push.text1 = qo.getElement()) == null) {
            throw qo.fehler(anf);
        }
        // Quoted 'EINGABE' also sets the flag, since getElement returns quoted text without its
        // quotes.
        push.pushEingabe = push.text1.equals("EINGABE");
        ende(qo, anf);
        return push;
    }
}
