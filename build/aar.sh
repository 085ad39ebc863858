#!/usr/bin/env bash
# Run by exec-maven-plugin (phase generate-sources) from the project directory.
# Needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res).
# 1. Unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test} and
#    puts the classes of each classes.jar into target/classes (main) or target/test-classes
#    (test): both are on Maven's compile and test class paths.
# 2. Compiles src/main/res together with every AAR's res (and src/main/assets) with aapt
#    into target/resources.ap_ for Robolectric, and writes R.java with the same ids for the
#    app and for each AAR package into target/generated-sources/r.
set -euo pipefail
JAR=${1:-jar}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=(-S "$PWD/src/main/res")   # first -S wins: the app's res override the AARs'
packages=()
for scope in main test; do
  if [ "$scope" = main ]; then dest=$T/classes; else dest=$T/test-classes; fi
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar/x/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && "$JAR" xf "$aar" classes.jar AndroidManifest.xml res)
    if [ -f "$dir/classes.jar" ]; then
      (cd "$dest" && "$JAR" xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
      # AARs are built with aapt2; rewrite what the older aapt rejects:
      # <id name="x"/>, format= on android: attrs in a declare-styleable, @id/x before its @+id/x
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
assets_args=()
if [ -d src/main/assets ]; then assets_args=(-A "$PWD/src/main/assets"); fi
extra_packages=$(IFS=:; echo "${packages[*]}")

set -x
aapt package -f -m --auto-add-overlay \
  -M "$PWD/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra_packages:com.norvalia:com.solritra.dmrcmnmoneytransfer" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
