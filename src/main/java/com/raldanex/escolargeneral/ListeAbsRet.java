/*
 * Activity that posts parameters built from the application object to a server script through
 * Volley, then lists the returned records in a four-column ListView. onCreate builds the toolbar,
 * list view and progress dialog and starts AbsRetTask. The response listener runs on the main
 * thread, adds a header row and one row per record to listtoData, and binds it through
 * ListViewAdapter with flag 4. Every path through the two listeners dismisses the dialog, and a
 * failed, empty or malformed reply shows a toast instead of a list.
 */
package com.raldanex.escolargeneral;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListeAbsRet extends AppCompatActivity implements ContanteInterface {

    /**
     * Rows for the adapter: position 0 is the header, then one map per record with keys First to
     * Fourth.
     */
    private ArrayList<HashMap<String, String>> listtoData;
    CustomProgressDialog progressDialog;
    int success;
    String message;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_liste_absret);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        // This setting is replaced by setCancelable(false) in AbsRetTask before the dialog is
        // shown.
        progressDialog.setCancelable(true);
        lv = (ListView) findViewById(R.id.listView1);
        listtoData = new ArrayList<HashMap<String, String>>();
        AbsRetTask();
    }

    public void AbsRetTask() {
        progressDialog.setTitle("Patienter...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The application object supplies the shared Volley queue and the values sent as ecole and
        // matricule.
        MyAppApplication mApp = (MyAppApplication)getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "<PORTE_SECRET>");
        params.put("ecole",mApp.getvGloblalEcole());
        params.put("matricule",mApp.getvGloblalUser());

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-app.example/general/rech_absret.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only success equal to 1 builds the list; any other value gives the
                            // toast, and a missing key throws JSONException, which gives the same
                            // toast.
                            if ( response.getInt("success") == 1) {
                                // The header is added first so it lands at position 0, which
                                // ListViewAdapter draws with its header layout.
                                HashMap<String,String> temp = new HashMap<String, String>();
                                temp.put("First","Type->Mat\u00e8re");
                                temp.put("Second","Date");
                                temp.put("Third","Heure");
                                temp.put("Fourth","Dur\u00e9e Mn/jj");
                                listtoData.add(temp);
                                // A fresh map follows each add because the list keeps the map
                                // object itself; reusing one would change rows already added.
                                temp = new HashMap<String, String>();
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);

                                    String valCol1;
                                    // An empty matiere leaves just the type; otherwise both are
                                    // joined by a space, e.g. type A with matiere B gives "A B".
                                    if ( values.getString("matiere").equals("")) {
                                        valCol1 = values.getString("type");
                                    } else {
                                        valCol1 = values.getString("type") + " " + values.getString("matiere");
                                    }
                                    String valCol2 = values.getString("datedeb");
                                    // Reorders a date starting "yyyy-MM-dd" into dd/MM/yyyy, e.g.
                                    // "2021-03-07" becomes "07/03/2021"; a shorter one stays as it is.
                                    if (valCol2.length() >= 10)
                                        valCol2 = valCol2.substring(8, 10)+"/"+valCol2.substring(5,7)+"/"+valCol2.substring(0,4);
                                    String valCol3 = values.getString("heuredeb");
                                    // Keeps the first five characters, e.g. "08:30:00" becomes
                                    // "08:30"; a shorter value is kept as it is.
                                    if (valCol3.length() >= 5) valCol3 = valCol3.substring(0, 5);
                                    // duree must be a number; otherwise getInt throws
                                    // JSONException, the catch shows the toast and no adapter is
                                    // set, even though earlier rows were already added.
                                    String valCol4 = String.valueOf(values.getInt("duree"));
                                    temp.put("First",valCol1);
                                    temp.put("Second",valCol2);
                                    temp.put("Third",valCol3);
                                    temp.put("Fourth", valCol4);
                                    listtoData.add(temp);
                                    temp = new HashMap<String, String>();
                                }

                                // The adapter is set once after all rows are in; flag 4 selects
                                // the four-column layouts.
                                ListViewAdapter arrayadp = new ListViewAdapter(ListeAbsRet.this,listtoData,"4");
                                lv.setAdapter(arrayadp);
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                message = response.getString("message");
                                Toast.makeText(getApplicationContext(),"Aucune donn\u00e9e trouv\u00e9e",Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),"Aucune donn\u00e9e trouv\u00e9e",Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(getApplicationContext(),"Impossible de joindre le serveur",Toast.LENGTH_LONG).show();
            }
        });
        // TIMEOUTE is the initial timeout in milliseconds, and zero retries make a timed-out
        // request go straight to the error listener instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so closing plays slide_in and slide_out instead of the default
        // transition.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
