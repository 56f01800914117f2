-- The guide's database: schema and data, run by GuideSetup when it creates or rebuilds the database.
-- Areas are numbered from 0 in each kind (the list pages' category); the three kinds share them.
DROP TABLE IF EXISTS areas;
CREATE TABLE areas (kind TEXT, num INTEGER, name TEXT);
INSERT INTO areas VALUES ('sites', 0, 'Midtown'), ('sites', 1, 'Lower Manhattan'), ('sites', 2, 'Central Park'),
  ('restaus', 0, 'Midtown'), ('restaus', 1, 'Lower Manhattan'), ('restaus', 2, 'Central Park'),
  ('shops', 0, 'Midtown'), ('shops', 1, 'Lower Manhattan'), ('shops', 2, 'Central Park');

-- type: 1 theme, 2 treasure, 3 sight; preference: 0 not a favourite; photos: the user's photos of the site
DROP TABLE IF EXISTS sites;
CREATE TABLE sites (id INTEGER PRIMARY KEY, name TEXT, area INTEGER, type INTEGER, preference INTEGER,
  latitude REAL, longitude REAL, photos INTEGER);
INSERT INTO sites VALUES
  (1, 'Times Square', 0, 3, 1, 40.7580, -73.9855, 1),
  (2, 'Empire State Building', 0, 3, 1, 40.7484, -73.9857, 3),
  (3, 'Rockefeller Center', 0, 1, 0, 40.7587, -73.9787, 0),
  (4, 'Museum of Modern Art', 0, 1, 0, 40.7614, -73.9776, 0),
  (5, 'Grand Central Terminal', 0, 2, 0, 40.7527, -73.9772, 0),
  (6, 'Brooklyn Bridge', 1, 3, 1, 40.7061, -73.9969, 0),
  (7, '9/11 Memorial', 1, 1, 0, 40.7115, -74.0134, 0),
  (8, 'Charging Bull', 1, 2, 0, 40.7056, -74.0134, 0),
  (9, 'Statue of Liberty', 1, 3, 0, 40.6892, -74.0445, 0),
  (10, 'Bethesda Terrace', 2, 3, 0, 40.7740, -73.9708, 0),
  (11, 'American Museum of Natural History', 2, 1, 0, 40.7813, -73.9740, 0),
  (12, 'Metropolitan Museum of Art', 2, 1, 0, 40.7794, -73.9632, 0),
  (13, 'Strawberry Fields', 2, 2, 0, 40.7757, -73.9751, 0);

-- type: the word in the icon ic_<type>_ico; price: 1 to 4
DROP TABLE IF EXISTS restaus;
CREATE TABLE restaus (id INTEGER PRIMARY KEY, name TEXT, area INTEGER, type TEXT, price INTEGER, preference INTEGER,
  latitude REAL, longitude REAL);
INSERT INTO restaus VALUES
  (1, 'Joe''s Pizza', 0, 'pizza', 1, 1, 40.7547, -73.9870),
  (2, 'Keens Steakhouse', 0, 'steak', 4, 0, 40.7509, -73.9868),
  (3, 'Katz''s Delicatessen', 1, 'deli', 2, 0, 40.7223, -73.9874),
  (4, 'Fraunces Tavern', 1, 'american', 3, 0, 40.7034, -74.0113),
  (5, 'Tavern on the Green', 2, 'american', 4, 0, 40.7722, -73.9777),
  (6, 'Levain Bakery', 2, 'bakery', 1, 1, 40.7799, -73.9803);

DROP TABLE IF EXISTS shops;
CREATE TABLE shops (id INTEGER PRIMARY KEY, name TEXT, area INTEGER, type TEXT, price INTEGER, preference INTEGER,
  latitude REAL, longitude REAL);
INSERT INTO shops VALUES
  (1, 'Macy''s Herald Square', 0, 'department', 2, 1, 40.7508, -73.9890),
  (2, 'Tiffany & Co.', 0, 'jewelry', 4, 0, 40.7625, -73.9738),
  (3, 'Century 21', 1, 'department', 2, 0, 40.7110, -74.0103),
  (4, 'Strand Book Store', 1, 'books', 1, 0, 40.7333, -73.9907),
  (5, 'Zabar''s', 2, 'food', 2, 0, 40.7849, -73.9800);

-- getTourField reads a tour's columns by index: 3 nodes (site ids), 8 the tour's section in res/raw/tours_<language>,
-- 23 what updateTour stores back beside the nodes; columns 4 to 7 and 9 to 22 hold nothing that the guide reads.
DROP TABLE IF EXISTS tours;
CREATE TABLE tours (id INTEGER PRIMARY KEY, choice INTEGER, title TEXT, nodes TEXT, f4 TEXT, f5 TEXT, f6 TEXT, f7 TEXT,
  section TEXT, f9 TEXT, f10 TEXT, f11 TEXT, f12 TEXT, f13 TEXT, f14 TEXT, f15 TEXT, f16 TEXT, f17 TEXT, f18 TEXT,
  f19 TEXT, f20 TEXT, f21 TEXT, f22 TEXT, direction TEXT);
INSERT INTO tours (id, choice, title, nodes, section, direction) VALUES
  (1, 1, 'Midtown walk', '5,2,1,3,4', '1', '0'),
  (2, 1, 'Downtown walk', '9,8,7,6', '2', '0');
