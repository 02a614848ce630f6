#!/bin/sh
# Called by the pom with java.home and the aars: unpacks them, compiles the resources with theirs,
# builds libapi-keys and tells Robolectric where the resources are.
set -e
t=$PWD/target
java_home=$1
shift
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res= packages=
for aar in "$@"; do
  d=$t/aar/$(basename $aar .aar)
  unzip -qo $aar -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do
    [ ! -f $jar ] || unzip -qo $jar -d $t/classes
  done
  [ ! -d $d/res ] || res="$res -S $d/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --custom-package androidx.appcompat --extra-packages ${packages#:} -F $t/resources.apk
gcc -shared -fPIC -I$java_home/include -I$java_home/include/linux src/main/cpp/api-keys.c -o $t/libapi-keys.so
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $t/resources.apk $PWD/src/main/AndroidManifest.xml \
  > $t/test-classes/com/android/tools/test_config.properties
