#!/bin/bash
# Android build steps that Maven has no plugin for, run in generate-sources:
# 1. Each AAR that Maven copied to target/aar is unpacked; its classes.jar goes into the class output folders, so that
#    javac and the tests see the library classes.
# 2. aapt links src/main/res with the res/ of each AAR against Debian's framework-res.apk; it
#    writes com.voicestorm.fiestanews.R and the R of each library package, and the resource APK
#    that Robolectric loads (binary resources mode).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    [ $scope = test ] && [ -f $T/aar/main/$(basename "$aar") ] && continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    # unzip exits 11 on a classes.jar that holds nothing but its manifest
    [ -f "$dir/classes.jar" ] && { unzip -qqo "$dir/classes.jar" -d $out || [ $? = 11 ]; }
  done
done

res_args=(-S src/main/res)
packages=()
for aar in $T/aar/main/*.aar; do
  dir=${aar%.aar}
  # AndroidX parts bring classes only: their resources repeat the support library's under the
  # same names, and their R is written from those.
  case $(basename "$dir") in androidx.*) [ -d "$dir/res" ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)); continue;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -d "$dir/res" ] && [ -n "$pkg" ] && packages+=("$pkg")
done
# support-v4 has no res/ of its own, but the code names android.support.v4.R
packages+=(android.support.v4)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.voicestorm.fiestanews
PROPS
