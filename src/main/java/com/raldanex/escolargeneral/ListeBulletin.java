/*
 * Shows a student's report card for one period and, on request, the individual notes of one
 * subject. On creation, BulletinTask posts the school, student and period to the server. It turns
 * the reply into rows in listtoData: a header, one row per subject, a blank row, the period
 * average and the rank. These rows are shown through ListViewAdapter. Tapping a subject row stores
 * its code in codematiere and calls ProfileBulletinNoteTask, which fills listeBullNote and nbnote;
 * aFicheResultatProfilNote then reads them to build an alert dialog. GetDataAsyncTask builds
 * similar rows through ServiceHandler, with the student number read from a file by Lirevaleur.
 */
package com.raldanex.escolargeneral;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ContanteInterface is what makes the TIMEOUTE constant usable unqualified in the
 * retry policies below.
 */
public class ListeBulletin extends AppCompatActivity implements ContanteInterface{
    ListView lv;
    GetDataAsyncTask getData;
    /**
     * Each row maps "First" to "Fourth" to the displayed columns; row 0 is the header, and
     * "Fourth" holds the subject code, or "ZZZ" on summary rows that must not open notes.
     */
    private ArrayList<HashMap<String, String>> listtoData;
    String message;
    String codematiere;
    int success;
    List<String> myListofData;
    List<String> myListofData2;
    ArrayAdapter arrayadp;
    String leprenom;
    CustomProgressDialog progressDialog;
    /**
     * Read only by GetDataAsyncTask; BulletinTask passes its address as a literal.
     */
    String urlGet="https://school-api.example/general/rech_bulletin.php";
    /**
     * Counts the entries filled by the latest notes reply; only the first nbnote slots of
     * listeBullNote are shown, since slots beyond it may still hold an earlier subject's notes.
     */
    int nbnote=0;
    /**
     * Starts with 10 slots and is replaced by a larger array when a reply holds more notes; it is
     * never shrunk.
     */
    String[] listeBullNote = new String[10];

