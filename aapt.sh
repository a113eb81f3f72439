#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar, links the app's and their resources with Debian's
# aapt into R classes and a resource APK, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar-x" "$T/r-gen" && mkdir -p "$T/aar-x" "$T/r-gen" "$T/classes"
RES=() PKGS=()
for aar in "$T"/aar/*.aar; do
  x=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$x"
  [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$T/classes"
  if [ -d "$x/res" ]; then
    RES+=(-S "$x/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -J "$T/r-gen" -F "$T/app.apk" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
javac -nowarn -d "$T/classes" $(find "$T/r-gen" -name R.java)
mkdir -p "$T/classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/app.apk" \
  > "$T/classes/com/android/tools/test_config.properties"
