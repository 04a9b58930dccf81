#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (maven-antrun-plugin), from the project root.
# Input: the AARs/apklibs that maven-dependency-plugin copied to
# $TARGET/aar-files/main (compile scope) and $TARGET/aar-files/test (test only).
#  1. unpacks each one; an AAR's classes.jar (and libs/*.jar) is unpacked into
#     target/classes (main) or target/test-classes (test-only), where javac and
#     surefire see it (Maven puts no AAR on a class path); an apklib's src/ is
#     copied to target/generated-sources/apklib (a source root, see the pom);
#  2. runs aapt over src/main/res plus every main AAR's/apklib's res/
#     (app first: it wins; libraries are overlays):
#     - R.java for the app package and, via --extra-packages, for every library
#       package (AARs carry no R classes, but their code uses e.g.
#       android.support.v7.recyclerview.R);
#     - target/resources.ap_, the binary resources Robolectric loads (named in
#       src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
AAPT=${AAPT:-/usr/bin/aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
TARGET=${TARGET:-target}
APP_PACKAGE=${APP_PACKAGE:-}
EXTRA_R_PACKAGES=${EXTRA_R_PACKAGES:-}   # colon-separated, optional
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
ASSETS=src/main/assets

command -v "$AAPT" >/dev/null || { echo "android-prep: $AAPT not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-prep: unzip not found: apt-get install unzip" >&2; exit 1; }

unpack() { # $1 scope (main|test), $2 where the classes go
  local scope=$1 classes=$2 lib name dir jar
  mkdir -p "$classes"
  rm -rf "$TARGET/aar/$scope"; mkdir -p "$TARGET/aar/$scope"
  for lib in "$TARGET/aar-files/$scope"/*.aar "$TARGET/aar-files/$scope"/*.apklib; do
    [ -e "$lib" ] || continue
    name=$(basename "$lib"); name=${name%.*}
    dir="$TARGET/aar/$scope/$name"
    mkdir -p "$dir"
    unzip -q -o "$lib" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -q -o "$jar" -d "$classes"
    done
    rm -f "$classes/META-INF/MANIFEST.MF"   # the libraries' jar manifests are not ours
    if [ -d "$dir/src" ]; then  # apklib: sources
      mkdir -p "$TARGET/generated-sources/apklib"
      cp -r "$dir/src/." "$TARGET/generated-sources/apklib/"
    fi
  done
}

rm -rf "$TARGET/generated-sources/apklib"
mkdir -p "$TARGET/generated-sources/apklib"
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"

res_args=(-S "$RES")
pkgs=()
add_pkg() { # keeps the list free of duplicates (aapt would write the same R twice)
  local p
  for p in "${pkgs[@]}"; do [ "$p" = "$1" ] && return 0; done
  pkgs+=("$1")
}
for dir in "$TARGET/aar/main"/*; do
  [ -d "$dir" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then pkgs+=("$pkg"); fi
  fi
done

IFS=: read -r -a extra <<< "$EXTRA_R_PACKAGES"
for pkg in "${extra[@]}"; do
  if [ -n "$pkg" ]; then add_pkg "$pkg"; fi
done

gen="$TARGET/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK_RES" -J "$gen" -F "$TARGET/resources.ap_")
if [ -d "$ASSETS" ]; then args+=(-A "$ASSETS"); fi
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
fi
"$AAPT" "${args[@]}"
echo "android-prep: $(ls "$TARGET/aar/main" | wc -l) main libraries, $(ls "$TARGET/aar/test" 2>/dev/null | wc -l) test-only; R for ${APP_PACKAGE:-app} and: ${pkgs[*]:-}"
