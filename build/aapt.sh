#!/bin/sh
# Unpacks the module's AAR dependencies (classes into the class folders) and makes R and the
# resource apk with Debian's aapt, as BUILD.md describes. Run by Maven at generate-sources.
# Usage: aapt.sh <build directory>   (from the module folder)
set -e
out=$1
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aapt"
res=""
pkgs=""
for f in "$out"/aar-files/main/*.aar; do
    [ -f "$f" ] || continue
    d="$out/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes"
    for j in "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res="$res -S $d/res"
        pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
done
for f in "$out"/aar-files/test/*.aar; do
    [ -f "$out/aar-files/main/$(basename "$f")" ] && continue
    [ -f "$f" ] || continue
    d="$out/aar/test-$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/test-classes"
done
rm -rf "$out/classes/META-INF" "$out/test-classes/META-INF"
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $res $assets --extra-packages "${pkgs#:}" \
    -J "$out/generated-sources/r" -F "$out/aapt/resources.ap_"
