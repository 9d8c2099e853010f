#!/bin/bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that dependency:copy-dependencies
# left in target/aars, explodes their classes.jar into target/classes (main) or target/test-classes
# (test only), and links the app's and the libraries' resources with Debian's aapt into R.java and
# target/resources.ap_, which Robolectric loads.
set -e
base=$1
target=$2
res=()
pkgs=()
explode() {
    dir="$target/aars/exploded/$(basename "$1" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        mkdir -p "$2"
        unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    fi
}
for aar in "$target"/aars/main/*.aar; do
    explode "$aar" "$target/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [[ " ${pkgs[*]} " == *" $pkg "* ]] || pkgs+=("$pkg")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || explode "$aar" "$target/test-classes"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
