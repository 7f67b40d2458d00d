#!/bin/bash
# Starts the server from the build's output (classes + target/lib). Build first (README).
# Usage: server/run.sh -path <dir holding config/ and logs/> [-debug] [-help] [-activate location,tenant,serial]
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
if [ ! -f "$HERE/target/classes/com/evleren/operatorpanel/server/ISymphonyServer.class" ]; then
  echo "The server is not built yet: run the build command from README.md first." >&2; exit 1
fi
exec "$JAVA" ${JAVA_OPTS} -cp "$HERE/target/classes:$HERE/target/lib/*" com.evleren.operatorpanel.server.ISymphonyServer "$@"
