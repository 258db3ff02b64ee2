#!/bin/bash
# The Android part of the build, run by Maven before compiling (arguments: the JDK's home):
# unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes,
# makes target/resources.ap_ and the libraries' R classes with Debian's aapt, and builds the
# native stand-ins in stubs/jni into target/native.
set -e
jdk=$1
T=target
rm -rf $T/aar $T/aapt-gen
mkdir -p $T/aar $T/classes $T/aapt-gen $T/native
res=()
pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  v=$d/res/values/values.xml
  if [ -f "$v" ]; then
    sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g;
      s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/aapt-gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
# The app's own R is src/main/java/jp/velmetor/boyomi/R.java, pinned by res/values/public.xml.
rm $T/aapt-gen/jp/velmetor/boyomi/R.java
for c in stubs/jni/*.c; do
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$c" \
    -lm -o "$T/native/lib$(basename "$c" .c).so"
done
