#!/bin/bash
# Usage: android-res.sh <basedir> <builddir> <appPackage>
# Reads target/aars-compile.txt / target/aars-test.txt (written by dependency:build-classpath),
# unpacks AARs, puts their classes on the class path (target/classes, target/test-classes),
# runs Debian aapt to produce R.java (+ the AARs' packages and those in r-packages.txt) and the resource apk (with
# src/main/assets as its assets), and writes
# com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASE=$1; T=$2; PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk
AAR_DIR=$T/aar; GEN=$T/generated-sources/r
mkdir -p "$AAR_DIR" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
split() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
compile_aars=$(split "$T/aars-compile.txt")
test_aars=$(split "$T/aars-test.txt")
RES_ARGS=(); EXTRA=()
unpack() { # $1 aar, $2 classes dest
  local d="$AAR_DIR/$(basename "$1" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    # AAPT2-only syntax -> aapt1: <id name=x/> shorthand; format= on android: attr refs
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/ s# format="[^"]*"##'
      # aapt1 has no forward references to ids: @id/x -> @+id/x in layouts etc.
      grep -rlZ '"@id/' "$d/res" | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g' || true
    fi
  fi
  # classes + Kotlin module metadata (needed for top-level/extension functions) + services
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -q -o "$j" '*.class' 'META-INF/*.kotlin_module' 'META-INF/services/*' -x 'META-INF/versions/*' -d "$2" || [ $? -eq 11 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $compile_aars; do unpack "$a" "$T/classes"; done
for a in $test_aars; do
  grep -qxF "$a" <(echo "$compile_aars") || unpack "$a" "$T/test-classes"
done
EXTRA+=($(cat "$BASE/src/build/r-packages.txt"))
extra=$(IFS=:; echo "${EXTRA[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
  -I "$FW" -J "$GEN" --extra-packages "$extra" \
  -F "$T/app.ap_"
set +x
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$PKG
P
