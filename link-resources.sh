#!/usr/bin/env bash
# Run by the build (maven-antrun-plugin) with the target folder: unzips the AARs that maven-dependency-plugin
# copied, puts their classes on the class path, links the app's and the libraries' resources with Debian's aapt
# (R for the app and for each library package) and tells Robolectric where the linked resources are.
set -e
T=$1; A=$T/aar
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for kind in main test; do
  out=$T/classes; [ $kind = main ] || out=$T/test-classes
  for f in $A/$kind/*.aar; do
    d=$A/x/$(basename $f .aar); mkdir -p $d; unzip -qo $f -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $out -x 'META-INF/*'
  done
done
S=''; P=''
for f in $A/main/*.aar; do
  d=$A/x/$(basename $f .aar)
  [ ! -d $d/res ] || S="$S -S $d/res"
  [ ! -s $d/R.txt ] || P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.obnovex.android.iqranationalschool\n' \
  $PWD/src/main/AndroidManifest.xml $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
