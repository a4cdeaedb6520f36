#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied: their classes into
# target/classes (test-only ones into target/test-classes), their resources for Debian's aapt,
# which then makes R for the app and every AAR package and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar/x"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for aar in "$t"/aar/test/*.aar; do
  n=$(basename "$aar" .aar); d=$t/aar/x/$n
  unzip -qo "$aar" -d "$d"
  out=$t/test-classes
  if [ -f "$t/aar/main/$n.aar" ]; then
    out=$t/classes
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
done
# What aapt 1 can't read in newer AARs: bare <id/> items, formats on redeclared android: attrs,
# forward @id/ references in layouts.
find "$t/aar/x" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
find "$t/aar/x" -path '*/res/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$fw" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.torratix.ylcx
PROPS
