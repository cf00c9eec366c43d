#!/usr/bin/env bash
# Android part of the Maven build (generate-sources), run by exec-maven-plugin:
#  - writes target/cp.txt (the compile class path, ':'-separated),
#  - unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-scope AARs into target/test-classes),
#  - runs Debian's aapt over the app's res and each AAR's res: R.java in target/generated-sources/aapt,
#    resource package target/android/resources.ap_,
#  - writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
# Installs aapt and android-framework-res with apt-get when missing.
set -euo pipefail

base=$(cd "${1:-.}" && pwd)
target="$base/target"
work="$target/android"
manifest="${ANDROID_MANIFEST:-$base/src/main/AndroidManifest.xml}"
appres="${ANDROID_RES:-$base/src/main/res}"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"

# compile class path for everyone: unpacked AAR classes + jars (android-all included)
echo "$target/classes:$(cat "$work/jar-compile.txt")" > "$target/cp.txt"

if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
    echo "[prepare-android] installing aapt and android-framework-res"
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res >/dev/null
fi

unpack() { # <aar> <dest classes dir>
    local aar=$1 dest=$2 dir j
    dir="$work/aar/$(basename "$aar" .aar)"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        touch "$dir/.done"
    fi
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then
            (cd "$dest" && jar xf "$j" && rm -f module-info.class)
        fi
    done
}

for f in aar-compile aar-all; do
    { tr ':' '\n' < "$work/$f.txt"; echo; } | sed '/^$/d' > "$work/$f.list"
done

resargs=(-S "$appres")   # the app's res first: with aapt 1 the first -S wins
packages=()
while read -r aar; do
    unpack "$aar" "$target/classes"
    dir="$work/aar/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ]; then
        resargs+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n1 | cut -d'"' -f2 || true)
    if [ -n "$pkg" ]; then
        packages+=("$pkg")
    fi
done < "$work/aar-compile.list"

# AARs only the tests use (androidx.test:monitor from Robolectric): classes onto the test class path
{ grep -vxF -f "$work/aar-compile.list" "$work/aar-all.list" || true; } > "$work/aar-test.list"
while read -r aar; do
    unpack "$aar" "$target/test-classes"
done < "$work/aar-test.list"

extra=$(IFS=:; echo "${packages[*]}")
echo "$extra" > "$work/extra-packages.txt"
echo "[prepare-android] aapt, extra packages: $extra"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${resargs[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/aapt" -F "$work/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$work/resources.ap_
android_custom_package=com.search.location
PROPS
