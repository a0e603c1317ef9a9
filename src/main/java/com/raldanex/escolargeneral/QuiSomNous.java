/*
 * Shows the school's "who we are" text fetched from the server. onCreate sets up the toolbar, the
 * progress dialog and the scrollable text view. QuiSomNouTask then posts the school identifier
 * with Volley while a non-cancelable progress dialog is shown. A success flag of 1 fills the text
 * view, and any other flag gives a toast. Malformed JSON or a network error opens an alert saying
 * the connection is weak. Each path dismisses the progress dialog before reporting.
 */
package com.raldanex.escolargeneral;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class QuiSomNous extends AppCompatActivity implements ContanteInterface {

    TextView txtpublie;
    String message;
    CustomProgressDialog progressDialog;

    // initialize necessary resources
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_quisomnous);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new CustomProgressDialog(QuiSomNous.this, R.drawable.loading_throbber);
        // Created cancelable here, then made non-cancelable while the request runs.
        progressDialog.setCancelable(true);

        txtpublie = (TextView) findViewById(R.id.txt_qsn);
        txtpublie.setMovementMethod(new ScrollingMovementMethod());
        // The request starts right away, on every creation of the activity.
        QuiSomNouTask();
    }

    // fetch the "who we are" text from the server
    public void QuiSomNouTask() {

        progressDialog.setTitle("Patienter...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        MyAppApplication mApp = ((MyAppApplication)getApplicationContext());
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        Map<String, String> params = new Hashtable<>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        // The school identifier is read from the application object at request time.
        params.put("ecole", mApp.getvGloblalEcole());
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST,
                "https://escolar-app.example/general/rech_quisomnous.php", params,
                new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        try { if (response.getInt("success") == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                // Each entry replaces the text, so only the last "publish" value
                                // remains on screen.
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    txtpublie.setText(values.getString("publish")) ;
                                }
                                progressDialog.dismiss();
                            }else{
                                progressDialog.dismiss();
                                // getString throws JSONException when "message" is missing, which
                                // sends control to the catch block and the alert instead of the
                                // toast.
                                message = response.getString("message");
                                Toast.makeText(QuiSomNous.this.getApplicationContext(), "Aucune donnée trouvée",
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            // A parse failure is reported with the same connection alert as a
                            // network error.
                            messageInfo();
                        }
                       }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        messageInfo();
                    }
                });
        // One attempt only, with TIMEOUTE milliseconds from ContanteInterface as the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Builds and shows a cancelable alert. OK only closes it, and nothing sends the request again.
     */
    private void messageInfo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("RECUPERATION INFO");
        alertDialogBuilder.setMessage("Votre connexion ou votre débit internet est faible, Réessayer");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Applies the slide animation on every finish, so the transition plays whether the screen is
     * closed by code or by a back press.
     */
    @Override public void finish() {
        super.finish();
        // transition à la fermeture de l'activité
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
