/*
 * Fetches the school's gallery video names with a Volley POST, builds each video URL inside a
 * folder derived from the school name, and plays only the first one in a VideoView with a media
 * controller. The URL list is filled by the response handler and not passed to any adapter or list
 * view. A progress bar is shown when playback is requested and hidden by the prepared listener
 * once the player is ready. The progress dialog is shown before the request is queued and
 * dismissed in each branch of the response and error callbacks.
 */
package com.raldanex.escolargeneral;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GallerieVideobon extends AppCompatActivity implements ContanteInterface {

    String message;
    MyAppApplication mApp;

    // variable globl
    String ecole;
    CustomProgressDialog progressDialog;

    private ArrayList<HashMap<String, String>> listtoData;

    List<String> myListofData;

    /**
     * Created empty with the activity and appended to by each successful response.
     */
    List<String> videoUrls=new ArrayList<>();

    ListViewAdapter arrayadp;

    ListView lv;

    VideoView vidView;

    ViewPager viewimgpubpager;


    ProgressBar progressBar;
    ViewPagerGallerieVideoAdapter viewimgpubadapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activite_gallerievideo);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mApp = (MyAppApplication) getApplicationContext();

        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        progressBar =(ProgressBar) findViewById(R.id.progrss);

        vidView =(VideoView) findViewById(R.id.myVideo);

        // Set before the request is made, so the progress bar that affvideo shows is hidden as
        // soon as the first video is ready to play.
        vidView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }
        });


        // Only the player is set up before the request; no pager adapter is attached in this
        // activity.
        listeVideoGallerieTask();


    }

    /**
     * Shows the progress bar, sets the video URI, attaches a new MediaController anchored to the
     * view and starts playback; the bar stays visible until the prepared listener runs.
     */
    private void affvideo(String vidAddress){

        progressBar.setVisibility(View.VISIBLE);
        Uri vidUri =Uri.parse(vidAddress);
        vidView.setVideoURI(vidUri);
        MediaController vidControl =new MediaController(this);
        vidControl.setAnchorView(vidView);
        vidView.setMediaController(vidControl);
        vidView.start();
    }



    private void listeVideoGallerieTask()
    {
        progressDialog.show();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        Map<String, String> params;
        params = new Hashtable<String, String>();

        // nom de l'ecole utilise comme dossier des videos
        ecole = mApp.getvGloblalEcole ();
        // Spaces and then dots become E to form the folder name, so "St. Marie" gives "StEEMarie".
        ecole=ecole.replace(" ","E");
        ecole=ecole.replace(".","E");
        // Only the porte entry is posted; no school name is sent with this request.
        params.put("porte", "YOUR_ACCESS_KEY");



        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, urlVideoGal, params,

                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {

                        try {

                            // Only success equal to 1 builds the list; any other value dismisses
                            // the dialog and stores the message, and a missing key throws into the
                            // catch.
                            if (response.getInt("success") == 1) {



                                JSONArray dataValues = response.getJSONArray("valeurs");

                                for (int j = 0; j < dataValues.length(); j++) {

                                    JSONObject values = dataValues.getJSONObject(j);


                                    // Each URL is the site base plus /video/, the folder and the
                                    // entry's nomimage, so clip.mp4 in folder StEEMarie ends in
                                    // /video/StEEMarie/clip.mp4.
                                    videoUrls.add("http://schoolportal.example/general"+"/video/"+ecole+"/"+values.getString("nomimage"));
                                    Log.d("test", "http://schoolportal.example/general"+"/video/"+ecole+"/"+values.getString("nomimage"));
                                }
                                progressDialog.dismiss();

                               // With no entries nothing plays and the progress bar never appears;
                               // otherwise only the first URL is played.
                               if (!videoUrls.isEmpty()) {
                                   Log.d("test", videoUrls.get(0));

                                   affvideo(videoUrls.get(0));
                               }
                            } else {
                                progressDialog.dismiss();
                                // fail
                                message = response.getString("message") ;

                            }



                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();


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
        // on failure the dialog is dismissed and the trace printed.
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),

                0,

                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // ajout de la requete a la file

        requestQueue.add(request);



    }



}
