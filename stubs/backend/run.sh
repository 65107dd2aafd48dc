#!/bin/bash
# Backend stand-in for the app's servers (tests and the start command): makes the certificate,
# compiles the server and runs it in the foreground on 127.0.0.1:80 (http) and :443 (https).
# Usage: bash stubs/backend/run.sh <data.json>   (extra JVM options in env BACKEND_OPTS,
# e.g. BACKEND_OPTS="-Dbackend.http=18080 -Dbackend.https=18443")
set -e
cd "$(dirname "$0")/../.."
data="${1:?usage: run.sh <data.json>}"
out=target/backend
hosts=stubs/backend/hosts
mkdir -p "$out"

# Certificate: self-signed, its SANs every host in the hosts file plus localhost and 127.0.0.1.
# Made again when the hosts file is newer than the keystore.
if [ ! -f "$out/keystore.p12" ] || [ "$hosts" -nt "$out/keystore.p12" ]; then
    rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/backend.cer"
    san=$(awk '!/^#/ && $1 == "127.0.0.1" { printf "dns:%s,", $2 }' "$hosts")
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=backend stand-in" -ext "SAN=${san}dns:localhost,ip:127.0.0.1" \
        -storetype PKCS12 -keystore "$out/keystore.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
    keytool -exportcert -rfc -alias backend -keystore "$out/keystore.p12" -storetype PKCS12 \
        -storepass changeit -file "$out/backend.cer" >/dev/null 2>&1
    keytool -importcert -noprompt -alias backend -file "$out/backend.cer" -storetype PKCS12 \
        -keystore "$out/truststore.p12" -storepass changeit >/dev/null 2>&1
fi

rm -rf "$out/classes"
mkdir -p "$out/classes"
javac -encoding UTF-8 -nowarn -d "$out/classes" stubs/backend/*.java

# shellcheck disable=SC2086
exec java -Dfile.encoding=UTF-8 -Dbackend.keystore="$out/keystore.p12" $BACKEND_OPTS \
    -cp "$out/classes" Backend "$data"
