-- Accounts for tests on this machine: root with an empty password over TCP (condor.conf's defaults)
-- and the account that EclipseDSRepair names.
ALTER USER 'root'@'localhost' IDENTIFIED VIA unix_socket OR mysql_native_password USING PASSWORD('');
CREATE USER IF NOT EXISTS 'db_user'@'localhost' IDENTIFIED BY 'db_password';
CREATE USER IF NOT EXISTS 'db_user'@'127.0.0.1' IDENTIFIED BY 'db_password';
GRANT ALL PRIVILEGES ON *.* TO 'db_user'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'db_user'@'127.0.0.1';
FLUSH PRIVILEGES;
