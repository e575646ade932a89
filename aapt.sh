#!/usr/bin/env bash
# Puts the AARs' classes on the class path (Maven leaves them off) and makes R and the
# resources apk that Robolectric reads with Debian's aapt. Run by Maven in generate-sources.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    classes="$target/classes"
    case "$aar" in "$target"/aar/test/*) classes="$target/test-classes" ;; esac
    rm -rf "$dir" && mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 cannot parse <id name="x"/>
        find "$dir/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"
