#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt: R classes (the app's and each AAR's) and the resource APK,
# puts each AAR's classes on the class path, and writes Robolectric's test config.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets-empty"
resargs=(); pkgs=()
for f in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
for d in "$aars"/*/; do
  d=${d%/}; name=$(basename "$d")
  case "$name" in monitor-*) dest=$target/test-classes ;; *) dest=$target/classes ;; esac
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.unzipped" ]; then
    unzip -qo "$d/classes.jar" -d "$dest"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
    touch "$d/.unzipped"
  fi
  case "$name" in monitor-*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$name" in
    *-28.0.0) [ -n "$pkg" ] && pkgs+=("$pkg") ;;   # old support library: its R from androidx's resources
    *) if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
         resargs+=(-S "$d/res")
         [ -n "$pkg" ] && pkgs+=("$pkg")
       fi ;;
  esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=$base/src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" -A "$assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.dorsalix.mellat
CFG
