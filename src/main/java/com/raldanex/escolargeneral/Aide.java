/*
 * Shows a help screen whose toolbar has an up arrow. A single TextView holds fixed French
 * instructions for the login screen and the menu options, and it is made scrollable.
 */
package com.raldanex.escolargeneral;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class Aide extends AppCompatActivity implements ContanteInterface { 
	TextView txtaide; 

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activite_aide); 
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar); 
		setSupportActionBar(mToolbar); 
    	// Requires the layout's toolbar to have been set as the action bar on the line above;
    	// otherwise getSupportActionBar returns null.
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true); 
		txtaide=(TextView)findViewById(R.id.txt_aide); 
		// Text is built in code rather than taken from string resources, so changing it means
		// editing this literal.
		txtaide.setText("1°) ECRAN DE CONNEXION.\n\n" 
				+ "Avant toute chose vous devez cliquer sur la liste déroulante 'Ecole DEMO' et choisir votre école.\n" 
				+ "LOGO: Lorsque vous cliquez sur le logo de l'école, vous entrez dans un mini site web de l'école.\n\n" 
				+ "Le bouton 'INFOS ECOLE' permet d'actualiser le message défilant. Ces messages sont des informations diffusées par l'école à l'attention des parents et des élèves. Si le message ne défile pas, il faut juste le toucher.\n\n" 
				+ "POUR SE CONNECTER\n" 
				+ "Il faut d'abord choisir votre école dans la liste déroulante 'Ecole DEMO, saisir l'identifiant et le mot de passe que l'école vous a communiqués et cliquer sur le bouton 'Se CONNECTER'\n\n " 
				+ "2°)UTILISATION DES OPTIONS DU MENU(3 points verticaux)\n\n" 
				+ "GARGER CET ECRAN COMME MES PREFERENCES:\n" 
				+ "Permet de mémoriser votre école, votre identifiant et votre mot de passe de telle sorte que vous n'ayez plus besoin de les ressaisir à chaque démarrage de l'application. Pour cela, cliquer sur la liste déroulante 'Ecole DEMO', sélectionner votre école, saisir éventuellement votre identifiant/mot de passe, et Cliquer sur l'option évoquée.\n\n" 
				+ "RECUPERER MON ECRAN DE PREFERENCE:\n" 
				+ "Si vous avez déjà sauvegardé votre écran de préférence avec la 1ère option du menu, vous pouvez réafficher vos préférences avec cette option.\n\n" 
				+ "RECHARGER LA LISTE DES ECOLES:\n" 
				+ "Si la liste déroulante contenant la liste des écoles est vide, vérifier votre connexion internet et cliquer sur cette option\n" 
				+ "\n\n"); 
		// Lets the TextView scroll by itself when the text is taller than the view, without an
		// enclosing ScrollView.
		txtaide.setMovementMethod(new ScrollingMovementMethod()); 
	} 
}
