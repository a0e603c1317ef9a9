-- Stand-in for the school's PHP server: tables of the in-memory database.
CREATE TABLE ecole(code VARCHAR(5) PRIMARY KEY, nom VARCHAR(60), emailecole VARCHAR(60), emaildev VARCHAR(60),
  pubchoix VARCHAR(5), idpub VARCHAR(60), masqueadmob VARCHAR(3), verionatelecharger VARCHAR(10),
  pubpopuptitre VARCHAR(60), pubpopuptexte VARCHAR(200), pubpopuptitreecole VARCHAR(60), pubpopuptexteecole VARCHAR(200),
  quisomnous VARCHAR(1000), quoideneuf VARCHAR(1000));
CREATE TABLE famille(ecole VARCHAR(5), codefamille VARCHAR(4), mdp VARCHAR(30));
CREATE TABLE eleve(ecole VARCHAR(5), matricule VARCHAR(20), mdp VARCHAR(30), prenom VARCHAR(40), nom VARCHAR(40),
  classe VARCHAR(20), codefamille VARCHAR(4));
CREATE TABLE matiere(codmat VARCHAR(5) PRIMARY KEY, libmat VARCHAR(40));
CREATE TABLE note(ecole VARCHAR(5), matricule VARCHAR(20), codmat VARCHAR(5), datenote DATE, note DECIMAL(4,2),
  periode VARCHAR(1), origine VARCHAR(30));
CREATE TABLE bulletin(ecole VARCHAR(5), matricule VARCHAR(20), periode VARCHAR(1), codmat VARCHAR(5), moymat DECIMAL(4,2), rangmat INT);
CREATE TABLE semestre(ecole VARCHAR(5), matricule VARCHAR(20), periode VARCHAR(1), moygen DECIMAL(4,2), rangen INT);
CREATE TABLE paiement(id INT AUTO_INCREMENT, ecole VARCHAR(5), matricule VARCHAR(20), mois VARCHAR(12), annee INT, averser INT, verser INT);
CREATE TABLE emptemps(ecole VARCHAR(5), classe VARCHAR(20), numjour INT, jour VARCHAR(10), codmat VARCHAR(5), heuredeb TIME, heurefin TIME);
CREATE TABLE absret(ecole VARCHAR(5), matricule VARCHAR(20), type VARCHAR(10), codmat VARCHAR(5), datedeb DATE, heuredeb TIME, duree INT);
CREATE TABLE actualite(ecole VARCHAR(5), classe VARCHAR(20), dateae DATE, evenement VARCHAR(200));
CREATE TABLE vieecole(ecole VARCHAR(5), dateae DATE, evenement VARCHAR(200));
CREATE TABLE activite(ecole VARCHAR(5), matricule VARCHAR(20), dateae DATE, evenement VARCHAR(200));
CREATE TABLE gallerie(ecole VARCHAR(5), nomimage VARCHAR(40), publish VARCHAR(100));
CREATE TABLE video(ecole VARCHAR(5), nomimage VARCHAR(40));
CREATE TABLE publicite(pos VARCHAR(2), nomimage VARCHAR(40), publish VARCHAR(500));
CREATE TABLE tarif(ecole VARCHAR(5), libelle VARCHAR(60), montant INT);
CREATE TABLE suggestion(ecole VARCHAR(5), matricule VARCHAR(20), texte VARCHAR(2000), datesug TIMESTAMP);
CREATE TABLE preference(iddevice VARCHAR(60) PRIMARY KEY, login VARCHAR(20), mdp VARCHAR(30), nomecole VARCHAR(60));
