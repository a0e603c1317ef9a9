/*
 * Fetches the school's gallery image names from the server with a Volley POST, turns each into a
 * full image URL inside a folder derived from the school name, and shows them in a swipeable
 * ViewPager. The school name, request queue, timeout and starting image position all come from the
 * MyAppApplication object. A progress dialog is shown before the request is queued and is
 * dismissed in each branch of the response and error callbacks.
 */
package com.raldanex.escolargeneral;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallerie extends AppCompatActivity implements ContanteInterface {

    String message;
    MyAppApplication mApp;


    // variable globl
    String ecole;

    ViewPager viewimgpubpager;

    ViewPagerAdapter viewimgpubadapter;

    /**
     * Created empty with the activity; each successful response appends to it before the adapter
     * is built from it.
     */
    List<String> imageUrlss=new ArrayList<String>();


    CustomProgressDialog progressDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activite_gallerie);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mApp = (MyAppApplication) getApplicationContext();

        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);

        viewimgpubpager = (ViewPager) findViewById(R.id.view_pager);

      // The request starts at once, and the pager has no adapter until a successful response
      // arrives.
      listeImageGallerieTask();

    }



    private void listeImageGallerieTask()
    {
        progressDialog.show();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        Map<String, String> params;
        params = new Hashtable<String, String>();

        // nom de l'ecole utilise comme dossier des images
        ecole = mApp.getvGloblalEcole ();
        // Spaces and then dots become E to form the folder name, so "St. Marie" gives "St.EMarie"
        // and then "StEEMarie".
        ecole=ecole.replace(" ","E");
        ecole=ecole.replace(".","E");

        params.put("porte", "YOUR_ACCESS_KEY");

        Log.d("test", "http://schoolportal.example/generaltesttt");



        final CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, urlImageGal , params,

                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {

                        try {

                            // Only success equal to 1 fills the pager; any other value shows the
                            // no-data toast, and a missing key throws into the catch below.
                            if (response.getInt("success") == 1) {



                                JSONArray dataValues = response.getJSONArray("valeurs");

                                for (int j = 0; j < dataValues.length(); j++) {

                                    JSONObject values = dataValues.getJSONObject(j);


                                    // Each URL is the site base plus /image/, the folder and the
                                    // entry's nomimage, so folder StEEMarie and name a.jpg end in
                                    // /image/StEEMarie/a.jpg.
                                    imageUrlss.add("http://schoolportal.example/general"+"/image/"+ecole+"/"+values.getString("nomimage"));
                                    Log.d("test", "http://schoolportal.example/general"+"/image/"+ecole+"/"+values.getString("nomimage"));

                                }
                                viewimgpubadapter = new ViewPagerAdapter(Gallerie.this, imageUrlss);

                                viewimgpubpager.setAdapter(viewimgpubadapter);
                                // Opens on the image position held in the application object
                                // rather than on the first image.
                                viewimgpubpager.setCurrentItem(mApp.getvGloblalImgPos());

                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                // fail
                                message = response.getString("message") ;
                                Toast.makeText(getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show();

                            }



                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show();


                        }

                    }

                },


                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        error.printStackTrace();

                    }

                });

        // The timeout comes from the application object, and zero retries means a single attempt;
        // on failure the error listener only dismisses the dialog and prints the trace, with no
        // toast.
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),

                0,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // ajout de la requete a la file

        requestQueue.add(request);



    }



}
