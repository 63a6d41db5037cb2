#!/bin/bash
# Makes the stand-in server's TLS keystore (the app's real back ends can't be had here, so a local
# stand-in answers for them). Usage: make-cert.sh KEYSTORE
# The JKS keystore (password changeit, alias standin, RSA 2048, 3650 days) holds a self-signed
# certificate whose SANs are every name in stubs/hosts plus IP:127.0.0.1. The same file serves as
# the JVM's trust store. It is made again when stubs/hosts is newer than it.
set -euo pipefail
keystore="${1:?usage: make-cert.sh KEYSTORE}"
hosts="$(dirname "$0")/hosts"
if [ -f "$keystore" ] && [ "$keystore" -nt "$hosts" ]; then
    exit 0
fi
san=$(awk '!/^[[:space:]]*#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "DNS:%s,", $i }' "$hosts")
mkdir -p "$(dirname "$keystore")"
rm -f "$keystore"
if ! out=$(keytool -genkeypair -noprompt -keystore "$keystore" -storetype JKS \
        -storepass changeit -keypass changeit -alias standin \
        -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=stand-in server" -ext "SAN=${san}IP:127.0.0.1" 2>&1); then
    echo "$out" >&2
    exit 1
fi
echo "made $keystore"
