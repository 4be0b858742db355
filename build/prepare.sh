#!/bin/bash
# Copies src/main/java (less the files named in build/left-out.txt) and the library stand-ins of
# stubs/lib into target/java-src, which both compilers read. Then compiles src/main/res with every
# unpacked AAR's resources into one resource package, makes R for the app, for each library package
# and for each R package that the compiled code imports, and puts the AARs' classes where the
# compilers see them.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/java-src $t/generated-sources/r
mkdir -p $t/java-src $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
cp -r src/main/java/. $t/java-src/
[ -d stubs/lib ] && cp -r stubs/lib/. $t/java-src/
grep -v '^\s*\(#\|$\)' build/left-out.txt | sed 's/\s.*//' | while read -r f; do rm -f "$t/java-src/$f"; done
res=() pkgs=()
for f in $t/aar/*.aar; do d=${f%.aar}; [ -d $d ] || { unzip -qo $f -d $d; [ -d $d/res ] && find $d/res -name "*.xml" -exec sed -i -E "s#<id name=#<item type=\"id\" name=#g; s#\"@id/#\"@+id/#g" {} +; }; done
for a in $t/aar/*/; do
  [ -f $a/classes.jar ] && (cd $t/classes && unzip -qo ../../$a/classes.jar -x 'META-INF/MANIFEST.MF' 2>/dev/null || true)
  [ -d $a/res ] && res+=(-S $a/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1)
  [ -n "$p" ] && [ -d $a/res ] && pkgs+=($p)
done
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
# R packages that the code imports, less the R classes that the tree writes itself.
for p in $(grep -rhoE '^import [A-Za-z0-9_.]+\.R$' $t/java-src | sed 's/^import //; s/\.R$//' | sort -u); do
  [ -f $t/java-src/${p//.//}/R.java ] || [ "$p" = "$app" ] || pkgs+=($p)
done
# Packages whose code reads its own R without importing it.
pkgs+=(com.solvafen.previewnavigationstatusview)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r --extra-packages "$extra" \
  -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$app
P
