#!/usr/bin/env bash
# Run by app.xml at generate-sources: prepare.sh [BUILD_DIR [EXCLUDED_LIST]] (defaults target and
# build/excluded-sources.txt).
# 1. Links every source of src/main/java that the excluded list does not name, and stubs/, into
#    BUILD_DIR/included-src: the only source root that javac, kotlinc and kapt see.
# 2. aapt builds the resources (the app's and each AAR's) and src/main/assets into BUILD_DIR/app.ap_, writes the R classes into
#    BUILD_DIR/included-src, and writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"
t=$(realpath -m "${1:-target}")
excluded=$(realpath "${2:-build/excluded-sources.txt}")
out=$t/included-src
rm -rf "$out"
mkdir -p "$out"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) \
  | grep -vxF -f <(grep -v '^#' "$excluded" | cut -f1 | sed '/^$/d') > $t/included-sources.txt || true
while read -r f; do
  mkdir -p "$out/$(dirname "$f")"
  ln -s "$top/src/main/java/$f" "$out/$f"
done < $t/included-sources.txt
if [ -d stubs ]; then
  (cd stubs && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | while read -r f; do
    mkdir -p "$out/$(dirname "$f")"
    ln -s "$top/stubs/$f" "$out/$f"
  done
fi

# aapt 1 wants attr as the first type: it builds from a copy whose public.xml has the anim and attr type ids
# exchanged, and swap_types.py exchanges them back in its output.
rm -rf $t/res-aapt $t/r-gen
mkdir -p $t/r-gen
cp -r src/main/res $t/res-aapt
sed -i 's/id="0x7f01/id="0x7fXX/; s/id="0x7f04/id="0x7f01/; s/id="0x7fXX/id="0x7f04/' $t/res-aapt/values/public.xml
aars=aars/target/aars
res_args=(-S $t/res-aapt)
packages=(com.dortefen.loginsdk com.dortefen.magicalinsurance.cashwithdrawal com.dortefen.magicalinsurance.mine
  com.dortefen.magicalinsurance.product com.dortefen.magicalinsurance.res_lib com.dortefen.magicalinsurance.checksign
  com.dortefen.magicalinsurance.login com.dortefen.magicalinsurance.main com.dortefen.magicalinsurance.index com.dortefen.magicalinsurance.order
  com.dortefen.magicalinsurance.profile com.dortefen.magicalinsurance.biz_common com.example.dialoglib
  com.dortefen.certify cn.com.chinatelecom.gateway com.dortefen.wbpush com.dortefen.jr.push
  com.dortefen.carfinancial.cheetahcore com.dortefen.carfinancial.cheetahcore.imagepicker com.dortefen.financia.cheetahcore.browser com.webank.facelight
  com.webank.cloud2 com.megvii.meglive_sdk com.alipay.zoloz.cloud)
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $t/r-gen -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_ --extra-packages "$extra"
python3 build/swap_types.py $t/app.ap_ $t/r-gen
cp -r $t/r-gen/. "$out"

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.dortefen.magicalinsurance
PROPS
