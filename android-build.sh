#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/aar-files, puts their classes on the class path
# and makes R (for the app and for the libraries that use their own R) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/aars $t/generated-sources/r
for f in $t/aar-files/*; do
    name=$(basename "${f%.*}")
    rm -rf "$t/aars/$name"
    unzip -q -o "$f" -d "$t/aars/$name"
    dest=$t/classes
    case $name in androidx.test.*) dest=$t/test-classes ;; esac   # what Robolectric needs beside it
    for jar in "$t/aars/$name"/classes.jar "$t/aars/$name"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? = 11 ]
    done
done
a=$t/aars/com.android.support
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -F $t/resources.ap_ \
    -S src/main/res \
    -S $a.appcompat-v7/res -S $a.support-compat/res -S $a.support-media-compat/res \
    -S $a.recyclerview-v7/res -S $a.coordinatorlayout/res \
    -S $t/aars/cn.bingoogolapple.bga-badgeview/res -S $t/aars/com.makeramen.roundedimageview/res \
    -S $t/aars/com.github.chrisbanes.pulltorefresh.library/res \
    --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.mediacompat:android.support.v7.recyclerview:android.support.coordinatorlayout:cn.bingoogolapple.badgeview:com.makeramen.roundedimageview:com.handmark.pulltorefresh.library \
    -I /usr/share/android-framework-res/framework-res.apk
# aapt writes Manifest.java for the declared permission; the first commit already holds it
rm -f $t/generated-sources/r/com/ralbero/xygangchen/Manifest.java
