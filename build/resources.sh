#!/bin/bash
# Puts each AAR's classes on the class path (target/classes) and links the app's resources with
# every AAR's resources through Debian's aapt: R for com.JallaTia and for each AAR package, and
# the resources apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK="$1"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aars
RES=(-S src/main/res)
PKGS=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  if [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'; fi
    for jar in "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes -x 'META-INF/*'; fi
    done
  fi
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then PKGS+=("$pkg"); fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -A src/main/assets -I "$FRAMEWORK" -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_
