package com.raldanex.escolargeneral;

import java.util.Map;

/**
 * Activity listing the school's activities and those of the pupil's class (date and text).
 */
public class ListeActiviteEcoETCla extends ListeActivite {

    @Override
    void parametres(Map<String, String> params, MyAppApplication mApp) {
        // Sends classe instead of matricule. ecole still comes from the base class.
        params.put("classe", mApp.getvGloblalClasse());
    }

    @Override
    String url() {
        return urlActEcoCla;
    }
}
