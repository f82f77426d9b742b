package automatenbeschreibung;

import java.util.ArrayList;

/**
 * Pop der Compiler-Automaten: pop(A|LEER|EINGABE).
 */
public class Pop1 extends Pop {

    public final ArrayList<String> texte = new ArrayList<>();
    public boolean kellerLeer;
    public boolean popEingabe;

    /**
     * @param neueZeile das Pop darf auf einer folgenden Zeile beginnen (Pop ohne Eingabe)
     */
    public static Pop1 get(Quelltext qo, boolean neueZeile) throws SyntaxFehler {
        int anf = qo.anfang("pop(", neueZeile);
        if (anf < 0) {
            return null;
        }
        Pop1 pop = new Pop1();
        do {
            String text = qo.getElement();
            if (text == null) {
                throw qo.fehler(anf);
            } else if (text.equals("LEER")) {
                pop.kellerLeer = true;
            } else if (text.equals("EINGABE")) {
                pop.popEingabe = true;
            } else {
                pop.texte.add(text);
            }
        } while (qo.folgt('|'));
        pop.ende(qo, anf);
        return pop;
    }

    /**
     * Wie keller.leer() und keller.pop() im Java-Automaten, ohne Groß- und Kleinschreibung: der
     * Keller ist leer, oder sein oberstes Element ist die Eingabe oder einer der Texte. Das
     * oberste Element wird entfernt, außer bei elementNichtLöschen.
     */
    public boolean matches(ArrayList<String> keller, String eingabe) {
        if (kellerLeer && keller.isEmpty()) {
            return true;
        }
        if (keller.isEmpty()) {
            return false;
        }
        String oben = keller.get(0);
        boolean gefunden = popEingabe && oben.equalsIgnoreCase(eingabe);
        for (String text : texte) {
            gefunden |= oben.equalsIgnoreCase(text);
        }
        if (gefunden && !elementNichtLöschen) {
            keller.remove(0);
        }
        return gefunden;
    }
}
