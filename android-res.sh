#!/bin/sh
# Run by exec-maven-plugin in generate-sources, from the project directory.
# Input: target/aars.txt = ':'-separated AAR paths (all scopes) from dependency:build-classpath.
#  1. unpacks every AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes;
#  2. links src/main/res + every library res/ with Debian's aapt into target/resources.ap_ and writes
#     R.java for the app and for every library package that has resources.
set -eu
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
set --                       # collects "-S <lib>/res" in Maven's dependency order
pkgs=
IFS=:
for aar in $(cat $T/aars.txt); do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    set -- "$@" -S "$d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
unset IFS
# aapt v1 rejects three things found in AGP-built AARs: <id name=".."/> (wants <item type="id" ..>),
# re-declared formats of framework attrs and forward references "@id/x" in layouts: make them "@+id/x".
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's/<id \(name="[^"]*"\) *\/>/<item type="id" \1\/>/g' \
  -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's/<attr \(name="android:[^"]*"\) format="[^"]*"/<attr \1/g' {} +
find $T/aar -path '*/res/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "$@" \
  -I "$FRAMEWORK_RES" -J $T/generated-sources/r --extra-packages "${pkgs#:}" -F $T/resources.ap_
