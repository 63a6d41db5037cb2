#!/bin/bash
# Developer check without Maven: links the resources into OUT/r and compiles every source into
# OUT/classes, printing javac's errors (all of them). Run `mvn -q generate-sources` once first.
# Usage: build/check.sh OUT
cd "$(dirname "$0")/.."
OUT=${1:-/tmp/check}
[ -f target/cp.txt ] || mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
rm -rf "$OUT"; mkdir -p "$OUT/r" "$OUT/classes"
RES=(-S src/main/res); PKGS=()
for d in target/aars/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && PKGS+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$OUT/r" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" || exit 1
find src/main/java stubs/src "$OUT/r" -name '*.java' | grep -v '\.[0-9]\.java$' > "$OUT/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$OUT/classes" \
  -cp "target/classes:$(cat target/cp.txt)" @"$OUT/files" 2>&1 | grep -v "^Note:"
