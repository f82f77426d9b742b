/*
 * Connects an automaton with its editors, output areas and drawings. It rescans the automaton
 * text, steps the automaton one transition at a time with an animated clock thread, runs it to the
 * end on a worker thread, and compiles and runs generated C code through an external compiler.
 * Most run state sits in public fields, and this object is passed to Automat.step and to the
 * editor and graphic classes. Three kinds of threads share these fields: the event thread, the
 * clock in run(), and the workers started by ausführen and programmAusführen. Stepping and running
 * first need scan to find a start state, and reset returns every counter and view to that state.
 */
package main;

import automat.Assembler;
import automat.Automat;

import automatenbeschreibung.NeuerZustand;
import automatenbeschreibung.Quelltext;
import automatenbeschreibung.Zustand;

import editor.Area;
import editor.Editor;

import grafik.Band;
import grafik.Diagramm;
import grafik.Keller;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Date;

public class Zentrale implements Runnable {

    private static Toolkit tk = Toolkit.getDefaultToolkit();
    /**
     * Animation speed for each function key, F1 to F8 in order. The value is subtracted from the
     * 100-unit transition countdown on each clock tick, so F1 takes about 100 ticks per transition
     * and F8 about 2.
     */
    private static int[] dts = new int[] {1, 2, 5, 12, 20, 25, 34, 50};

    private final Main main;
    public final Editor editorAutomat;
    public final Editor editorEingabe;
    public final Area editorAusgabe;
    public final Area editorErgebnis;
    public final Diagramm grafikDiagramm;
    public final Keller grafikKeller;
    public final Band grafikBand;

    public int bandposition;

    public Automat automat;

    public boolean diagramm;
    public boolean automatArbeitet;
    public boolean abbruch;
    public Zustand startZustand;
    public Zustand aktuellZustand;
    /**
     * Step count at which a run or animation also stops, built digit by digit by ctrlZahl. A value
     * of -1 means none is set, and each path that ends a run clears it.
     */
    public int extrabreakpoint;
    public NeuerZustand aktuellNeuerZustand;
    /**
     * Countdown of the current transition animation. step sets it to 100, and run() lowers it by
     * dt on each tick until it reaches 0.
     */
    public int aktuellT;
    public int schritte;
    public Quelltext quelltextEingabe;
    public boolean aktuellFehler;
    public boolean aktuellStopp;
    public boolean fertig;
    public boolean animation;
    public boolean automatLäuft;
    public boolean programmAusführen;
    /**
     * Das ausgeführte Programm, das Esc beendet.
     */
    private volatile Process prozess;
    /**
     * Volatile because the event thread sets it from F-keys while the clock thread reads it on
     * every tick.
     */
    private volatile int dt;
    /**
     * True while the clock thread from run() is alive. step only starts a new thread when it is
     * false, so at most one clock runs per step sequence.
     */
    private volatile boolean takt;

