#!/bin/bash
# Starts the licence-server stand-in (it refuses every activation) from the build's output (build first: README).
# Usage: stubs/licence-server/run.sh [port (default 49997)]
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
if [ ! -f "$HERE/target/classes/com/evleren/operatorpanel/stubs/licence/LicenceServer.class" ]; then
  echo "The stand-in is not built yet: run the build command from README.md first." >&2; exit 1
fi
exec "$JAVA" ${JAVA_OPTS} -cp "$HERE/target/classes" com.evleren.operatorpanel.stubs.licence.LicenceServer "$@"
