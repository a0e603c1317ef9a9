/*
 * Fetches the school's published news text and shows it in a scrollable text view. onCreate sets
 * up the view and dialog, then starts the request. The callback writes the text, or shows a "no
 * data" toast, and closes the dialog on every path.
 */
package com.raldanex.escolargeneral;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the school's "what's new" text, fetched from the server.
 */
public class QuoiDeNeuf extends AppCompatActivity implements ContanteInterface {

    TextView txtpublie;
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_quoideneuf);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        txtpublie = (TextView) findViewById(R.id.txt_quoideneuf);
        // Lets a plain TextView scroll its own content, so long news text needs no ScrollView
        // around it.
        txtpublie.setMovementMethod(new ScrollingMovementMethod());
        QuoiDeNeufTask();
    }

    public void QuoiDeNeufTask() {
        progressDialog.setTitle("Patienter...");
        // Cancelable is off while loading, so the callbacks below are the only place the dialog
        // closes.
        progressDialog.setCancelable(false);
        progressDialog.show();
        MyAppApplication mApp = (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        // A Hashtable rejects null, so the school field must be set or this line throws.
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, urlQouiDeNeuf, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "success" or "valeurs" key throws JSONException, and the
                            // catch closes the dialog without any toast.
                            if (response.getInt("success") == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                for (int j = 0; j < dataValues.length(); j++) {
                                    // Each item replaces the text of the one before, so with three
                                    // items only the third "publish" value stays on screen. An
                                    // empty array leaves the view as the layout set it.
                                    txtpublie.setText(dataValues.getJSONObject(j).getString("publish"));
                                }
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                // Any "success" other than 1 ends here, and any message from the
                                // server is ignored.
                                Toast.makeText(getApplicationContext(), "Aucune donn\u00e9e trouv\u00e9e", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The text view keeps its layout content.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        });
        // TIMEOUTE is the timeout in milliseconds, with no retries and the standard backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