    public Zentrale(Main main, String nameAutomat) {
        this.main = main;
        editorErgebnis = new Area(this);
        editorAusgabe = new Area(this);
        editorEingabe = new Editor(this);
        editorAutomat = new Editor(this);
        grafikDiagramm = new Diagramm(this);
        grafikBand = new Band(this);
        grafikKeller = new Keller(this);

        bandposition = 0;

        diagramm = false;
        automat = Automat.getAutomat(nameAutomat);
        takt = false;
        extrabreakpoint = -1;
        dt = 2;
        // The listener is registered on the whole toolkit, so these keys act whichever component
        // has focus. Typed char 23 is Ctrl+W and char 27 is Esc.
        tk.addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                switch (e.getID()) {
                default:
                    break;
                case KeyEvent.KEY_TYPED:
                    int c = ((KeyEvent) e).getKeyChar();
                    if (c == 23) {
                        automat.ctrlW(Zentrale.this);
                    } else if (c == 27) {
                        esc();
                    }
                    break;
                case KeyEvent.KEY_PRESSED:
                    int code = ((KeyEvent) e).getKeyCode();
                    if (code >= KeyEvent.VK_F1 && code <= KeyEvent.VK_F8) {
                        dt = dts[code - KeyEvent.VK_F1];
                        // A function key always changes the speed. It starts an animated step only
                        // when nothing is running, so during an animation it just speeds up or
                        // slows down the clock.
                        if (!automatArbeitet && !programmAusführen && !animation) {
                            step(true, true, dt);
                        }
                    }
                    break;
                }
            }
        }, AWTEvent.KEY_EVENT_MASK);
    }

    public void requestFocus() {
        (diagramm ? editorEingabe : editorAutomat).requestFocus();
    }

    public void ersetzeText(int anf, int end, String s) {
        // The editor call takes a length, so the end offset is converted, for example anf 4 and
        // end 10 become length 6.
        editorAutomat.ersetzeText(anf, end - anf, s);
        reset();
        dokumentGeändert();
    }

    public void dokumentGeändert() {
        scan(diagramm);
        main.dokumentGeändert();
        extrabreakpoint = -1;
    }

    /**
     * Unlike dokumentGeändert, this notifies main without rescanning or resetting the automaton.
     */
    public void setDokumentGeändert() {
        main.dokumentGeändert();
        extrabreakpoint = -1;
    }

    public void setAutomat(Automat neuerAutomat) {
        automat = neuerAutomat;
        main.setNameAutomat(neuerAutomat.name);
        extrabreakpoint = -1;
    }

    public void scan(boolean diagrammAnzeigen) {
        main.formateAktualisieren();
        extrabreakpoint = -1;
        Quelltext quelltext = new Quelltext(editorAutomat);
        boolean focusEingabe = editorEingabe.hasFocus();
        automat.scan(quelltext);
        // The first scanned state becomes the start state. The Assembler automaton never gets one,
        // so it can neither be stepped nor shown as a diagram.
        startZustand = (automat != Assembler.automat && automat.zustände.size() > 0) ? automat.zustände.get(0) : null;
        main.enableSteuerung(startZustand != null, automat.erzeugeJavaAutomat() != null);
        diagramm = diagrammAnzeigen && startZustand != null;
        main.formateAktualisieren();
        // Gives focus back to the input editor if it had focus before the scan.
        if (focusEingabe)
            editorEingabe.requestFocus();
        reset();
    }

    public void ctrlZahl(int n) {
        // Appends a decimal digit. Starting from -1, the digits 1 then 2 give 1, then 12.
        extrabreakpoint = extrabreakpoint < 0 ? n : extrabreakpoint * 10 + n;
        if (diagramm)
            grafikDiagramm.repaint();
    }

    public void step(boolean animation, boolean ignoriereBreakpoint) {
        step(animation, ignoriereBreakpoint, 2);
    }

    public void step(boolean animation, boolean ignoriereBreakpoint, int dt) {
        // Only calls that ignore breakpoints, which means user-started steps, adopt the given
        // speed and save the document. Clock-driven steps keep the current dt.
        if (ignoriereBreakpoint) {
            this.dt = dt;
            main.dokumentSpeichernWennNötig();
        }
        // Steps are ignored while ausführen's worker is running the automaton.
        if (!automatArbeitet) {
            if (abbruch || aktuellFehler || fertig) {
                this.animation = false;
                extrabreakpoint = -1;
            } else {
                if (!diagramm) {
                    if (startZustand == null) {
                        scan(true);
                        if (startZustand == null)
                            return;
                    }
                    diagramm = true;
                    main.formateAktualisieren();
                }
                this.animation = animation;
                aktuellStopp = false;
                // Breakpoints are checked before the step runs. Setting aktuellNeuerZustand to
                // null makes the clock loop stop on its next tick.
                if (!ignoriereBreakpoint && (automat.format != null && automat.format.breakpoints.contains(schritte) || schritte == extrabreakpoint)) {
                    aktuellStopp = true;
                    this.animation = false;
                    aktuellNeuerZustand = null;
                    extrabreakpoint = -1;
                } else if (automat.step(this, ignoriereBreakpoint)) {
                    // A successful step starts a fresh 100-unit transition animation, which run()
                    // counts down before it commits the new state.
                    aktuellT = 100;
                    if (!takt) {
                        takt = true;
                        new Thread(this).start();
                    }
                } else {
                    this.animation = false;
                    extrabreakpoint = -1;
                }
                grafikDiagramm.repaint();
            }
        }
    }

    public void ausführen(boolean ausführen) {
        // The Assembler automaton has no states to run, so its program is compiled and executed
        // directly.
        if (automat == Assembler.automat) {
            programmAusführen();
        } else if (!automatArbeitet) {
            if (aktuellFehler) {
                extrabreakpoint = -1;
            } else if (fertig) {
                if (ausführen) {
                    if (!diagramm) {
                        diagramm = true;
                        main.formateAktualisieren();
                    }
                    programmAusführen();
                    extrabreakpoint = -1;
                }
            } else {
                if (!diagramm) {
                    if (startZustand == null) {
                        scan(true);
                        if (startZustand == null)
                            return;
                    }
                    diagramm = true;
                    main.formateAktualisieren();
                }
                animation = false;
                aktuellStopp = false;
                // Set before the thread starts, so a second call made before the worker begins
                // takes the !automatArbeitet check as false and does nothing.
                automatArbeitet = true;
                new Thread() {
                    @Override
                    public void run() {
                        long t0 = System.currentTimeMillis();
                        // The first step is taken outside the loop and is not followed by a
                        // breakpoint check. A run resumed at a breakpoint's step count therefore
                        // moves past it instead of stopping at once.
                        if (automat.step(Zentrale.this, true)) {
                            editorAusgabe.blau(true);
                            editorEingabe.blau(true);
                            editorErgebnis.blau(true);
                            main.enableMenu(false);
                            grafikDiagramm.repaint();
                            grafikKeller.repaint();
                            grafikBand.blau(true);
                            abbruch = false;
                            while (!aktuellFehler && !aktuellStopp && !fertig && automat.step(Zentrale.this, false)) {
                                // abbruch is set by esc on the event thread. It is checked after
                                // every step, together with both kinds of breakpoint.
                                if (abbruch || automat.format != null && automat.format.breakpoints.contains(schritte) || schritte == extrabreakpoint) {
                                    aktuellNeuerZustand = null;
                                    aktuellStopp = true;
                                    abbruch = false;
                                    break;
                                }
                                long t1 = System.currentTimeMillis();
                                // Repaints at most about every 100 ms, so long runs are not slowed
                                // by drawing every step.
                                if (t1 - t0 > 100) {
                                    t0 = t1;
                                    grafikDiagramm.repaint();
                                    grafikBand.akualisiereButton();
                                }
                            }
                            grafikBand.blau(false);
                            automatArbeitet = false;
                            editorAusgabe.blau(false);
                            editorEingabe.blau(false);
                            editorErgebnis.blau(false);
                            automat.syntaxHighlightingEingabe(Zentrale.this);
                            main.enableMenu(true);
                            grafikDiagramm.repaint();
                            grafikKeller.repaint();
                            // Compiling and running follow only when the caller asked for it and
                            // the automaton finished without error.
                            if (ausführen && fertig && !aktuellFehler) {
                                programmAusführen();
                            }
                        } else {
                            grafikDiagramm.repaint();
                            automatArbeitet = false;
                        }
                        // The extra breakpoint only applies to one run.
                        extrabreakpoint = -1;
                    }
                }.start();
            }
        }
    }

    /**
     * Reads the stream line by line until it closes, so it blocks until the process ends its
     * output. It returns true if at least one line arrived.
     */
    private boolean appendErgebnis(InputStream is) throws IOException {
        boolean abbruch = false;
        BufferedReader stdInput = new BufferedReader(new InputStreamReader(is));
        String s;
        while ((s = stdInput.readLine()) != null) {
            int idx;
            // indexOf gives -1 when "Error: " is missing, so idx is 6 and the line is kept.
            // Otherwise the line is broken after the marker: "a.c:3: Error: x" becomes "a.c:3:
            // Error: " and "x" on two lines.
            editorErgebnis.append((((idx = s.indexOf("Error: ") + 7) >= 7 ? s.substring(0, idx) + "\n" + s.substring(idx) : s) + "\n"));
            abbruch = true;
        }
        return abbruch;
    }

    private void programmAusführen() {
        String text = automat.getAssemblerCode(this);
        if (text != null) {
            String commandGcc = main.getCommandGcc();
            String commandExe = main.getCommandExe();
            File fileExe = main.getFileExe();
            File fileC = main.getFileC();
            int os = main.getOs();
            if (commandGcc == null) {
                editorErgebnis.setText("GCC nicht gefunden");
            } else {
                try {
                    // Removes the previous executable before a new build.
                    if (fileExe.exists())
                        Files.delete(fileExe.toPath());
                    // canWrite is false for a missing file, and createNewFile then creates it. An
                    // existing file that is not writable makes createNewFile return false and
                    // shows the message.
                    if (!fileC.canWrite() && !fileC.createNewFile()) {
                        editorErgebnis.setText(fileC.getAbsolutePath() + "\nkann nicht geschrieben werden.");
                    } else {
                        try (PrintWriter pw = new PrintWriter(fileC)) {
                            pw.print(C.get(text, os));
                        } catch (FileNotFoundException ex) {
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                programmAusführen = true;
                                editorAusgabe.blau(true);
                                editorEingabe.blau(true);
                                if (!diagramm)
                                    editorAutomat.blau(true);
                                editorErgebnis.blau(true);
                                main.enableMenu(false);
                                grafikDiagramm.repaint();
                                grafikKeller.repaint();
                                grafikBand.blau(true);
                                abbruch = false;
                                editorErgebnis.setText("");
                                try {
                                    Runtime rt = Runtime.getRuntime();
                                    Process proc = rt.exec(commandGcc);
                                    // Any line the compiler prints on either stream counts as
                                    // failure, and the executable is not started.
                                    abbruch |= appendErgebnis(proc.getInputStream());
                                    abbruch |= appendErgebnis(proc.getErrorStream());
                                    if (!abbruch) {
                                        // Its error stream goes into the same pipe, so neither fills
                                        // up unread while the other is read.
                                        proc = prozess = new ProcessBuilder(commandExe.split(" ")).redirectErrorStream(true).start();
                                        appendErgebnis(proc.getInputStream());
                                    }
                                } catch (IOException ex) {
                                    editorErgebnis.append(ex.getMessage() + "\n");
                                }
                                // Cleared so that an Esc during this run does not abort the next
                                // run at once.
                                abbruch = false;
                                grafikBand.blau(false);
                                programmAusführen = false;
                                editorAusgabe.blau(false);
                                if (!diagramm)
                                    editorAutomat.blau(false);
                                editorEingabe.blau(false);
                                editorErgebnis.blau(false);
                                automat.syntaxHighlightingEingabe(Zentrale.this);
                                main.enableMenu(true);
                                grafikDiagramm.repaint();
                                grafikKeller.repaint();
                            }
                        }.start();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    editorErgebnis.setText("Fehler beim schreiben\nder Daten.");
                }
            }
        }
    }

    public void esc() {
        if (automatArbeitet || programmAusführen) {
            abbruch = true;
            // Only the built program is stored in prozess. A running compiler call is not killed
            // here.
            if (prozess != null)
                prozess.toHandle().destroy();
        } else {
            editorEingabe.resetSelection();
            editorAutomat.resetSelection();
            // Each Esc press first stops an unfinished animation, next drops a pending extra
            // breakpoint, and only then resets the automaton.
            if (animation && !fertig)
                animation = false;
            else if (extrabreakpoint >= 0) {
                extrabreakpoint = -1;
                grafikDiagramm.repaint();
            } else
                reset();
        }
    }

    public void reset() {
        extrabreakpoint = -1;
        // The current state returns to the start state found by the last scan, which may be null.
        aktuellZustand = startZustand;
        automat.reset();
        aktuellT = 0;
        schritte = 0;
        programmAusführen = false;
        fertig = false;
        aktuellStopp = false;
        aktuellFehler = false;
        quelltextEingabe = null;
        aktuellNeuerZustand = null;
        editorAusgabe.setText("");
        editorErgebnis.setText("");
        automat.syntaxHighlightingEingabe(this);
        grafikDiagramm.repaint();
        grafikBand.reset();
        grafikKeller.clear();
    }

    @Override
    public final void run() {
        // Disables menus for as long as the clock runs and enables them again after the loop.
        main.menuanaus(false);
        while (takt) {
            long t0 = new Date().getTime();
            try {
                // Null means no transition is pending, for example after a breakpoint stop in
                // step.
                if (aktuellNeuerZustand == null) {
                    takt = false;
                    break;
                }
                // With the default dt of 2, the countdown from 100 takes 50 ticks, about half a
                // second.
                if (aktuellT > 0)
                    aktuellT -= dt;
                else {
                    aktuellZustand = aktuellNeuerZustand.zustand;
                    if (!animation) {
                        takt = false;
                        extrabreakpoint = -1;
                        break;
                    } else
                        step(true, false, dt);
                }
                requestFocus();
                grafikDiagramm.repaint();
                grafikBand.repaint();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // This local dt shadows the field. It is the rest of a 10 ms tick after the work
            // above, and no sleep happens if the work took longer.
            long dt = 10 - (new Date().getTime() - t0);
            if (dt > 0)
                try {
                    Thread.sleep(dt);
                } catch (InterruptedException ex) {
                }
        }
        requestFocus();
        grafikDiagramm.repaint();
        grafikBand.repaint();
        main.menuanaus(true);
    }
}
