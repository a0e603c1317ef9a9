/*
 * Lets the user pick a semester and opens the report card screen with the choice as a string
 * extra, then closes itself.
 */
package com.raldanex.escolargeneral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

public class ChoixPerBull extends AppCompatActivity {
    /**
     * Extra key carrying the chosen semester number as the string "1" or "2".
     */
    public final static String NUMSEM = "com.example.schoolapp.NUMSEM";

    RadioButton sem1;
    RadioButton sem2;
    private Button Bt_Send = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_choix_per_bull);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sem1 = (RadioButton) findViewById(R.id.radsem1);
        sem2 = (RadioButton) findViewById(R.id.radsem2);

        // Preselecting the first semester means a click with no change sends "1".
        sem1.setChecked(true);

        Bt_Send = (Button) findViewById(R.id.send);

        // Ouvre le bulletin du semestre choisi.
        Bt_Send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Invoque la seconde activité.
                Intent activiteSuivante = new Intent(ChoixPerBull.this, ListeBulletin.class);
                // Passe le semestre choisi à l'activité suivante.

                if (sem1.isChecked()){
                activiteSuivante.putExtra(NUMSEM, "1");
                }

                // The two checks are separate ifs, so a later putExtra replaces an earlier value
                // under the same key.
                if (sem2.isChecked()){
                activiteSuivante.putExtra(NUMSEM, "2");
                }

// Passe à l'activité suivante.
                startActivity(activiteSuivante);
                // Spécifie l'animation de transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // Calls the override below, which plays the slide transition again after closing.
                finish(); // termine l'activité en cours.
            }
        });
    }
    @Override
    public void finish(){
        super.finish();
        // Every call to finish on this screen plays the slide animation.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
