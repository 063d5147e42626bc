#!/usr/bin/env bash
# Starts the stand-in CMS and the app under Robolectric; screenshots go to target/screen.png and
# target/menu.png. Optional argument: a deep link such as member/1.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  net.caldetra.mea.AppLauncher "$@"
