#!/usr/bin/env bash
# Prepares Android library AARs and app resources for a Maven build without the Android SDK.
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every
# AAR of the project (all scopes) into $TARGET/aar-files.
#
#   android-prepare.sh TARGET MANIFEST APP_RES_DIR FRAMEWORK_RES_APK [APP_ASSETS_DIR]
#
# Produces:
#   TARGET/aars/<group.artifact-version>/   each AAR unpacked (its res/ patched for aapt v1)
#   TARGET/classes/                         classes.jar (+ libs/*.jar) of every AAR, unzipped
#   TARGET/generated-sources/r/             R.java of the app package and of every AAR with an R.txt
#   TARGET/resources.ap_                    resource apk (binary manifest + resources.arsc + res/)
#   TARGET/aapt/R.txt                       symbols of the linked resource table
set -euo pipefail

TARGET=$1
MANIFEST=$2
APP_RES=$3
FRAMEWORK=$4
APP_ASSETS=${5:-}

AAR_FILES="$TARGET/aar-files"
AARS="$TARGET/aars"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/r"
WORK="$TARGET/aapt"
APK="$TARGET/resources.ap_"

command -v aapt >/dev/null 2>&1 || { echo "android-prepare: aapt not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null 2>&1 || { echo "android-prepare: unzip not found (apt-get install -y unzip)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-prepare: $FRAMEWORK not found (apt-get install -y android-framework-res)" >&2; exit 1; }
[ -d "$AAR_FILES" ] || { echo "android-prepare: $AAR_FILES missing (maven-dependency-plugin copy-dependencies did not run)" >&2; exit 1; }

rm -rf "$AARS" "$GEN" "$WORK" "$APK"
mkdir -p "$AARS" "$CLASSES" "$GEN" "$WORK"

# 1. Unpack every AAR, and put its classes (classes.jar and libs/*.jar) into target/classes,
#    which is on the compile and the test class path of this module.
for f in "$AAR_FILES"/*.aar; do
  [ -e "$f" ] || continue
  d="$AARS/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"
  done
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"
# The copies are not kept: the next build copies them again, so a changed dependency set leaves no stale AAR.
rm -rf "$AAR_FILES"

# 2. Patch AAR resources that aapt v1 (Debian's aapt, linked against the API 29 framework-res.apk)
#    cannot compile:
#    a) AAPT2-only shorthand  <id name="x"/>  ->  <item type="id" name="x"/>
#    b) framework attributes newer than API 29 (android:lStar, ...):
#       in a <declare-styleable>, <attr name="android:X"/> becomes a local attr "android_X", so the
#       library's R.styleable.<Styleable>_android_X field still exists (it is never set: lStar came in API 31);
#       a style <item name="android:X"> is dropped.
aapt d resources "$FRAMEWORK" 2>/dev/null \
  | sed -n -E 's/.*spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+):.*/\1/p' | sort -u > "$WORK/framework-attrs.txt"
VALUES_FILES=$(find "$AARS" -path '*/res/values*' -name '*.xml' -type f)
OTHER_FILES=$(find "$AARS" -path '*/res/*' -name '*.xml' -type f -not -path '*/res/values*')
# shellcheck disable=SC2086
{ grep -ohE 'name="android:[A-Za-z0-9_]+"' $VALUES_FILES /dev/null | sed -E 's/name="android:([^"]+)"/\1/'
  grep -ohE '[[:space:]]android:[A-Za-z0-9_]+=' $OTHER_FILES /dev/null | sed -E 's/[[:space:]]android:([^=]+)=/\1/'
} | sort -u > "$WORK/used-attrs.txt" || true
comm -23 "$WORK/used-attrs.txt" "$WORK/framework-attrs.txt" > "$WORK/missing-attrs.txt"
SED_VALUES=(-e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g')
SED_OTHER=(-e 's#^##')
while read -r a; do
  [ -n "$a" ] || continue
  echo "android-prepare: android:$a is not in $(basename "$FRAMEWORK"): patched out of the AAR resources"
  SED_VALUES+=(-e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"float|integer|boolean|string|reference|color|dimension|fraction\"/>#g")
  SED_VALUES+=(-e "s#<item name=\"android:$a\"[^>]*>[^<]*</item>##g")
  SED_OTHER+=(-e "s#[[:space:]]android:$a=\"[^\"]*\"##g")
done < "$WORK/missing-attrs.txt"
# shellcheck disable=SC2086
[ -z "$VALUES_FILES" ] || sed -i -E "${SED_VALUES[@]}" $VALUES_FILES
# shellcheck disable=SC2086
[ -z "$OTHER_FILES" ] || [ ${#SED_OTHER[@]} -le 2 ] || sed -i -E "${SED_OTHER[@]}" $OTHER_FILES

# 3. One aapt v1 run: the app's res first (it wins), then every AAR's res as an overlay.
#    R.java for the app package (from the manifest) and for every AAR package with a non-empty R.txt.
RES_ARGS=()
[ -d "$APP_RES" ] && RES_ARGS+=(-S "$APP_RES")
ASSET_ARGS=()
[ -n "$APP_ASSETS" ] && [ -d "$APP_ASSETS" ] && ASSET_ARGS+=(-A "$APP_ASSETS")
PKGS=""
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then
    ASSET_ARGS+=(-A "$d/assets")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS="$PKGS${PKGS:+:}$pkg"
  fi
done

aapt package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" \
  ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"} \
  --extra-packages "$PKGS" \
  -J "$GEN" \
  --output-text-symbols "$WORK" \
  -F "$APK"

# 4. Check: every symbol an AAR expects (its R.txt) must exist in the linked table.
cut -d' ' -f2,3 "$WORK/R.txt" | sort -u > "$WORK/linked-symbols.txt"
missing=0
for d in "$AARS"/*/; do
  [ -s "$d/R.txt" ] || continue
  n=$(cut -d' ' -f2,3 "$d/R.txt" | sort -u | comm -23 - "$WORK/linked-symbols.txt" | wc -l)
  if [ "$n" -gt 0 ]; then
    echo "android-prepare: warning: $n symbols of $(basename "$d")/R.txt are not in the linked resources:" \
      "$(cut -d' ' -f2,3 "$d/R.txt" | sort -u | comm -23 - "$WORK/linked-symbols.txt" | head -5 | tr '\n' ' ')"
    missing=$((missing + n))
  fi
done
echo "android-prepare: $(ls "$AARS" | wc -l) AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $(echo "$PKGS" | tr ':' '\n' | wc -l) library packages, $missing missing symbols -> $APK"
