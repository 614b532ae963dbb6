CREATE TABLE node (id TEXT PRIMARY KEY, start_time TIMESTAMP NOT NULL);
CREATE TABLE cluster_property (name TEXT PRIMARY KEY, value TEXT);
CREATE SEQUENCE id_seq;
CREATE TABLE jpd (id TEXT PRIMARY KEY, name TEXT NOT NULL, url TEXT NOT NULL);
CREATE TABLE jpd_tag (jpd_id TEXT REFERENCES jpd (id), name TEXT, PRIMARY KEY (jpd_id, name));
CREATE TABLE jpd_key (jpd_id TEXT, name TEXT, value TEXT, PRIMARY KEY (jpd_id, name));
CREATE TABLE project (key TEXT PRIMARY KEY, name TEXT NOT NULL);
