/*
 * Menu screen: each button opens one feature screen with a slide transition. Some buttons first
 * check a value in the application object, namely the class or the school email. The return button
 * goes back to login or to the family list, depending on the family count. On creation it
 * subscribes to the ECOLE messaging topic and sends a Volley request whose reply fills a banner of
 * latest information. It also shows the student's name and sometimes shows an interstitial ad. All
 * session data is read from the MyAppApplication instance returned by getApplicationContext(), and
 * Back asks for confirmation before closing.
 */
package com.raldanex.escolargeneral;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Choix  extends AppCompatActivity implements ContanteInterface {

    /**
     * Banner written only from the Volley response listener in DernièreInfoTask. It is set to ""
     * when the server does not report success or the JSON lacks an expected index or key.
     */
    TextView text_DenInfo;
    Button bt_note;
    Button bt_paiement;
    Button bt_activite;
    Button bt_activiteclasse;
    Button bt_absret;
    Button bt_emptemps;
    Button bt_suggestion;
    Button bt_contacter;

    Button bt_bulletin;
    Button bt_retour;
    TextView prenom;
    CustomProgressDialog progressDialog;
    /**
     * Field assigned only by the contact listener; the other methods use locals of the same name.
     */
    MyAppApplication mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_choix);



        // Subscribes to the fixed topic "ECOLE" on every creation; souscriptionTopic instead
        // subscribes to the school identifier held in the application object.
        FirebaseMessaging pubSub = FirebaseMessaging.getInstance();
        pubSub.subscribeToTopic("ECOLE");

        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);

        text_DenInfo = (TextView) findViewById(R.id.textDenInfo);
        bt_note = (Button) findViewById(R.id.bt_note);
        bt_paiement= (Button) findViewById(R.id.bt_paiement);
        bt_bulletin = (Button) findViewById(R.id.bt_bulletin);
        bt_activite = (Button) findViewById(R.id.bt_activite);
        bt_activiteclasse = (Button) findViewById(R.id.bt_activiteclasse);
        bt_absret = (Button) findViewById(R.id.bt_absret);
        bt_emptemps = (Button) findViewById(R.id.bt_emptemps);
        bt_suggestion = (Button) findViewById(R.id.bt_suggest);
        bt_contacter = (Button) findViewById(R.id.bt_contacter);


        bt_note.setOnClickListener(noteListeners);
        bt_paiement.setOnClickListener(paiementListeners);
        bt_bulletin.setOnClickListener(bulletinListeners);
        bt_activite.setOnClickListener(activiteListeners);
        bt_activiteclasse.setOnClickListener(activiteclasseListeners);
        bt_absret.setOnClickListener(absretListeners);
        bt_emptemps.setOnClickListener(emptempsListeners);
        bt_suggestion.setOnClickListener(suggestionListeners);
        bt_contacter.setOnClickListener(contacterListeners);

        bt_retour = (Button)findViewById(R.id.bt_retourlogin);
        // The return button leaves the menu without the confirmation that Back asks for.
        bt_retour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyAppApplication mApp = (MyAppApplication) getApplicationContext();

                // A family count of 0 leads back to the login screen, and any other count leads to
                // the family list. Both branches finish this screen so it does not stay beneath
                // the next one.
                if (mApp.getvGloblalNbFamille() == 0) {
                    Intent intent = new Intent(Choix.this, LoginActivite.class);
                    startActivity(intent);
                    Choix.this.finish();
                } else {
                    Intent intent = new Intent(Choix.this, ListeFamille.class);
                    startActivity(intent);
                    Choix.this.finish();
                }
            }
        });

        // Must come after progressDialog and text_DenInfo are set, since the request's callbacks
        // use both. The request is queued and answered asynchronously, so onCreate continues at
        // once.
        DernièreInfoTask();

        prenom = (TextView) findViewById(R.id.prenom);
        // This local shadows the field mApp for the rest of onCreate.
        MyAppApplication mApp = (MyAppApplication) getApplicationContext();
        // Nom et prenom de l'élève
        prenom.setText(mApp.getvGloblalPrenNom());

        // Affiche une publicité une fois sur getvGloblalpubChoix() en moyenne
        try {
            // rand is uniform over 1 to N, where N is the configured number, so the ad shows with
            // probability 1/N. For example, N = 5 gives rand in 1..5 and a 20% chance, while N = 0
            // makes the product 0 and rand always 1. A value that is not a number throws
            // NumberFormatException, which the empty catch absorbs, so no ad shows.
            int rand = (int) (Math.random() * (Integer.parseInt(mApp.getvGloblalpubChoix()) - 1 + 1)) + 1;
            if (rand == 1) {
                // The ad unit id also comes from the application object.
                afficheIntertitiel(mApp.getvGloblalidpub());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the grade list; the intent carries no extra.
     */
    private View.OnClickListener noteListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Récupère l'id passé à l'activité
            getIntent().getStringExtra("com.example.schoolapp.LID");

            // Invoque la seconde activité.
            Intent secondeActivite = new Intent(Choix.this, ListeNote.class);
            // Passe à l'activité suivante.
            startActivity(secondeActivite);
            // Spécifie l'animation de transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    };

    /**
     * Opens the payment list; the intent carries no extra.
     */
    private View.OnClickListener paiementListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Récupère l'id passé à l'activité
            getIntent().getStringExtra("com.example.schoolapp.LID");

            // Invoque la seconde activité.
            Intent secondeActivite = new Intent(Choix.this, ListePaiement.class);
            // Passe à l'activité suivante.
            startActivity(secondeActivite);
            // Spécifie l'animation de transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    };

    /**
     * Opens the semester chooser, which then opens the report card for the chosen semester.
     */
    private View.OnClickListener bulletinListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Invoque la seconde activité.
            Intent secondeActivite = new Intent(Choix.this, ChoixPerBull.class);
            // Passe à l'activité suivante.
            startActivity(secondeActivite);
            // Spécifie l'animation de transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    };

    /**
     * Opens the student activity list, with no precondition.
     */
    private View.OnClickListener activiteListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Invoque la seconde activité.
            Intent secondeActivite = new Intent(Choix.this, ListeActivite.class);
            // Passe à l'activité suivante.
            startActivity(secondeActivite);
            // Spécifie l'animation de transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    };

    private View.OnClickListener activiteclasseListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyAppApplication  mApp = (MyAppApplication) getApplicationContext();
            // An empty class blocks the class-activity screen with a toast; otherwise it opens
            // with the slide transition.
            if(mApp.getvGloblalClasse().equals ( "" )) {
                Toast.makeText(getApplicationContext(), "Impossible de déterminer votre classe. Contacter l'administrateur", Toast.LENGTH_LONG).show();
            }else {
            // Invoque la seconde activité.
            Intent secondeActivite = new Intent(Choix.this, ListeActiviteEcoETCla.class);
                // Passe à l'activité suivante.
                startActivity(secondeActivite);
                // Spécifie l'animation de transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    };

    /**
     * Opens the absence and lateness list, with no precondition.
     */
    private View.OnClickListener absretListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Invoque la seconde activité.
            Intent secondeActivite = new Intent(Choix.this, ListeAbsRet.class);
            // Passe à l'activité suivante.
            startActivity(secondeActivite);
            // Spécifie l'animation de transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    };

    private View.OnClickListener emptempsListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MyAppApplication  mApp = (MyAppApplication) getApplicationContext();
            // Same class check as the class-activity button: the timetable opens only when a class
            // is stored.
            if(mApp.getvGloblalClasse().equals ( "" )) {
                Toast.makeText(getApplicationContext(), "Impossible de déterminer votre classe. Contacter l'administrateur", Toast.LENGTH_LONG).show();
            }else {
                // Invoque la seconde activité.
                Intent secondeActivite = new Intent(Choix.this, ListeEmpTemps.class);
                // Passe à l'activité suivante.
                startActivity(secondeActivite);
                // Spécifie l'animation de transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    };

    /**
     * Opens the suggestion screen, with no precondition.
     */
    private View.OnClickListener suggestionListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Invoque la seconde activité.
            Intent secondeActivite = new Intent(Choix.this, Suggestion.class);
            // Passe à l'activité suivante.
            startActivity(secondeActivite);
            // Spécifie l'animation de transition.
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    };

    private View.OnClickListener contacterListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The contact screen opens only when the school email stored in the application object
            // is non-empty.
            mApp = (MyAppApplication) getApplicationContext();
            if (mApp.getvGloblalEmailEcole().equals("")) {
                Toast.makeText(getApplicationContext(),"L'école n'a pas configuré son adresse email",Toast.LENGTH_LONG).show();
            } else {
                // Invoque la seconde activité.
                Intent secondeActivite = new Intent(Choix.this, Contacter.class);
                // Passe à l'activité suivante.
                startActivity(secondeActivite);
                // Spécifie l'animation de transition.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    };



    @Override
    public void onBackPressed() {

        // "Oui !" finishes only this activity. "Non" or a tap outside the dialog (it is
        // cancelable) keeps the user on the menu.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Etes-vous sûr de vouloir vous déconnecter ?");
        builder.setCancelable(true);

        builder.setNegativeButton("Non", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton("Oui !", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Choix.this.finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private boolean haveInternetConnection()
    {

        // Returns true only when an active network exists and is connected; a null NetworkInfo
        // gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService( Choix.this.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    // Lit le fichier interne, sinon sa copie sur le stockage externe
    private String Lirevaleur(String nomfichier) {

        FileInputStream lalecture;
        // Fallback file on external storage, opened only when the internal file reads as empty and
        // storage is mounted.
        File mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/ " + getPackageName() + "/files/" + nomfichier);

        try {
            // Unlike the existence check in ChangeMdp, openFileInput here throws
            // FileNotFoundException when the internal file is absent. The catch then returns ""
            // without trying the external copy. Each byte is appended as one char, with no charset
            // decoding.
            lalecture = openFileInput(nomfichier);
            StringBuffer lu = new StringBuffer();
            int value ;
            while ((value = lalecture.read()) != -1) {
                lu.append((char) value);
            }
            if (lalecture != null) {
                lalecture.close();
            }

            if (!lu.toString().equals("")) {
                return (lu.toString());
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    StringBuffer lu1 = new StringBuffer();
                    FileInputStream lalecture1 = new FileInputStream(mFile);

                    int value1 ;
                    while ((value1 = lalecture1.read()) != -1) {
                        lu1.append((char) value1);
                    }
                    if (lalecture1 != null) {
                        lalecture1.close();
                    }
                    return (lu1.toString());
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        // Returned when storage is not mounted or when either read throws.
        return ("");
    }

    private void afficheIntertitiel(String idpub) {
        // The ad is shown from onAdLoaded, so display waits for the asynchronous load to finish,
        // and no show happens if loading fails. The final local lets the listener reach the same
        // instance.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(idpub);
        AdRequest.Builder builder = new AdRequest.Builder();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);

    }

    private void souscriptionTopic(){
        MyAppApplication mApp;
        mApp = (MyAppApplication) getApplicationContext();
        // The topic name is the school identifier read from the application object at call time.
        FirebaseMessaging.getInstance().subscribeToTopic(mApp.getvGloblalEcole());
    }


    public void DernièreInfoTask() {
        progressDialog.setTitle("Patienter...");
        progressDialog.setCancelable(true);

        MyAppApplication mApp = (MyAppApplication) getApplicationContext();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        // porte is a constant, while ecole, matricule and classe are read from the application
        // object at call time. Hashtable rejects null values, so a getter returning null throws
        // NullPointerException before the request is built.
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte",  "YOUR_API_PASSWORD");
        params.put("ecole",  mApp.getvGloblalEcole());
        params.put("matricule", mApp.getvGloblalUser());
        params.put("classe",mApp.getvGloblalClasse());

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(
                Request.Method.POST, "https://school-app.example/general/rech_derniereinfo.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String lbl_txtDerninfo = "";
                        int success;
                        try {
                            // A success value other than 1 clears the banner at the else below.
                            success = response.getInt("success");

                            if (success == 1) {
                                // valeurs must hold objects at indexes 0 to 3, carrying note,
                                // acteleve, absret and infoclasse in that order. A missing index
                                // or key throws JSONException, and the catch clears the banner.
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                JSONObject d ;

                                // *** Récupère la dernière note ***
                                d = dataValues.getJSONObject(0);

                                // Each of the four blocks appends its value only if it is
                                // non-empty, with no separator. For example, note "A", acteleve
                                // "", absret "B" and infoclasse "" give "AB".
                                if (!d.getString("note").equals("")) {
                                    if (lbl_txtDerninfo.equals("")) {
                                        lbl_txtDerninfo = d.getString("note");
                                    } else {
                                        lbl_txtDerninfo = lbl_txtDerninfo + d.getString("note");
                                    }

                                }

                                // *** Récupère la dernière activité ***
                                d = dataValues.getJSONObject(1);

                                if (!d.getString("acteleve").equals("")) {
                                    if (lbl_txtDerninfo.equals("")) {
                                        lbl_txtDerninfo = d.getString("acteleve");
                                    } else {
                                        lbl_txtDerninfo = lbl_txtDerninfo + d.getString("acteleve");
                                    }
                                }

                                // *** Récupère la dernière absence ou retard de l'enfant ***
                                d = dataValues.getJSONObject(2);

                                if (!d.getString("absret").equals("")) {
                                    if (lbl_txtDerninfo.equals("")) {
                                        lbl_txtDerninfo = d.getString("absret");
                                    } else {
                                        lbl_txtDerninfo = lbl_txtDerninfo + d.getString("absret");
                                    }
                                }

                                // *** Récupère la dernière info de la classe si elle existe ***
                                d = dataValues.getJSONObject(3);

                                if (!d.getString("infoclasse").equals("")) {
                                    if (lbl_txtDerninfo.equals("")) {
                                        lbl_txtDerninfo = d.getString("infoclasse");
                                    } else {
                                        lbl_txtDerninfo = lbl_txtDerninfo + d.getString("infoclasse");
                                    }
                                }

                                // The heading is added only when at least one value was non-empty;
                                // four empty values set the banner to "".
                                if (!lbl_txtDerninfo.equals("")) {
                                    lbl_txtDerninfo ="      ***DERNIERES INFO***  " + lbl_txtDerninfo;
                                }
                                // Runs on the main thread, since Volley delivers responses there,
                                // so the TextView can be updated directly.
                                text_DenInfo.setText( lbl_txtDerninfo);
                            } else {
                                text_DenInfo.setText("");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                            // A parse failure blanks the banner rather than leaving partial text.
                            text_DenInfo.setText("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the banner is left untouched and keeps its
                        // layout text.
                        progressDialog.dismiss();
                        error.printStackTrace();
                    }
                }) ;
        // Adding request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUTE,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The policy above uses TIMEOUTE from ContanteInterface as the timeout with 0 retries, so
        // a single timeout goes straight to the error listener.
        requestQueue.add(jsonObjectRequest);

    }
}
