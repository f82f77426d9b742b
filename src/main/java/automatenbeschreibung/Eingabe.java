package automatenbeschreibung;

import editor.Farben;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Eingabe eines Übergangs: 'abc', ZAHL, FLOAT oder ENDE, Alternativen mit | verbunden, mit ?
 * danach wird sie nur geprüft.
 */
public class Eingabe extends EingabeOderPop {

    public final ArrayList<Pop> pop = new ArrayList<>();
    /**
     * Bei Einzeleingaben die Zeichen, sonst die Texte (klein geschrieben).
     */
    public final HashSet<Character> eingabeZeichen = new HashSet<>();
    public final ArrayList<String> eingabeString = new ArrayList<>();
    public boolean eingabeZahl;
    public boolean eingabeFloat;
    public boolean endeDerEingabe;

    /**
     * @param gruppen false: Einzeleingaben, 'abc' steht für die Zeichen a, b und c
     * @param neueZeile die Eingabe darf auf einer folgenden Zeile beginnen
     * @return die Eingabe oder null, wenn keine folgt
     */
    public static Eingabe get(Quelltext qo, boolean gruppen, boolean neueZeile) throws SyntaxFehler {
        int idx = qo.getIndex();
        qo.skipspace(neueZeile);
        int anf = qo.getIndex();
        Eingabe eingabe = new Eingabe();
        do {
            int stelle = qo.getIndex();
            String text = qo.getText('\'', '\'');
            String name = text == null ? qo.getName0() : "";
            if (text != null && gruppen) {
                eingabe.eingabeString.add(text.toLowerCase(Locale.GERMAN));
            } else if (text != null) {
                for (char c : text.toCharArray()) {
                    eingabe.eingabeZeichen.add(c);
                }
            } else if (name.equals("ENDE")) {
                eingabe.endeDerEingabe = true;
            } else if (gruppen && name.equals("ZAHL")) {
                eingabe.eingabeZahl = true;
            } else if (gruppen && name.equals("FLOAT")) {
                eingabe.eingabeFloat = true;
            } else if (stelle == anf) {
                qo.setIndex(idx);
                return null;
            } else {
                throw qo.fehler(stelle);
            }
        } while (qo.folgt('|'));
        eingabe.elementNichtLöschen = qo.folgt('?');
        eingabe.text = qo.text(anf);
        qo.syntaxHighlighting(anf, qo.getIndex(), Farben.eingabe);
        return eingabe;
    }

    /**
     * Wie im Java-Automaten: das Ende, wo ENDE steht, eine Zahl, wo ZAHL oder FLOAT steht, sonst
     * einer der Texte.
     */
    public boolean matches(String eingabe, boolean zahl, boolean gleitkomma, boolean ende) {
        return ende ? endeDerEingabe : eingabeZahl && zahl || eingabeFloat && gleitkomma || eingabeString.contains(eingabe);
    }
}
