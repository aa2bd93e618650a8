#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars/<scope>/:
# unpacks their classes onto Maven's class paths, builds the Android resources with Debian's aapt
# (R classes for every library package, the resource table for Robolectric), writes the file
# through which Robolectric finds them, and makes the release server stand-in's key pair and the
# trust store that the tests and the start use.
set -euo pipefail
base=$1
password=$2
target=$base/target
work=$target/aar-unpacked
gen=$target/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets"

res_args=()
packages=()
for scope in compile test; do
  out=$target/classes
  [ "$scope" = test ] && out=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    [ "$scope" = compile ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
      # Debian's aapt knows API 29: lStar becomes a local attribute of the same field name, and
      # <id name=…/> the older <item type="id"/>.
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<id name="\([^"]*\)"/>#<item name="\1" type="id"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
  done
done

aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" -F "$target/resources.ap_"
# The app's own R.java is hand-written, and public.xml gives it the same ids.
rm "$gen/com/cyrirex/ocr/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.cyrirex.ocr
PROPS

keys=$target/update-server
if [ ! -f "$keys/truststore.p12" ]; then
  mkdir -p "$keys"
  keytool -genkeypair -alias release-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=downloads.example -ext SAN=dns:downloads.example \
    -keystore "$keys/server.p12" -storetype PKCS12 -storepass "$password" -keypass "$password"
  keytool -exportcert -alias release-server -keystore "$keys/server.p12" -storepass "$password" \
    -file "$keys/server.cer"
  keytool -importcert -noprompt -alias release-server -file "$keys/server.cer" \
    -keystore "$keys/truststore.p12" -storetype PKCS12 -storepass "$password"
fi