    @Override

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activite_liste_paiement);
            // Find the toolbar view inside the activity layout
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            // Sets the Toolbar to act as the ActionBar for this Activity window.
            setSupportActionBar(mToolbar);
            //Set the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
            progressDialog.setCancelable(true);
            lv = (ListView)findViewById(R.id.listView1);
            myListofData = new ArrayList<String>();
            listtoData = new ArrayList<HashMap<String, String>>();
            BulletinTask();
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
                {
                    // Position 0 is the header row, which has no subject code.
                    if (position!=0){
                        HashMap<String, String> temp = (HashMap<String, String>)adapter.getItemAtPosition(position);
                        // ProfileBulletinNoteTask reads this field instead of taking a parameter,
                        // so it must be set before that call.
                        codematiere =temp.get("Fourth");
                        // Summary rows are marked "ZZZ" and have no notes to show
                        if (!codematiere.equals("ZZZ")) {
                            ProfileBulletinNoteTask();
                        }
                    }
                }


            });
        }

        /**
         * Reads the whole file from the app's private storage, one byte per char. Only when that
         * file exists but is empty does it try the copy under external storage, and only if the
         * media is mounted. A missing private file throws FileNotFoundException, which skips the
         * fallback, so the method returns "".
         */
        private String Lirevaleur(String nomfichier) {
            String retour = "";

            File mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/ " + getPackageName() + "/files/" + nomfichier);
            try {

                FileInputStream input = openFileInput(nomfichier);
                StringBuffer lu = new StringBuffer();
                int value;

                // read() returns -1 at end of stream; every other value is a single byte appended
                // as a char.
                while ((value = input.read()) != -1) {

                    lu.append((char) value);
                }
                if (input != null) {
                    input.close();
                }

                if (!lu.toString().equals("")) {
                    retour = lu.toString();
                } else {

                    // Fall back to the copy on external storage
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                        StringBuffer lu1 = new StringBuffer();
                        int value1;
                        FileInputStream input1 = new FileInputStream(mFile);

                        while ((value1 = input1.read()) != -1) {

                            lu1.append((char) value1);
                        }
                        if (input1 != null) {
                            input1.close();
                        }
                        retour = lu1.toString();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return retour;
        }

    /**
     * Shows a non-cancelable progress dialog and posts the report request. The reply is handled on
     * the main thread by the listener, which fills listtoData and attaches the adapter. Every
     * outcome (success, success != 1, JSON error, network error) dismisses the dialog.
     */
    public void BulletinTask() {
        progressDialog.setTitle("Patienter...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        MyAppApplication mApp = (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "API_PASS_PLACEHOLDER");
        params.put("matricule", mApp.getvGloblalUser());
        params.put("ecole", mApp.getvGloblalEcole());
        // The period comes from the ChoixPerBull.NUMSEM extra; Hashtable rejects null values, so a
        // missing extra or a null user or school throws NullPointerException here.
        String per = getIntent().getStringExtra(ChoixPerBull.NUMSEM);
        params.put("periode", per);


        // Initialize a new CustomJsonRequest instance
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-api.example/general/rech_bulletin.php", params,
                new Response.Listener<JSONObject>() {
                    @Override

                    public void onResponse(JSONObject response) {
                        try {
                            // Only success == 1 builds rows; any other value falls to the "no
                            // data" toast.
                            int success = response.getInt("success");
                            if (success == 1) {
                                HashMap<String, String> temp = new HashMap<String, String>();
                                HashMap<String, String> temp1 = new HashMap<String, String>();

                                // Put data into hash map
                                String valCol5 = "";
                                String valCol6 ="";
                                // Header row; its empty "Fourth" is never clicked through because
                                // position 0 is skipped.
                                temp.put("First", "MATIERE");
                                temp.put("Second", "MOY GEN.");
                                temp.put("Third", "RANG");
                                temp.put("Fourth", "");

                                listtoData.add(temp);

                                JSONArray dataValues = response.getJSONArray("valeurs");

                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    String valCol1 = values.getString("libmat");
                                    String valCol2 = values.getString("moymat");
                                    String valCol3 = values.getString("codmat");
                                    String valCol4 = values.getString("rangmat");
                                    // Every subject entry repeats the overall average and rank;
                                    // the values kept are the last entry's, and an empty array
                                    // leaves both as "".
                                    valCol5 = values.getString("moygen");
                                    valCol6 = values.getString("rangen");
                                    // Put data into hash map
                                    temp1.put("First", valCol1);
                                    temp1.put("Second", valCol2);
                                    temp1.put("Third", valCol4);
                                    temp1.put("Fourth", valCol3);

                                    listtoData.add(temp1);
                                    // A fresh map for each row; reusing one map would make every
                                    // subject row show the last subject's values.
                                    temp1 = new HashMap<String, String>();
                                }
                                // Blank separator row; like the next two summary rows it is marked
                                // "ZZZ", so a tap on it sends no request.
                                temp1.put("First", "");
                                temp1.put("Second", "");
                                temp1.put("Third", "");
                                temp1.put("Fourth", "ZZZ");
                                listtoData.add(temp1);
                                temp1 = new HashMap<String, String>();

                                // Put data into hash map
                                temp1.put("Second", "Moyenne Sem.:" );
                                temp1.put("Third", valCol5);
                                temp1.put("Fourth", "ZZZ");

                                listtoData.add(temp1);
                                temp1 = new HashMap<String, String>();

                                // Put data into hash map
                                temp1.put("Second", "Rang:");
                                temp1.put("Third", valCol6);
                                temp1.put("Fourth", "ZZZ");

                                listtoData.add(temp1);
                                temp1 = new HashMap<String, String>();
                                // The "bulletin" mode string is passed to ListViewAdapter along
                                // with the rows.
                                ListViewAdapter arrayadp = new ListViewAdapter(ListeBulletin.this, listtoData,"bulletin");
                                lv.setAdapter(arrayadp);
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                // The server message is stored, but the toast shows a fixed text
                                // instead.
                                message = response.getString("message");
                                Toast.makeText(getApplicationContext(),"Aucune donnée trouvée", Toast.LENGTH_LONG).show();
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

        // Timeout of TIMEOUTE milliseconds with 0 retries, so a timed-out POST is not sent a
        // second time.
        request.setRetryPolicy(new DefaultRetryPolicy( TIMEOUTE, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
        // Add the request to the RequestQueue

        requestQueue.add(request);

    }

        /**
         * Applies the slide animation to every way the activity closes, including the back button.
         */
        @Override
        public void finish() {
            super.finish();
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }

    public void ProfileBulletinNoteTask() {
        // Reset before the request so the count reflects only this subject's reply; the array
        // itself is not cleared.
        nbnote = 0;
        progressDialog.setTitle("Patienter...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        MyAppApplication mApp = (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();



        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "API_PASS_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        params.put("matricule", mApp.getvGloblalUser());
        params.put("classe", mApp.getvGloblalClasse());
        // The subject code set by the row click; the class comes from the application object,
        // which BulletinTask does not send.
        params.put("codmat", codematiere);
        String per = getIntent().getStringExtra(ChoixPerBull.NUMSEM);
        params.put("periode", per);

        // Initialize a new CustomJsonRequest instance
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-api.example/general/rech_profilebulletinnote.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("rep", String.valueOf(response.getString("success")));
                            int success = response.getInt("success");
                            if (success == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                // Example: with the default 10 slots, a reply of 12 notes replaces
                                // the array with one of 12 slots before the loop writes index 11.
                                if (dataValues.length() > listeBullNote.length) {
                                    listeBullNote = new String[dataValues.length()];
                                }
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    // Each line is the date, the note padded or cut to 6
                                    // characters, and the origin, joined by " | ". For example, a
                                    // note "15" becomes "15    " so the origin column lines up.
                                    listeBullNote[j] = values.getString("datenote") + " | " + ajusteChaineParDerriere(values.getString("valnote")," ",6) + " | " + values.getString("origine");
                                    nbnote += 1;
                                }
                                progressDialog.dismiss();
                                // With zero notes the dialog is dismissed and nothing else is
                                // shown, not even a toast.
                                if (nbnote>0) {
                                    aFicheResultatProfilNote();
                                }
                            } else {
                                progressDialog.dismiss();
                                message = response.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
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

        request.setRetryPolicy(new DefaultRetryPolicy( TIMEOUTE, 0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ));
        // Add the request to the RequestQueue

        requestQueue.add(request);

    }

    /**
     * Fetches the report off the main thread through ServiceHandler and writes the shared fields
     * listtoData, myListofData, success and message. onPostExecute then reads them on the main
     * thread to attach the adapter.
     */
    private class GetDataAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> temp = new HashMap<String, String>();
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
            // The student number comes from the stored file, not from the application object used
            // by BulletinTask.
            String matri = Lirevaleur("matricule.txt");
            Intent i = getIntent();
            String per = i.getStringExtra("com.example.school.NUMSEM");

            nameValuePair.add(new BasicNameValuePair("matricule", matri));
            nameValuePair.add(new BasicNameValuePair("periode", per));

            String jsonStr = sh.makeServiceCall(urlGet, ServiceHandler.POST, nameValuePair);

            // A null body leaves success unchanged, so onPostExecute shows the "no data" toast
            // unless an earlier call set it to 1.
            if (jsonStr != null) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Written to the field, not a local, because onPostExecute decides what to
                    // show from it.
                    success = jsonObj.getInt("success");
                    if (success == 0) {

                        message = jsonObj.getString("message");

                    } else if (success == 1) {

                        // Put data into hash map
                        temp.put("First","MATIERE");
                        temp.put("Second", "MOY GEN.");
                        temp.put("Third", "RANG");

                        listtoData.add(temp);

                        HashMap<String, String> temp1 = new HashMap<String, String>();

                        String valCol5="";
                        String valCol6="";
                        JSONArray dataValues = jsonObj.getJSONArray("valeurs");

                        for(int j=0; j < dataValues.length(); j++) {

                            JSONObject values = dataValues.getJSONObject(j);

                            String valCol1 = values.getString("libmat");
                            String valCol2 = values.getString("moymat");
                            String valCol3 = values.getString("codmat");
                            String valCol4 = values.getString("rangmat");
                            valCol5 = values.getString("moygen");
                            valCol6 = values.getString("rangen");

                            // The text header is added only when the array holds at least one
                            // entry.
                            if (j==0) {
                                myListofData.add("Matière -  Moy. -  Rang ");
                            }
                            myListofData.add(valCol1 + " - " + valCol2 + " - " + valCol4);

                            // Put data into hash map
                            temp1.put("First", valCol1);
                            temp1.put("Second", valCol2);
                            temp1.put("Third", valCol4);
                            temp1.put("Fourth", valCol3);

                            listtoData.add(temp1);
                            temp1 = new HashMap<String, String>();

                        }
                        temp1.put("First","");
                        temp1.put("Second","");
                        temp1.put("Third","");
                        temp1.put("Fourth","");

                        listtoData.add(temp1);
                        temp1 = new HashMap<String, String>();

                        // Put data into hash map
                        temp1.put("Second","Moyenne Semestrielle:");
                        temp1.put("Third",valCol5);

                        listtoData.add(temp1);
                        temp1 = new HashMap<String, String>();

                        // Put data into hash map
                        temp1.put("Second","Rang:");
                        temp1.put("Third",valCol6);

                        listtoData.add(temp1);
                        temp1 = new HashMap<String, String>();

                        // myListofData is a plain-text version of the same table, with a dashed
                        // separator and a one-line summary.
                        myListofData.add("-----------------------------------------------------------------");

                        myListofData.add("Moyenne semestrielle: " + valCol5 + "  Rang: " + valCol6);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(progressDialog.isShowing())

                progressDialog.dismiss();

            if (success==1){
                // Here the adapter is given mode "4" instead of "bulletin".
                ListViewAdapter arrayadp = new ListViewAdapter(ListeBulletin.this, listtoData,"4");
                lv.setAdapter(arrayadp);

            }else{
                Toast.makeText(getApplicationContext(),"Aucune donnée trouvée", Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Joins the first nbnote lines of listeBullNote, each ending with a newline. It shows them in
     * a dialog that only its OK button can close, because setCancelable(false) ignores back and
     * outside taps.
     */
    private void aFicheResultatProfilNote(){
        // Create Alert using Builder
        String mess="";
        for (int i = 0; i < nbnote; i++) {
            mess = mess + listeBullNote[i] + "\n";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ListeBulletin.this);
        builder.setTitle("NOTES DE LA MATIERE");
        builder.setMessage(mess);
        builder
                .setCancelable(false)
                .setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });

        // Create Dialog using builder and display it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Appends spaces until txt reaches taille characters; a longer string is returned unchanged,
     * because the loop does not run when nbAcompleter is zero or negative. Example: "ab" with 5
     * gives "ab   ".
     */
    private String completEspace(String txt, int taille){
        int tailletxt = txt.length();
        int nbAcompleter = taille - tailletxt;
        for (int i = 1; i <= nbAcompleter ; i++) {
            txt=txt+" ";
        }
        return txt;
    }

    /**
     * Pads lachaine on the right with caractdajout until it is at least taillefinale long, then
     * cuts it to exactly taillefinale. Example: "12.5" with " " and 6 gives "12.5  ", and
     * "123.456" gives "123.45".
     */
    private String ajusteChaineParDerriere(String lachaine, String caractdajout, int taillefinale){
        while (lachaine.length()<taillefinale){
            lachaine = lachaine + caractdajout;
        }
        if (lachaine.length()>taillefinale){
            lachaine = lachaine.substring(0,taillefinale);
        }
        return lachaine;
    }

    }
