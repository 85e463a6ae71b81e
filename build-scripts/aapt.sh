#!/usr/bin/env bash
# Makes the app's R classes (app and every AAR package) and resources.ap_ with Debian's aapt, from
# src/main/res first and each AAR's res as overlays, with the merged manifest; then points
# Robolectric at them (com/android/tools/test_config.properties on the test class path).
# usage: aapt.sh PROJECT_ROOT APP_TARGET_DIR
set -euo pipefail
root=$1 target=$2
aars=("$root"/android-deps/target/aars/*)
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
manifests=() resdirs=() packages=()
for dir in "${aars[@]}"; do
  manifests+=("$dir/AndroidManifest.xml")
  if [ -d "$dir/res" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
python3 "$root/build-scripts/merge-manifests.py" "$root/src/main/AndroidManifest.xml" "$target/AndroidManifest.xml" "${manifests[@]}"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$target/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${resdirs[@]}" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
# src/main/assets join the apk here: aapt v1 refuses non-ASCII asset names
python3 - "$target/resources.ap_" "$root/src/main/assets" <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'a') as apk:
    for folder, _, files in os.walk(sys.argv[2]):
        for name in files:
            path = os.path.join(folder, name)
            apk.write(path, 'assets/' + os.path.relpath(path, sys.argv[2]))
PY
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$target/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=nes.emulator.game.maria
PROPS
