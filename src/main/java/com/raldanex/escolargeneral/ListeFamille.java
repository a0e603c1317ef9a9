/*
 * Shows the children attached to a family login, read from three parallel lists on the application
 * object. Choosing one copies that child's entries into the single-child fields that the other
 * screens read, opens Choix, and closes this list.
 */
package com.raldanex.escolargeneral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the children of a family login; choosing one opens Choix for that child.
 */
public class ListeFamille extends AppCompatActivity implements ContanteInterface {

    ListView lv;
    MyAppApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_liste_famille);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mApp = (MyAppApplication) getApplicationContext();
        lv = (ListView) findViewById(R.id.listView1);

        List<String> enfants = new ArrayList<String>();
        // The three lists are read by the same index, so the name and class lists must be at least
        // as long as the user list, which sets the bound. For example, index 1 pairs the second
        // name with the second class.
        for (int i = 0; i < mApp.getvGloblalUserLst().size(); i++) {
            enfants.add(mApp.getvGloblalPrenNomLst().get(i) + " - " + mApp.getvGloblalClasseLst().get(i));
        }
        lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, enfants));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was filled in the same order as the lists, so the clicked position
                // is the right index into all three.
                mApp.setvGloblalUser(mApp.getvGloblalUserLst().get(position));
                mApp.setvGloblalPrenNom(mApp.getvGloblalPrenNomLst().get(position));
                mApp.setvGloblalClasse(mApp.getvGloblalClasseLst().get(position));
                startActivity(new Intent(ListeFamille.this, Choix.class));
                // Closing here means pressing back from Choix does not come back to this picker.
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
