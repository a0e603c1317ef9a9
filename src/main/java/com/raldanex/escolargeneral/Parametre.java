/*
 * Settings screen with two spinners, one for the maximum search duration and one for the order of
 * grades. The first row of each spinner is a prompt. Picking any other row stores its position as
 * a string in the shared preferences file. That position is also turned into a value held on the
 * application object: milliseconds for the duration, and a column list with optional DESC for the
 * sort. On opening, the stored positions are read back and selected, and missing or zero values
 * fall back to the first real option. The adapters must be set before showPreference, because
 * setSelection indexes into their rows.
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

public class Parametre extends AppCompatActivity implements ContanteInterface {

    SharedPreferences sharedPreferences;
    MyAppApplication mApp;
    Spinner listeTimeout = null;
    Spinner listeTrinote = null;
    /**
     * Positions chosen in the spinners. 0 stands for the prompt row, which the listeners never
     * store.
     */
    int pref_timeout=0;
    int pref_trinote=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_parametre);

        listeTimeout = (Spinner) findViewById(R.id.sp_timeout);
        listeTrinote = (Spinner) findViewById(R.id.sp_trinote);
        mApp = ((MyAppApplication)getApplicationContext());
        sharedPreferences = getSharedPreferences(getString(R.string.PREF_FILE),Context.MODE_PRIVATE);

        setupListeTimeout();
        setupListeTrinote();
        // Runs before the listeners are attached. Spinner still reports its current selection to
        // its listener after layout, so the restored positions are written back and pushed into
        // the application object when the screen opens.
        showPreference();

        listeTimeout.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the prompt row "Choisir durée max. recherche", so it is ignored
                // and the stored value stays as it was.
                if (position != 0) {
                    pref_timeout = position;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Stored as a string: choosing "20 secondes" stores "2", which showPreference
                    // later parses back with Integer.valueOf.
                    editor.putString(getString(R.string.TIMEOUT), String.valueOf(pref_timeout)); // Storing string
                    editor.commit(); // commit changes
                    // The returned milliseconds are not needed here, because the method itself
                    // sets the global timeout.
                    timeOutEquivalence(pref_timeout);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        listeTrinote.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the "Trier les notes par:" prompt and is skipped.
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

    /**
     * Row order matters. timeOutEquivalence maps positions 1 to 3 to 10000, 20000 and 30000 ms, so
     * inserting a row would shift the meaning of every stored preference.
     */
    private void setupListeTimeout() {
        // Spinner Drop down elements
        List<String> lstTimeout = new ArrayList<>();
        lstTimeout.add("Choisir durée max. recherche");
        lstTimeout.add("10 secondes");
        lstTimeout.add("20 secondes");
        lstTimeout.add("30 secondes");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstTimeout);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        listeTimeout.setAdapter(dataAdapter);
    }

    /**
     * Positions 1 to 4 match the sort strings in triNoteEquivalence. Reordering rows here without
     * changing that method would pair labels with the wrong ordering.
     */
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

    /**
     * Writes both positions in one commit, then sets the global timeout from the duration
     * position; for example, position 3 gives 30000.
     */
    public void savePreference() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.TIMEOUT), String.valueOf(pref_timeout)); // Storing string
        editor.putString(getString(R.string.TRINOTE), String.valueOf(pref_trinote)); // Storing string
        editor.commit(); // commit changes
        mApp.setvGloblalTimeOut(timeOutEquivalence(pref_timeout));
    }
    private void showPreference() {

        String tOut = sharedPreferences.getString(getString(R.string.TIMEOUT),"");
        // An absent key reads as "", and a stored "0" would select the prompt, so both fall back
        // to position 1 (10 seconds).
        if (tOut.equals("") || tOut.equals("0")){
            tOut = "1";
        }
        listeTimeout.setSelection(Integer.valueOf(tOut));

        String tNote = sharedPreferences.getString(getString(R.string.TRINOTE),"");
        // Same fallback: position 1, which sorts by subject and then by date descending.
        if (tNote.equals("") || tNote.equals("0")){
            tNote = "1";
        }
        listeTrinote.setSelection(Integer.valueOf(tNote));
    }
    /**
     * Maps a spinner position to milliseconds and sets the global timeout for positions 1 to 3
     * (for example, 2 becomes 20000). Any other position returns 0 without calling the setter.
     */
    private int timeOutEquivalence(int timeout) {
        int _timeOut = 0;
        if (timeout==1){
            _timeOut = 10000;
            mApp.setvGloblalTimeOut(_timeOut);
        }else if (timeout==2){
            _timeOut = 20000;
            mApp.setvGloblalTimeOut(_timeOut);
        } else if (timeout==3){
            _timeOut = 30000;
            mApp.setvGloblalTimeOut(_timeOut);
        }
        return _timeOut;
    }
    /**
     * Sets the global sort. Position 1 sorts by codmat and then datenote descending, and 3 does
     * the same ascending. Positions 2 and 4 sort by datenote alone, descending and ascending. Any
     * other value leaves the sort unchanged.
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
