#!/usr/bin/env bash
# Prepares what Maven cannot put on a class path by itself, into build/android:
# the Android libraries (AARs: appcompat-v7 28.0.0 and its parts, fresco, soloader, and React
# Native 0.59.10 taken from its npm package) merged into one android-libs.jar, R.java for the app
# and those libraries made by Debian's aapt, resources.ap_ and the test_config.properties that
# Robolectric reads. Run it before mvn (the README's test command does).
set -euo pipefail
cd "$(dirname "$0")"
out=build/android
rm -rf "$out"
mkdir -p "$out/aars" "$out/x" "$out/classes" "$out/gen" "$out/test-config/com/android/tools"

mvn -q -B -f android-libs.pom.xml dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory="$out/aars"
rn=package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar
(cd "$out" && npm pack -q --silent react-native@0.59.10 >/dev/null && tar xzf react-native-0.59.10.tgz "$rn" && mv "$rn" aars/ && rm -rf package react-native-0.59.10.tgz)

res=() packages=()
for aar in "$out"/aars/*.aar; do
  dir="$out/x/$(basename "$aar" .aar)"
  unzip -qq "$aar" -d "$dir" -x 'jni/*'
  if [[ "$aar" == */monitor-* ]]; then
    cp "$dir/classes.jar" "$out/monitor.jar"   # Robolectric's need only: on surefire's class path
    continue
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out/classes" -x 'META-INF/*'
  done
  if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
(cd "$out/classes" && jar cf ../android-libs.jar .)

manifest=src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_"

cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$manifest
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.didi.onemall
PROPS
