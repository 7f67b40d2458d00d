#!/bin/bash
# Starts the operator panel client (Eclipse RCP on Equinox) from the p2 install that the build made of the gathered
# bundles in client/dist/target/rcp (plugins/, configuration/ with p2's bundles.info, p2/). Build first (README).
# Needs an X display (DISPLAY; under Xvfb see README).
# Usage: client/dist/run.sh [more Eclipse args, e.g. -clearPersistedState]   (JAVA_HOME, JAVA_OPTS, WORK optional)
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=${PLUGINS:-$HERE/target/rcp/plugins}
WORK=${WORK:-$HERE/work}          # configuration/ (config.ini + OSGi cache) and workspace/ (-data: preferences, workbench state)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
if ! ls "$PLUGINS"/ClientRCP_*.jar >/dev/null 2>&1; then
  echo "The client is not built: run the build command from README.md first." >&2; exit 1
fi
mkdir -p "$WORK/configuration"
INSTALL=$(dirname "$PLUGINS")      # the p2 install that the build made (profile ClientProfile, data area p2/)
jar() { ls "$PLUGINS"/$1_*.jar | sort -V | tail -1; }

# simple configurator starts the bundles of the install's bundles.info, which p2 writes (and rewrites on an update)
{ echo "osgi.bundles=reference:file:$(jar org.eclipse.equinox.simpleconfigurator)@1:start"
  echo "org.eclipse.equinox.simpleconfigurator.configUrl=file:$INSTALL/configuration/org.eclipse.equinox.simpleconfigurator/bundles.info"
  echo "osgi.framework.extensions=reference:file:$(jar org.eclipse.osgi.compatibility.state)"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework=file:$(jar org.eclipse.osgi)"
  echo "eclipse.application=ClientRCP.application"
  echo "eclipse.product=ClientRCP.product"
  echo "eclipse.p2.profile=ClientProfile"
  echo "eclipse.p2.data.area=file:$INSTALL/p2"
  echo "osgi.configuration.cascaded=false"   # this area alone: else p2 takes the install for a shared one
} > "$WORK/configuration/config.ini"

# the launcher (not `java -jar org.eclipse.osgi.jar`) exits with the application's exit code; 23 is the workbench's
# restart (as after an update), which a native launcher would carry out: start again
rc=23
while [ $rc = 23 ]; do
  rc=0
  "$JAVA" ${JAVA_OPTS} -jar "$(jar org.eclipse.equinox.launcher)" -install "$INSTALL" \
    -configuration "$WORK/configuration" -data "$WORK/workspace" -clean -consoleLog "$@" || rc=$?
done
exit $rc
