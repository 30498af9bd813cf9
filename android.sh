#!/bin/bash
# Fetches the AndroidX libraries (Maven can't resolve their POMs) into target/classes and links
# their resources and the app's with aapt into target/app.apk and their R classes, for Robolectric.
set -e
M=~/.m2/repository T=target X=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes/com/android/tools $T/aar $T/gen
for d in androidx.compose.ui:ui{,-graphics,-unit,-geometry,-text,-util}-android:1.6.0:aar \
  androidx.compose.{runtime:runtime{,-saveable},foundation:foundation{,-layout},animation:animation{,-core}}-android:1.6.0:aar \
  androidx.compose.material:material-ripple-android:1.6.0:aar androidx.compose.material3:material3-android:1.2.1:aar \
  androidx.activity:activity{,-compose}:1.8.2:aar androidx.core:core:1.12.0:aar \
  androidx.lifecycle:lifecycle-{runtime{,-ktx},viewmodel{,-savedstate}}:2.6.1:aar androidx.lifecycle:lifecycle-common:2.6.1 \
  androidx.savedstate:savedstate:1.2.1:aar androidx.arch.core:core-runtime:2.2.0:aar androidx.arch.core:core-common:2.2.0 \
  androidx.collection:collection-jvm:1.4.0 androidx.annotation:annotation-jvm:1.7.0 androidx.annotation:annotation-experimental:1.4.0:aar \
  androidx.customview:customview-poolingcontainer:1.0.0:aar androidx.tracing:tracing:1.0.0:aar androidx.test:monitor:1.8.0:aar; do
  IFS=: read g a v t <<< "$d"
  f=$M/${g//.//}/$a/$v/$a-$v.${t:-jar}
  [ -f $f ] || mvn -q dependency:get -Dtransitive=false -Dartifact=$d
  if [ -z "$t" ]; then unzip -qo $f -d $T/classes; continue; fi
  rm -rf $T/aar/$a && unzip -qo $f -d $T/aar/$a && unzip -qo $T/aar/$a/classes.jar -d $T/classes
  [ -d $T/aar/$a/res ] || continue
  find $T/aar/$a/res -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/g' {} +
  S+=" -S $T/aar/$a/res" P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$a/AndroidManifest.xml)
done
aapt package -m -f -M src/main/AndroidManifest.xml -S src/main/res $S --auto-add-overlay -I $X -F $T/app.apk \
  -J $T/gen --custom-package androidx.core --extra-packages ${P#:}
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=%s/app.apk\n' $T \
  > $T/classes/com/android/tools/test_config.properties
