/*
 * Reads a stored text value by file name, first from the app's internal file and, if that yields
 * nothing, from a file of the same name under the app's folder on external storage. Both reads
 * decode UTF-8 one character at a time, and an unmounted external storage, a missing external file
 * or an I/O error ends in an empty string rather than null.
 */
package com.raldanex.escolargeneral;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

// Lire les valeurs stocker
public class LireValeur extends Activity {

	@SuppressLint("SdCardPath")
	private String Lirevaleur(String nomfichier) {
		String chaine = null; 
		// The external path is the external storage root plus /Android/data/, the package name,
		// /files/ and the file name; it is opened only in the fallback.
		File mFile = new File(
				Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + this.getPackageName() + "/files/" + nomfichier);
		try {
			StringBuffer strContent = new StringBuffer("");
			// A missing internal file leaves the buffer empty, which sends control to the external
			// fallback below.
			if (getFileStreamPath(nomfichier).exists()) {
				FileInputStream in = openFileInput(nomfichier);
				InputStreamReader lecteur = new InputStreamReader(in, "UTF-8");

				int ch;
				while ((ch = lecteur.read()) != -1) {
					strContent.append((char) ch);
				}

				if (in != null) {
					in.close();
				}
			}

			chaine = strContent.toString();

			// vérifie si le contenu du fichier (qui se trouve dans le
			// téléphone) est vide ou pas
			if (!chaine.equals("")) {
				return chaine;
			} else {// sinon
				// An internal file that exists but is empty also falls through to external
				// storage.
				String extStorageState = Environment.getExternalStorageState();

				// When external storage is not mounted the read is skipped and the empty string at
				// the end is returned.
				if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
					StringBuffer strCont = new StringBuffer("");

					FileInputStream lm = new FileInputStream(mFile);
					InputStreamReader lecteurlm = new InputStreamReader(lm, "UTF-8");

					int lu;
					while ((lu = lecteurlm.read()) != -1) {
						strCont.append((char) lu);
					}

					if (lm != null) {
						lm.close();
					}

					return strCont.toString();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when external storage is not mounted or an exception was caught.
		return "";
	}

}
