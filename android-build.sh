#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt) and runs Debian's aapt,
# which makes R.java and the resource apk that Robolectric loads. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")"
t=target
res_args=(-S src/main/res)
unpack() { # $1 aar folder, $2 classes destination
    for aar in "$t/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="$t/aar/$(basename "$aar" .aar)"
        rm -rf "$d" && mkdir -p "$d" "$2"
        unzip -q -o "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$2"; fi
        if [ "$1" = main ] && [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
    done
}
unpack main "$t/classes"
unpack test "$t/test-classes"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" -A src/main/assets \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat
