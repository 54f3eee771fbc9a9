#!/usr/bin/env bash
# Stand-in for the app's release build and its signing key (neither can be had): makes the update packages that the
# stand-in backend serves under download/, and the certificate of the key the installed app is signed with (tests).
#   data/download/chinaphysics-compound-16.apk          this app's package, versionCode 16, signed with the app's key
#   data/download/chinaphysics-compound-16-foreign.apk  the same package signed with another key (fails the app's check)
#   src/test/resources/.../jobs/app-signer.pem          the app's signing certificate (the tests install the app with it)
# Each run makes new throw-away keys (not kept). Signed with JAR signing (v1) only, so the package targets SDK 29: from
# target SDK 30 on Android asks for an APK Signature Scheme v2 block. Needs Debian's aapt and android-framework-res
# (as the build does) and a JDK (keytool, jarsigner). Run from the repository root.
set -euo pipefail
out=stubs/backend/resources/standin/backend/data/download
cert=src/test/resources/com/torronex/chinaphysics/compound/jobs/app-signer.pem
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
cat > "$tmp/AndroidManifest.xml" <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android"
    package="com.torronex.chinaphysics.compound"
    android:versionCode="16"
    android:versionName="1.1.6">
    <uses-sdk android:minSdkVersion="16" android:targetSdkVersion="29" />
    <application android:hasCode="false" />
</manifest>
XML
aapt package -f -M "$tmp/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -F "$tmp/unsigned.apk"
sign() { # key-name target
    keytool -genkeypair -keystore "$tmp/$1.jks" -storepass standin -keypass standin -alias "$1" -keyalg RSA \
        -keysize 2048 -validity 36500 -dname "CN=Stand-in $1 signer" 2>/dev/null
    cp "$tmp/unsigned.apk" "$2"
    jarsigner -keystore "$tmp/$1.jks" -storepass standin -sigalg SHA256withRSA -digestalg SHA-256 "$2" "$1" >/dev/null
}
mkdir -p "$out" "$(dirname "$cert")"
sign app "$out/chinaphysics-compound-16.apk"
sign foreign "$out/chinaphysics-compound-16-foreign.apk"
keytool -exportcert -rfc -keystore "$tmp/app.jks" -storepass standin -alias app > "$cert"
