#!/bin/bash
# Build step (pom.xml, generate-sources): unpacks the AARs in target/aar, puts their classes in
# target/classes, and runs Debian's aapt over the app's res and theirs for R and target/app.ap_.
set -e
cd target
rm -rf aar-x generated-sources/r && mkdir -p aar-x classes generated-sources/r
res=() pkgs=()
for a in aar/*.aar; do
    d=aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes; fi
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J generated-sources/r -F app.ap_
