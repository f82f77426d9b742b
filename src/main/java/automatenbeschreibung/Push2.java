package automatenbeschreibung;

/**
 * Push der Kellermaschine: push(A,B) legt A auf Keller 1 und B auf Keller 2; ein Teil darf leer
 * bleiben.
 */
public class Push2 extends Push {

    public String text2;

    public static Push2 get(Quelltext qo) throws SyntaxFehler {
        int anf = qo.anfang("push(", false);
        if (anf < 0) {
            return null;
        }
        Push2 push = new Push2();
        push.text1 = qo.getElement();
        if (qo.folgt(',')) {
            push.text2 = qo.getElement();
        }
        ende(qo, anf);
        return push;
    }
}
