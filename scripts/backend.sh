#!/usr/bin/env bash
# Starts the backend stand-in (stubs/parse-server: parse-server on Debian's PostgreSQL, loopback
# only) on a fresh database, installing what is missing; "stop" stops it.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
data=$root/.backend
pgbin=/usr/lib/postgresql/15/bin
pgport=55432

as_postgres() {
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

stop() {
  if [ -f "$data/server.pid" ]; then
    pid=$(cat "$data/server.pid")
    kill "$pid" 2>/dev/null || true
    for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -9 "$pid" 2>/dev/null || true
    rm -f "$data/server.pid"
  fi
  if [ -f "$data/pg/postmaster.pid" ]; then
    as_postgres $pgbin/pg_ctl -D "$data/pg" -m fast -w stop >/dev/null || true
  fi
}

start() {
  if [ ! -x $pgbin/initdb ]; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql-15
  fi
  if [ ! -d "$root/stubs/parse-server/node_modules/parse-server" ]; then
    (cd "$root/stubs/parse-server" && npm ci --no-audit --no-fund)
  fi
  stop
  rm -rf "$data"
  mkdir -p "$data/pg" "$data/pg-run"
  [ "$(id -u)" = 0 ] && chown postgres "$data/pg" "$data/pg-run"
  as_postgres $pgbin/initdb -D "$data/pg" -U postgres --auth=trust >/dev/null
  as_postgres $pgbin/pg_ctl -D "$data/pg" -l "$data/pg-run/postgres.log" -w \
    -o "-p $pgport -k $data/pg-run -c listen_addresses=127.0.0.1" start >/dev/null
  psql -q -h 127.0.0.1 -p $pgport -U postgres -c "CREATE ROLE spectrum LOGIN PASSWORD 'spectrum'" \
    -c "CREATE DATABASE spectrum OWNER spectrum"
  psql -q -h 127.0.0.1 -p $pgport -U spectrum -d spectrum -f "$root/stubs/parse-server/array-operators.sql"

  url=$(sed -n 's/.*name="parse_server_url"[^>]*>\([^<]*\)<.*/\1/p' "$root/src/main/res/values/settings.xml")
  (cd "$data" && { DATABASE_URI="postgres://spectrum:spectrum@127.0.0.1:$pgport/spectrum" \
    nohup node "$root/stubs/parse-server/server.js" > "$data/server.log" 2>&1 & echo $! > "$data/server.pid"; })
  for _ in $(seq 60); do
    # another server on the same port would answer too: this one must still be running
    kill -0 "$(cat "$data/server.pid")" 2>/dev/null || break
    if grep -q "^parse-server on" "$data/server.log" && curl -sf "${url}health" >/dev/null; then
      echo "backend ready at $url"
      return
    fi
    sleep 1
  done
  cat "$data/server.log"
  echo "backend did not start" >&2
  exit 1
}

case "${1:-start}" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 [start|stop]" >&2; exit 2 ;;
esac
