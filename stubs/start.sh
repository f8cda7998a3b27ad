#!/usr/bin/env bash
# The start command (README, "Starting the app"): builds, then runs the app under Robolectric against
# the stand-in game server on a free loopback port, following the commands of standard input.
# BUILD_DIR picks the build directory (default target); arguments go to Maven (e.g. -o for offline).
set -euo pipefail
cd "$(dirname "$0")/.."
build="${BUILD_DIR:-$PWD/target}"
mvn -q -B "$@" test-compile -Dbuild.dir="$build" </dev/null >&2
mvn -q -B "$@" dependency:build-classpath -Dbuild.dir="$build" -Dmdep.outputFile="$build/driver.classpath" </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.graphicsMode=NATIVE -Dfile.encoding=UTF-8 \
    -Ddriver.out="$build" \
    -cp "$build/test-classes:$build/classes:$(cat "$build/driver.classpath"):$build/monitor/classes.jar" \
    stubhost.Driver
