-- The bundled timetable database ODB (a made-up sample), built into the app's assets by the
-- build: sqlite3 target/merged-assets/ODB < src/main/sql/ODB.sql
-- Only the tables and columns that the screens read. Route rows are in route order: the
-- between-stations query keeps a train only when the destination row comes last.

CREATE TABLE db_information (dbver INTEGER);
-- not below the manifest's versionCode, or DatabaseAdapter.checkDB copies the file on every start
INSERT INTO db_information VALUES (1);

CREATE TABLE station_table (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  stationCode TEXT,
  stationName TEXT
);
INSERT INTO station_table (_id, stationCode, stationName) VALUES
  (1, 'NDL', 'Northdale Junction'),
  (2, 'HLC', 'Hillcrest'),
  (3, 'LKS', 'Lakeside'),
  (4, 'RVP', 'Riverport'),
  (5, 'GRV', 'Greenvale'),
  (6, 'STB', 'Stonebridge'),
  (7, 'BYS', 'Bayshore Central'),
  (8, 'MPL', 'Maple Town');

-- class: space-separated class codes; coachname and coachtype: '|'-separated, engine first
CREATE TABLE train_table (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  trainNO TEXT, trainName TEXT,
  sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, fri INTEGER, sat INTEGER,
  udate TEXT, pantry INTEGER, class TEXT, ftype TEXT, ttype TEXT, Special INTEGER,
  returntrain TEXT, coachname TEXT, coachtype TEXT, foodinc TEXT, TravelTime TEXT,
  AvSpeed TEXT, ARP TEXT, OwnBy TEXT, RakeShare TEXT, Gauge TEXT, RevString TEXT
);
INSERT INTO train_table VALUES
  (1, '12001', 'Northdale Riverport Express', 1, 1, 1, 1, 1, 1, 1, '2026-11-30', 1,
   'SL 3A 2A', 'MailExpress', 'Express', 0, '12002',
   'ENG|GS1|S1|S2|B1|A1|SLR', 'ENG|GEN|SL|SL|3A|2A|SLR', '0', '06:30', '48 km/h',
   '120 days', 'Northern Lines', 'None', 'Broad', 'None'),
  (2, '12003', 'Northdale Riverport Superfast', 1, 1, 1, 1, 1, 1, 1, '2026-11-30', 0,
   'SL 3A', 'Superfast', 'Superfast', 0, '12004', NULL, NULL, '0', '04:50', '56 km/h',
   '120 days', 'Northern Lines', 'None', 'Broad', 'None'),
  (3, '12002', 'Riverport Northdale Express', 1, 1, 1, 1, 1, 1, 1, '2026-11-30', 1,
   'SL 3A 2A', 'MailExpress', 'Express', 0, '12001',
   'ENG|SLR|A1|B1|S2|S1|GS1', 'ENG|SLR|2A|3A|SL|SL|GEN', '0', '06:25', '48 km/h',
   '120 days', 'Northern Lines', '12001', 'Broad', 'None'),
  (4, '12501', 'Bayshore Night Mail', 0, 1, 0, 1, 0, 1, 0, '2026-12-01', 1,
   'SL 3A 2A 1A', 'MailExpress', 'Mail', 0, '12502', NULL, NULL, '1', '10:25', '41 km/h',
   '120 days', 'Coastal Lines', 'None', 'Broad', 'Stonebridge'),
  (5, '22101', 'Maple Hill Shatabdi', 1, 1, 1, 1, 1, 1, 0, '2026-12-01', 1,
   'CC EC', 'Shatabdi', 'Shatabdi', 0, '22102', NULL, NULL, '1', '03:05', '62 km/h',
   '30 days', 'Northern Lines', 'None', 'Broad', 'None'),
  (6, '56001', 'Lakeside Maple Passenger', 1, 0, 0, 0, 0, 0, 1, '2026-12-01', 0,
   '2S', 'Ordinary', 'Passenger', 0, '56002', NULL, NULL, '0', '05:20', '30 km/h',
   '15 days', 'Coastal Lines', 'None', 'Broad', 'None');

-- arrival "HH:MM"; datePlus 1 on the origin's day; halt in minutes; dist in km from the origin
CREATE TABLE route_table (
  _id INTEGER PRIMARY KEY AUTOINCREMENT,
  trainId INTEGER, stationId INTEGER, arrival TEXT, datePlus INTEGER, halt INTEGER, dist INTEGER
);
INSERT INTO route_table (trainId, stationId, arrival, datePlus, halt, dist) VALUES
  (1, 1, '06:00', 1, 0, 0),
  (1, 2, '07:45', 1, 5, 85),
  (1, 3, '09:40', 1, 10, 180),
  (1, 4, '12:30', 1, 0, 312),
  (2, 1, '16:30', 1, 0, 0),
  (2, 3, '19:05', 1, 5, 180),
  (2, 4, '21:20', 1, 0, 312),
  (3, 4, '05:15', 1, 0, 0),
  (3, 3, '08:05', 1, 10, 132),
  (3, 2, '10:00', 1, 5, 227),
  (3, 1, '11:40', 1, 0, 312),
  (4, 1, '21:15', 1, 0, 0),
  (4, 5, '23:50', 1, 10, 118),
  (4, 6, '03:10', 2, 15, 260),
  (4, 7, '07:40', 2, 0, 426),
  (5, 8, '06:10', 1, 0, 0),
  (5, 2, '07:55', 1, 2, 104),
  (5, 1, '09:15', 1, 0, 190),
  (6, 3, '10:00', 1, 0, 0),
  (6, 5, '12:10', 1, 5, 64),
  (6, 6, '13:40', 1, 5, 110),
  (6, 8, '15:20', 1, 0, 160);
