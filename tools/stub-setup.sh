#!/bin/bash
# Prepares the stub content server (stubs/server) for the tests and the start command; run from
# the project root (Maven runs it in generate-test-resources). Writes target/stub/:
#   hosts           every host named in src/main/java and stubs/server mapped to 127.0.0.1
#                   (given to the JVM as -Djdk.net.hosts.file)
#   keystore.jks    the server's self-signed key pair naming all those hosts (password changeit)
#   truststore.jks  its certificate (-Djavax.net.ssl.trustStore, password changeit)
#   server.pem      the same certificate for curl --cacert
# The key pair is made again only when the list of hosts changes.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stub
mkdir -p "$out"

hosts=$( { grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java stubs/server | sed -E 's#^https?://##'
           echo localhost; uname -n; } | grep -E '^[A-Za-z0-9]' | grep -vE '^[0-9.]+$' | sort -u )

new_hosts=$(for h in $hosts; do echo "127.0.0.1 $h"; done)
if [ -f "$out/hosts" ] && [ -f "$out/keystore.jks" ] && [ -f "$out/truststore.jks" ] && [ -f "$out/server.pem" ] \
   && [ "$(cat "$out/hosts")" = "$new_hosts" ]; then
    exit 0
fi

keytool=keytool
command -v keytool >/dev/null || keytool="$JAVA_HOME/bin/keytool"
rm -f "$out/keystore.jks" "$out/truststore.jks" "$out/server.pem" "$out/keytool.log"
trap 'cat "$out/keytool.log" >&2' ERR
san="ip:127.0.0.1"
for h in $hosts; do san="$san,dns:$h"; done
"$keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" \
    -ext "SAN=$san" -storetype JKS -keystore "$out/keystore.jks" -storepass changeit -keypass changeit 2>>"$out/keytool.log"
"$keytool" -exportcert -rfc -alias stub -keystore "$out/keystore.jks" -storepass changeit -file "$out/server.pem" 2>>"$out/keytool.log"
"$keytool" -importcert -noprompt -alias stub -file "$out/server.pem" -storetype JKS \
    -keystore "$out/truststore.jks" -storepass changeit >/dev/null 2>>"$out/keytool.log"
echo "$new_hosts" > "$out/hosts"
echo "stub-setup: $(echo "$hosts" | wc -l) hosts, key pair and trust store in $out"
