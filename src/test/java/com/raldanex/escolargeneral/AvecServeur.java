package com.raldanex.escolargeneral;

import org.junit.After;
import org.junit.BeforeClass;

/** Base of the test classes: the school's server stand-in runs, and no request outlives its test. */
abstract class AvecServeur {
    @BeforeClass
    public static void serveur() {
        // Runs once per class, before any test builds a screen.
        stubs.serveur.ServeurEcole.demarrer();
    }

    @After
    public void fin() {
        Appli.arreter();
    }
}
