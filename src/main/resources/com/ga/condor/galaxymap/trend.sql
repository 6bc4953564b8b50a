-- Tables TrendFetcher (Condor -trend) reads and writes in the database named by server.db.webdb1
-- (default test_db1): the active queries, their items, and one betweenness value per item and run.
CREATE TABLE IF NOT EXISTS query (
  query_id INT NOT NULL AUTO_INCREMENT,
  query_type VARCHAR(20) NOT NULL,
  active TINYINT NOT NULL DEFAULT 1,
  lastrun BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (query_id)
);
CREATE TABLE IF NOT EXISTS query_item (
  item_id INT NOT NULL AUTO_INCREMENT,
  query_id INT NOT NULL,
  query_item_str VARCHAR(250) NOT NULL,
  PRIMARY KEY (item_id),
  KEY query_id (query_id)
);
CREATE TABLE IF NOT EXISTS trend_item (
  query_item_id INT NOT NULL,
  date BIGINT NOT NULL,
  bc FLOAT NOT NULL,
  PRIMARY KEY (query_item_id, date)
);
