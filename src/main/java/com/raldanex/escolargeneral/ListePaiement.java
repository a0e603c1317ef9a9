/*
 * Fetches the logged-in user's payment schedule from the school server and shows it as a table in
 * a ListView. onCreate prepares the toolbar, progress dialog and lists, then calls PaiementTask,
 * which posts the user and school read from MyAppApplication through the shared Volley queue. The
 * response listener adds a header row and one row per month to listtoData and hands the list to a
 * ListViewAdapter in "paiement" mode. While doing so it sums into factMois what is still owed for
 * months up to the current one. Each listener branch dismisses the progress dialog shown before
 * the request.
 */
package com.raldanex.escolargeneral;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListePaiement extends AppCompatActivity implements ContanteInterface {
    String urlGet="https://school-portal.example/general/rech_paiement.php";
    CustomProgressDialog progressDialog;
   ListView lv;
  private ArrayList<HashMap<String, String>> listtoData;
  ArrayAdapter arrayadp;
    List<String> myListofData;
    String message;
    int success;
    /**
     * Running total of unpaid amounts; it starts at zero for each new activity instance and is
     * only ever added to.
     */
    double factMois = 0;
    String anneeMoisEncours;
    /**
     * Captured once when the activity object is built, so "current" means the month at
     * construction time, not at response time.
     */
    Calendar cal = GregorianCalendar.getInstance();
    /**
     * Calendar.MONTH counts from 0, so the + 1 turns March (2) into 3.
     */
    int moisEnCours = cal.get(Calendar.MONTH) + 1;
    int anneeEnCours = cal.get(Calendar.YEAR);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_liste_paiement);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        lv=(ListView)findViewById(R.id.listView1);
        myListofData =new ArrayList<String>();
        listtoData = new ArrayList<>();
        // Called last because the response listener writes into lv and listtoData, which must
        // already exist.
        PaiementTask();
    }

    /**
     * Appends to listtoData and adds to factMois without resetting either, so it relies on running
     * once per activity, as onCreate calls it.
     */
    public void PaiementTask(){
        progressDialog.setTitle("Patienter...");
        // Back cannot dismiss the dialog while waiting; each listener branch below dismisses it
        // instead.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The queue this returns is created in MyAppApplication.onCreate, which runs before any
        // activity.
        MyAppApplication mApp =  (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        Map<String, String> params =  new Hashtable<String, String>();
        params.put("porte", "PORTE_PLACEHOLDER");
        params.put("matricule", mApp.getvGloblalUser());
        params.put("ecole", mApp.getvGloblalEcole());

        //CUSTOMIZE JSONREQUEST
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, urlGet, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any success value other than 1 goes to the no-data branch; a missing
                            // "success" key throws JSONException and lands in the catch.
                            if (response.getInt("success") == 1) {
                                String prec="";
                                if (moisEnCours<10){prec="0";}
                                // Builds a year-month key that compares as a number: year YYYY and
                                // month 3 give "YYYY" + "0" + "3", i.e. YYYY03; months 10 to 12
                                // need no padding.
                                anneeMoisEncours=String.valueOf(anneeEnCours)+prec+String.valueOf(moisEnCours);
                                HashMap<String, String> temp = new HashMap<>();
                                temp.put("First", "Mois");
                                temp.put("Second", "Année");
                                temp.put("Third", "Doit verser");
                                temp.put("Fourth", "Déjà versé");
                                // Added first, so the first entry of listtoData carries the column
                                // titles.
                                listtoData.add(temp);
                                // A fresh map after each add keeps the rows distinct; reusing one
                                // map would make every entry the same object showing the last
                                // values.
                                temp=new HashMap<>();

                                JSONArray dataValues = response.getJSONArray("valeurs");
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    // getString throws JSONException if any of the four keys is
                                    // missing, which ends the loop before the adapter is set.
                                    String valCol1= values.getString("mois");
                                    String valCol2= values.getString("annee");
                                    String valCol3= values.getString("averser");
                                    String valCol4= values.getString("verser");
                                    temp.put("First", valCol1);
                                    temp.put("Second",valCol2);
                                    temp.put("Third",valCol3);
                                    temp.put("Fourth",valCol4);
                                    listtoData.add(temp);
                                    temp=new HashMap<>();
                                    // accumulate the unpaid amount of months up to the current one
                                    double restant = Double.parseDouble(valCol3) - Double.parseDouble(valCol4);
                                    // A row counts when something is still owed and its key is not
                                    // after the current one: "Mars" of year YYYY gives YYYY03 and
                                    // passes once the current key is YYYY03 or later. A name
                                    // nummois does not know gives "", leaving just YYYY, which is
                                    // numerically below any YYYYMM and so always passes.
                                    if(restant > 0
                                            && (Double.parseDouble(valCol2 + nummois(valCol1))
                                            <=Double.parseDouble(anneeMoisEncours))) {
                                        // For example "averser" 15000 and "verser" 10000 add 5000;
                                        // a month paid in full or overpaid gives 0 or less and
                                        // adds nothing.
                                        factMois = factMois + restant;
                                    }
                                }

                                // Created only after every row is in listtoData; this local is
                                // separate from the arrayadp field.
                                ListViewAdapter arrayadp =new ListViewAdapter(ListePaiement.this, listtoData,"paiement");
                                lv.setAdapter(arrayadp);
                                progressDialog.dismiss();

                            } else {
                                // no data found
                                progressDialog.dismiss();
                                // The server's message goes into the field, while the toast shows
                                // a fixed no-data text.
                                message  =response.getString("message");
                                Toast.makeText(getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // Rows added before the exception stay in listtoData, but setAdapter
                            // is never reached, so nothing is shown.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and HTTP error statuses only close the dialog and log;
                // the user gets no message here.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        });
        //TimeOut Request
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With zero retries in the policy above, a timed-out request goes straight to
        // onErrorResponse instead of being resent.
        requestQueue.add(request);
    }

    /**
     * Turns a French month name into its two-digit number for the year-month key; matching is
     * exact and case-sensitive, and any other text returns "".
     */
    private String nummois(String mois){
        String nummois="";
        switch (mois){
            case "Inscription":
                // Enrolment sorts before January as month 00, so it always counts as due within
                // its year.
                nummois="00";
                break;
            case "Janvier":
                nummois="01";
                break;
            case "Fevrier":
                nummois="02";
                break;
            case "Mars":
                nummois="03";
                break;
            case "Avril":
                nummois="04";
                break;
            case "Mai":
                nummois="05";
                break;
            case "Juin":
                nummois="06";
                break;
            case "Juillet":
                nummois="07";
                break;
            case "Aout":
                nummois="08";
                break;
            case "Septembre":
                nummois="09";
                break;
            case "Octobre":
                nummois="10";
                break;
            case "Novembre":
                nummois="11";
                break;
            case "Decembre":
                nummois="12";
                break;
        }
        return nummois;
    }
    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with the slide animations whenever finish() is
        // called.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
