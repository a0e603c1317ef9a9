/*
 * Lets the user set a new password for the login held in the application object. The change button
 * checks the network and the two fields on the UI thread, then starts an AsyncTask that posts the
 * login and the new password to a web service. It reports the outcome with a toast. The task and
 * the activity share the fields valmdp and success: the click handler writes valmdp before
 * execute(), doInBackground writes success, and onPostExecute reads it afterwards. The return
 * button opens the Choix menu and closes this screen.
 */
package com.raldanex.escolargeneral;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMdp extends Activity implements ContanteInterface    {

    Point size;
    /**
     * Intent extra keys; Choix reads an extra by the same literal string as LID, so the two must
     * stay equal.
     */
    public final static String LID = "com.example.schoolapp.LID";
    public static final String LPRENOM = "com.example.schoolapp.LPRENOM";
    EditText mdp;
    EditText mdpconf;
    CustomProgressDialog progressDialog;
    AddDataAsyncTask AddData;
    Button bt_changermdp;
    Button bt_retour;
    String valprenom;
    String valclasse;
    String message;
    String flagbt = "";
    String txtactecole = "";

    String valmdp = "";
    String valmdpconf = "";
    /**
     * Reset to 0 at the start of each background run and then replaced by the server's success
     * field. A null response, or a body that fails to parse before success is read, leaves it at
     * 0, so onPostExecute shows the failure toast.
     */
    int success;
    TextView textnews;
    String urlAdd = "https://school-app.example/general/change_mdp.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_change_mdp);

        progressDialog = new CustomProgressDialog(this, R.drawable.loading_throbber);
        progressDialog.setCancelable(true);
        bt_changermdp = (Button) findViewById(R.id.bt_mdpchanger);
        bt_changermdp.setOnClickListener(mdpchangerListeners);

        bt_retour = (Button) findViewById(R.id.bt_retour);
        bt_retour.setOnClickListener(retourListeners);

        mdp = (EditText) findViewById(R.id.mdp);
        mdpconf= (EditText) findViewById(R.id.mdpconf);
    }

    private View.OnClickListener mdpchangerListeners = new View.OnClickListener() {

        public void onClick(View v) {

            // The checks run in a fixed order (network, blank, length, match), and only the first
            // one that fails shows its toast.
            if (!haveInternetConnection()) {
                Toast.makeText(getApplicationContext(),"Veuillez vérifier votre connexion internet",Toast.LENGTH_LONG).show();
            } else {

                valmdp = mdp.getText().toString();
                valmdpconf = mdpconf.getText().toString();

                // The blank and length checks use the trimmed text, but the match check and the
                // value sent use the raw text. So "  ab  " is rejected as 2 characters long, and
                // "abcd " against "abcd" is rejected as different.
                if (valmdp.trim().equals("")) {
                    Toast.makeText(getApplicationContext(),"Veuillez saisir un mot de passe",Toast.LENGTH_LONG).show();
                } else {
                    if (valmdp.trim().length() < 4) {
                        Toast.makeText(getApplicationContext(),"Le mot de passe doit comporter au moins 4 caractères",Toast.LENGTH_LONG).show();
                    } else {
                        if (!valmdp.equals(valmdpconf)) {
                            Toast.makeText(getApplicationContext(),"Les 2 mots de passe ne sont pas identiques",Toast.LENGTH_LONG).show();
                        } else {
                            // A new task is built on every valid click because an AsyncTask
                            // instance can be executed only once.
                            AddData = new AddDataAsyncTask();
                            AddData.execute();
                        }
                    }
                }
            }
        }
    };



    private boolean haveInternetConnection()
    {

        // Returns true only when an active network exists and reports connected. With no active
        // network, getActiveNetworkInfo returns null and the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService( ChangeMdp.this.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    private class AddDataAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Read once, when the task is constructed on the UI thread before execute(), so the login
         * sent is the one stored at click time.
         */
        String login = ((MyAppApplication) getApplicationContext()).getvGloblalUser();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Shown on the UI thread before the request starts; onPostExecute dismisses it once
            // the background work returns.
            progressDialog.show();

        }
        @Override
        protected Void doInBackground(Void... params)
        {
            valprenom="";
            valclasse = "";
            success = 0;

            ServiceHandler sh = new ServiceHandler( );

            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);

            nameValuePair.add(new BasicNameValuePair("nomlogin", login));
            nameValuePair.add(new BasicNameValuePair("mdp", valmdp));
            // Sends nomlogin and mdp as form pairs. A null jsonStr skips all parsing, leaving
            // success at 0.
            String jsonStr = sh.makeServiceCall(urlAdd, ServiceHandler.POST, nameValuePair);
            Log.d("zone: ", login);
            Log.d("Response: ", String.valueOf(jsonStr));
            Log.d("test2: ", urlAdd);
            if (jsonStr != null)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    success = jsonObj.getInt("success");
                    message = jsonObj.getString("message");

                    // An empty valeurs array makes getJSONObject(0) throw JSONException. The catch
                    // absorbs it, and success and message keep the values already read.
                    JSONArray dataValues = jsonObj.getJSONArray("valeurs");
                    dataValues.getJSONObject(0);

                    for(int i = 0; i< dataValues.length(); i++)
                    {

                        JSONObject c = dataValues.getJSONObject(i);

                        String maDate = c.getString("dateae");

                        // aaaa-mm-jj -> jj/mm/aaaa
                        if  (maDate.length() ==  10) {
                            // Only a value of exactly 10 characters is rearranged, taking
                            // characters 0-3, 5-6 and 8-9. Any other length is appended as sent.
                            String aaaa = maDate.substring(0,4);
                            String mm = maDate.substring(5,7);
                            Log.i("date",maDate);
                            String jj = maDate.substring(8,10);

                            maDate = jj + "/" + mm + "/" + aaaa;
                        }
                        // Each entry appends "date: evenement -*-*-*-   " to the activity field
                        // txtactecole, so entries follow one another in array order.
                        txtactecole = txtactecole + maDate + ": " + c.getString("evenement") + " -*-*-*-   ";

                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Only a success value of exactly 1 counts as a change; 0, or any other number from
            // the server, gives the contact-the-school toast.
            if (success == 1) {
                Toast.makeText(getApplicationContext(),"Mot de passe changé avec succés",Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(),"Impossible de changer le mot de passe contacter l'administrateur de l'école",Toast.LENGTH_LONG).show();
            }

        }

        // Lit le fichier interne, sinon sa copie sur le stockage externe
        private String Lirevaleur(String nomfichier) {

            FileInputStream lalecture;
            // Built up front but opened only when the internal file is missing or empty and
            // external storage reports MEDIA_MOUNTED.
            File mFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/files/" + nomfichier);

            try {
                StringBuffer lu = new StringBuffer();
                // Checking existence first means a missing internal file throws nothing; it just
                // leaves lu empty and falls through to the external copy. Characters are decoded
                // as UTF-8 one at a time.
                if (getFileStreamPath(nomfichier).exists()) {
                    lalecture = openFileInput(nomfichier);
                    InputStreamReader lecteur = new InputStreamReader(lalecture, "UTF-8");
                    int value ;
                    while ((value = lecteur.read()) != -1) {
                        lu.append((char) value);
                    }
                    if (lalecture != null) {
                        lalecture.close();
                    }
                }

                if (!lu.toString().equals("")) {
                    return (lu.toString());
                } else {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        StringBuffer lu1 = new StringBuffer();
                        FileInputStream lalecture1 = new FileInputStream(mFile);
                        InputStreamReader lecteur1 = new InputStreamReader(lalecture1, "UTF-8");

                        int value1 ;
                        while ((value1 = lecteur1.read()) != -1) {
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
            // Reached when external storage is not mounted or when opening or reading a file
            // throws; the caller gets "" rather than null.
            return ("");
        }
    }

    private View.OnClickListener retourListeners = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Finishing after starting Choix removes this screen from the back stack, so Back from
            // the menu does not return here.
            Intent secondeActivite = new Intent(ChangeMdp.this, Choix.class);
            startActivity(secondeActivite);
            ChangeMdp.this.finish();
        }
    };

}
