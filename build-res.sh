#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml). Unpacks the AARs that Maven copied to target/aar
# and target/test-aar, puts their classes where kotlinc, javac and surefire see them, links their
# resources with the app's into target/resources.ap_ with Debian's aapt2, generates the libraries'
# R classes, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/flat" "$T/generated-sources/r" "$T/lstar"
mkdir -p "$T/flat" "$T/generated-sources/r" "$T/lstar/res/values" "$T/test-classes/com/android/tools"

unpack() { # unpack <aar dir> <classes dir>
    for aar in "$1"/*/*.aar; do
        local d="$T/aar-x/$(basename "$aar" .aar)"
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack "$T/test-aar" "$T/test-classes"
rm -rf "$T/aar-x"
unpack "$T/aar" "$T/classes"

# API 29's framework-res lacks android:lStar, which androidx.core uses: a tiny package "android"
# defines it under its real id.
echo '<manifest package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > "$T/lstar/res/values/attrs.xml"
aapt package -x -f -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -I "$FW" -F "$T/lstar.apk"

libs=() packages=()
for d in "$T"/aar-x/*; do
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    if [ -d "$d/res" ]; then
        aapt2 compile --dir "$d/res" -o "$T/flat/$(basename "$d").zip"
        libs+=(-R "$T/flat/$(basename "$d").zip")
    fi
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link --manifest src/main/AndroidManifest.xml -I "$FW" -I "$T/lstar.apk" --auto-add-overlay --non-final-ids \
    --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    "${libs[@]}" -R "$T/flat/app.zip" -o "$T/resources.ap_"
# The committed R classes are the ones that compile.
rm -f "$T/generated-sources/r/com/ixsarex/app/R.java" "$T/generated-sources/r/androidx/recyclerview/R.java"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ixsarex.app\n' \
    "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
