#!/bin/sh
# Android part of the Maven build (called from pom.xml, run from the project root).
#   classes: unpacks each AAR and apklib that Maven copied into DIR (DIR/<name>/) and puts the
#            AARs' classes on the class path by unzipping classes.jar and libs/*.jar into OUT.
#   res:     compiles src/main/res with the AARs' and apklibs' res using Debian's aapt: R for
#            com.jd.wxsq.app and every other R package (--extra-packages), and the resource APK
#            plus com/android/tools/test_config.properties that Robolectric's binary mode reads.
set -e
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
case "$1" in
classes)
	src=$2; out=$3
	mkdir -p "$out"
	for lib in "$src"/*.aar "$src"/*.apklib; do
		[ -f "$lib" ] || continue
		dir=${lib%.*}/
		rm -rf "$dir"; unzip -qo "$lib" -d "$dir"
		case "$lib" in *.apklib) continue ;; esac
		for jar in "$dir"classes.jar "$dir"libs/*.jar; do
			[ -f "$jar" ] || continue
			unzip -qqo "$jar" -x 'META-INF/*' -d "$out" >/dev/null || [ $? -eq 11 ] # 11: only META-INF in it
		done
	done
	exit 0 ;;
res)
	top=$(pwd)
	gen=target/generated-sources/r
	rm -rf "$gen"; mkdir -p "$gen" target/generated-test-resources/com/android/tools
	dirs=""; pkgs="com.jd.wxsq.app.frameworks.commons:com.jd.wxsq.frameworks.ui:com.jd.wxsq.jzcircle"
	pkgs="$pkgs:com.jd.wxsq.jzcollocation:com.jd.wxsq.jzitem:com.jd.wxsq.jzlogin:com.jd.wxsq.jzsearch"
	pkgs="$pkgs:com.jd.wxsq.jztrade:com.jd.wxsq.jzui:com.jd.wxsq.jzwebview"
	for mf in $(find target/android-libs -name AndroidManifest.xml | sort); do lib=$(dirname "$mf")/
		[ -f "$lib"AndroidManifest.xml ] || continue
		[ -d "$lib"res ] && dirs="$dirs -S ${lib}res"
		p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib"AndroidManifest.xml | head -1)
		[ -n "$p" ] && pkgs="$pkgs:$p"
	done
	assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
	aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
		-S src/main/res $dirs $assets -I "$FRAMEWORK_RES" -J "$gen" \
		--extra-packages "$pkgs" -F target/resources.ap_
	{
		echo "android_merged_manifest=$top/src/main/AndroidManifest.xml"
		echo "android_merged_assets=$top/src/main/assets"
		echo "android_resource_apk=$top/target/resources.ap_"
		echo "android_custom_package=com.jd.wxsq.app"
	} > target/generated-test-resources/com/android/tools/test_config.properties
	exit 0 ;;
esac
echo "usage: $0 classes DIR OUT | res" >&2; exit 2
