package automatenbeschreibung;

import editor.Farben;

/**
 * Prüfung des Kellers: pop(…), mit ? danach wird das Element nicht entfernt.
 */
public abstract class Pop extends EingabeOderPop {

    /**
     * Schließt das Pop ab "pop(" ab: ")" und ein mögliches "?".
     */
    protected void ende(Quelltext qo, int anf) throws SyntaxFehler {
        if (!qo.folgt(')')) {
            throw qo.fehler(anf);
        }
        elementNichtLöschen = qo.folgt('?');
        text = qo.text(anf);
        qo.syntaxHighlighting(anf, qo.getIndex(), Farben.pop);
    }
}
