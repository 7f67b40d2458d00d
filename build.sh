#!/bin/bash
# Builds everything (server, stand-ins, client bundles) and runs all tests; the SWT tests run under Xvfb.
set -e
cd "$(dirname "$0")"
exec xvfb-run -a -s "-screen 0 1280x1024x24 -nolisten tcp" mvn -B -ntp -q verify "$@"
