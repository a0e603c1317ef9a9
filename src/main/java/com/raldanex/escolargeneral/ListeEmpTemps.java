/*
 * Shows a class timetable, either for today and tomorrow when the screen opens, or for one day
 * picked in a spinner. Both paths call EmpTempsTask, which builds the day list, posts it with the
 * class and school, and rebuilds listtoData from the reply. jourSemaine and JourSemainePlusUnJour
 * map the device's current day of the week to the same French day names the spinner offers.
 */
package com.raldanex.escolargeneral;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeEmpTemps extends AppCompatActivity implements ContanteInterface{
    ListView lv;
    /**
     * Row 0 is the header; each later row holds day, subject, start time and end time under
     * "First" to "Fourth".
     */
    private ArrayList<HashMap<String, String>> listtoData;
    Spinner sp_jour;

    String message;
    int success;
    CustomProgressDialog progressDialog;
    @Override

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activite_liste_emptemps);
            // Find the toolbar view inside the activity layout
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // Sets the Toolbar to act as the ActionBar for this Activity window.
            setSupportActionBar(mToolbar);
            //Set the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);

            progressDialog.setCancelable(true);
            lv = (ListView)findViewById(R.id.listView1);
            listtoData = new ArrayList<HashMap<String, String>>();
            sp_jour = (Spinner) findViewById(R.id.sp_jour);

            // Spinner Drop down elements
            String[] lstJour = {"Choisir un jour","Lundi","Mardi","Mercredi","Jeudi","Vendredi","Samedi","Dimanche"};

            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapterJour = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lstJour);


            // Drop down layout style - list view with radio button
            dataAdapterJour.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            sp_jour.setAdapter(dataAdapterJour);

            sp_jour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String monJour =String.valueOf(sp_jour.getSelectedItem());
                    // The prompt entry sends no request; any real day replaces the list with that
                    // day's lessons.
                    if (!monJour.equals("Choisir un jour")) {
                        EmpTempsTask(monJour);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // An empty flag makes EmpTempsTask send today and tomorrow.
            EmpTempsTask("");

        }

    /**
     * Builds the "jours" value, clears the rows and posts the request with a non-cancelable
     * progress dialog. The listener rebuilds the rows and attaches a new adapter. Each path
     * through the listeners dismisses the dialog.
     */
    public void EmpTempsTask(String flag) {
        progressDialog.setTitle("Patienter...");
        progressDialog.setCancelable(false);
        progressDialog.show();


        String lesjours ="";
        if (!flag.equals("")) {
            // Example: flag "Mardi" gives "('Mardi')".
            lesjours = "('" + flag + "')";
        } else {

            // No day chosen: today and tomorrow
            String joursem = jourSemaine("");
            String jourlend = jourSemaine("lend");

            // Example: on a Friday this gives "('Vendredi','Samedi')"; on a Saturday the second
            // day wraps to "Dimanche".
            lesjours = "('" + joursem + "'" + "," + "'" + jourlend + "'" + ")";
        }
        Log.d("jours", lesjours );
        MyAppApplication mApp = (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "API_PASS_PLACEHOLDER");
        // Hashtable rejects null values, so a null class or school from the application object
        // throws NullPointerException before the request is built.
        params.put("classe", mApp.getvGloblalClasse());
        params.put("jours", lesjours);
        params.put("ecole", mApp.getvGloblalEcole());

        // Initialize a new CustomJsonRequest instance
        listtoData.clear();
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-api.example/general/rech_emptemps.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only success == 1 rebuilds the table; other values show the fixed
                            // "no lessons" toast.
                            int success = response.getInt("success");
                            if (success == 1) {
                                // a day chosen again before the answer must not add its rows twice
                                listtoData.clear();
                                HashMap<String, String> temp = new HashMap<String, String>();
                                HashMap<String, String> temp1 = new HashMap<String, String>();
                                // Put data into hash map
                                temp.put("First", "Jour");
                                temp.put("Second", "Matière");
                                temp.put("Third", "H. début");
                                temp.put("Fourth", "H. fin");

                                listtoData.add(temp);

                                JSONArray dataValues = response.getJSONArray("valeurs");
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    String valCol1 = values.getString("jour");
                                    String valCol2 = values.getString("matiere");
                                    String valCol3 = values.getString("heuredeb");
                                    String valCol4 = values.getString("heurefin");
                                    // Keeps only the first five characters of each time, so
                                    // "08:30:00" becomes "08:30"; shorter strings are kept as they
                                    // are.
                                    if (valCol3.length() >= 5) valCol3 = valCol3.substring(0, 5);
                                    if (valCol4.length() >= 5) valCol4 = valCol4.substring(0, 5);
                                    // Put data into hash map
                                    temp1.put("First", valCol1);
                                    temp1.put("Second", valCol2);
                                    temp1.put("Third", valCol3);
                                    temp1.put("Fourth", valCol4);

                                    listtoData.add(temp1);
                                    temp1 = new HashMap<String, String>();
                                }

                                // A new adapter is attached on each reply, using the "emptemps"
                                // mode string.
                                ListViewAdapter arrayadp = new ListViewAdapter(ListeEmpTemps.this, listtoData, "emptemps");
                                lv.setAdapter(arrayadp);
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                // The server message is kept in the field but not shown.
                                message = response.getString("message");
                                Toast.makeText(getApplicationContext(), "Pas de cours", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Impossible de joindre le serveur", Toast.LENGTH_LONG).show();
            }
        });

        // Timeout of TIMEOUTE milliseconds with no retry, so a slow reply is not requested twice.
        request.setRetryPolicy(new DefaultRetryPolicy( TIMEOUTE, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
        // Add the request to the RequestQueue

        requestQueue.add(request);
    }

    /**
     * Reads the device's current day of the week, moved forward one day when flag is "lend", and
     * returns its French name. A value outside Sunday to Saturday returns "".
     */
    private String jourSemaine(String flag) {
        GregorianCalendar calendar = new GregorianCalendar();
        Date trialTime = new Date();
        calendar.setTime(trialTime);
        String jour = "";
        int retour = calendar.get(Calendar.DAY_OF_WEEK);

        // contentEquals compares the text, so any other flag, including "", means today.
        if (flag.contentEquals("lend")){
            retour = JourSemainePlusUnJour(retour);
        }
        switch (retour) {
            case Calendar.SUNDAY:
                jour = "Dimanche";
                break;
            case Calendar.MONDAY:
                jour = "Lundi";
                break;
            case Calendar.TUESDAY:
                jour = "Mardi";
                break;
            case Calendar.WEDNESDAY:
                jour = "Mercredi";
                break;
            case Calendar.THURSDAY:
                jour = "Jeudi";
                break;
            case Calendar.FRIDAY:
                jour = "Vendredi";
                break;
            case Calendar.SATURDAY:
                jour = "Samedi";
                break;
        }
        return jour;

    }

    /**
     * Returns the Calendar constant of the next day, wrapping Saturday to Sunday; any input
     * outside Calendar's 1 to 7 day range yields 0, which jourSemaine turns into "".
     */
    private int JourSemainePlusUnJour(int num) {
        int jour;


        switch (num) {
            case Calendar.SUNDAY:
                jour = Calendar.MONDAY;
                break;
            case Calendar.MONDAY:
                jour = Calendar.TUESDAY;
                break;
            case Calendar.TUESDAY:
                jour = Calendar.WEDNESDAY;
                break;
            case Calendar.WEDNESDAY:
                jour = Calendar.THURSDAY;
                break;
            case Calendar.THURSDAY:
                jour = Calendar.FRIDAY;
                break;
            case Calendar.FRIDAY:
                jour = Calendar.SATURDAY;
                break;
            case Calendar.SATURDAY:
                jour = Calendar.SUNDAY;
                break;
            default:
                jour = 0;
                break;

        }
        return jour;
    }

    /**
     * Plays the slide animation whenever the activity closes, including through the back button.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }




    }
