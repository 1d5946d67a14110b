-- Library database (H2). Run by LibraryBase when the tables are missing.
-- ENTRIES: one row per library entry; KIND names the list, ID is the position in that list.
-- Columns 1-11 are the plain columns of an entry, DATA (12) its data, EXTRAS (13) its serialized
-- links and manufacturer, MODEL the synth model of the data, HASH the hash of DATA (duplicate check).
CREATE TABLE IF NOT EXISTS ENTRIES (
  KIND VARCHAR(64) NOT NULL,
  ID INT NOT NULL,
  NAME VARCHAR(256),
  LABEL VARCHAR(256),
  CATEGORY INT,
  BANK INT,
  FLAGS INT,
  AUTHOR INT,
  RATING INT,
  COMMENT VARCHAR(4096),
  SOURCE INT,
  DELETED BOOLEAN,
  DATA BLOB,
  EXTRAS BLOB,
  MODEL INT,
  HASH INT,
  PRIMARY KEY (KIND, ID)
);
CREATE INDEX IF NOT EXISTS ENTRIES_HASH ON ENTRIES (KIND, HASH);
CREATE TABLE IF NOT EXISTS MANUFACTURERS (
  ID INT PRIMARY KEY,
  NAME VARCHAR(256)
);
CREATE TABLE IF NOT EXISTS AUTHORS (
  ID INT PRIMARY KEY,
  NAME VARCHAR(256),
  RATING INT,
  COMMENT VARCHAR(4096)
);
-- FILES: the files items were taken from, with the entry id each of their slots went to (MAP)
-- and their format (FORMAT, a FileType name).
CREATE TABLE IF NOT EXISTS FILES (
  ID INT PRIMARY KEY,
  NAME VARCHAR(256),
  PATH VARCHAR(4096),
  RATING INT,
  COMMENT VARCHAR(4096),
  AUTHOR INT,
  MAP VARBINARY,
  FORMAT VARCHAR(64)
);
ALTER TABLE FILES ADD COLUMN IF NOT EXISTS FORMAT VARCHAR(64);
