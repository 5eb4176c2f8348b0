#!/usr/bin/env bash
# Build step of pom.xml (generate-sources): unpacks the AARs that maven-dependency-plugin listed,
# their classes into target/classes (test-only AARs into target/test-classes), then runs Debian's
# aapt over the app's and the libraries' resources. It writes R.java for every package, the
# resource package and the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() paquetes=()

desempacar() { # $1: the AAR, $2: where its classes go
    local dir=$t/aar/$(basename "$1" .aar)
    rm -rf "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        paquetes+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
}

IFS=: read -ra main < $t/aar-main.txt || true
IFS=: read -ra todos < $t/aar-test.txt || true
for aar in "${main[@]}"; do desempacar "$aar" $t/classes; done
for aar in "${todos[@]}"; do
    if [[ " ${main[*]} " != *" $aar "* ]]; then desempacar "$aar" $t/test-classes; fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")" -J $t/generated-sources/r -F $t/resources.ap_

cat > $t/test-classes/com/android/tools/test_config.properties <<FIN
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.lorrabex.sicivapp
FIN
