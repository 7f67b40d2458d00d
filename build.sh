#!/bin/bash
# Builds everything (server, stand-ins, client bundles) and runs all tests; the SWT tests run under Xvfb.
# Needs the Debian packages that .ci/run installs (xvfb, GTK, WebKitGTK, prosody, MariaDB).
set -e
cd "$(dirname "$0")"
# the chat server (Debian's prosody) that the chat tests log in to
prosody/run.sh
exec xvfb-run -a -s "-screen 0 1280x1024x24 -nolisten tcp" mvn -B -ntp -q verify "$@"
