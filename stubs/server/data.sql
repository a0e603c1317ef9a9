-- Stand-in for the school's PHP server: sample data (two schools, their pupils and news).
INSERT INTO ecole VALUES
('Ndawa','Groupe Scolaire Ndawa','direction@groupe-ndawa.example','dev@escolar-app.example','5','ca-app-pub-0000000000000000/0000000000','NON','','','','','',
 'Le Groupe Scolaire Ndawa accueille les élèves de la maternelle au CM2 depuis 1998. Notre équipe de 25 enseignants suit chaque enfant.',
 'Nouveau : la cantine ouvre le mercredi. Les bulletins du premier semestre sont en ligne.'),
('gesse','Institut Sagesse','','dev@escolar-app.example','5','ca-app-pub-0000000000000000/0000000000','OUI','','','','','',
 'L''Institut Sagesse forme les collégiens de la 6e à la 3e dans un cadre calme et studieux.',
 'Nouveau : le club de lecture reprend le jeudi après-midi.');
INSERT INTO famille VALUES ('Ndawa','9001','famille');
INSERT INTO eleve VALUES
('Ndawa','1001','soleil','Awa','Diop','CM2','9001'),
('Ndawa','1002','lune','Moussa','Diop','CM1','9001'),
('Ndawa','1003','etoile','Fatou','Ndiaye','',NULL),
('gesse','2001','sagesse','Ibrahima','Fall','6eA',NULL),
('gesse','2002','plume','Mariama','Ba','6eA',NULL),
('gesse','DEMO_USER','PASSWORD_PLACEHOLDER','Compte','Démo','6eA',NULL);
INSERT INTO matiere VALUES ('MATH','Mathématiques'),('FRA','Français'),('HG','Histoire-Géographie'),('SCI','Sciences'),('ANG','Anglais');
INSERT INTO note VALUES
('Ndawa','1001','MATH','2025-10-14',19.00,1,'Devoir'),
('Ndawa','1001','FRA','2025-10-21',8.50,1,'Devoir'),
('Ndawa','1001','HG','2025-11-04',14.00,1,'Interrogation'),
('Ndawa','1001','SCI','2025-11-18',12.50,1,'Devoir'),
('Ndawa','1001','ANG','2025-12-02',18.50,1,'Interrogation'),
('Ndawa','1001','MATH','2026-01-20',16.00,1,'Composition'),
('Ndawa','1001','FRA','2026-01-22',11.00,1,'Composition'),
('Ndawa','1001','MATH','2026-03-10',9.00,2,'Devoir'),
('Ndawa','1001','FRA','2026-03-17',13.50,2,'Devoir'),
('Ndawa','1001','SCI','2026-04-07',19.50,2,'Interrogation'),
('Ndawa','1001','HG','2026-05-12',7.00,2,'Devoir'),
('Ndawa','1001','MATH','2026-06-02',15.00,2,'Composition'),
('Ndawa','1002','MATH','2025-10-15',12.00,1,'Devoir'),
('Ndawa','1002','FRA','2025-11-05',18.75,1,'Devoir'),
('Ndawa','1002','SCI','2026-03-11',6.50,2,'Devoir'),
('Ndawa','1003','MATH','2025-10-16',10.00,1,'Devoir'),
('Ndawa','1003','FRA','2025-11-06',13.00,1,'Devoir'),
('gesse','2001','MATH','2025-10-13',17.00,1,'Devoir'),
('gesse','2001','ANG','2025-11-10',19.25,1,'Interrogation'),
('gesse','2001','FRA','2026-03-09',9.50,2,'Devoir');
INSERT INTO bulletin VALUES
('Ndawa','1001',1,'MATH',17.50,2),('Ndawa','1001',1,'FRA',9.75,18),('Ndawa','1001',1,'HG',14.00,7),('Ndawa','1001',1,'SCI',12.50,10),('Ndawa','1001',1,'ANG',18.50,1),
('Ndawa','1001',2,'MATH',12.00,9),('Ndawa','1001',2,'FRA',13.50,6),('Ndawa','1001',2,'HG',7.00,24),('Ndawa','1001',2,'SCI',19.50,1),
('Ndawa','1002',1,'MATH',12.00,8),('Ndawa','1002',1,'FRA',18.75,1),
('gesse','2001',1,'MATH',17.00,3),('gesse','2001',1,'ANG',19.25,1),('gesse','2001',2,'FRA',9.50,20);
INSERT INTO semestre VALUES ('Ndawa','1001',1,14.45,5),('Ndawa','1001',2,13.00,8),('Ndawa','1002',1,15.38,2),
('gesse','2001',1,18.13,1),('gesse','2001',2,9.50,20);
INSERT INTO paiement(ecole,matricule,mois,annee,averser,verser) VALUES
('Ndawa','1001','Inscription',2025,50000,50000),('Ndawa','1001','Octobre',2025,25000,25000),('Ndawa','1001','Novembre',2025,25000,25000),
('Ndawa','1001','Decembre',2025,25000,10000),('Ndawa','1001','Janvier',2026,25000,25000),('Ndawa','1001','Fevrier',2026,25000,0),
('Ndawa','1001','Mars',2026,25000,0),
('Ndawa','1002','Inscription',2025,50000,50000),('Ndawa','1002','Octobre',2025,20000,20000),('Ndawa','1002','Novembre',2025,20000,5000),
('gesse','2001','Inscription',2025,60000,60000),('gesse','2001','Octobre',2025,30000,30000),('gesse','2001','Novembre',2025,30000,15000);
INSERT INTO emptemps VALUES
('Ndawa','CM2',1,'Lundi','MATH','08:00:00','10:00:00'),('Ndawa','CM2',1,'Lundi','FRA','10:15:00','12:00:00'),
('Ndawa','CM2',2,'Mardi','SCI','08:00:00','10:00:00'),('Ndawa','CM2',2,'Mardi','ANG','10:15:00','12:00:00'),
('Ndawa','CM2',3,'Mercredi','FRA','08:00:00','10:00:00'),('Ndawa','CM2',3,'Mercredi','HG','10:15:00','12:00:00'),
('Ndawa','CM2',4,'Jeudi','MATH','08:00:00','10:00:00'),('Ndawa','CM2',4,'Jeudi','SCI','15:00:00','17:00:00'),
('Ndawa','CM2',5,'Vendredi','ANG','08:00:00','09:30:00'),('Ndawa','CM2',5,'Vendredi','HG','09:45:00','11:30:00'),
('Ndawa','CM2',6,'Samedi','MATH','08:00:00','10:00:00'),('Ndawa','CM2',6,'Samedi','FRA','10:15:00','12:00:00'),
('gesse','6eA',1,'Lundi','ANG','08:00:00','10:00:00'),('gesse','6eA',3,'Mercredi','MATH','08:00:00','10:00:00');
INSERT INTO absret VALUES
('Ndawa','1001','Absence','MATH','2025-11-12','08:00:00',120),
('Ndawa','1001','Retard','','2026-01-15','08:20:00',20),
('Ndawa','1001','Absence','','2026-03-02','08:00:00',1),
('Ndawa','1002','Retard','FRA','2025-12-03','10:25:00',10),
('Ndawa','1003','Absence','','2026-02-10',NULL,2),
('gesse','2001','Absence','ANG','2025-11-17','08:00:00',120);
INSERT INTO actualite VALUES
('Ndawa','','2026-11-20','Réunion des parents le samedi 28 novembre à 10h'),
('Ndawa','','2026-12-01','Vacances de Noël du 19 décembre au 4 janvier'),
('Ndawa','','2026-10-05','Journée portes ouvertes'),
('Ndawa','CM2','2026-11-25','Sortie au musée pour les CM2 le 10 décembre'),
('Ndawa','CM2','2026-12-03','Les CM2 composent en mathématiques le 15 décembre'),
('Ndawa','CM1','2026-11-27','Les CM1 présentent leur exposé le 12 décembre'),
('gesse','','2026-11-18','Conseil de classe du premier trimestre le 16 décembre'),
('gesse','','2026-12-02','Tournoi de football inter-classes'),
('gesse','6eA','2026-11-30','Les 6eA visitent la bibliothèque municipale');
INSERT INTO vieecole VALUES
('Ndawa','2026-09-15','Rentrée scolaire 2026-2027'),('Ndawa','2026-10-16','Journée mondiale de l''alimentation à la cantine'),
('Ndawa','2026-11-14','Kermesse de l''école'),
('gesse','2026-10-01','Élection des délégués de classe'),('gesse','2026-11-21','Concours de dictée');
INSERT INTO activite VALUES
('Ndawa','1001','2026-10-08','Inscrite au club de théâtre'),('Ndawa','1001','2026-11-19','Participe au concours de calcul mental'),
('Ndawa','1001','2026-12-02','Chorale de Noël'),
('Ndawa','1002','2026-10-22','Équipe de football'),('Ndawa','1002','2026-11-26','Atelier de dessin'),
('gesse','2001','2026-10-15','Club d''échecs'),('gesse','2001','2026-11-12','Sortie botanique');
INSERT INTO gallerie VALUES
('Ndawa','ndawa1.png','La cour de récréation'),('Ndawa','ndawa2.png','La bibliothèque'),('Ndawa','ndawa3.png','La kermesse'),
('gesse','sagesse1.png','Le bâtiment principal'),('gesse','sagesse2.png','La salle informatique');
INSERT INTO video VALUES ('Ndawa','kermesse.mp4'),('Ndawa','chorale.mp4'),('gesse','tournoi.mp4');
INSERT INTO publicite VALUES
(0,'pub1.png','Librairie du Centre : fournitures scolaires à prix réduits pour la rentrée.'),
(1,'pub2.png','Transport scolaire Sécurité Plus : ramassage matin et soir dans tout le quartier.'),
(2,'pub3.png','Cours de soutien en mathématiques et en français, du CP à la 3e.');
INSERT INTO tarif VALUES
('Ndawa','Inscription',50000),('Ndawa','Mensualité CM1',20000),('Ndawa','Mensualité CM2',25000),('Ndawa','Cantine (mois)',15000),
('gesse','Inscription',60000),('gesse','Mensualité 6e',30000),('gesse','Tenue scolaire',12000);
