#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars, puts their classes on the class path and runs aapt,
# which writes R for the app and for every library package, and the resource table Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r
res=(-S src/main/res)
pkgs=com.dorledex.tangyuan
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      case $name in
        androidx.test*) unzip -qo "$dir/classes.jar" -d $T/test-classes -x 'META-INF/*' || [ $? = 11 ] ;;
        *) unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? = 11 ] ;;
      esac
    fi
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs=$pkgs:$pkg
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$pkgs" -F $T/resources.ap_
# The app has its own com.velvilia.IHome.Manifest (its JPush permission) in src/main/java.
rm -f $T/generated-sources/r/com/velvilia/IHome/Manifest.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.velvilia.IHome
PROPS
