#!/bin/bash
# Resources without the Android SDK: unpack every AAR listed (in Maven order) in $T/aars.txt, put
# its classes on the class path (target/classes), make its res/ and src/main/res digestible for
# Debian's aapt (v1, API 29 framework), link them into one resource apk + R.java for every package,
# and write Robolectric's test_config.properties.
# usage: aapt.sh <target dir> <app package> ["other packages that import the app's R"]
set -euo pipefail
T=$1; APP_PKG=$2; EXTRA_PKGS=${3:-}; BASE=$(cd "$T/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/shim-res/values" "$T/test-classes/com/android/tools"
# the framework resources aapt knows (API 29)
[ -s "$T/fw29-res.txt" ] || aapt dump resources "$FW" \
  | sed -n -E 's#.*spec resource 0x01[0-9a-f]{6} android:([a-z]+/[^:]+):.*#\1#p' | sort -u > "$T/fw29-res.txt"
sed -n 's#^attr/##p' "$T/fw29-res.txt" > "$T/fw29-attrs.txt"

# sanitize <res dir> <label>: rewrite what aapt2 accepts and aapt v1 does not; writes <res>/../.newattrs
sanitize() {
  local r=$1 a=$2 x newref
  : > "$r/../.newattrs"
  [ -z "${AAPT_RAW:-}" ] || return 0    # AAPT_RAW=1: link the AARs as they are (to see aapt's errors)
  # <id name=".."/>; a format on android: attrs in a declare-styleable; <dimen>30%</dimen>
  find "$r" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  # no <macro> (material >= 1.9): inline every "@macro/name", drop the macros
  if grep -rqs '<macro ' "$r" --include='*.xml'; then
    grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$r" --include='*.xml' | sed -E -e 's#[&\\]#\\&#g' \
      -e 's#<macro name="([^"]+)">([^<]*)</macro>#s%@macro/\1([^A-Za-z0-9_]|$)%\2\\1%g#' > "$r/../.macros.sed"
    find "$r" -name '*.xml' -exec sed -i -E -f "$r/../.macros.sed" -e 's#<macro name="[^"]+">[^<]*</macro>##g' {} +
  fi
  # -v30+ folders using framework resources newer than API 29 (material's dynamic colors:
  # @android:color/system_accent1_100 ... in color-v31, values-v31): drop all -v30+ folders of this lib
  newref=$(find "$r" -path '*-v[3-9][0-9]*/*.xml' -exec cat {} + | grep -oE '[@?]android:[a-z]+/[A-Za-z0-9_.]+' \
    | sed -E 's#^[@?]android:##' | sort -u | comm -23 - "$T/fw29-res.txt" || true)
  if [ -n "$newref" ]; then
    echo "aapt.sh: $a: dropped res/*-v30+ (they use framework resources newer than API 29)" >&2
    find "$r" -maxdepth 1 -type d -name '*-v[3-9][0-9]*' -exec rm -rf {} +
  fi
  # no forward "@id/x" (declared later by "@+id/x"): make every one "@+id/"
  find "$r" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  # framework attrs newer than API 29 (android:lStar in core >= 1.7 ...): in a declare-styleable they
  # become app attr compat_android_X (R field renamed back to Styleable_android_X after linking);
  # style items and XML attributes that set them are dropped
  grep -rhoE '(name="|\s)android:[A-Za-z0-9_]+' "$r" --include='*.xml' | sed -E 's#^.*android:##' \
    | sort -u | comm -23 - "$T/fw29-attrs.txt" > "$r/../.newattrs" || true
  for x in $(cat "$r/../.newattrs"); do
    echo "aapt.sh: $a uses android:$x (newer than API 29): shimmed" >&2
    grep -rlE "android:$x\b" "$r" --include='*.xml' | xargs -r sed -i -E \
      -e "s#<attr name=\"android:$x\"\s*/>#<attr name=\"compat_android_$x\"/>#g" \
      -e "s#<item name=\"android:$x\">[^<]*</item>##g" -e "s#\s+android:$x=\"[^\"]*\"##g"
  done
}

RES_ARGS=(); ASSET_ARGS=(); SELF=$(md5sum < "$0" | cut -c1-12)   # re-unpack when this script changes
# another AAR set (or script) than last time: drop stale unpacked AARs and their classes
STAMP="$(md5sum < "$T/aars.txt" | cut -c1-12) $SELF"
if [ "$(cat "$T/aar/.stamp" 2>/dev/null)" != "$STAMP" ]; then rm -rf "$T/aar" "$T/classes"; mkdir -p "$T/aar" "$T/classes"; fi
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  a=$(basename "$(dirname "$(dirname "$aar")")")     # ~/.m2/.../<artifactId>/<version>/x.aar
  d="$T/aar/$(basename "$aar" .aar)"   # artifactId-version: two AARs may share an artifactId
  if [ ! -f "$d/.stamp" ]; then
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
    [ -d "$d/res" ] && sanitize "$d/res" "$a"
    echo "$aar" > "$d/.stamp"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
done < <(tr ':' '\n' < "$T/aars.txt"; echo)
echo "$STAMP" > "$T/aar/.stamp"

# the app's own res: a sanitized copy; no "navigation" type in aapt v1: res/navigation*/X.xml are
# linked as res/xml*/X.xml and R gets a class navigation aliasing R.xml (see genr)
rm -rf "$T/app/res"; mkdir -p "$T/app"; cp -r "$BASE/src/main/res" "$T/app/res"; APP_RES="$T/app/res"; NAVS=""
for nd in "$APP_RES"/navigation*; do
  [ -d "$nd" ] || continue
  q=${nd#"$APP_RES"/navigation}; mkdir -p "$APP_RES/xml$q"
  for f in "$nd"/*.xml; do NAVS="$NAVS $(basename "$f" .xml)"; mv "$f" "$APP_RES/xml$q/"; done; rmdir "$nd"
done
[ -z "$NAVS" ] || { grep -rl '@navigation/' "$APP_RES" | xargs -r sed -i 's#@navigation/#@xml/#g'; NAVS=$(printf '%s\n' $NAVS | sort -u); }
sanitize "$APP_RES" app

[ -d "$BASE/src/main/assets" ] && ASSET_ARGS=(-A "$BASE/src/main/assets" "${ASSET_ARGS[@]}")
NEW=$(cat "$T"/aar/*/.newattrs "$T/app/.newattrs" 2>/dev/null | sort -u || true)
{ echo '<resources>'
  for x in $NEW; do echo "  <attr name=\"compat_android_$x\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>"; done
  echo '</resources>'; } > "$T/shim-res/values/compat_attrs.xml"

rm -rf "$T/generated-sources/r" "$T/aapt-r"; mkdir -p "$T/generated-sources/r" "$T/aapt-r"
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$APP_RES" -S "$T/shim-res" "${RES_ARGS[@]}" ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"} \
  -I "$FW" \
  -J "$T/aapt-r" --output-text-symbols "$T" \
  -F "$T/resources.ap_"
{ set +x; } 2>/dev/null

# R classes from the merged R.txt: the app's gets every symbol; each library's gets the symbols of
# its own R.txt (as AGP does), with the merged ids; styleable fields of shimmed attrs get their name
# back; R.navigation.X aliases R.xml.X
sed 's#_compat_android_#_android_#' "$T/R.txt" > "$T/R-merged.txt"
for n in $NAVS; do grep -E "^int xml $n " "$T/R-merged.txt" | sed 's#^int xml #int navigation #'; done >> "$T/R-merged.txt"
genr() {  # genr <package> <symbol files...>
  local out="$T/generated-sources/r/${1//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$1" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    !(($2 " " $3) in seen) { seen[$2 " " $3] = 1; c = $2
      if (!(c in body)) order[++nc] = c
      v = (($2 " " $3) in val) ? val[$2 " " $3] : ($1 == "int" ? "0" : "{ }")
      body[c] = body[c] "    public static final " $1 " " $3 " = " v ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= nc; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$T/R-merged.txt" "${@:2}" > "$out"
}
for p in $APP_PKG $EXTRA_PKGS; do genr "$p" "$T/R-merged.txt"; done
declare -A LIBR=()
for d in "$T"/aar/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [ -s "$d/R.txt" ] && LIBR[$p]="${LIBR[$p]:-} $d/R.txt"
done
for p in "${!LIBR[@]}"; do genr "$p" ${LIBR[$p]}; done
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOP
