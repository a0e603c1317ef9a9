package com.raldanex.escolargeneral;

// à personnalisee lors de la creation et la mise a jour d'une app
public interface ContanteInterface {
    /**
     * Interface fields are implicitly public static final, so classes implementing this interface,
     * like the gallery activities, read these URLs unqualified.
     */
    String urlLogin = "https://schoolportal.example/general/rech_login.php";

    String urlGetLoginFamille = "https://schoolportal.example/general/rech_loginfamille.php"; //retourne les info des enfants afin  d'en choisir un par la suite
    String urlClasse = "https://schoolportal.example/general/rech_classe.php"; // retourne le profile de l'eleve choisi
    String urlActivite = "https://schoolportal.example/general/rech_activite.php";
    String urlNote = "https://schoolportal.example/general/rech_note.php";
    String urlImagePub = "https://schoolportal.example/general/rech_image.php";
    /**
     * Gallerie posts to this and builds image URLs from the returned "nomimage" field.
     */
    String urlImageGal ="https://schoolportal.example/general/rech_gallerie.php"; // retourne les images de la gallerie
    /**
     * GallerieVideo and GallerieVideobon post here; each entry's file name also comes back under
     * "nomimage".
     */
    String urlVideoGal ="https://schoolportal.example/general/rech_video.php"; // retourne les videos de la gallerie
    String urlDernInfo = "https://schoolportal.example/general/rech_derniereinfo.php";
    String urlAbsRet = "https://schoolportal.example/general/rech_absret.php";
    String urlTelClasse = "https://schoolportal.example/general/rech_telclasse.php";
    String urlActEcoCla = "https://schoolportal.example/general/rech_activiteecole.php";
    String urlChangeMdp = "https://schoolportal.example/general/change_mdp.php"; // changer le mot de passe
    String urlPaiement= "https://schoolportal.example/general/rech_paiement.php"; // retourne le paieent de l'eleve
    String urlBulletin = "https://schoolportal.example/general/rech_bulletin.php"; // retourne le bulletin de l'eleve
    String urlCumul = "https://schoolportal.example/general/rech_cumul.php"; // retourne le cumul de l'eleve
    String urlProfileNote = "https://schoolportal.example/general/rech_profilenote.php"; // retourne info de chaque matiere de l'eleve
    String urlProfileBulletinNote = "https://schoolportal.example/general/rech_profilebulletinnote.php"; // retourne info de chaque matiere du bulletin de l'eleve
    String urlEmpTemps = "https://schoolportal.example/general/rech_emptemps.php"; // retourne l'emploi du temps de la classe de l'enfant
    String urlTarif = "https://schoolportal.example/general/rech_tarif.php";

    String urlSavePreferences = "https://schoolportal.example/general/save_preferences.php"; // sauvegarde preference
    String urlLoadPreferences = "https://schoolportal.example/general/load_preferences.php"; // charge preference
    /**
     * Its last path segment equals Nomlogo; keep the two in step.
     */
    String urlPub = "https://schoolportal.example/general/logoecole"; // url de la pub
    String urlQouiDeNeuf = "https://schoolportal.example/general/rech_quoideneuf.php";
    String urlQuiSomNou = "https://schoolportal.example/general/rech_quisomnous.php";
    String urlVieEcole = "https://schoolportal.example/general/rech_vieecole.php";
    String urlpubEcole = "https://schoolportal.example/general/rech_publicite.php";
    String urlSuggestion = "https://schoolportal.example/general/ajout_suggestions.php";

    String urlPub2 = "https://schoolportal.example/general/logoecolbon.png"; // url de la pub


    String urlCumulEleve = "https://schoolportal.example/general/rech_cumulEleve.php";// info sur la moyenne du premier trimestre
    String urlCumulClasse = "https://schoolportal.example/general/rech_cumulClasse.php";// info sur la moyenne ed la classe


    int TIMEOUTE = 15000; // constante de time out

    String Nomlogo = "logoecole"; // le nom du logo

    String nomEcoele = "Groupe Scolaire"; // le nom de l'ecole

    /**
     * Matches the last segment of lesite and of every URL above; renaming the folder means
     * changing all of them.
     */
    String DossierEcole = "general"; // le dossier qui héberge mysql
    String lesite = "https://schoolportal.example/general"; // le site qui héberge mysql
    /**
     * The gallery activities send this same value as the "porte" POST parameter but as a literal,
     * so changing it here does not change what they send.
     */
    String logole = "YOUR_ACCESS_KEY";// la porte de securiter


    /**
     * cht=p3 asks for a 3D pie chart and chs=400x200 for a 400 by 200 pixel image.
     */
    String urlGraph = "http://chart.apis.google.com/chart?cht=p3&chs=400x200"; // chart google





}
