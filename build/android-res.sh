#!/usr/bin/env bash
# Android resource step of the plain-Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied
# every AAR dependency to $OUT/aars. Needs Debian's aapt + android-framework-res, the JDK
# (jar, javac), perl, and unzip if present (faster than jar).
#   1. explode each AAR; unpack its classes.jar (+ libs/*.jar) into $OUT/classes
#   2. rewrite the AARs' aapt2-only resource syntax into what aapt (v1) accepts
#   3. aapt package: app + AAR res -> $OUT/android/resources.ap_ (read by Robolectric),
#      the app's R.java -> $OUT/generated-sources/r (a source root); the R classes of all
#      library packages are compiled here straight into $OUT/classes, so the project's
#      compiler <excludes> (androidx/cardview/R.java) cannot hit them
# usage: android-res.sh <project basedir> <project build dir>
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$(cd "$2" && pwd)
SELF=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)/$(basename "${BASH_SOURCE[0]}")
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "android-res.sh: needs Debian's aapt and framework-res.apk: apt-get install -y aapt android-framework-res" >&2
  exit 1; }
shopt -s nullglob
W=$OUT/android; EXP=$W/aar; GEN=$OUT/generated-sources/r
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
APP_R=${APP_PKG//.//}/R.java

# nothing to do when the AARs, the app's manifest/res/assets and this script are unchanged
STAMP=$( { cd "$OUT/aars" && stat -c '%n %s' -- *.aar
           cd "$BASE/src/main" && find AndroidManifest.xml res assets -exec stat -c '%n %s %Y' {} + 2>/dev/null
           cat "$SELF"; } | md5sum )
if [ -f "$W/stamp" ] && [ "$(cat "$W/stamp")" = "$STAMP" ] && [ -f "$GEN/$APP_R" ] \
   && [ -f "$OUT/classes/.aar-classes" ]; then
  echo "android-res.sh: up to date"; exit 0
fi
rm -rf "$W" "$GEN"; mkdir -p "$EXP" "$GEN" "$W/r" "$OUT/classes"

# -- 1. explode the AARs; their classes go where javac and surefire look: target/classes --
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
for f in "$OUT"/aars/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "$EXP/$n"
  unz "$f" "$EXP/$n"
  for j in "$EXP/$n"/classes.jar "$EXP/$n"/libs/*.jar; do unz "$j" "$OUT/classes"; done
done
rm -f "$OUT/classes/META-INF/MANIFEST.MF"; find "$OUT/classes" -name module-info.class -delete

# -- 2. make the AARs' res/ digestible for aapt (v1) ------------------------------------
# drop folders for API levels above the framework's (bookworm's framework-res: 29); their
# resources use android: attrs/colors that framework doesn't define
FW_API=$("$AAPT" dump badging "$FRAMEWORK" | sed -n "s/^sdkVersion:'\([0-9]*\)'.*/\1/p")
for d in "$EXP"/*/res/*-v[0-9]*; do
  v=${d##*-v}
  if [[ $v =~ ^[0-9]+$ ]] && (( v > FW_API )); then rm -rf "$d"; fi
done
VALUES=( "$EXP"/*/res/values*/*.xml )
mapfile -t OTHERS < <(find "$EXP" -path '*/res/*' -name '*.xml' ! -path '*/res/values*')
[ ${#VALUES[@]} -gt 0 ] && [ ${#OTHERS[@]} -gt 0 ] || { echo "android-res.sh: no AAR resources" >&2; exit 1; }
# aapt2's <macro name="x">value</macro>: substitute every @macro/x, drop the definitions
perl -0ne 'while (/<macro name="([^"]+)">([^<]*)<\/macro>/g) { print "$1\t$2\n" }' "${VALUES[@]}" > "$W/macros.tsv"
export MACROS=$W/macros.tsv
LOAD_MACROS='BEGIN { local $/ = "\n"; open(M, "<", $ENV{MACROS}) or die; while (<M>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
  1 while s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1 in $ARGV\n"/ge;'
perl -0pi -e "$LOAD_MACROS"'
  s/\s*<macro name="[^"]+">[^<]*<\/macro>//g;
  s/<id name="([^"]+)"\s*(?:\/>|>\s*<\/id>)/<item type="id" name="$1"\/>/g;         # <id/> -> <item type="id"/>
  s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;                 # android: attrs take no format
  s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
  s/<dimen name="([^"]+)">\s*([^<]*%)\s*<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;  # fractions
