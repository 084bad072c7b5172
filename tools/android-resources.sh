#!/usr/bin/env bash
# Generates R.java (app + every library package that has resources) and a
# binary resource package (resources.ap_) for Robolectric, using Debian's aapt
# (package "aapt") against API 29's framework-res.apk (package
# "android-framework-res"). Then writes Robolectric's test_config.properties.
#
# usage: android-resources.sh <project basedir> <build dir>
set -euo pipefail
BASE=$(cd "$1" && pwd)
BUILD=$2
mkdir -p "$BUILD"; BUILD=$(cd "$BUILD" && pwd)
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS=$BUILD/aars
GEN=$BUILD/generated-sources/r
OUT=$BUILD/robolectric
CLASSES=$BUILD/classes
rm -rf "$GEN" "$OUT" "$AARS"; mkdir -p "$GEN" "$OUT" "$AARS" "$CLASSES"

extract() { # extract <zip> <dest dir> [entries...]; unzip's exit code 11 = "no such entries": fine
  local zip=$1 dest=$2; shift 2
  unzip -qo "$zip" "$@" -d "$dest" || [ $? -eq 11 ]
}

# 1. each AAR (copied by maven-dependency-plugin into aar-files/) into aars/<name>/,
#    and its classes.jar (plus libs/*.jar) into target/classes
for aar in "$BUILD"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$AARS/$name"
  case $name in
    # the old support library: ARouter's navigation() needs its classes, not its resources
    com.android.support.*) extract "$aar" "$AARS/$name" 'classes.jar' ;;
    *) extract "$aar" "$AARS/$name" 'classes.jar' 'libs/*' 'AndroidManifest.xml' 'R.txt' 'res/*' 'assets/*' ;;
  esac
  # AAR resources are written for aapt2; aapt (v1) wants <item type="id"> for <id>
  if [ -d "$AARS/$name/res" ]; then
    find "$AARS/$name/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  for jar in "$AARS/$name"/classes.jar "$AARS/$name"/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$CLASSES" -x 'META-INF/MANIFEST.MF'
  done
done

res_args=(-S "$BASE/src/main/res")
extra=()
# every unpacked AAR: one directory holding its AndroidManifest.xml
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  if [ -s "$dir/R.txt" ] || { [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; }; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done < <(find "$AARS" -name AndroidManifest.xml | sort)

extra_pkgs=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
echo "aapt: ${#res_args[@]} -S args; extra packages: $extra_pkgs"

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

# --auto-add-overlay: later -S directories may add resources, the first one wins on clashes
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra_pkgs" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"

# Robolectric 4.18.1 (DefaultManifestFactory) reads only these three keys; assets come from the
# resources.ap_ (aapt -A above), so android_merged_assets is not needed
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=com.quasanor.composed
PROPS
