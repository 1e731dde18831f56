#!/bin/sh
# Makes R and target/resources.ap_ from our res/ and the res/ of each AAR in target/aar, and puts
# each AAR's classes.jar into target/classes so that javac, kotlinc and the tests see them.
set -e
out=target
mkdir -p $out/generated-sources/r $out/classes
res="-S src/main/res"
pkgs="$1"
for a in $out/aar/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -oq "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d $out/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J $out/generated-sources/r -M src/main/AndroidManifest.xml $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F $out/resources.ap_
