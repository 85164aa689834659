#!/usr/bin/env bash
# Builds Bribelor with its stand-in of the game and starts it; arguments go to the game (--server),
# and -D options to the JVM (-Dbribelor.debug=true).
set -euo pipefail
cd "$(dirname "$0")"
if [ -z "${JAVA_HOME:-}" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -q 'version "25'; then
  for dir in /usr/lib/jvm/*25*; do
    if [ -x "$dir/bin/javac" ]; then export JAVA_HOME="$dir"; break; fi
  done
fi
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
jvm=()
game=()
for arg in "$@"; do
  case "$arg" in
    -D*) jvm+=("$arg") ;;
    *) game+=("$arg") ;;
  esac
done
exec "$JAVA_HOME/bin/java" "${jvm[@]}" -cp "target/classes:$(cat target/classpath.txt)" host.Launcher "${game[@]}"