' "${VALUES[@]}"
# layouts etc.: forward references @id/x (aapt2 creates the id, aapt needs @+id/x)
perl -0pi -e "$LOAD_MACROS"'
  s/"\@id\//"\@+id\//g;
' "${OTHERS[@]}"

# androidx.core >= 1.7 uses android:attr/lStar (API 31). If the framework lacks it, give aapt
# a tiny extra "android" package that defines it with its real id (0x01010647)
FWEXTRA=()
if ! "$AAPT" dump resources "$FRAMEWORK" | grep ' android:attr/lStar:' >/dev/null; then
  mkdir -p "$W/fwextra/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
    > "$W/fwextra/AndroidManifest.xml"
  echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > "$W/fwextra/res/values/attrs.xml"
  "$AAPT" package -f -x -M "$W/fwextra/AndroidManifest.xml" -S "$W/fwextra/res" -F "$W/fwextra.apk"
  FWEXTRA=(-I "$W/fwextra.apk")
fi

# -- 3. aapt package ----------------------------------------------------------------------
# -S order is precedence: the app's res, then material, appcompat, then the others
RES=(); PKGS=()
[ -d "$BASE/src/main/res" ] && RES+=(-S "$BASE/src/main/res")
for d in "$EXP"/material-* "$EXP"/appcompat-[0-9]* "$EXP"/*; do
  [ -d "$d/res" ] || continue
  case " ${RES[*]} " in *" $d/res "*) continue;; esac
  RES+=(-S "$d/res")
done
for d in "$EXP"/*; do                      # an R class for every library that has symbols
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$p" = androidx.cardview ] && continue  # the project compiles its own androidx/cardview/R.java
  PKGS+=("$p")
done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
CMD=("$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" "${RES[@]}" "${ASSETS[@]}"
     -I "$FRAMEWORK" "${FWEXTRA[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
     -J "$W/r" -F "$W/resources.ap_")
echo "${CMD[*]}" > "$W/aapt-command.txt"
# (aapt warns that fwextra's attr id lies past framework-res's attr table: harmless, filtered)
"${CMD[@]}" 2>&1 | sed -e '/ResourceType W .*0x01010647/d' -e '/entry count inconsistent/d'
[ -f "$W/resources.ap_" ] || { echo "android-res.sh: aapt failed" >&2; exit 1; }
mkdir -p "$GEN/$(dirname "$APP_R")"; mv "$W/r/$APP_R" "$GEN/$APP_R"
mapfile -t LIB_R < <(find "$W/r" -name R.java)
javac -nowarn -encoding UTF-8 -d "$OUT/classes" "${LIB_R[@]}"

# safety net: symbols the libraries' R.txt list but aapt did not produce (e.g. defined only
# in a dropped -v30+ folder) must not be used by any library class
awk '/public static final class/ { t = $5 }
     /public static final int(\[\])? [A-Za-z0-9_]+ *=/ { n = $0; sub(/.*final int(\[\])? /, "", n); sub(/ *=.*/, "", n); print t " " n }' \
  "$GEN/$APP_R" | sort -u > "$W/have.txt"
cat "$EXP"/*/R.txt | awk '{ print $2 " " $3 }' | sort -u > "$W/need.txt"
comm -13 "$W/have.txt" "$W/need.txt" | awk '{ print $2 }' > "$W/missing.txt"
if [ -s "$W/missing.txt" ]; then
  USED=$(find "$OUT/classes" -name '*.class' ! -name 'R.class' ! -name 'R$*.class' -exec cat {} + \
         | grep -aoF -f "$W/missing.txt" | sort -u | tr '\n' ' ' || true)
  [ -z "$USED" ] || echo "android-res.sh: WARNING: library classes may use R fields aapt did not generate: $USED" >&2
fi
touch "$OUT/classes/.aar-classes"; echo "$STAMP" > "$W/stamp"
echo "android-res.sh: $(ls "$OUT"/aars/*.aar | wc -l) AARs, R classes for ${#PKGS[@]} library packages," \
     "$(wc -l < "$W/missing.txt") unused symbols dropped, $(du -h "$W/resources.ap_" | cut -f1) resources.ap_"
