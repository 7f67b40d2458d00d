#!/bin/bash
# Starts the voice-mail agent stand-in from the build's output (build first: README).
# Usage: stubs/voicemail-agent/run.sh <spool dir> [port (default 51000)] [user name (default voicemail)] [password (default vmsecret)]
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
if [ ! -f "$HERE/target/classes/com/evleren/operatorpanel/stubs/voicemail/VoiceMailAgent.class" ]; then
  echo "The stand-in is not built yet: run the build command from README.md first." >&2; exit 1
fi
exec "$JAVA" ${JAVA_OPTS} -cp "$HERE/target/classes" com.evleren.operatorpanel.stubs.voicemail.VoiceMailAgent "$@"
