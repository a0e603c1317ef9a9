#!/bin/bash
# Joins the aars' classes and resources into the build, makes R with Debian's aapt, and the stub server's TLS key.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
RES="-S src/main/res"
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  rm -rf "$d"; unzip -q -o "$aar" -d "$d"
  case "$n" in monitor-*|espresso-idling-resource-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out; done
  if [ -d "$d/res" ] && [ "$out" = $T/classes ]; then RES="$RES -S $d/res"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.graphics.drawable:android.support.mediacompat:android.support.v4
[ -f $T/stub-keystore.p12 ] || keytool -genkeypair -keyalg RSA -alias stub -dname CN=school-portal.example \
  -ext SAN=dns:schoolportal.example,dns:school-portal.example,dns:school-app.example,dns:school-api.example,dns:schoolapp.example,dns:escolar-app.example -validity 3650 \
  -storetype PKCS12 -keystore $T/stub-keystore.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
