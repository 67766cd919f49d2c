#!/usr/bin/env bash
# Called by the Maven build (generate-sources): puts the unpacked AARs' classes on the class path, runs
# Debian's aapt over the app's and the AARs' resources (R classes and the resource package Robolectric
# loads), and writes Robolectric's test_config.properties. Argument: the build folder.
set -euo pipefail
B=$1
P=$(cd "$(dirname "$0")" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
if [ ! -f "$B/classes/.aar-classes" ]; then
  for aar in "$B"/aars/*.aar; do
    unzip -qo "$aar" -d "${aar%.aar}"
  done
  for jar in "$B"/aars/*/classes.jar "$B"/aars/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$B/classes"
  done
  # androidx.test:monitor, which Robolectric brings, is an AAR too
  for aar in "$B"/test-aars/*.aar; do
    unzip -qo "$aar" classes.jar -d "$B/monitor" && unzip -qo "$B/monitor/classes.jar" -d "$B/test-classes"
  done
  touch "$B/classes/.aar-classes"
fi
res=() pkgs=()
for d in "$B"/aars/*/; do
  [ -d "$d/res" ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  case "$(basename "$d")" in com.android.support.*) ;; *) res+=(-S "$d/res") ;; esac
done
assets=()
[ -d "$P/src/main/assets" ] && assets=(-A "$P/src/main/assets")
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M "$P/src/main/AndroidManifest.xml" -S "$P/src/main/res" "${res[@]}" "${assets[@]}" -I "$FW" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_merged_assets=$P/src/main/assets
android_custom_package=focus.pomodoro.timer.technique
PROPS
