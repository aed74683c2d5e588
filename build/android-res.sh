#!/bin/bash
# Run by Maven in generate-sources: bash build/android-res.sh <basedir> <build dir>
# 1. unpacks each AAR listed (':'-separated) by maven-dependency-plugin in <build>/aars.txt
# 2. extracts its classes.jar (and libs/*.jar) into <build>/classes: javac and the tests see them there
# 3. aapt: R.java for the app and for every AAR package (all ids alike) + resource APK for Robolectric
# 4. writes com/android/tools/test_config.properties (Robolectric's build-system API) into test-classes
set -euo pipefail
B="$1"; T="$2"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: run: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
GEN="$T/generated-sources/aapt"; CFG="$T/test-classes/com/android/tools"
rm -rf "$GEN" "$T/aar"; mkdir -p "$GEN" "$T/classes" "$CFG"
IFS=: read -r -a aars < "$T/aars.txt" || true   # the file has no final newline
res=(); pkgs=(); n=0
for a in "${aars[@]}"; do
  n=$((n+1)); d="$T/aar/$n-$(basename "$a" .aar)"; mkdir -p "$d"
  unz "$a" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$T/classes"; fi
  done
  hasres=""; if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then hasres=1; fi
  if [ -n "$hasres" ]; then
    # Debian's aapt (v1) does not know the <id name=".."/> shorthand of newer AARs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id([[:space:]])#<item type="id"\1#g; s#</id>#</item>#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -n "$hasres" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -I "$FW" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$GEN" -F "$T/resources.ap_"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.prinevel
PROPS
