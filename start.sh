#!/usr/bin/env bash
# Starts the app here: serves stubs/server on 127.0.0.1:8765, then launches SplashActivity under
# Robolectric (StartTest), which runs into MainActivity and leaves pictures under target/start/.
set -euo pipefail
cd "$(dirname "$0")"
python3 -m http.server 8765 --bind 127.0.0.1 --directory stubs/server >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=StartTest -Dstart.server=http://127.0.0.1:8765
