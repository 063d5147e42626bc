#!/usr/bin/env bash
# Puts the classes of the support library AARs on the class path (test-only AARs on the test
# class path) and compiles the manifest and resources with aapt into R.java and the resource apk.
set -euo pipefail
target=$1; gen=$2
base=$(cd "$target/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-unpacked" "$gen"
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  case "$name" in androidx.test.*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && jar xf "$j")
  done
  case "$name" in
    com.android.support.support-compat-*|com.android.support.support-media-compat-*|com.android.support.coordinatorlayout-*)
      res_args+=(-S "$dir/res") ;;
  esac
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages android.support.compat:android.support.mediacompat:android.support.coordinatorlayout \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
