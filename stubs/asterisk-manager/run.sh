#!/bin/bash
# Starts the Asterisk manager-interface stand-in from the build's output (build first: README).
# Usage: stubs/asterisk-manager/run.sh [port (default 5038)] [starting-state file (default: the shipped pbx.conf)]
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
if [ ! -f "$HERE/target/classes/com/evleren/operatorpanel/stubs/asterisk/ManagerServer.class" ]; then
  echo "The stand-in is not built yet: run the build command from README.md first." >&2; exit 1
fi
exec "$JAVA" ${JAVA_OPTS} -cp "$HERE/target/classes" com.evleren.operatorpanel.stubs.asterisk.ManagerServer "$@"
