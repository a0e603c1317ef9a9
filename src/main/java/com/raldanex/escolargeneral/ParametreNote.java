/*
 * Settings screen holding only the grade-order spinner, behaving like the sort part of Parametre.
 * Choosing a row other than the prompt commits its position string under the TRINOTE key of the
 * shared preferences file. The same choice is turned into the sort string kept on the application
 * object. On opening, the stored position is restored, defaulting to position 1 when it is missing
 * or zero. Both screens write the same key, so a choice made in either one is shown by the other.
 */
package com.raldanex.escolargeneral;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class ParametreNote extends AppCompatActivity implements ContanteInterface {

    SharedPreferences sharedPreferences;
    MyAppApplication mApp;
    Spinner listeTrinote = null;
    /**
     * Last chosen position; it stays 0 until the user picks a row other than the prompt.
     */
    int pref_trinote=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_parametrenote);

        listeTrinote = (Spinner) findViewById(R.id.sp_trinote);
        mApp = ((MyAppApplication)getApplicationContext());
        sharedPreferences = getSharedPreferences(getString(R.string.PREF_FILE),Context.MODE_PRIVATE);

        setupListeTrinote();
        // The adapter is set first and the saved selection restored second, because setSelection
        // needs all five rows to exist for positions up to 4.
        showPreference();
        listeTrinote.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 is the prompt, so choosing it neither stores anything nor changes the
                // sort.
                if (position !=0){
                    pref_trinote = position;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(getString(R.string.TRINOTE), String.valueOf(pref_trinote)); // Storing string
                    editor.commit(); // commit changes
                    triNoteEquivalence(pref_trinote);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void setupListeTrinote() {
        // Spinner Drop down elements
        List<String> lstTrinote = new ArrayList<>();
        lstTrinote.add("Trier les notes par:");
        lstTrinote.add("Matière, Date décroissante");
        lstTrinote.add("Date décroissante");
        lstTrinote.add("Matière, Date croissante");
        lstTrinote.add("Date croissante");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstTrinote);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        listeTrinote.setAdapter(dataAdapter);
    }

    private void showPreference() {

        String tNote = sharedPreferences.getString(getString(R.string.TRINOTE),"");
        // A missing key reads as "", and "0" is the prompt row, so both select position 1.
        if (tNote.equals("") || tNote.equals("0")){
            tNote = "1";
        }
        listeTrinote.setSelection(Integer.valueOf(tNote));
    }
    /**
     * For example, position 2 sets "datenote DESC", which puts the newest grades first; values
     * outside 1 to 4 change nothing.
     */
    private String triNoteEquivalence(int trinote) {
        if (trinote==1){
            mApp.setvGloblalTriNote("codmat,datenote DESC");
        }else if (trinote==2){
            mApp.setvGloblalTriNote("datenote DESC");
        } else if (trinote==3){
            mApp.setvGloblalTriNote("codmat,datenote");
        } else if (trinote==4){
            mApp.setvGloblalTriNote("datenote");
        }
        return "";
    }

}
