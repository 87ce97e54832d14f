#!/bin/bash
# Stops the stub server that start.sh started, by the process id in its pid file.
PID="$(cd "$(dirname "${BASH_SOURCE[0]}")/../.." && pwd)/target/stub-server.pid"
if [ -f "$PID" ] && kill "$(cat "$PID")" 2>/dev/null; then
	for i in $(seq 50); do kill -0 "$(cat "$PID")" 2>/dev/null || break; sleep 0.1; done
	echo "stub server stopped"
else
	echo "stub server not running"
fi
rm -f "$PID"
