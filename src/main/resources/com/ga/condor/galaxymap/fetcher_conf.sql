-- Table SATFetcher (Condor -fetcher) reads in the database named by server.conf.db (default
-- fetcher_conf): one row per query, run when active and lastrun + interval (seconds) has passed,
-- with a Fetcher.Type name or "twitter" as fetcher and the database the results go to.
CREATE TABLE IF NOT EXISTS query (
  id INT NOT NULL AUTO_INCREMENT,
  query VARCHAR(250) NOT NULL,
  fetcher VARCHAR(40) NOT NULL,
  `interval` BIGINT NOT NULL DEFAULT 86400,
  lastrun BIGINT NOT NULL DEFAULT 0,
  bing_market VARCHAR(10) NOT NULL DEFAULT '',
  geocode VARCHAR(100) NOT NULL DEFAULT '',
  video_sorting VARCHAR(30) NOT NULL DEFAULT '',
  `database` VARCHAR(64) NOT NULL,
  nr_results INT NOT NULL DEFAULT 10,
  depth INT NOT NULL DEFAULT 1,
  only_retweets TINYINT NOT NULL DEFAULT 0,
  fetch_followers TINYINT NOT NULL DEFAULT 0,
  active TINYINT NOT NULL DEFAULT 1,
  PRIMARY KEY (id)
);
