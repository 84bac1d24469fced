#!/usr/bin/env bash
# Makes the stand-in server's certificate for every host in stubs/hosts, and a trust store
# holding it that the run's JVM trusts (-Djavax.net.ssl.trustStore).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stubs
[ -f $out/server.p12 ] && [ $out/server.p12 -nt stubs/hosts ] && exit 0
rm -rf $out; mkdir -p $out
san=$(awk '!/^#/ && NF>1 {printf "%sdns:%s", (n++ ? "," : ""), $2}' stubs/hosts),ip:127.0.0.1
keytool -genkeypair -keystore $out/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit \
  -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" -ext "SAN=$san" 2>/dev/null
keytool -exportcert -keystore $out/server.p12 -storepass changeit -alias server -file $out/server.crt 2>/dev/null
keytool -importcert -noprompt -keystore $out/trust.p12 -storetype PKCS12 -storepass changeit \
  -alias server -file $out/server.crt 2>/dev/null
