package automatenbeschreibung;

/**
 * Pop der Kellermaschine: pop(A,B) nimmt A vom Keller 1 und B vom Keller 2; ein Teil darf leer
 * bleiben, LEER verlangt einen leeren Keller.
 */
public class Pop2 extends Pop1 {

    /**
     * Bit 1: Keller 1 leer, Bit 2: Keller 2 leer.
     */
    public int kellerLeer;
    public String text1;
    public String text2;

    public static Pop2 get(Quelltext qo, boolean neueZeile) throws SyntaxFehler {
        int anf = qo.anfang("pop(", neueZeile);
        if (anf < 0) {
            return null;
        }
        Pop2 pop = new Pop2();
        pop.text1 = pop.teil(qo, 1);
        if (qo.folgt(',')) {
            pop.text2 = pop.teil(qo, 2);
        }
        pop.ende(qo, anf);
        return pop;
    }

    private String teil(Quelltext qo, int bit) throws SyntaxFehler {
        String text = qo.getElement();
        if ("LEER".equals(text)) {
            kellerLeer |= bit;
            return null;
        }
        return text;
    }
}
