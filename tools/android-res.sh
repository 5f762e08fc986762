#!/usr/bin/env bash
# Unpacks the support library AARs onto the class path, runs aapt over the app's res and theirs
# (R for the app and each AAR package, and the resource package Robolectric reads), writes the
# test config Robolectric finds the app by, and the stand-in backend's hosts file and keystore.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar $T/standin
res_args=(); pkgs=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  # Robolectric's own AARs (androidx.test) are test helpers: classes only, onto the test class path.
  case "$name" in androidx.test.*) out=$T/test-classes;; *) out=$T/classes;; esac
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out -x 'META-INF/*' 2>/dev/null
  fi
  [ "$out" = $T/test-classes ] && continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$extra"
mkdir -p $T/assets
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.peldatro.geomanticomen
PROPS
# The stand-in backend: this machine answers for the app's hosts, with a certificate the JVM trusts.
printf '127.0.0.1 api.service.example api.contact-service.example api.upload.example upload.qiniup.com upload-jjh.qiniup.com upload-xs.qiniup.com up.qiniup.com up-jjh.qiniup.com up-xs.qiniup.com upload.qbox.me up.qbox.me\n' > $T/standin/hosts
if [ ! -f $T/standin/keystore.p12 ] || [ tools/android-res.sh -nt $T/standin/keystore.p12 ]; then
  rm -f $T/standin/keystore.p12
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore $T/standin/keystore.p12 -storepass changeit -keypass changeit \
    -dname CN=api.service.example -ext SAN=dns:api.service.example,dns:api.upload.example >/dev/null 2>&1
fi
