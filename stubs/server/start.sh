#!/bin/bash
# Starts the stub server (StubServer.java: a stand-in for the maker's servers) in the background on
# 127.0.0.1:80 and :443, unless it is already up. Makes its TLS key pair and the trust store the test
# JVM uses when they are missing. Log: target/stub-server.log. Stop it with stop.sh.
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
T="$(cd "$DIR/../.." && pwd)/target"
PID="$T/stub-server.pid"
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if [ -f "$PID" ] && kill -0 "$(cat "$PID")" 2>/dev/null; then
	echo "stub server already up (pid $(cat "$PID"))"; exit 0
fi
if up 80 && up 443; then
	echo "ports 80 and 443 already answer (not this script's server); not starting another"; exit 0
fi
mkdir -p "$T/stub-server"
if [ ! -f "$T/stub-server/StubServer.class" ] || [ "$DIR/StubServer.java" -nt "$T/stub-server/StubServer.class" ]; then
	javac -d "$T/stub-server" "$DIR/StubServer.java" || exit 1
fi
if [ ! -f "$T/stub-keystore.jks" ] || [ ! -f "$T/stub-trust.jks" ]; then
	rm -f "$T/stub-keystore.jks" "$T/stub-trust.jks" "$T/stub.cer"
	SAN=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$DIR/../hosts")
	keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext "SAN=$SAN" \
		-keystore "$T/stub-keystore.jks" -storepass stubpass -keypass stubpass &&
	keytool -exportcert -rfc -alias stub -keystore "$T/stub-keystore.jks" -storepass stubpass -file "$T/stub.cer" &&
	keytool -importcert -noprompt -alias stub -file "$T/stub.cer" -keystore "$T/stub-trust.jks" -storepass stubpass || exit 1
fi
nohup java -Djava.awt.headless=true -cp "$T/stub-server" StubServer "$DIR" "$T/stub-keystore.jks" >> "$T/stub-server.log" 2>&1 &
echo $! > "$PID"
for i in $(seq 100); do
	if up 80 && up 443; then echo "stub server up (pid $(cat "$PID"))"; exit 0; fi
	kill -0 "$(cat "$PID")" 2>/dev/null || break
	sleep 0.1
done
echo "stub server did not start; see $T/stub-server.log"; kill "$(cat "$PID")" 2>/dev/null; rm -f "$PID"; exit 1
