#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes, or target/test-classes for test-only ones), links every res/ folder with
# Debian's aapt into R classes and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP_R_PACKAGES="brinoria.tamil.rasipalan.horoscope:brinoria.matrimony_lib:brinoria.diya_library:app.diya:diya:brinoria.pdf.store.library:quadevik"
TEST_ONLY="monitor"
# places' res/ uses <font> resources that aapt 1 can't read; the code calls only its API classes
NO_RES="places"
# Dependents first: the first -S wins.
ORDER="material appcompat appcompat-resources constraintlayout lottie applovin-sdk places"
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    out=$T/classes
    for t in $TEST_ONLY; do case "$name" in $t-[0-9]*) out=$T/test-classes;; esac; done
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ]; then
      # aapt 1 doesn't know <id name="x"/> as a plain element
      grep -rl '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
      # nor a format on android: attrs inside styleables
      grep -rl 'name="android:' "$dir/res" 2>/dev/null | xargs -r sed -i -E -e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' || true
    fi
    touch "$dir/.done"
  fi
done
# material's layouts use @+id names that it never declares in values
ids=$T/aar-ids/res/values; mkdir -p $ids
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  cat $T/aar-x/*/res/layout*/*.xml 2>/dev/null | { grep -oE '@\+id/[A-Za-z0-9_]+' || true; } | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > $ids/ids.xml
resdirs=(-S src/main/res)
pkgs=""
add() { local d=$1 o
  for o in $NO_RES; do case "$(basename "$d")" in $o-[0-9]*) return 0;; esac; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
  local p; p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs="$pkgs:$p"; true; }
for o in $ORDER; do for d in $T/aar-x/$o-[0-9]*; do [ -d "$d" ] && add "$d"; done; done
for d in $T/aar-x/*; do n=$(basename "$d"); skip=; for o in $ORDER; do case "$n" in $o-[0-9]*) skip=1;; esac; done; [ -z "$skip" ] && add "$d"; done
resdirs+=(-S $T/aar-ids/res)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${resdirs[@]}" "${assets[@]}" \
  --extra-packages "${APP_R_PACKAGES}${pkgs}" -J $T/generated-sources/r -F $T/resources.apk
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=brinoria.tamil.rasipalan.horoscope
P
