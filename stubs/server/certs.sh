#!/usr/bin/env bash
# Stand-in server certificate: makes the self-signed key store of the stand-in platform server
# (stubs/server) and the trust store that the tests and starts use, for every name in the hosts file.
# Usage: certs.sh KEYTOOL OUTDIR. The build runs it before the tests; it does nothing while OUTDIR's
# trust store is newer than the hosts file.
set -euo pipefail
keytool=$1; out=$2; hosts="$(dirname "$0")/hosts"; pass=stand-in
[ "$out/trust.p12" -nt "$hosts" ] && exit 0
mkdir -p "$out"; rm -f "$out/server.p12" "$out/trust.p12"
san=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' "$hosts")
"$keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=platform stand-in" \
    -ext "SAN=$san,ip:127.0.0.1" -keystore "$out/server.p12" -storetype PKCS12 -storepass $pass -keypass $pass
"$keytool" -exportcert -alias server -keystore "$out/server.p12" -storepass $pass -file "$out/server.crt"
"$keytool" -importcert -noprompt -alias server -file "$out/server.crt" -keystore "$out/trust.p12" \
    -storetype PKCS12 -storepass $pass
