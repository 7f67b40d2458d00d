#!/bin/bash
# Starts the chat server for runs and tests: Debian's prosody with prosody/prosody.cfg.lua on
# 127.0.0.1:23222 (domain localhost), in the background, with the accounts operator1 and operator2
# (password "secret"), who see each other through the shared group in groups.txt.
# Usage: prosody/run.sh [stop]     (PROSODY_DATA: data folder, default /tmp/operatorpanel-prosody)
set -e
export PROSODY_CONFIG_DIR=$(cd "$(dirname "$0")" && pwd)
export PROSODY_DATA=${PROSODY_DATA:-/tmp/operatorpanel-prosody}
CFG=$PROSODY_CONFIG_DIR/prosody.cfg.lua
if [ -f "$PROSODY_DATA/prosody.pid" ] && kill -0 "$(cat "$PROSODY_DATA/prosody.pid")" 2>/dev/null; then
  [ "$1" = stop ] && kill "$(cat "$PROSODY_DATA/prosody.pid")"
  exit 0
fi
[ "$1" = stop ] && exit 0
mkdir -p "$PROSODY_DATA"
for user in operator1 operator2; do
  prosodyctl --config "$CFG" register "$user" localhost secret >/dev/null
done
nohup prosody --config "$CFG" >"$PROSODY_DATA/prosody.out" 2>&1 &
for i in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/23222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start: see $PROSODY_DATA/prosody.out" >&2; exit 1
