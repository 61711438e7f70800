#!/bin/sh
# Resource step of the build (run by Maven in generate-sources, from the project root):
# unpacks the AARs that maven-dependency-plugin copied, puts their classes into target/classes
# (test AARs into target/test-classes), and has aapt 1 package the app's and the libraries'
# resources, and the app's assets, into target/resources.ap_ with an R class for every library and for
# com.talnefen.popuprate in target/gen. The app's own R is the given R.java: aapt's copy is dropped.
set -e
cd "$(dirname "$0")/../.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/gen"
mkdir -p "$T/aar-x" "$T/gen" "$T/classes" "$T/test-classes"
RES=""
PKGS="com.talnefen.popuprate"
for dir in aar aar-test; do
  [ -d "$T/$dir" ] || continue
  for aar in "$T/$dir"/*.aar; do
    name=$(basename "$aar" .aar)
    x="$PWD/$T/aar-x/$name"
    src="$PWD/$aar"
    mkdir -p "$x"
    (cd "$x" && jar xf "$src")
    if [ "$dir" = aar ]; then out="$T/classes"; else out="$T/test-classes"; fi
    [ -f "$x/classes.jar" ] && (cd "$out" && jar xf "$x/classes.jar")
    # material is there for its classes only: its resources need a newer aapt.
    if [ -d "$x/res" ] && [ "$name" != material ]; then
      # aapt 1 rejects <id name="..."/> in library values.
      find "$x/res" -path '*values*' -name '*.xml' -exec \
        sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
      RES="$RES -S $x/res"
      PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)"
    fi
  done
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES --auto-add-overlay \
  -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/gen" --extra-packages "$PKGS"
rm -f "$T/gen/ru/evlaro/apps/socionet/R.java"
