/*
 * Drives the login screen. The user picks a school from a spinner and signs in, either as a single
 * student or with a family code, and moves to the next screen once the server answers with success
 * 1. Picking a school takes the last five characters of its label as the school code. That code
 * and the spinner index go into the shared MyAppApplication object, and the screen then fetches
 * the school's news, ad settings and version info. Requests are POSTed through the application's
 * Volley queue with a parameter map and no retries, and their callbacks update the views and close
 * a progress dialog. A background thread moves the ad image pager forward every 15 seconds until
 * the screen is destroyed, and the menu saves or restores credentials and the chosen school in
 * SharedPreferences.
 */
package com.raldanex.escolargeneral;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields below are shared between click listeners, Volley callbacks and AsyncTask stages. A value
 * set when a request starts (flagbt, flagcum, clique) is read again when its callback runs, and
 * another button press may have changed it by then.
 */
public class LoginActivite extends AppCompatActivity implements ContanteInterface {
    public static final String LID = "com.example.schoolapp.LID";
    SharedPreferences sharedPreferences;
    /**
     * Request code passed to requestPermissions in recupIMEI and matched in
     * onRequestPermissionsResult; any other code falls through the switch with no effect.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    /**
     * Throbber shown while the school list and ad images load. It is separate from
     * mProgressDialog, which each per-action request replaces with a new instance, so a callback
     * closes whichever dialog the latest request created.
     */
    CustomProgressDialog progressDialog;
    TextView textnews;
    ImageView imageecollogin;
    Button bt_connecter, bt_quoideneuf, bt_actecole, bt_actualisecole, bt_cumul;
    EditText user;
    EditText mdp;
    // Progress Dialog Object
    ProgressDialog mProgressDialog;
    /**
     * Written by the AsyncTask doInBackground methods and read back in their onPostExecute; 1
     * means the server reported success.
     */
    int success;
    /**
     * Last server message or the local marker "problème"; savePreferenceTask also shows it in a
     * toast.
     */
    String message;
    /**
     * Student name and class, cleared before each login request and filled from the first entry of
     * the "valeurs" array on success.
     */
    String valprenom, valclasse;
    MyAppApplication mApp;
    ViewPagerAdapter viewimgpubadapter;
    /**
     * Pager showing the ad images; its adapter is built only once listeImagePubTask has the URLs.
     */
    ViewPager viewimgpubpager;
    private String[] imageUrls = new String[2];
    /**
     * Ad image URLs appended by listeImagePubTask; the rotation thread wraps the pager back to 0
     * when the current item is the last entry of this list.
     */
    List<String> imageUrlss = new ArrayList<String>();
    /**
     * Selects the action in the shared request code: "connecter" posts login fields to
     * urlGetLogin, other values post to urlActEcole, and the response handling branches on the
     * same value.
     */
    String flagbt = "";
    /**
     * Set to "cumul" only by the cumul button; while set, a successful login stores the user in
     * mApp but builds no Intent for the next screen. The connect button clears it again.
     */
    String flagcum = "";
    /**
     * When true, the request methods show their progress dialog as non-cancelable; each button
     * sets it before starting a request.
     */
    boolean clique = false;
    /**
     * News text built by joining the dated entries of an activity response.
     */
    String txtactecole = "";
    /**
     * Backing list of adapter; the last five characters of each label are taken as the school
     * code.
     */
    List<String> lst_ecole = new ArrayList<String>();
    Spinner listeecole = null;
    ArrayAdapter<String> adapter = null;
    /**
     * Full label of the item last picked in the spinner.
     */
    String ecoleselescted = "";
    /**
     * School code last restored from preferences; cleared on every creation.
     */
    public String ecoleselectionne = "";
    /**
     * Endpoints for login and for school news; LoginTask and LoginAsyncTask pick one according to
     * flagbt.
     */
    String urlGetLogin = "https://school-portal.example/general/rech_login.php";
    String urlActEcole = "https://school-portal.example/general/rech_activiteecole.php";
    /**
     * Ad rotation thread; listeImagePubTask interrupts it once the images arrive, and onDestroy
     * interrupts it to end it.
     */
    Thread t;
    /**
     * Declared volatile so that the write made on the UI thread in onDestroy is seen by the
     * rotation thread's loop test without further synchronisation.
     */
    volatile boolean detruit = false;
    /**
     * Count of failed logins. The connect button refuses once it exceeds 4, so five failures block
     * further tries until a school selection resets it to 0.
     */
    int nbessai = 0;

    /**
     * Device identifier from TelephonyManager, read only when READ_PHONE_STATE is granted;
     * otherwise it stays empty and is posted empty as "iddevice".
     */
    private String IdDevice = "";

