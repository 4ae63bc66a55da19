#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks every AAR that target/aars holds: its classes go into
# target/classes (on both class paths), its res into one aapt run with the app's own res, which
# makes R for net.fenrelix.wifi, net.fenrelix.charge and each AAR's package, and the resource APK
# that Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S src/main/res) packages=net.fenrelix.charge
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  packages+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # aapt v1 reads neither <id name="x"/>, nor a format on a platform attr, nor API 31's lStar.
  find "$d/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
    -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' {} +
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
  --custom-package net.fenrelix.wifi --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=net.fenrelix.wifi
EOF
