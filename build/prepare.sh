#!/bin/bash
# Unpacks the AAR dependencies (classes onto the classpath, res/ into aapt) and runs
# Debian's aapt to make R.java and the resources apk that Robolectric loads.
set -e
T=$1
A=$T/aars
mkdir -p $T/classes $T/generated-sources/r $T/aar-res $T/generated-test-resources/config/com/android/tools
RES=""; PKGS=""
for aar in $A/*.aar; do
  n=$(basename $aar .aar); d=$T/aar-res/$n
  if [ ! -d $d ]; then
    mkdir -p $d; unzip -q -o $aar -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && { unzip -q -o $j -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; }; done
  fi
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
# AARs that only the tests use (Robolectric's androidx.test) go onto the test classpath
for aar in $T/aars-test/*.aar; do
  [ -f $A/$(basename $aar) ] || [ -d $T/test-aar-classes/$(basename $aar) ] && continue
  mkdir -p $T/test-aar-classes/$(basename $aar)
  unzip -q -o -p $aar classes.jar > $T/test-aar-classes.jar.tmp && unzip -q -o $T/test-aar-classes.jar.tmp -d $T/test-aar-classes -x 'META-INF/*' || [ $? = 11 ]
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $RES --extra-packages ${PKGS#:} \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/generated-test-resources/config/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.app.bfb
P
