#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar and makes R with Debian's
# aapt: each AAR's classes.jar goes to target/classes (test AARs: target/test-classes), its res/
# is one more -S, and its package is one more --extra-packages.
set -e
cd target
res=(-S ../src/main/res)
packages=()
unpack() { # <aar> <classes folder>; leaves the AAR's folder in $dir
    dir=aar/unpacked/$(basename "$1" .aar)
    mkdir -p "$dir" "$2"
    (cd "$dir" && jar xf "../../../$1")
    if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "../$dir/classes.jar"); fi
}
for aar in aar/main/*.aar; do
    unpack "$aar" classes
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in aar/test/*.aar; do
    unpack "$aar" test-classes
done
mkdir -p generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$extra" -F resources.ap_
