#!/bin/bash
# Prepares what Maven can't do for an Android app: the sources of the build (src/main/java less the files the README leaves out,
# plus the replacements in stubs/), the AARs' classes and resources, R.java and the resource APK (aapt),
# the native JNISign library, and Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p $T/src $T/aar $T/classes $T/native $T/generated-sources/r $T/test-classes/com/android/tools

# 1. sources: src/main/java without the files left out of the build, and every stubs/<lib> but backend and host
rm -rf $T/src/main; cp -r src/main/java $T/src/main
(cd $T/src/main && rm -rf com/cc/library com/prirono/lashou/CheckVersion.kt \
  cn/zenbedex/android/core/device/{DeviceInfoCollector,TelephonyInfoHelper,FileStore,InfoRunnable}.java \
  cn/zenbedex/android/core/sysinfo/ReportPayload.java)
rm -rf $T/src/stubs; mkdir -p $T/src/stubs
for d in stubs/*/; do
  case "$d" in stubs/backend/|stubs/host/) ;; *) cp -r "$d". $T/src/stubs/ ;; esac
done

# 2. AARs (copied by maven-dependency-plugin into target/aar): classes on the class path, res/ to aapt
RES=(); PKGS=()
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar/$n
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
    if [ -d "$d/res" ]; then
      # aapt 1 can't read some aapt2-era XML: <id name=..>, format= on android: attrs, a first @id/ use
      grep -rl . "$d/res" --include='*.xml' | xargs -r sed -i -E \
        -e 's#<id name="([^"]+)"( ?/>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g'
      find "$d/res" -path '*/layout*' -name '*.xml' | xargs -r sed -i -E 's#"@id/#"@+id/#g'
    fi
    touch "$d"
  fi
  if [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done

# 3. R.java for the app and every library package, and the resource APK Robolectric reads
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/resources.apk

# 4. the request signer
JH=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" src/main/c/JNISign.c -o $T/native/libJNISign.so

# 5. Robolectric's binary resources
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=com.prirono.lashou
P
