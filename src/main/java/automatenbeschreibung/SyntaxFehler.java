package automatenbeschreibung;

/**
 * Die Automatenbeschreibung passt nicht zur Syntax.
 */
public class SyntaxFehler extends Exception {
}
