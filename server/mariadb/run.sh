#!/bin/bash
# Starts the database of the server's database mode for runs and tests: Debian's MariaDB (mariadb-server) on
# 127.0.0.1:29533, its data in /tmp/operatorpanel-mariadb (MARIADB_DATA), in the background, with the schema
# server/runtime/db/schema.sql and the account operatorpanel (password "secret") that the server's JDBC URL
# names: jdbc:mysql://127.0.0.1:29533/star2star?user=operatorpanel&password=secret&useSSL=false
# Usage: server/mariadb/run.sh [stop]
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
DATA=${MARIADB_DATA:-/tmp/operatorpanel-mariadb}
PORT=29533
CLIENT="mariadb --no-defaults --socket=$DATA/mariadb.sock -uroot"
if [ -f "$DATA/mariadb.pid" ] && kill -0 "$(cat "$DATA/mariadb.pid")" 2>/dev/null; then
  [ "$1" = stop ] && kill "$(cat "$DATA/mariadb.pid")"
  exit 0
fi
[ "$1" = stop ] && exit 0
if [ ! -d "$DATA/db/mysql" ]; then
  mkdir -p "$DATA/db"
  mariadb-install-db --no-defaults --user="$(id -un)" --datadir="$DATA/db" --skip-test-db >"$DATA/install.out" 2>&1
fi
nohup mariadbd --no-defaults --user="$(id -un)" --datadir="$DATA/db" --bind-address=127.0.0.1 --port=$PORT \
  --socket="$DATA/mariadb.sock" --pid-file="$DATA/mariadb.pid" >"$DATA/mariadb.out" 2>&1 &
for i in $(seq 100); do
  if $CLIENT -e "SELECT 1" >/dev/null 2>&1; then
    $CLIENT <"$HERE/../runtime/db/schema.sql"
    $CLIENT -e "CREATE USER IF NOT EXISTS 'operatorpanel'@'127.0.0.1' IDENTIFIED BY 'secret';
      GRANT ALL ON star2star.* TO 'operatorpanel'@'127.0.0.1';"
    exit 0
  fi
  sleep 0.2
done
echo "MariaDB did not start: see $DATA/mariadb.out" >&2; exit 1
