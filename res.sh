#!/usr/bin/env bash
# Build step, run by Maven before compiling: unpacks the AARs' classes into target/classes,
# zips the front-end bundles and makes R and the resource apk (with the assets) with aapt.
set -euo pipefail
t=target
rm -rf $t/aar-x $t/assets $t/r $t/server; mkdir -p $t/aar-x $t/classes $t/assets $t/r $t/server
res=(-S src/main/res); pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes
  done
  if [ -d "$d/res" ]; then
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g'
    res+=(-S "$d/res")
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
# Newer Kotlin metadata (androidx.test's) that kotlinc 1.7 can't read.
rm -f $t/classes/META-INF/*monitor*.kotlin_module
(cd src/main/h5 && zip -qr "$OLDPWD/$t/assets/h5.zip" h5)
(cd stubs/server/bundle && zip -qr "$OLDPWD/$t/server/h5.zip" h5)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A $t/assets -m -J $t/r --extra-packages "$extra" -F $t/app.ap_
