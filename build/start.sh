#!/bin/sh
# Starts one app as its users run it here: builds everything, starts the stand-in server in the
# background, launches the app's launcher activity under Robolectric (build/launcher), stops the server.
# Usage: build/start.sh position|phonelocation
set -e
app=$1
cd "$(dirname "$0")/.."
mvn -B -q install -DskipTests
mvn -B -q -f stubs/server/pom.xml dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "stubs/server/target/classes:$(cat stubs/server/target/classpath.txt)" stub.server.StubServer 18080 2>/dev/null &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -B -q -f "$app/pom.xml" exec:exec@launch
