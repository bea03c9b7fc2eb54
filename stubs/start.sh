#!/usr/bin/env bash
# Starts the app: builds it, starts the ad server stand-in on the port that the app's setting
# names (8765) with a folder of ads, launches the app under Robolectric printing its log, then
# stops the server.  Usage: bash stubs/start.sh [ads folder, default stubs/ads; "none": no server]
set -euo pipefail
cd "$(dirname "$0")/.."
ads="${1:-stubs/ads}"
if [ "$ads" != none ]; then
  java stubs/jvm/adserver/AdServer.java "$ads" 8765 &
  server=$!
  trap 'kill $server 2>/dev/null' EXIT
fi
mvn -B -q test -Dtest=AppLauncher -Drobolectric.logging=stdout -Dsurefire.failIfNoSpecifiedTests=false
