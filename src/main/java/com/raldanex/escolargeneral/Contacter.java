/*
 * Takes a free-text message and hands it to an e-mail app, addressed to the school address held by
 * the application object. The click listener trims the text and stops early on blank input.
 * Otherwise it builds a mailto intent whose subject carries the user's name, and the user sends it
 * from the mail app.
 */
package com.raldanex.escolargeneral;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Writes a message to the school's e-mail address through the mail app; an empty message is refused.
 */
public class Contacter extends AppCompatActivity implements ContanteInterface {

    EditText txtMessage;
    Button btEnvoyer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activite_contacter);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        txtMessage = (EditText) findViewById(R.id.txt_message);
        btEnvoyer = (Button) findViewById(R.id.bt_envoyer);
        btEnvoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces or line breaks counts as empty
                // and gets the toast instead of an intent.
                String texte = txtMessage.getText().toString().trim();
                if (texte.equals("")) {
                    Toast.makeText(getApplicationContext(), "Veuillez saisir votre message", Toast.LENGTH_LONG).show();
                } else {
                    MyAppApplication mApp = (MyAppApplication) getApplicationContext();
                    // ACTION_SENDTO with a mailto URI offers only apps that handle mailto. The
                    // recipient comes from the application-wide e-mail field, so it must be set
                    // before this screen is used.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mApp.getvGloblalEmailEcole()));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Message de " + mApp.getvGloblalPrenNom());
                    intent.putExtra(Intent.EXTRA_TEXT, texte);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Runs on every call to finish(), so each close of this screen plays the
        // slide_in/slide_out pair instead of the default transition.
        super.finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