    /**
     * Wires the views and listeners, starts the ad rotation, and then loads the school list: from
     * the server on a first start, or from the list cached in mApp. It then loads the ad images
     * and shows any pending notification. getPreferenceParametre must run before requests read the
     * timeout, and setDemarrage(false) runs only after the start-up calls are queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_login);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setLogo(R.mipmap.logoecole);

        // Reset on each creation, so a recreated screen starts with no restored code and no
        // counted attempts.
        ecoleselectionne = "";
        nbessai = 0;
        // The throbber is cancelable, so back dismisses it while the request behind it keeps
        // running.
        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        bt_connecter = (Button) findViewById(R.id.bt_connecter);
        bt_connecter.setOnClickListener(connecterListeners);
        bt_actecole = (Button) findViewById(R.id.bt_actecole);
        bt_actecole.setOnClickListener(actecoleListeners);
        bt_quoideneuf = (Button) findViewById(R.id.bt_quoideneuf);
        bt_quoideneuf.setOnClickListener(quoideneufListeners);
        bt_cumul = (Button) findViewById(R.id.bt_cumul);
        bt_cumul.setOnClickListener(cumulListeners);

        imageecollogin = (ImageView) findViewById(R.id.ecolelogin);
        viewimgpubpager = (ViewPager) findViewById(R.id.view_pager);
        // Tapping the pager opens the Publicite screen.
        viewimgpubpager.setOnClickListener(imagepubListeners);
        imageecollogin = (ImageView) findViewById(R.id.ecolelogin);
        imageecollogin.setOnClickListener(ecoleloginListeners);
        user = (EditText) findViewById(R.id.user);
        mdp = (EditText) findViewById(R.id.mdp);
        textnews = (TextView) findViewById(R.id.newsecole);
        listeecole = (Spinner) findViewById(R.id.sp_ecoles);
        // The adapter wraps lst_ecole itself, so filling that list and then calling setAdapter is
        // enough to show the schools.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lst_ecole);


        // Rotates the advertising images every 15 seconds until the screen is destroyed; an
        // interrupt only restarts the wait
        t = new Thread() {
            @Override
            public void run() {
                while (!detruit) {
                    try {
                        Thread.sleep(15000);  //1000ms = 1 sec
                        // Views may only be touched on the UI thread, so the page change is posted
                        // there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example with three images: at item 2, 2 + 1 equals the size 3,
                                // so the pager wraps to 0; at item 0 or 1 it moves forward by one.
                                if (viewimgpubpager.getCurrentItem() + 1 == imageUrlss.size())
                                    viewimgpubpager.setCurrentItem(0);
                                else
                                    viewimgpubpager.setCurrentItem(viewimgpubpager.getCurrentItem() + 1);
                            }
                        });
                    } catch (InterruptedException e) {
                        // After onDestroy, the next loop test sees detruit true and run returns,
                        // ending the thread.
                        e.printStackTrace();
                    }
                }
            }
        };

        t.start();

        // The application object holds the state shared with other screens: school code and index,
        // cached school list, user data, timeout, sort order and one-time flags.
        mApp = ((MyAppApplication) getApplicationContext());

        // Private preference file holding the saved login, password, school label, timeout and
        // note sort settings.
        sharedPreferences = getSharedPreferences(getString(R.string.PREF_FILE), MODE_PRIVATE);

        // Default action, so the shared request code uses the news endpoint until a button sets
        // another one.
        flagbt = "actecole";


        // The spinner calls this for user picks and also when an adapter or setSelection changes
        // the current position, so it also runs while the list loads and while preferences are
        // restored.
        listeecole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A field of the listener, so it lives across calls; it is reset at the start of each
            // selection.
            boolean actualise = false;


            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new school choice gives the user a fresh set of five login attempts.
                nbessai = 0;
                actualise = false;
                ecoleselescted = parent.getItemAtPosition(position).toString();
                int taillechaine = ecoleselescted.length();
                // Takes the last five characters of the label as the school code; for a label of
                // length 12 this is substring(7, 12). Every label needs at least five characters,
                // because a shorter one makes substring throw.
                String eoclecodeselected = ecoleselescted.substring(taillechaine - 5, taillechaine);
                // News is refetched only when the code differs from the one already stored.
                // Re-firing the same selection, for example when setSelection restores the saved
                // index, therefore does not repeat the request.
                if (!eoclecodeselected.equals(mApp.getvGloblalEcole())) {
                    actualise = true;
                }
                // Stored before infoEcoleTask runs, because that method posts
                // mApp.getvGloblalEcole() as its "ecole" parameter.
                mApp.setvGloblalEcole(eoclecodeselected);
                mApp.setvGloblalindEcoleselect(position);
                if (actualise) infoEcoleTask();
                // The default picture is set first and replaced when the lowercased code matches
                // one of the cases below. A code with no match keeps the default, and several
                // codes share one picture.
                imageecollogin.setImageResource(R.drawable.ecoledemo);
                if (eoclecodeselected.toLowerCase().equals("diaye"))
                    imageecollogin.setImageResource(R.drawable.ecolegssn);
                if (eoclecodeselected.toLowerCase().equals("gesse"))
                    imageecollogin.setImageResource(R.drawable.ecolesagesse);
                if (eoclecodeselected.toLowerCase().equals("chool"))
                    imageecollogin.setImageResource(R.drawable.ecoleama);
                if (eoclecodeselected.toLowerCase().equals("ndawa"))
                    imageecollogin.setImageResource(R.drawable.ecolendawa);
                if (eoclecodeselected.toLowerCase().equals("bodim"))
                    imageecollogin.setImageResource(R.drawable.ecolecosmob);
                if (eoclecodeselected.toLowerCase().equals("fatou"))
                    imageecollogin.setImageResource(R.drawable.ecolecosmob);
                if (eoclecodeselected.toLowerCase().equals("obaby"))
                    imageecollogin.setImageResource(R.drawable.ecolecosmob);
                if (eoclecodeselected.toLowerCase().equals(" diin"))
                    imageecollogin.setImageResource(R.drawable.ecoleansarou);
                if (eoclecodeselected.toLowerCase().equals("terne"))
                    imageecollogin.setImageResource(R.drawable.ecolelanterne);
                if (eoclecodeselected.toLowerCase().equals("adies"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("oire2"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("laire"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("foire"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("thies"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("lence"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("clerc"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("urbel"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("atick"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("frine"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("olack"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("kolda"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("louga"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("louis"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("tamba"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);
                if (eoclecodeselected.toLowerCase().equals("nchor"))
                    imageecollogin.setImageResource(R.drawable.ecolelucie);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // While mApp reports a first start, the school list is fetched from the server. Otherwise
        // the list cached in mApp is reused and the stored news is shown again.
        if (mApp.isDemarrage()) {
            textnews.setText(Html.fromHtml(mApp.getvGloblalInfoEcole()));
            // Created here because ListedesecoleTask.onPostExecute dismisses mProgressDialog
            // without creating one.
            mProgressDialog = new ProgressDialog(this);
            // Applies the saved timeout and note sorting to mApp before any later request reads
            // them.
            getPreferenceParametre();
            // ListedesecoleTask fills the spinner, then restores saved preferences and fetches the
            // news in its onPostExecute.
            new ListedesecoleTask().execute();
        } else {
            privatechargeListeEcole();
            // News is stored as HTML by infoEcoleTask, hence Html.fromHtml here.
            textnews.setText(Html.fromHtml(mApp.getvGloblalInfoEcole()));
        }
        // Ad images load on every creation, each time appending their URLs to imageUrlss.
        listeImagePubTask();
        // Cleared after the start-up calls are queued, so callbacks that run later see false and
        // show their progress dialogs; infoEcoleTask started from ListedesecoleTask is one
        // example.
        mApp.setDemarrage(false);
        afficheNotification();

    }

    @Override
    protected void onDestroy() {
        // The flag is set before the interrupt, so the woken thread's loop test already sees it
        // and the thread returns.
        detruit = true;
        t.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Handles the action-bar menu: each handled item returns true, a failed connectivity check
     * returns false, and unknown items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean appelaction = false;
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            if (!haveInternetConnection())
                Toast.makeText(getApplicationContext(), "Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
            else {
                // Refresh reloads the school list through Volley; lst_ecole is cleared only once a
                // success response arrives.
                listeEcoleTask();
                appelaction = true;
            }
        } else if (id == R.id.action_savepreference) {
            if (!haveInternetConnection())
                Toast.makeText(getApplicationContext(), "Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
            else {
                // Saves the typed login and password, with the label at the stored school index,
                // to local preferences; the connectivity check only guards this local write.
                savePreference(user.getText().toString(), mdp.getText().toString(), String.valueOf(listeecole.getItemAtPosition(mApp.getvGloblalindEcoleselect())));
                appelaction = true;
            }
        } else if (id == R.id.action_loadpreference) {
            // Restores the fields from local preferences before the connectivity test, which then
            // only decides the return value.
            showPreference();
            if (!haveInternetConnection())
                Toast.makeText(getApplicationContext(), "Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
            else {
                appelaction = true;
            }
        } else if (id == R.id.action_help) {
            Intent secondeActivite = new Intent(this, Aide.class);
            startActivity(secondeActivite);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            appelaction = true;
        } else if (id == R.id.action_parametre) {
            Intent secondeActivite = new Intent(this, Parametre.class);
            startActivity(secondeActivite);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            appelaction = true;
        } else {
            appelaction = super.onOptionsItemSelected(item);
        }

        return appelaction;
    }

    /**
     * Back asks about rating instead of closing the screen: "Oui" opens the store listing and "La
     * prochaine fois" finishes. Cancelling the dialog leaves the screen open.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Afin de soutenir l'application, Voulez vous la noter ou laisser un commentaire sur play store ?");
        builder.setCancelable(true);
        builder.setNegativeButton("Oui", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                lienVersPlayStore();
            }
        });
        builder.setPositiveButton("La prochaine fois", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Checks in order: connectivity, blank login, blank password, then the attempt limit. Only
     * after all of these pass does it start a family or a single-student login.
     */
    private View.OnClickListener connecterListeners = new View.OnClickListener() {
        public void onClick(View v) {
            if (!haveInternetConnection())
                Toast.makeText(getApplicationContext(), "Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
            else {
                String cuser = user.getText().toString();
                String cmdp = mdp.getText().toString();
                // Blank means empty after trim, so a login made only of spaces is refused with an
                // error on the field.
                if (cuser.trim().equals("")) {
                    user.setError("Veuillez saisir votre identifiant");
                    user.requestFocus();
                } else if (cmdp.trim().equals("")) {
                    mdp.setError("Veuillez saisir votre mot de passe");
                    mdp.requestFocus();
                } else if (nbessai > 4) {
                    // Reached once nbessai is 5 or more, that is after five failed logins since
                    // the last school selection.
                    Toast.makeText(getApplicationContext(), "Trop de tentatives de connexion", Toast.LENGTH_LONG).show();
                } else {
                    // Cleared so that a successful login moves on to the next screen even after
                    // the cumul button has set it.
                    flagcum = "";
                    // Family codes are 4 characters starting with "9"
                    if ((cuser.substring(0, 1).equals("9")) && (cuser.length() == 4)) {
                        // The blank check above guarantees at least one character, so substring(0,
                        // 1) cannot throw. A login such as 9123 takes this branch, while 91234 or
                        // 8123 go to ConnecterTask.
                        flagbt = "connecter";
                        clique = true;
                        ConnecterFamilleTask(cuser, cmdp);

                    } else {
                        flagbt = "connecter";
                        clique = true;
                        ConnecterTask(cuser, cmdp);
                    }
                }
            }
        }
    };

    /**
     * Fetches the selected school's news; txtactecole is cleared so no earlier text remains if the
     * request fails before rebuilding it.
     */
    private View.OnClickListener actecoleListeners = new View.OnClickListener() {
        public void onClick(View v) {
            if (!haveInternetConnection())
                Toast.makeText(getApplicationContext(), "Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
            else {
                flagbt = "actecole";
                txtactecole = "";
                clique = true;
                infoEcoleTask();
            }
        }
    };

    /**
     * listeEcoleTask shows the throbber, and this handler dismisses it right after the request is
     * queued, so the list refills without a visible wait.
     */
    private View.OnClickListener listeecoleListeners = new View.OnClickListener() {
        public void onClick(View v) {
            if (!haveInternetConnection())
                Toast.makeText(getApplicationContext(), "Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
            else {

                listeEcoleTask();
                progressDialog.dismiss();
            }
        }
    };

    private View.OnClickListener quoideneufListeners = new View.OnClickListener() {
        public void onClick(View v) {
            if (!haveInternetConnection())
                Toast.makeText(getApplicationContext(), "Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
            else {

                // Records the action, then opens the QuoiDeNeuf screen; no request is made here.
                flagbt = "quoideneuf";
                Intent secondeActivite = new Intent(LoginActivite.this, QuoiDeNeuf.class);
                LoginActivite.this.startActivity(secondeActivite);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }
        }
    };

    /**
     * Signs in with a fixed account through LoginTask. Because flagcum is "cumul", this screen
     * stays open after success while the user data is still stored in mApp.
     */
    private View.OnClickListener cumulListeners = new View.OnClickListener() {
        public void onClick(View v) {
            if (!haveInternetConnection())
                Toast.makeText(getApplicationContext(), "Veuillez vérifier votre connexion internet", Toast.LENGTH_LONG).show();
            else {

                flagbt = "connecter";
                flagcum = "cumul";
                clique = true;
                LoginTask("DEMO_USER", "PASSWORD_PLACEHOLDER");
            }
        }
    };

    private View.OnClickListener imagepubListeners = new View.OnClickListener() {
        public void onClick(View v) {

            getIntent();
            Intent secondeActivite = new Intent(LoginActivite.this, Publicite.class);
            LoginActivite.this.startActivity(secondeActivite);
        }
    };
    private View.OnClickListener ecoleloginListeners = new View.OnClickListener() {
        public void onClick(View v) {
            // Stores the full label at the stored school index in mApp before opening
            // AcceuilSiteWeb.
            mApp.setvGloblalEcoleSite(String.valueOf(listeecole.getItemAtPosition(mApp.getvGloblalindEcoleselect())));
            getIntent();
            Intent secondeActivite = new Intent(LoginActivite.this, AcceuilSiteWeb.class);
            LoginActivite.this.startActivity(secondeActivite);
        }
    };

    // PROGRAMME CONNECTE USER
    public void LoginTask(String leuser, String lemdp) {
        final String cuser = leuser;
        final String cmdp = lemdp;
        mProgressDialog = new ProgressDialog(this);
        if (flagbt.equals("connecter"))
            mProgressDialog.setTitle("CONNEXION");
        else if (flagbt.equals("actecole"))
            mProgressDialog.setTitle("INFORMATIONS");
        else if (flagbt.equals("quoideneuf"))
            mProgressDialog.setTitle("INFORMATIONS");
        mProgressDialog.setMessage("Patienter svp...");
        mProgressDialog.setIndeterminate(false);
        if (clique == true) {
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        // Cleared so the welcome toast never shows values left from an earlier login.
        valprenom = "";
        valclasse = "";
        // All requests share the app-wide Volley queue from mApp.
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        String url = "";
        if (this.flagbt.equals("connecter")) url = urlGetLogin;
        else url = urlActEcole;
        Map<String, String> params = new Hashtable<String, String>();
        // Every Volley request in this class sends this same "porte" value, and most also send the
        // school code from mApp.
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        if (this.flagbt.equals("connecter")) {
            params.put("nomlogin", cuser);
            params.put("mdp", cmdp);
        } else {
            params.put("classe", "");
            if (mApp.isDemarrage() && lst_ecole.size() > 0 && listeecole.getSelectedItem().toString().length() > 5) {
            }
        }
        // The params map is posted with the request; the listener below receives the parsed JSON
        // object on the main thread.
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any value other than 1 goes to the failure branch; a missing
                            // "success" key throws JSONException and lands in the catch.
                            if (response.getInt("success") == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                if (flagbt.equals("connecter")) {
                                    // Only the first entry is read, so an empty "valeurs" array
                                    // throws JSONException.
                                    JSONObject values = dataValues.getJSONObject(0);
                                    //Recuperation valeur utiles JSONObject
                                    valprenom = values.getString("prenetnom");
                                    valclasse = values.getString("classe");
                                } else {
                                    txtactecole = "NEWS-->                              ";
                                    for (int j = 0; j < dataValues.length(); j++) {
                                        JSONObject values = dataValues.getJSONObject(j);
                                        String maDate = values.getString("dateae");
                                        // yyyy-mm-dd -> dd/mm/yyyy
                                        if (maDate.length() == 10) {
                                            // Only values exactly 10 characters long are
                                            // reordered; any other length is appended as received.
                                            String aaaa = maDate.substring(0, 4);
                                            String mm = maDate.substring(5, 7);
                                            String jj = maDate.substring(8, 10);
                                            maDate = jj + "/" + mm + "/" + aaaa;
                                        }
                                        // Entries are joined with " -*-*-*-   ", so two events
                                        // give the prefix, then date1: event1 and the separator,
                                        // then date2: event2 and the separator.
                                        txtactecole = txtactecole + maDate + ": " + values.getString("evenement") + " -*-*-*-   ";
                                    }
                                    // The ad choice and ad id go into mApp; the server's version
                                    // string is then compared with the installed one.
                                    mApp.setvGloblalpubChoix(response.getString("pubchoix"));
                                    mApp.setvGloblalidpub(response.getString("idpub"));
                                    recupVersionName(response.getString("verionatelecharger"));
                                }
                                if (flagbt.equals("connecter")) {
                                    Toast.makeText(getApplicationContext(), "Bienvenue : " + valprenom + " " + valclasse, Toast.LENGTH_LONG).show();
                                    mApp.setvGloblalUser(cuser);
                                    mApp.setvGloblalPrenNom(valprenom);
                                    mApp.setvGloblalClasse(valclasse);
                                    Intent secondeActivite = null;
                                    // With flagcum "cumul" no Intent is built, so the screen stays
                                    // open and finish is skipped.
                                    if (!flagcum.equals("cumul"))
                                        secondeActivite = new Intent(LoginActivite.this, Choix.class);
                                    if (secondeActivite != null) {
                                        startActivity(secondeActivite);
                                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                        // finish removes the login screen, so back from Choix does
                                        // not return here.
                                        finish();
                                    }


                                } else if (flagbt.equals("actecole")) {
                                    textnews.setText(txtactecole);
                                    mApp.setvGloblalInfoEcole(txtactecole);
                                    if (mApp.isDemarrage()) {

                                        textnews.setText(mApp.getvGloblalInfoEcole());
                                    }
                                } else if (flagbt.equals("quoideneuf")) {
                                }

                            } else {
                                // A failed login clears the password, shows the server's message
                                // and counts the attempt toward the limit of five.
                                if (flagbt.equals("connecter")) {
                                    mdp.setText("");
                                    Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                                    nbessai++;
                                }
                                if (flagbt.equals("actecole")) {
                                    // On a failed news fetch, the previously stored news is shown
                                    // again.
                                    textnews.setText(mApp.getvGloblalInfoEcole());
                                }
                            }

                            // Dismissed in both branches; isShowing covers the case where clique
                            // was false and the dialog never appeared.
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // A malformed response leaves the last stored news on screen.
                            if (flagbt.equals("actecole")) {
                                textnews.setText(mApp.getvGloblalInfoEcole());
                            }
                            message = "problème";
                            Log.e("erreur", "une erreur");
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end here, and attempts are not counted.
                Toast.makeText(getApplicationContext(), "Impossible de joindre le serveur", Toast.LENGTH_LONG).show();
                error.printStackTrace();

                Log.e("erreurl", "erreur");
                mProgressDialog.dismiss();
            }
        });
        // One attempt only (0 retries), using the millisecond timeout that getPreferenceParametre
        // stored in mApp: 10000, 20000 or 30000.
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Error", "Unable to parse json array");
                        volleyError.printStackTrace();
                    }
                });
    }

    /**
     * Single-student login against urlGetLogin. On success it stores the user, name and class in
     * mApp, resets the family count, subscribes to the school's push topic and opens Choix without
     * finishing, so back returns here. On failure an alert shows the server's message and the
     * attempt is counted.
     */
    public void ConnecterTask(String leuser, String lemdp) {
        final String cuser = leuser;
        final String cmdp = lemdp;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("CONNEXION");
        mProgressDialog.setMessage("Patienter svp...");
        mProgressDialog.setIndeterminate(false);
        if (clique == true) {
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        valprenom = "";
        valclasse = "";
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        String url = urlGetLogin;
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        params.put("nomlogin", cuser);
        params.put("mdp", cmdp);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                JSONObject values = dataValues.getJSONObject(0);
                                //Recuperation valeur utiles JSONObject
                                valprenom = values.getString("prenetnom");
                                valclasse = values.getString("classe");

                                Toast.makeText(getApplicationContext(), "Bienvenue : " + valprenom + " " + valclasse, Toast.LENGTH_LONG).show();
                                mApp.setvGloblalUser(cuser);
                                mApp.setvGloblalPrenNom(valprenom);
                                mApp.setvGloblalClasse(valclasse);
                                // Resets any family count left in mApp by an earlier family login.
                                mApp.setvGloblalNbFamille(0);
                                // Subscribes using the school code already in mApp, so it must
                                // follow the selection that set that code.
                                inscriptionATopic();
                                Intent secondeActivite = null;
                                // The connect button clears flagcum before calling this method, so
                                // on that path the Choix Intent is always built.
                                if (!flagcum.equals("cumul"))
                                    secondeActivite = new Intent(LoginActivite.this, Choix.class);
                                startActivity(secondeActivite);


                            } else {
                                // The password is cleared and the attempt counted before the
                                // server's message is shown in an alert.
                                mdp.setText("");
                                nbessai++;
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivite.this);
                                builder.setTitle("ERREUR CONNEXION");
                                builder.setMessage(response.getString("message"));
                                builder.setCancelable(true);
                                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }

                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            message = "problème";
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Connection problems show the generic slow-connection alert rather than a server
                // message.
                messageInfo();
                error.printStackTrace();

                mProgressDialog.dismiss();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Error", "Unable to parse json array");
                        volleyError.printStackTrace();
                    }
                });
    }

    /**
     * Receives the answer to the permission request made in recupIMEI. On a grant the device id is
     * read; otherwise IdDevice stays empty and the user is told that preferences will not be
     * saved.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
                // An empty result array is treated the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    IdDevice = tm.getDeviceId();
                } else {
                    Toast.makeText(this, "Vos préférences ne seront pas sauvegardées", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Family login: posts the family code to its own endpoint. On success it stores three
     * index-aligned lists (login, name and class) and their count in mApp, then opens
     * ListeFamille. Failure is handled as in ConnecterTask: the password is cleared, the attempt
     * counted and the server's message shown in an alert.
     */
    public void ConnecterFamilleTask(String leuser, String lemdp) {
        final String cuser = leuser;
        final String cmdp = lemdp;
        // Final locals so the callback can fill them; they are cleared again before filling.
        final List<String> lst_user = new ArrayList<String>();
        final List<String> lst_prenetnom = new ArrayList<String>();
        final List<String> lst_classe = new ArrayList<String>();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("CONNEXION");
        mProgressDialog.setMessage("Patienter svp...");
        mProgressDialog.setIndeterminate(false);
        if (clique == true) {
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        String url = "https://school-portal.example/general/rech_loginfamille.php";
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        params.put("codefamille", cuser);
        params.put("mdp", cmdp);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                int nbfamille = 0;
                                lst_user.clear();
                                lst_prenetnom.clear();
                                lst_classe.clear();
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                // The count is set to 0 before the loop and to the final count
                                // after the lists are stored; with three entries, each list holds
                                // three items and the count is 3.
                                mApp.setvGloblalNbFamille(nbfamille);
                                for (int j = 0; j < dataValues.length(); j++) {
                                    nbfamille++;
                                    JSONObject values = dataValues.getJSONObject(j);
                                    // Position j in all three lists describes the same student, so
                                    // the lists must be filled together.
                                    lst_user.add(values.getString("nomlogin"));
                                    lst_prenetnom.add(values.getString("prenetnom"));
                                    lst_classe.add(values.getString("classe"));
                                }
                                mApp.setvGloblalUserLst(lst_user);
                                mApp.setvGloblalPrenNomLst(lst_prenetnom);
                                mApp.setvGloblalClasseLst(lst_classe);
                                mApp.setvGloblalNbFamille(nbfamille);
                                Intent secondeActivite = null;
                                // The connect button clears flagcum before calling this method, so
                                // on that path the ListeFamille Intent is always built.
                                if (!flagcum.equals("cumul"))
                                    secondeActivite = new Intent(LoginActivite.this, ListeFamille.class);
                                startActivity(secondeActivite);

                            } else {
                                mdp.setText("");
                                nbessai++;
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivite.this);
                                builder.setTitle("ERREUR CONNEXION");
                                builder.setMessage(response.getString("message"));
                                builder.setCancelable(true);
                                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }

                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            message = "problème";
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                messageInfo();
                error.printStackTrace();

                mProgressDialog.dismiss();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Error", "Unable to parse json array");
                        volleyError.printStackTrace();
                    }
                });
    }


    /**
     * Reports only whether an active network is connected; whether the school server answers is
     * handled by the Volley error listeners.
     */
    private boolean haveInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Loads a school logo bitmap into the view with id image; maxWidth and maxHeight of 0 let
     * Volley decode it at full size.
     */
    private void ImageTask() {
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        mProgressDialog = new ProgressDialog(this);
        //Set progressdialog title
        mProgressDialog.setTitle("Chargement");
        //Set progressdialog message
        mProgressDialog.setMessage("Patientez...");
        mProgressDialog.setIndeterminate(false);
        ImageRequest imageRequest = new ImageRequest("http://school-portal.example/general/logoecole",
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        ImageView image = (ImageView) findViewById(R.id.image);
                        image.setImageBitmap(response);
                        mProgressDialog.dismiss();
                    }
                }, 0, 0, null, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        mProgressDialog.dismiss();
                    }
                });

        requestQueue.add(imageRequest);
    }

    /**
     * Skips an empty server version. Otherwise it compares the server version with the installed
     * versionName and, if they differ, offers the store once. The mApp flag is set before the
     * dialog shows, so the checks in LoginTask and infoEcoleTask cannot stack two prompts.
     */
    private void recupVersionName(String verionatelecharger) {
        if (!verionatelecharger.equals("")) {
            try {
                PackageManager pm = getPackageManager();
                PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
                // Plain string comparison, so any difference, older or newer, triggers the prompt.
                if (!verionatelecharger.equals(pi.versionName) && !mApp.isvGloblalVersion()) {
                    mApp.setvGloblalVersion(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivite.this);
                    builder.setMessage("Une nouvelle mise à jour existe, Merçi de la télécharger ?");
                    builder.setCancelable(true);
                    builder.setNegativeButton("Plus tard", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            lienVersPlayStore();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            } catch (Exception e) {
                // A NameNotFoundException from getPackageInfo, or any error while building the
                // dialog, is printed and ignored.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a popup only when the text is non-empty. A popup for all schools (touteecole true)
     * shows only while the mApp pub flag is unset, and showing it sets the flag, so it appears
     * once. A school-specific popup shows on every call.
     */
    private void affichePub(String titrepub, String textepub, boolean touteecole) {
        if (!textepub.equals(""))
            try {
                if (touteecole) {

                    if (!mApp.isvGloblalPub()) {
                        mApp.setvGloblalPub(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivite.this);
                        builder.setTitle(titrepub);
                        builder.setMessage(textepub);
                        builder.setCancelable(true);
                        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivite.this);
                    builder.setTitle(titrepub);
                    builder.setMessage(textepub);
                    builder.setCancelable(true);
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    // recuperation liste de toutes les ecoles

    private void listeEcoleTask() {
        progressDialog.show();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-portal.example/general/rech_ecole.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                lst_ecole.clear();
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    lst_ecole.add(values.getString("nom"));
                                    // mApp receives the same list object both inside and after the
                                    // loop.
                                    mApp.setvGloblallstecole(lst_ecole);
                                }
                                mApp.setvGloblallstecole(lst_ecole);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                listeecole.setAdapter(adapter);
                                progressDialog.dismiss();

                            } else {
                                progressDialog.dismiss();
                                message = response.getString("message");
                                // The server's message is kept in message, while the user sees a
                                // fixed "no data" toast.
                                Toast.makeText(getApplicationContext(), "Aucune donnée trouvée", Toast.LENGTH_LONG).show();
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
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    // chargement des images des publicités de l'ecole

    private void listeImagePubTask() {
        progressDialog.show();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-portal.example/general/rech_image.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    // Each image name is appended to a fixed base path to form its
                                    // URL.
                                    imageUrlss.add("http://school-portal.example/general/image/" + values.getString("nomimage"));
                                }
                                viewimgpubadapter = new ViewPagerAdapter(LoginActivite.this, imageUrlss);
                                viewimgpubpager.setAdapter(viewimgpubadapter);
                                viewimgpubpager.setCurrentItem(mApp.getvGloblalImgPos());   //set initial position of viewpager
                                // Interrupting the rotation thread restarts its 15-second wait now
                                // that the pager has pages.
                                t.interrupt();
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                message = response.getString("message");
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
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Server-side save: posts the device id, the label at the stored index, and the typed login
     * and password. Both success and failure show the server's message, and the non-cancelable
     * dialog stays up until a callback dismisses it.
     */
    private void savePreferenceTask() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("SAUVEGARDE DES PREFERENCES");
        mProgressDialog.setMessage("Patienter svp...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        // Empty unless recupIMEI or recupIMEISiPermissionExiste has read the id first.
        params.put("iddevice", IdDevice);
        params.put("nomecole", String.valueOf(listeecole.getItemAtPosition(mApp.getvGloblalindEcoleselect())));
        params.put("login", user.getText().toString());
        params.put("mdp", mdp.getText().toString());
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-portal.example/general/save_preferences.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_LONG).show();
                            } else {
                                if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                                message = response.getString("message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "SAUVEGARDE PREFERENCES-->impossible de joindre le serveur", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "SAUVEGARDE PREFERENCES-->impossible de joindre le serveur", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Fetches news and settings for the school code in mApp and spreads them over the screen and
     * mApp. That covers the HTML news text, the ad choice and id, the school and developer emails,
     * and the AdMob banner unless masqueadmob is "OUI". It also runs the version prompt and two
     * popups, and shows its progress dialog only when isDemarrage is false.
     */
    private void infoEcoleTask() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.dismiss();
        mProgressDialog.setTitle("INFORMATIONS ECOLE");
        mProgressDialog.setMessage("Patienter svp...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        if (!mApp.isDemarrage())
            mProgressDialog.show();
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();

        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("ecole", mApp.getvGloblalEcole());
        params.put("classe", "");
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, urlActEcole, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                // The news string carries HTML tags. It is shown through
                                // Html.fromHtml and stored as it is, so onCreate can render it the
                                // same way later.
                                txtactecole = "<b>NEWS--><b>                              ";
                                for (int j = 0; j < dataValues.length(); j++) {
                                    JSONObject values = dataValues.getJSONObject(j);
                                    String maDate = values.getString("dateae");
                                    // yyyy-mm-dd -> dd/mm/yyyy
                                    if (maDate.length() == 10) {
                                        String aaaa = maDate.substring(0, 4);
                                        String mm = maDate.substring(5, 7);
                                        String jj = maDate.substring(8, 10);
                                        maDate = jj + "/" + mm + "/" + aaaa;
                                    }
                                    txtactecole = txtactecole + maDate + ": " + values.getString("evenement") + " -*-*-*-   ";
                                }
                                textnews.setText(Html.fromHtml(txtactecole));
                                mApp.setvGloblalInfoEcole(txtactecole);
                                mApp.setvGloblalpubChoix(response.getString("pubchoix"));
                                mApp.setvGloblalidpub(response.getString("idpub"));
                                // Contact emails are stored on success. The failure branch stores
                                // the server's values, and parse or network errors blank them.
                                mApp.setvGloblalEmailEcole(response.getString("emailecole"));
                                mApp.setvGloblalEmailDev(response.getString("emaildev"));

                                // Any value other than exactly "OUI" loads the banner into the
                                // adView.
                                if (!response.getString("masqueadmob").equals("OUI")) {
                                    AdView mAdView = (AdView) findViewById(R.id.adView);
                                    AdRequest adRequest = new AdRequest.Builder()
                                            .setRequestAgent("android_studio:ad_template")
                                            .build();
                                    mAdView.loadAd(adRequest);
                                }
                                recupVersionName(response.getString("verionatelecharger"));
                                // The all-schools popup appears once through its mApp flag, while
                                // the school popup appears each time news loads, so both dialogs
                                // can be stacked.
                                affichePub(response.getString("pubpopuptitre"), response.getString("pubpopuptexte"), true);
                                affichePub(response.getString("pubpopuptitreecole"), response.getString("pubpopuptexteecole"), false);
                                if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();

                            } else {
                                if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                                message = response.getString("message");
                                // The failure response must still carry the contact emails; a
                                // missing key here throws to the catch below.
                                mApp.setvGloblalEmailEcole(response.getString("emailecole"));
                                mApp.setvGloblalEmailDev(response.getString("emaildev"));
                                textnews.setText("AUCUNE INFORMATION DIFFUSEE PAR L' ECOLE");
                            }

                        } catch (JSONException e) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            messageInfo();
                            e.printStackTrace();
                            // On malformed responses and network errors the emails are blanked, so
                            // no address from a previously selected school remains.
                            mApp.setvGloblalEmailEcole("");
                            mApp.setvGloblalEmailDev("");

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                messageInfo();
                error.printStackTrace();
                mApp.setvGloblalEmailEcole("");
                mApp.setvGloblalEmailDev("");
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Only assigns a fixed string to ecoleselectionne.
     */
    private void loadPreferenc() {
        ecoleselectionne = "f,dfd";
    }

    /**
     * Restores the login, password and school from the server, keyed by device id. It then selects
     * the matching spinner item and stores its code and index in mApp.
     */
    private void loadPreferenceTask() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("RECUPERATION DES PREFERENCES");
        mProgressDialog.setMessage("Patienter svp...");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        if (!mApp.isDemarrage()) {
        }
        RequestQueue requestQueue = mApp.getVolleyRequestQueue();
        Map<String, String> params = new Hashtable<String, String>();
        params.put("porte", "PORTE_SECRET_PLACEHOLDER");
        params.put("iddevice", IdDevice);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, "https://school-portal.example/general/load_preferences.php", params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONArray dataValues = response.getJSONArray("valeurs");
                                JSONObject values = dataValues.getJSONObject(0);
                                user.setText(values.getString("login"));
                                mdp.setText(values.getString("mdp"));
                                // getIndex falls back to 0, so a school label missing from the
                                // list selects the first item.
                                listeecole.setSelection(getIndex(listeecole, values.getString("nomecole")));
                                String eoclecodeselected = values.getString("nomecole");
                                int taillechaine = eoclecodeselected.length();
                                // The code is updated only for labels longer than five characters;
                                // a label of exactly five is selected in the spinner but its code
                                // is not stored.
                                if (taillechaine > 5) {
                                    eoclecodeselected = values.getString("nomecole").substring(taillechaine - 5, taillechaine);
                                    ecoleselectionne = eoclecodeselected;
                                    mApp.setvGloblalEcole(eoclecodeselected);
                                    // The index is read back from the spinner, so it matches
                                    // whatever getIndex selected, including the fallback 0.
                                    mApp.setvGloblalindEcoleselect(listeecole.getSelectedItemPosition());
                                }
                                if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                            } else {
                                if (mProgressDialog.isShowing())
                                    mProgressDialog.dismiss();
                                message = response.getString("message");

                            }

                        } catch (JSONException e) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "RECUP PREFERENCES-->impossible de joindre le serveur", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "RECUP PREFERENCES-->impossible de joindre le serveur", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(mApp.getvGloblalTimeOut(),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }


    /**
     * Opens the store listing through a market: URI; on a device with no app handling that scheme,
     * startActivity throws ActivityNotFoundException.
     */
    public void lienVersPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.schoolapp"));
        startActivity(intent);
    }


    /**
     * If READ_PHONE_STATE is missing, it asks for it and leaves filling IdDevice to
     * onRequestPermissionsResult; otherwise it reads the id at once.
     */
    private void recupIMEI() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            IdDevice = tm.getDeviceId();
        }
    }

    /**
     * Reads the id only when the permission was already granted, without ever prompting.
     */
    private void recupIMEISiPermissionExiste() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            IdDevice = tm.getDeviceId();
        }
    }

    /**
     * Login and news path using ServiceHandler instead of Volley. The network call runs in
     * doInBackground, and onPostExecute closes the dialogs, saves the user data to files and opens
     * Choix on success. The field initializers copy the typed login and password when the task is
     * created on the UI thread.
     */
    private class LoginAsyncTask extends AsyncTask<Void, Void, Void> {
        String cuser = user.getText().toString();
        String cmdp = mdp.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            mProgressDialog = new ProgressDialog(LoginActivite.this);
            if (flagbt.equals("connecter"))
                mProgressDialog.setTitle("CONNEXION");
            else if (flagbt.equals("actecole"))
                mProgressDialog.setTitle("INFORMATIONS");
            else if (flagbt.equals("quoideneuf"))
                mProgressDialog.setTitle("INFORMATIONS");
            mProgressDialog.setMessage("Patienter svp...");
            mProgressDialog.setIndeterminate(false);
            if (clique == true)
                mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            valprenom = "";
            valclasse = "";
            String jsonStr = null;
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);

            if (flagbt.equals("connecter")) {
                nameValuePair.add(new BasicNameValuePair("nomlogin", cuser));
                nameValuePair.add(new BasicNameValuePair("mdp", cmdp));
                jsonStr = sh.makeServiceCall(urlGetLogin, ServiceHandler.POST, nameValuePair);
            } else {
                nameValuePair.add(new BasicNameValuePair("classe", ""));
                jsonStr = sh.makeServiceCall(urlActEcole, ServiceHandler.POST, nameValuePair);
            }

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    success = jsonObj.getInt("success");
                    message = jsonObj.getString("message");
                    JSONArray dataValues = jsonObj.getJSONArray("valeurs");
                    // The first entry is read before the branch, so an empty "valeurs" array
                    // throws even for a news request.
                    JSONObject values = dataValues.getJSONObject(0);
                    if (flagbt.equals("connecter")) {
                        //Recuperation valeur utiles JSONObject
                        valprenom = values.getString("prenetnom");
                        valclasse = values.getString("classe");
                    } else {
                        txtactecole = "NEWS-->                              ";
                        for (int j = 0; j < dataValues.length(); j++) {
                            JSONObject values1 = dataValues.getJSONObject(j);
                            String maDate = values1.getString("dateae");
                            // yyyy-mm-dd -> dd/mm/yyyy
                            if (maDate.length() == 10) {
                                String aaaa = maDate.substring(0, 4);
                                String mm = maDate.substring(5, 7);
                                String jj = maDate.substring(8, 10);
                                maDate = jj + "/" + mm + "/" + aaaa;
                            }
                            txtactecole = txtactecole + maDate + ": " + values1.getString("evenement") + " -*-*-*-   ";
                        }
                    }

                } catch (JSONException e) {
                    // For news, a parse failure falls back to the stored news text.
                    if (flagbt.equals("actecole"))
                        txtactecole = mApp.getvGloblalInfoEcole();
                    message = "problème";
                    Log.e("erreur", "une erreur");
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // success is the shared field written in doInBackground; it is read here on the UI
            // thread.
            if (success == 1) {
                if (flagbt.equals("connecter")) {
                    Toast.makeText(getApplicationContext(), "Bienvenue : " + valprenom + " " + valclasse, Toast.LENGTH_LONG).show();
                    // Login, name and class are each written to their own file through
                    // Enregvaleur.
                    Enregvaleur("matricule.txt", user.getText().toString());
                    Enregvaleur("prenom.txt", valprenom);
                    Enregvaleur("classe.txt", valclasse);

                    Intent secondeActivite = new Intent(LoginActivite.this, Choix.class);
                    startActivity(secondeActivite);
                    // finish removes this screen, so back from Choix does not return to it.
                    finish();

                } else if (flagbt.equals("actecole")) {
                    textnews.setText(txtactecole);

                } else if (flagbt.equals("quoideneuf")) {
                }
            } else {
                // Any result other than 1 shows the same retry toast.
                Toast.makeText(getApplicationContext(), "Réessayer plus tard", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Writes the value to the app's private file of that name and, when external storage is
         * mounted writable, also to a file of the same name under the external storage path. An
         * IOException from either write is printed and the remaining steps are skipped.
         */
        public void Enregvaleur(String nomfichier, String valeur) {
            File mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/ " + LoginActivite.this.getPackageName() + "/files/" + nomfichier);
            try {
                FileOutputStream output = LoginActivite.this.openFileOutput(nomfichier, LoginActivite.this.MODE_PRIVATE);
                output.write(valeur.getBytes());
                if (output != null) {
                    output.close();
                }
                //CODE POUR SAUVEGARDER DANS LA CARTE SDCARD
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
                    // createNewFile leaves an existing file in place, and the stream then
                    // overwrites its content.
                    mFile.createNewFile();
                    FileOutputStream output1 = new FileOutputStream(mFile);
                    output1.write(valeur.getBytes());
                    if (output1 != null) {
                        output1.close();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the private file byte by byte, each byte appended as one char. If that text is
         * empty and external storage is mounted, the external copy is read instead; a missing file
         * or a read error returns "".
         */
        private String Lirevaleur(String nomfichier) {

            File mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/ " + LoginActivite.this.getPackageName() + "/files/" + nomfichier);
            try {
                FileInputStream input = LoginActivite.this.openFileInput(nomfichier);
                StringBuffer lu = new StringBuffer();
                int value;
                while ((value = input.read()) != -1) {
                    lu.append((char) value);
                }
                if (input != null) {
                    input.close();
                }

                if (!(lu.toString()).equals("")) {

                    return lu.toString();
                } else {
                    //CHERCHE DANS LE FICHIER SDCARD SI ON N'A PAS LU LE FICHER PRECEDENT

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
                        return lu1.toString();
                    } else
                        return "";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * First-start loader for the school list: doInBackground posts the porte value and appends
     * each "nom" to lst_ecole. On success, onPostExecute sets the adapter, restores saved
     * preferences and then fetches news. That order matters: showPreference needs the filled
     * spinner to find the saved label, and infoEcoleTask posts the code that showPreference
     * stores.
     */
    private class ListedesecoleTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Cleared before the call so no message from an earlier request remains.
            message = "";
            super.onPreExecute();
            Toast.makeText(getApplicationContext(), "PATIENTEZ SVP...", Toast.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("add", " start doInBackground");
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
            nameValuePair.add(new BasicNameValuePair("porte", "PORTE_SECRET_PLACEHOLDER"));
            String jsonStr = sh.makeServiceCall("https://school-portal.example/general/rech_ecole.php", ServiceHandler.POST, nameValuePair);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    success = jsonObj.getInt("success");
                    message = jsonObj.getString("message");
                    if (success == 0) {
                        message = jsonObj.getString("message");

                    } else if (success == 1) {
                        JSONArray dataValues = jsonObj.getJSONArray("valeurs");
                        for (int j = 0; j < dataValues.length(); j++) {
                            JSONObject values = dataValues.getJSONObject(j);
                            lst_ecole.add(values.getString("nom"));
                            mApp.setvGloblallstecole(lst_ecole);
                        }


                    }
                } catch (JSONException e) {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    e.printStackTrace();
                }

            } else {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            Log.i("add", " end doInBackground");
            return null;
        }

        protected void onPostExecute(Void result) {
            Log.i("add", "onPostExecute");
            super.onPostExecute(result);
            // Closes the mProgressDialog created in onCreate before this task was started.
            mProgressDialog.dismiss();

            if (success == 1) {
                mApp.setvGloblallstecole(lst_ecole);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                listeecole.setAdapter(adapter);
                showPreference();
                infoEcoleTask();
            }
        }
    }

    /**
     * Copies the list cached in mApp into lst_ecole and, when it is non-empty, sets the adapter
     * and reselects the stored index; an empty cache leaves the spinner without an adapter.
     */
    private void privatechargeListeEcole() {
        int tailleliste = mApp.getvGloblallstecole().size();
        for (int i = 0; i < tailleliste; i++) {
            lst_ecole.add(mApp.getvGloblallstecole().get(i));
        }
        if (tailleliste > 0) {
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            listeecole.setAdapter(adapter);
            listeecole.setSelection(mApp.getvGloblalindEcoleselect());
        }
    }

    /**
     * AsyncTask version of loadPreferenceTask. Results are kept in its fields until onPostExecute
     * applies them on the UI thread, which also fetches news when the restored label is longer
     * than five characters. onPreExecute reuses mProgressDialog, so an instance must already
     * exist.
     */
    private class loadPreferenceAsyncTask extends AsyncTask<Void, Void, Void> {
        String luser, lemdp, lecole;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog.setTitle("RECUPERATION DES PREFERENCES");
            mProgressDialog.setMessage("Patienter svp...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            if (!mApp.isDemarrage())
                mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("add", " start doInBackground");
            ServiceHandler sh = new ServiceHandler();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
            nameValuePair.add(new BasicNameValuePair("porte", "PORTE_SECRET_PLACEHOLDER"));
            nameValuePair.add(new BasicNameValuePair("iddevice", IdDevice));
            String jsonStr = sh.makeServiceCall("https://school-portal.example/general/load_preferences.php", ServiceHandler.POST, nameValuePair);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    success = jsonObj.getInt("success");
                    message = jsonObj.getString("message");
                    if (success == 0) {
                        message = jsonObj.getString("message");

                    } else if (success == 1) {
                        JSONArray dataValues = jsonObj.getJSONArray("valeurs");
                        JSONObject values = dataValues.getJSONObject(0);
                        luser = values.getString("login");
                        lemdp = values.getString("mdp");
                        lecole = values.getString("nomecole");
                    }
                } catch (JSONException e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    e.printStackTrace();
                }

            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            Log.i("add", " end doInBackground");
            return null;
        }

        protected void onPostExecute(Void result) {
            Log.i("add", "onPostExecute");
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (success == 1) {
                user.setText(luser);
                mdp.setText(lemdp);
                listeecole.setSelection(getIndex(listeecole, lecole));
                String eoclecodeselected = lecole;
                int taillechaine = eoclecodeselected.length();
                if (taillechaine > 5) {
                    eoclecodeselected = lecole.substring(taillechaine - 5, taillechaine);
                    ecoleselectionne = eoclecodeselected;
                    mApp.setvGloblalEcole(eoclecodeselected);
                    mApp.setvGloblalindEcoleselect(listeecole.getSelectedItemPosition());
                    infoEcoleTask();
                }
            }
        }
    }

    /**
     * Linear search for the first item whose text equals myString, ignoring case. With items "a"
     * and "B", the string "b" gives 1, and no match gives 0, the same result as a match on the
     * first item.
     */
    private int getIndex(Spinner spinner, String myString) {

        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Writes the login, password and school label to local preferences under keys taken from
     * string resources; commit writes synchronously before the toast appears.
     */
    public void savePreference(String leuser, String lemdp, String lecole)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.LOGIN), leuser);
        editor.putString(getString(R.string.MDP), lemdp);
        editor.putString(getString(R.string.ECOLE), lecole);
        editor.commit();
        Toast.makeText(this, "Vos préférences ont été bien sauvegardées", Toast.LENGTH_LONG).show();
    }

    /**
     * Missing values default to "", so getIndex selects item 0 and the length test skips the code
     * update. A saved label longer than five characters also stores its code and the spinner index
     * in mApp.
     */
    private void showPreference() {
        user.setText(sharedPreferences.getString(getString(R.string.LOGIN), ""));
        mdp.setText(sharedPreferences.getString(getString(R.string.MDP), ""));
        String ecole = sharedPreferences.getString(getString(R.string.ECOLE), "");
        listeecole.setSelection(getIndex(listeecole, ecole));
        String eoclecodeselected = ecole;
        int taillechaine = eoclecodeselected.length();
        if (taillechaine > 5) {
            eoclecodeselected = ecole.substring(taillechaine - 5, taillechaine);
            ecoleselectionne = eoclecodeselected;
            mApp.setvGloblalEcole(eoclecodeselected);
            mApp.setvGloblalindEcoleselect(listeecole.getSelectedItemPosition());
        }
    }

    /**
     * Maps "1", "2" and "3" to 10000, 20000 and 30000 ms in mApp; any other value leaves the
     * timeout unchanged, and the return value is always 0.
     */
    private int timeOutEquivalence(String timeout) {
        if (timeout.equals("1")) mApp.setvGloblalTimeOut(10000);
        else if (timeout.equals("2")) mApp.setvGloblalTimeOut(20000);
        else if (timeout.equals("3")) mApp.setvGloblalTimeOut(30000);
        return 0;
    }

    /**
     * Stores a sort order in mApp: "1" sorts by codmat then newest date, "2" newest first, "3" by
     * codmat then oldest date, and "4" oldest first. The return value is always "".
     */
    private String triNoteEquivalence(String trinote) {
        if (trinote.equals("1")) mApp.setvGloblalTriNote("codmat,datenote DESC");
        else if (trinote.equals("2")) mApp.setvGloblalTriNote("datenote DESC");
        else if (trinote.equals("3")) mApp.setvGloblalTriNote("codmat,datenote");
        else if (trinote.equals("4")) mApp.setvGloblalTriNote("datenote");
        return "";
    }

    /**
     * An empty or "0" setting counts as "1", so a fresh install gets a 10000 ms timeout and the
     * first sort order, while a saved "3" gives 30000 ms.
     */
    private void getPreferenceParametre() {

        String tOut = sharedPreferences.getString(getString(R.string.TIMEOUT), "");
        if (tOut.equals("") || tOut.equals("0"))
            tOut = "1";
        timeOutEquivalence(tOut);
        String tNote = sharedPreferences.getString(getString(R.string.TRINOTE), "");
        if (tNote.equals("") || tNote.equals("0"))
            tNote = "1";
        triNoteEquivalence(tNote);
    }

    /**
     * Generic slow-connection alert shared by the Volley error and parse-error paths.
     */
    private void messageInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivite.this);
        builder.setTitle("RECUPERATION INFO");
        builder.setMessage("Votre connexion ou votre débit internet est faible, Réessayer");
        builder.setCancelable(true);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The topic name is the school code with every space and dot turned into "E", so "a b.c"
     * becomes "aEbEc". The subscription then completes asynchronously through FirebaseMessaging.
     */
    private void inscriptionATopic() {
        String nomTopic = mApp.getvGloblalEcole();
        Log.i("topicacant", nomTopic);
        nomTopic = nomTopic.replace(" ", "E").replace(".", "E");
        Log.i("topicapres", nomTopic);
        FirebaseMessaging.getInstance().subscribeToTopic(nomTopic);
    }

    /**
     * Shows the notification text held in mApp, if any; the local mApp refers to the same
     * application object as the field.
     */
    private void afficheNotification() {
        MyAppApplication mApp = ((MyAppApplication) getApplicationContext());
        if (!mApp.getvGloblalNotif().equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivite.this);
            builder.setTitle("NOTIFICATION");
            builder.setMessage(mApp.getvGloblalNotif());
            builder.setCancelable(true);
            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private void affImageView() {
    }
}
