#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. links every source file of src/main/java and stubs/ that tools/left-out.txt does not name
#     into target/src, the compile source root (the Kotlin plugin has no excludes);
#  2. runs Debian's aapt over src/main/res and the unpacked AARs' res/, making the app's R.java, then
#     (tools/library-r.py) the R of each library whose classes read their own R, and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
out=$root/target
fw=/usr/share/android-framework-res/framework-res.apk

# The AARs: the dependency plugin copied them into target/aar-files. The two sheets POMs import a BOM
# that is not served, so Maven cannot read them: their AARs are fetched from Maven Central as files.
# Each AAR's classes.jar, manifest and res/ go to target/aar/<group>_<artifact>.
for g in core calendar; do
  f=$out/aar-files/com.maxkeppeler.sheets-compose-dialogs_$g.aar
  [ -s "$f" ] || curl -fsSL -o "$f" \
    "https://repo.maven.apache.org/maven2/com/maxkeppeler/sheets-compose-dialogs/$g/1.2.0/$g-1.2.0.aar"
done
for f in "$out"/aar-files/*.aar; do
  d=$out/aar/$(basename "$f" .aar)
  [ -f "$d/classes.jar" ] && [ "$d/classes.jar" -nt "$f" ] && continue
  rm -rf "$d" && mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'AndroidManifest.xml' 'R.txt' 'res/*' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] || (cd "$d" && mkdir -p empty && jar cf classes.jar -C empty . && rmdir empty)
  [ -d "$d/res" ] && python3 tools/fix-aar-res.py "$d/res"
  touch "$d/classes.jar"
done

# Classes of files that have since been left out must not linger: every build compiles afresh.
rm -rf "$out/src" "$out/classes" && mkdir -p "$out/src"
grep -v '^\s*\(#\|$\)' tools/left-out.txt | sed 's/\s.*//' | sort -u > "$out/left-out.sorted" || true
{ find src/main/java stubs -type f \( -name '*.kt' -o -name '*.java' \) 2>/dev/null || true; } | sort \
  | comm -23 - "$out/left-out.sorted" | while read -r f; do
    rel=${f#src/main/java/}; rel=${rel#stubs/}
    mkdir -p "$out/src/$(dirname "$rel")"
    ln -s "$root/$f" "$out/src/$rel"
  done

# Resources: the app's first (it takes precedence), then each library's.
gen=$out/generated-sources/r
stamp=$out/aapt.stamp
if [ -f "$stamp" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$gen" && mkdir -p "$gen"
res_args=(-S src/main/res)
libraries=()
for d in "$out"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # only the libraries whose code reads its own R need one
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ] && { unzip -p "$d/classes.jar" || true; } | grep -aq "${pkg//.//}/R\\$"; then
    libraries+=("$pkg=$d/R.txt")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets -I "$fw" -J "$gen" -F "$out/resources.ap_"
for lib in "${libraries[@]}"; do
  python3 tools/library-r.py "$gen/com/callazo/novel/R.java" "${lib#*=}" "${lib%%=*}" "$gen"
done

# Robolectric reads the resource package named here.
mkdir -p "$out/generated-test-resources/com/android/tools"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.callazo.novel
PROPS
touch "$stamp"
