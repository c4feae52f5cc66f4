#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes) and makes R.java for the app and for each
# library package, plus the resource APK that Robolectric loads, with Debian's aapt.
set -euo pipefail
target=${1:-target}
aars=$target/aar
rm -rf "$aars/unpacked" && mkdir -p "$aars/unpacked" "$target/classes" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$aars"/files/*.aar; do
  dir=$aars/unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
