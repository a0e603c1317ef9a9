/*
 * Displays an advertisement text fetched from the server. onCreate reads the tapped image position
 * from the intent extras, using "0" when there are none, records it on the application object, and
 * passes it to PubliciteTask. That method posts the school and the position with Volley and covers
 * the screen with a non-cancelable progress dialog until a reply or an error arrives. Every
 * outcome dismisses the dialog: success fills the scrollable text view, while a failure flag,
 * malformed JSON or a network error shows a toast. Closing the screen plays a slide animation.
 */
package com.raldanex.escolargeneral;

import android.content.Intent;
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

public class Publicite extends AppCompatActivity implements ContanteInterface {

    TextView txtpublie;
    MyAppApplication mApp;
    String message;
    CustomProgressDialog progressDialog;

    // initialize necessary resources
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_pub);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new CustomProgressDialog(Publicite.this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);

        txtpublie = (TextView) findViewById(R.id.txt_pub);
        // ScrollingMovementMethod lets a long text scroll inside the TextView without an enclosing
        // ScrollView.
        txtpublie.setMovementMethod(new ScrollingMovementMethod());

        mApp = ((MyAppApplication)getApplicationContext());

        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        String numPos="0";
        if(bd != null)
        {
            // The extra is expected as a String holding a number, such as "2", which parseInt
            // turns into the int kept globally.
            numPos = (String) bd.get("positionImgPub");
            mApp.setvGloblalImgPos(Integer.parseInt(numPos));
        }
        PubliciteTask(numPos);
    }

    // fetch the advertisement text from the server
    public void PubliciteTask(String _numPos) {

        progressDialog.setTitle("Patienter...");
        // The dialog was created cancelable but is switched to non-cancelable here, so the user
        // cannot dismiss it while the request is pending.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // This is the same application object as the field, fetched again locally; it supplies the
        // shared request queue and the current school.
        MyAppApplication mApp = ((MyAppApplication)getApplicationContext());
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        Map<String, String> params = new Hashtable<>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        params.put("position", _numPos);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST,
                "https://escolar-app.example/general/rech_publicite.php", params,
                new Response.Listener<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        try { if (response.getInt("success") == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                // Each entry overwrites the text, so with several entries only the
                                // last "publish" value stays visible, and an empty array leaves
                                // the text unchanged.
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    txtpublie.setText(values.getString("publish")) ;
                                }
                                progressDialog.dismiss();
                            }else{
                                progressDialog.dismiss();
                                // The server message is kept in the field, but the toast shows a
                                // fixed text. If "message" is missing, getString throws and the
                                // catch block shows the same toast.
                                message = response.getString("message");
                                Toast.makeText(Publicite.this.getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(Publicite.this.getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show();
                        }
                       }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(Publicite.this.getApplicationContext(), "Impossible de joindre le serveur", Toast.LENGTH_LONG).show();
                    }
                });
        // Uses TIMEOUTE from ContanteInterface as the timeout in milliseconds and allows zero
        // retries, so a slow server leads straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Overriding finish applies the slide animation every time finish is called, including a back
     * press.
     */
    @Override public void finish() {
        super.finish();
        // transition à la fermeture de l'activité
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
