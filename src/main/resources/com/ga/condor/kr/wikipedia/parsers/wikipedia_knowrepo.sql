-- Tables WikipediaIndexerWorker (Condor -wikipedia) fills in the database wikipedia_knowrepo:
-- one chars row per article (title and wiki text), one comm row per link between articles.
CREATE TABLE IF NOT EXISTS chars (
  datasetId INT NOT NULL DEFAULT 0,
  charname VARCHAR(250) NOT NULL,
  content LONGTEXT NOT NULL,
  UNIQUE KEY unique_key (datasetId, charname)
);
CREATE TABLE IF NOT EXISTS comm (
  datasetId INT NOT NULL DEFAULT 0,
  comm_from VARCHAR(250) NOT NULL,
  comm_to VARCHAR(250) NOT NULL,
  UNIQUE KEY unique_key (datasetId, comm_from, comm_to)
);
