#!/bin/bash
# Links the app's and the AARs' resources with aapt2 against Debian's framework-res (API 29).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; A=$T/aar; W=$T/res-work
rm -rf $W $T/generated-sources/r; mkdir -p $W/flat $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
pk=""
for f in $A/*.aar; do
  n=$(basename $f .aar); d=$A/$n/
  rm -rf $d; mkdir -p $d; unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] || continue
  mkdir -p $W/$n && cp -r $d/res $W/$n/
  find $W/$n/res -maxdepth 1 -type d -regex '.*-v3[1-9].*' -exec rm -rf {} +
  python3 - $W/$n/res <<'PY'
import re,sys,glob
root=sys.argv[1]; macros={}
for f in glob.glob(root+'/values*/*.xml'):
    t=open(f,encoding='utf-8').read()
    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>',t))
for f in glob.glob(root+'/**/*.xml',recursive=True):
    t=open(f,encoding='utf-8').read()
    s=re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>','',t)
    s=s.replace('<attr name="android:lStar"/>','<attr name="android_lStar" format="float"/>')
    s=re.sub(r'@macro/([\w.]+)',lambda m: macros[m.group(1)],s)
    if s!=t: open(f,'w',encoding='utf-8').write(s)
PY
  aapt2 compile --dir $W/$n/res -o $W/flat/$n.zip
  pk="$pk:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt2 compile --dir src/main/res -o $W/flat/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --stable-ids build/stable-ids.txt --manifest src/main/AndroidManifest.xml --auto-add-overlay --java $T/generated-sources/r \
  --extra-packages "${pk#:}" $(for f in $W/flat/*.zip; do echo -R $f; done)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.quadalor.mikun
P
