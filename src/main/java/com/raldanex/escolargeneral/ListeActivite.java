/*
 * Fetches a list of dated activities from the server and shows them as two-column rows. onCreate
 * builds the views and the row list, then starts the request at once. The response callback fills
 * the list, with a header row first, and sets the adapter. The parameters and URL come from two
 * overridable hooks, so a subclass can change the query without touching the request or the
 * parsing.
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

/**
 * Activity listing the pupil's activities (date and text).
 */
public class ListeActivite extends AppCompatActivity implements ContanteInterface {

    /**
     * Rows for the adapter, each a map with keys "First" and "Second". Index 0 is the column
     * header row.
     */
    private ArrayList<HashMap<String, String>> listtoData;
    CustomProgressDialog progressDialog;
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_liste_activite);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        lv = (ListView) findViewById(R.id.listView1);
        // Created fresh on each onCreate, before the request starts, so a recreated activity never
        // appends to rows from an earlier instance.
        listtoData = new ArrayList<HashMap<String, String>>();
        ActiviteTask();
    }

    public void ActiviteTask() {
        progressDialog.setTitle("Patienter...");
        // The constructor set cancelable true, but this switches it off, so the user cannot
        // dismiss the dialog while the request runs. Each callback path dismisses it instead.
        progressDialog.setCancelable(false);
        progressDialog.show();
        MyAppApplication mApp = (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        // Hashtable throws NullPointerException on a null value, so every application field read
        // here must be set before this screen opens.
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        parametres(params, mApp);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, url(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "success" key throws JSONException, which goes to the
                            // catch below. The rows then stay empty and only the dialog closes.
                            if (response.getInt("success") == 1) {
                                // The header row is added before the loop, so a reply with an
                                // empty "valeurs" array still shows one row holding the column
                                // titles.
                                HashMap<String, String> temp = new HashMap<String, String>();
                                temp.put("First", "DATE");
                                temp.put("Second", "ACTIVITE");
                                listtoData.add(temp);
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    String maDate = values.getString("dateae");
                                    // yyyy-mm-dd -> dd/mm/yyyy
                                    if (maDate.length() == 10) {
                                        // Characters 8-9 become the day, 5-6 the month and 0-3 the
                                        // year. Any value that is not exactly ten characters is
                                        // shown as received.
                                        maDate = maDate.substring(8, 10) + "/" + maDate.substring(5, 7) + "/" + maDate.substring(0, 4);
                                    }
                                    temp = new HashMap<String, String>();
                                    temp.put("First", maDate);
                                    temp.put("Second", values.getString("evenement"));
                                    listtoData.add(temp);
                                }
                                // The adapter is set once, after every row is built, so the list
                                // appears all at once rather than row by row.
                                lv.setAdapter(new ListViewAdapter(ListeActivite.this, listtoData, "2"));
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                // Shows the server's own "message" text. If that key is absent,
                                // getString throws and the catch closes the dialog with no toast.
                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure only closes the dialog and logs the error. The list
                // stays empty and the user gets no message.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        });
        // TIMEOUTE is the timeout in milliseconds, and a retry count of 0 means the POST is sent
        // once, never resent after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    // the pupil's own activities; ListeActiviteEcoETCla asks for those of the school and the class
    void parametres(Map<String, String> params, MyAppApplication mApp) {
        params.put("matricule", mApp.getvGloblalUser());
    }

    /**
     * Hook paired with parametres. The subclass that lists school and class activities overrides
     * both to point at its own endpoint.
     */
    String url() {
        return urlActivite;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
