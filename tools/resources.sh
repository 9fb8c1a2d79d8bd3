#!/usr/bin/env bash
# Unpacks the Android libraries (aar) copied by Maven, puts their classes on the class paths,
# runs Debian's aapt over the app's and the libraries' res/ to make R and target/resources.ap_,
# and writes the config Robolectric reads to find them.
set -euo pipefail
base="$1"
target="$base/target"
libs="$target/aar/unpacked"
rm -rf "$libs"
mkdir -p "$libs" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # aar, class output dir
  local dir="$libs/$(basename "$1" .aar)"
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  true
}
for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

# aapt 1 reads only part of what newer tools write in library resources.
res_args=()
packages=()
for dir in "$libs"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  case "$dir" in *androidx.test*) continue ;; esac
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's#<attr\s+format="[^"]*"\s+(name="android:[^"]+")#<attr $1#g; s#(<attr name="android:[^"]+")\s+format="[^"]*"#$1#g' {} +
  find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evdavex.arabic.voice.typing.keyboad
PROPS
