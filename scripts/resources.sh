#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path of the
# build, runs Debian's aapt over the app's and the libraries' resources, and writes Robolectric's
# test_config.properties. Usage: resources.sh <project dir> <target dir>
set -euo pipefail
base=$1; target=$2
framework=/usr/share/android-framework-res/framework-res.apk
[ -x "$(command -v aapt)" ] && [ -f "$framework" ] || { echo "needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
res=(); pkgs=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  case "$(basename "$dir")" in *monitor-*|*espresso-*) continue;; esac
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$target/classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/keiko.ap_"
# The first commit's R.java stays in the tree, out of the build, under the same name as aapt's:
# the compiler's exclude would drop both, so aapt's R classes are compiled here.
find "$target/generated-sources/r" -name R.java > "$target/r-sources.txt"
javac --release 17 -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/keiko.ap_
android_custom_package=net.norlalin.keiko
PROPS
