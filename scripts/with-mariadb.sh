#!/usr/bin/env bash
# Runs a command (the tests) beside a MariaDB server of its own: on 127.0.0.1 at port 33306,
# with its data under target/mariadb, and the database and user that the tests' pool "maria"
# names (src/test/resources/db.properties). The server is stopped when the command ends.
# Needs Debian's mariadb-server.
set -euo pipefail
cd "$(dirname "$0")/.."
port=33306
dir="$PWD/target/mariadb"
rm -rf "$dir"
mkdir -p "$dir"
mariadb-install-db --no-defaults --datadir="$dir/data" --user="$(id -un)" \
	--auth-root-authentication-method=normal > "$dir/install.log" 2>&1
mariadbd --no-defaults --datadir="$dir/data" --socket="$dir/mariadb.sock" --pid-file="$dir/mariadb.pid" \
	--bind-address=127.0.0.1 --port=$port --user="$(id -un)" > "$dir/server.log" 2>&1 &
server=$!
trap 'kill $server; wait $server || true' EXIT
client="mariadb --no-defaults --socket=$dir/mariadb.sock -uroot"
for i in $(seq 60); do
	$client -e 'SELECT 1' > /dev/null 2>&1 && break
	sleep 1
done
$client <<'SQL'
CREATE DATABASE backend_test;
CREATE USER 'backend'@'127.0.0.1' IDENTIFIED BY 'backend';
GRANT ALL ON backend_test.* TO 'backend'@'127.0.0.1';
SQL
"$@"
