#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): unpacks the .aar libraries that Maven copied to
# target/aars/{main,test}, puts their classes beside the app's (main) or the tests' (test), and runs
# Debian's aapt (v1) over the app's res and the libraries' res. aapt writes R.java for the app and
# for each library package, and the resource table (.ap_) that Robolectric loads through
# com/android/tools/test_config.properties.
set -euo pipefail
base=$1 target=$2 framework=$3
aar=$target/aar classes=$target/classes tclasses=$target/test-classes
rm -rf "$aar" && mkdir -p "$aar" "$classes" "$tclasses" "$target/generated-sources/r"
res_args=() packages=()
for kind in main test; do
  for f in "$target/aars/$kind"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar) dir=$aar/$name out=$classes
    [ "$kind" = test ] && out=$tclasses
    unzip -q -o "$f" -d "$dir"
    skip=()
    case "$name" in androidx.*) skip=('android/support/*') ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' "${skip[@]}" >/dev/null 2>&1
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$kind" = main ] && [ -n "$pkg" ] && packages+=("$pkg")
    # support-compat 28's attributes clash with androidx core's, which hold them all
    if [ "$kind" = main ] && [ -d "$dir/res" ] && [[ "$name" != *.support-compat-* ]]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's/<item name="android:lStar"[^>]*>[^<]*<\/item>//g; s/<attr name="android:lStar"[^>]*\/>//g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' \
        -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      find "$dir/res" -name '*.xml' -exec sed -i -E 's/ android:lStar="[^"]*"//g' {} +
      res_args+=(-S "$dir/res")
    fi
  done
done
# android.arch.* for support 28: the classes of androidx's 2.0.0 aars, renamed back by jarjar (pom.xml)
for f in "$target/android-arch"/*.aar; do unzip -p "$f" classes.jar > "${f%.aar}.jar"; done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -A "$base/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
mkdir -p "$tclasses/com/android/tools"
cat > "$tclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/app.ap_
android_custom_package=com.example.attendanceapp
PROPS
