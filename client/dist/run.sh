#!/bin/bash
# Starts the operator panel client (Eclipse RCP on Equinox) from the bundles that the build gathered into
# client/dist/target/rcp/plugins. Build first (README). Needs an X display (DISPLAY; under Xvfb see README).
# Usage: client/dist/run.sh [more Eclipse args, e.g. -clearPersistedState]   (JAVA_HOME, JAVA_OPTS, WORK optional)
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=${PLUGINS:-$HERE/target/rcp/plugins}
WORK=${WORK:-$HERE/work}          # configuration/ (config.ini + OSGi cache) and workspace/ (-data: preferences, workbench state)
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java
if ! ls "$PLUGINS"/ClientRCP-*.jar >/dev/null 2>&1; then
  echo "The client is not built: run the build command from README.md first." >&2; exit 1
fi
mkdir -p "$WORK/configuration"

bundles=""
for j in "$PLUGINS"/*.jar; do
  case "$(basename "$j")" in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;  # framework and launcher: not bundles to install
    org.apache.felix.scr-*)                            s="@1:start" ;;  # Declarative Services first
    org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s="@2:start" ;;
    org.eclipse.core.runtime-*)                        s="@start" ;;
    DialAPIPlugin-*)                                   s="@start" ;;   # its Activator starts the dial API listener
    *)                                                 s="" ;;          # the rest: installed, activated lazily
  esac
  bundles="$bundles,reference:file:$j$s"
done

{ echo "osgi.bundles=${bundles#,}" | sed 's/,/,\\\n  /g'
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.framework=file:$(ls "$PLUGINS"/org.eclipse.osgi-*.jar)"
  echo "eclipse.application=ClientRCP.application"
  echo "eclipse.product=ClientRCP.product"
} > "$WORK/configuration/config.ini"

# the launcher (not `java -jar org.eclipse.osgi.jar`) exits with the application's exit code
exec "$JAVA" ${JAVA_OPTS} -jar "$(ls "$PLUGINS"/org.eclipse.equinox.launcher-*.jar)" -install "$(dirname "$PLUGINS")" \
  -configuration "$WORK/configuration" -data "$WORK/workspace" -clean -consoleLog "$@"
