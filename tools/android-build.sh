#!/usr/bin/env bash
# Android build step, run by Maven before compiling: explodes the androidx AARs that Maven copied to
# target/aar, puts their classes in target/classes, and runs Debian's aapt over the app's resources and
# theirs. It writes R in target/generated-sources/r, the resource apk in target/resources.ap_, and the
# test_config.properties that tells Robolectric where both are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar-x" && mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(); pkgs=()
for aar in "$t"/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d" && (cd "$d" && jar xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && jar xf "$d/classes.jar"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # Debian's aapt knows neither <id name=…/> nor android:lStar (API 31)
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' -e 's/android:lStar/android_lStar/g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$t/test-classes/com/android/tools/test_config.properties"
