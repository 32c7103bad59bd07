#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts their
# classes on the class path, runs Debian's aapt over the app's and the AARs' resources (R.java and the resource
# apk that Robolectric reads), and writes an R class for each library package that reads the app's R.
set -euo pipefail
FRAMEWORK_RES="$1"
T=target
X=$T/aar-x
mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r

unpack() { # $1 copied-aar dir, $2 classes dir
    for aar in $(find "$1" -name '*.aar' 2>/dev/null | sort); do
        d=$X/$(basename "$aar" .aar)
        [ -f "$d/.done" ] && continue
        rm -rf "$d"; mkdir -p "$d"
        unzip -q -o "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ -d "$d/res" ]; then # forms this aapt rejects
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$d/.done"
    done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

RES_ARGS=(-S src/main/res)
for aar in $(find $T/aar -name '*.aar' | sort); do
    d=$X/$(basename "$aar" .aar)
    [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" \
    -J $T/generated-sources/r -F $T/app-resources.apk

APP_R=$T/generated-sources/r/com/bralerex/yuekan/R.java
sed -i 's/public static final class/public static class/' $APP_R
# One R per library package, its nested classes reading the app's fields.
for aar in $(find $T/aar -name '*.aar' | sort); do
    d=$X/$(basename "$aar" .aar)
    [ -s "$d/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    out=$T/generated-sources/r/${pkg//.//}/R.java
    [ -f "$out" ] && continue
    mkdir -p "$(dirname "$out")"
    { echo "package $pkg;"; echo "public final class R {"
      for type in $(awk '{print $2}' "$d/R.txt" | sort -u); do
          grep -q "public static class $type " $APP_R && \
              echo "    public static final class $type extends com.bralerex.yuekan.R.$type { }"
      done
      echo "}"; } > "$out"
done

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app-resources.apk
android_custom_package=com.bralerex.yuekan
CFG
