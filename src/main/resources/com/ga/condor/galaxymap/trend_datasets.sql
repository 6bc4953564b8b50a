-- Table TrendFetcher (Condor -trend) fills in the website database named by server.db.webdb2
-- (default test_db2, whose website tables TrendFetcher creates): which datasets belong to a query.
CREATE TABLE IF NOT EXISTS wholeQueriesDataset (
  wholeQueryID INT NOT NULL,
  datasetID INT NOT NULL,
  PRIMARY KEY (wholeQueryID, datasetID)
);
