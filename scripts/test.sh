#!/usr/bin/env bash
# Installs what the build and the backend need where it is missing, starts the backend stand-in
# on a fresh database, and runs the tests (or, with "start", the app: src/test/.../StartApp).
set -euo pipefail
cd "$(dirname "$0")/.."
missing=""
for tool in aapt:aapt unzip:unzip curl:curl; do
  command -v "${tool%%:*}" >/dev/null || missing="$missing ${tool#*:}"
done
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing="$missing android-framework-res"
if [ -n "$missing" ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
bash scripts/backend.sh start
trap 'bash scripts/backend.sh stop' EXIT
if [ "${1:-}" = start ]; then
  mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
else
  mvn -B test
fi
