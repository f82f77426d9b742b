package main;

import javax.swing.JSplitPane;

/**
 * SplitPane, deren Trennlinie festgelegt werden kann: sie lässt sich dann nicht verschieben und
 * bleibt auch bei einer Größenänderung stehen.
 */
public class FixedSplitPane extends JSplitPane {

    /**
     * Feste Stelle der Trennlinie, -1 wenn sie frei ist.
     */
    private int fest = -1;
    /**
     * Die freie Trennlinie hat schon ihre Stelle; der Benutzer kann sie verschoben haben.
     */
    private boolean platziert;

    public FixedSplitPane(int orientierung) {
        super(orientierung);
        setContinuousLayout(true);
    }

    public void fixDividerLocation(int stelle) {
        fest = stelle;
        platziert = false;
        setEnabled(false);
        setResizeWeight(0);
        super.setDividerLocation(stelle);
    }

    /**
     * Gibt die Trennlinie frei. War sie fest oder noch nie gesetzt, kommt sie in die Mitte.
     */
    public void releaseDividerLocation() {
        fest = -1;
        setEnabled(true);
        setResizeWeight(0.5);
        if (!platziert) {
            platziert = true;
            setDividerLocation(0.5);
        }
    }

    @Override
    public void setDividerLocation(int stelle) {
        super.setDividerLocation(fest >= 0 ? fest : stelle);
    }
}
