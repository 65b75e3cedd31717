# Run by Maven before compiling: unpacks the AARs that maven-dependency-plugin copied to target/aar,
# puts their classes into target/classes, links the app's and their resources with Debian's aapt
# (R classes into target/r, resources into target/app.ap_) and tells Robolectric where those are.
set -e
cd target
rm -rf aars && mkdir -p aars r classes test-classes/com/android/tools
res= packages=
for aar in aar/*.aar; do
    dir=aars/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../$aar")
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
    [ -f "$dir/classes.jar" ] && (cd classes && jar xf "../$dir/classes.jar")
done
manifest=$(realpath ../src/main/AndroidManifest.xml)
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M "$manifest" -S ../src/main/res $res -J r -F app.ap_ --extra-packages "${packages#:}"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$manifest" "$PWD/app.ap_" application.master.voicecalldialer.com \
    > test-classes/com/android/tools/test_config.properties
