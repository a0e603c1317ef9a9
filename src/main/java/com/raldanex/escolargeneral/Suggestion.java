/*
 * Sends a typed suggestion, with the school and pupil id, to the server and shows the server's
 * reply message. The button listener refuses blank text. SuggestionTask posts the fields, and on
 * success clears the input so the same text is not sent twice. A network failure shows a retry
 * toast.
 */
package com.raldanex.escolargeneral;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the pupil's suggestion to the school; an empty text is refused.
 */
public class Suggestion extends AppCompatActivity implements ContanteInterface {

    EditText txtSuggestion;
    Button btEnvoyer;
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_suggestion);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        txtSuggestion = (EditText) findViewById(R.id.txt_suggestion);
        btEnvoyer = (Button) findViewById(R.id.bt_envoyer);
        btEnvoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so whitespace-only input is refused, and the trimmed text is what
                // gets sent.
                String texte = txtSuggestion.getText().toString().trim();
                if (texte.equals("")) {
                    Toast.makeText(getApplicationContext(), "Veuillez saisir votre suggestion", Toast.LENGTH_LONG).show();
                } else {
                    SuggestionTask(texte);
                }
            }
        });
    }

    public void SuggestionTask(String texte) {
        progressDialog.setTitle("Patienter...");
        // Cancelable is off while sending, which blocks another tap on send until a callback
        // closes the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        MyAppApplication mApp = (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        // Every value must be non-null, since Hashtable throws on null. The suggestion is sent as
        // the trimmed text passed in.
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        params.put("matricule", mApp.getvGloblalUser());
        params.put("suggestion", texte);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, urlSuggestion, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Closed before parsing, so a JSONException below still leaves the dialog
                        // dismissed.
                        progressDialog.dismiss();
                        try {
                            if (response.getInt("success") == 1) {
                                // The field is cleared only on success, so a refused suggestion
                                // stays editable for another try.
                                txtSuggestion.setText("");
                            }
                            // Shown for both outcomes. A reply without "message" throws, and the
                            // catch only logs it.
                            Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                // Only this error path tells the user something went wrong. The typed text stays
                // in the field.
                Toast.makeText(getApplicationContext(), "Impossible d'envoyer la suggestion, r\u00e9essayer", Toast.LENGTH_LONG).show();
            }
        });
        // TIMEOUTE sets the timeout in milliseconds. Zero retries avoid sending the same
        // suggestion twice after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
