#!/usr/bin/env bash
# The Android steps Maven cannot do; exec-maven-plugin runs this in generate-sources.
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/<scope>/ and puts its
#     classes.jar (+ libs/*.jar) on the class path: compile/runtime AARs into target/classes,
#     test AARs (androidx.test:monitor, ...) into target/test-classes;
#  2. writes target/AndroidManifest.xml (src/main/AndroidManifest.xml, plus package= and
#     <uses-sdk> if it lacks them) and compiles src/main/res + the AARs' res/ and assets/ with
#     Debian's aapt (v1) against the API 29 framework-res.apk into target/resources.ap_,
#     with R.java for the app and (--extra-packages) for every AAR whose code uses R;
#  3. writes BuildConfig.java (unless the sources have one), as the Android Gradle plugin would;
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
# Usage: android-res.sh <basedir> <build dir> [package] [minSdk] [targetSdk]
#   the last three are used only when the manifest has no package= / no <uses-sdk>.
set -euo pipefail
base=$1 out=$2 ns=${3:-} min=${4:-21} target=${5:-34}
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$fw" ] ||
  { echo "android-res.sh: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

gen=$out/generated-sources/r
manifest=$out/AndroidManifest.xml
rm -rf "$out/aar-unpacked" "$gen"
mkdir -p "$out/aar-unpacked" "$gen" "$out/classes" "$out/test-classes/com/android/tools"

cp "$base/src/main/AndroidManifest.xml" "$manifest"
grep -q 'package="' "$manifest" || sed -i "0,/<manifest/s//<manifest package=\"$ns\"/" "$manifest"
grep -q '<uses-sdk' "$manifest" ||
  sed -i "0,/<application/s//<uses-sdk android:minSdkVersion=\"$min\" android:targetSdkVersion=\"$target\" \/>\n    <application/" "$manifest"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
[ -n "$app_pkg" ] || { echo "android-res.sh: manifest has no package=; pass it as 3rd argument" >&2; exit 1; }

res=() assets=() pkgs=()
[ -d "$base/src/main/res" ] && res+=(-S "$base/src/main/res")   # first -S wins: app before libraries
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")

shopt -s nullglob
for aar in "$out"/aar/*/*.aar; do
  d=$out/aar-unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $(basename "$(dirname "$aar")") in
    test) classes=$out/test-classes ;;
    *) classes=$out/classes ;;
  esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$d/res" ]; then
    # aapt v1 cannot read what newer AGP/aapt2 writes:
    #  <id name="x"/>                       -> <item type="id" name="x"/>
    #  <attr format=".." name="android:x"/> (framework attr re-declared) -> <attr name="android:x"/>
    #  <attr name="android:lStar"/> (API 31, not in framework-res 29) -> app attr "android_lStar",
    #     which keeps the R field core's code reads (R.styleable.ColorStateListItem_android_lStar)
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  # an AAR with an empty R.txt has no code that reads R: it needs no R class
  if [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vxF -e "$app_pkg" -e '' | paste -sd: -) || true

aapt package -f -m --auto-add-overlay \
  -M "$manifest" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"

if [ -z "$(find "$base/src/main/java" -name BuildConfig.java -print -quit 2>/dev/null)" ]; then
  vcode=$(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' "$manifest" | head -n1)
  vname=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
  cat > "$gen/${app_pkg//.//}/BuildConfig.java" <<EOF
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${vcode:-1};
  public static final String VERSION_NAME = "${vname:-1.0}";
}
EOF
fi

# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
EOF
