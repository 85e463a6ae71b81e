#!/usr/bin/env bash
# Unpacks the AARs of a ':'-separated list (file $1) into module target dir $2: their classes
# (classes.jar, libs/*.jar) into $2/classes, so that the module's jar holds them; each AAR's
# manifest and res/ (made readable for aapt v1) into $2/aars/<name>.
set -euo pipefail
list=$1 target=$2
mkdir -p "$target/classes" "$target/aars"
IFS=: read -ra aars < "$list" || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir="$target/aars/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  rm -f "$target/classes/META-INF/MANIFEST.MF"
  [ -d "$dir/res" ] && python3 "$(dirname "$0")/normalize-res.py" "$dir/res"
done
exit 0
