#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (it puts none on a class path), runs Debian's aapt over the
# app's and the AARs' resources to make R, and writes Robolectric's test_config.properties.
# Arguments: the Maven build directory and the framework-res.apk that aapt links against.
set -euo pipefail
target=$1
framework=$2
rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # unpack AAR $1 into its own folder and its classes into $2
    local dir="$target/aar/$(basename "$1" .aar)"
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    return 0
}
res_args=()
for aar in "$target"/aar-main/*.aar; do
    unpack "$aar" "$target/classes"
    [ -d "$target/aar/$(basename "$aar" .aar)/res" ] && res_args+=(-S "$target/aar/$(basename "$aar" .aar)/res")
done
for aar in "$target"/aar-test/*.aar; do
    [ -e "$target/aar-main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.recyclerview:androidx.transition:androidx.viewpager2:com.google.android.material \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.selvoto.gecart
PROPS
