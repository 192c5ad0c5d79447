#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs gathered in target/aars. Their classes go to
# target/classes (androidx.test's to target/test-classes only), and aapt links their resources
# with the app's into the R classes (target/r) and target/app.apk, which Robolectric reads.
set -e
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p classes test-classes r
res=() pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar) out=classes
  case $a in */monitor-*) out=test-classes ;; esac
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  if [ -d "$d/res" ]; then
    # aapt v1 wants <item type="id"> where some AARs write <id>.
    sed -i 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -J r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F app.apk
