#!/usr/bin/env bash
# Android steps of the Maven build (run from pom.xml in generate-sources, argument: jetifier's
# class path): jetify the support-library packages, unpack the AARs' classes, run aapt over the
# app's and the AARs' resources (R for every package, resource apk), write Robolectric's config.
set -euo pipefail
t=target
mkdir -p $t/jetified $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools

# the onboarder and Glide are built on the old support library
for f in $t/aars/onboarder-*.aar $t/jars/glide-*.jar; do
    [ -f $t/jetified/$(basename $f) ] || java -cp "$1" build/Jetify.java $f $t/jetified/$(basename $f)
done
unzip -q -o $t/jetified/glide-*.jar -d $t/classes -x 'META-INF/*'

res=()
packages=()
for f in $t/aars/*.aar; do
    name=$(basename $f .aar)
    [ -f $t/jetified/$name.aar ] && f=$t/jetified/$name.aar
    rm -rf $t/aar/$name
    unzip -q -o $f -d $t/aar/$name
    # androidx.test:monitor comes with Robolectric: tests only
    out=$t/classes
    case $name in monitor-*) out=$t/test-classes ;; esac
    [ -f $t/aar/$name/classes.jar ] && unzip -q -o $t/aar/$name/classes.jar -d $out -x 'META-INF/*'
    [ -d $t/aar/$name/res ] && res+=(-S $t/aar/$name/res)
    [ -s $t/aar/$name/R.txt ] && packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml))
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.ap_ \
    --extra-packages $(IFS=:; echo "${packages[*]}")

cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lannedex.max
END
