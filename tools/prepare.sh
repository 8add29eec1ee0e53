#!/usr/bin/env bash
# Build preparation, run by Maven (generate-sources) from the project root:
#  1. target/main-java: src/main/java less the files that left-out.txt names;
#  2. target/classes starts anew from the classes of every AAR that Maven copied into target/aars;
#  3. Debian's aapt links src/main/AndroidManifest.xml, src/main/res and the AARs' res/ into
#     R.java for the app and every package whose R is used (target/generated-sources/r) and
#     into the resource apk that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

rm -rf "$T/main-java"
mkdir -p "$T/main-java" "$T/aar-classes" "$T/test-classes/com/android/tools"
cp -r src/main/java/. "$T/main-java/"
awk '!/^[[:space:]]*#/ && NF { print $1 }' left-out.txt | while read -r path; do
  rm -f "$T/main-java/$path"
done

res_dirs=()
rm -rf "$T/classes"
packages=()
for file in "$T"/aars/*.aar; do
  aar=${file%.aar}
  if [ ! -f "$aar/.extracted" ]; then
    rm -rf "$aar" && mkdir -p "$aar"
    (cd "$aar" && jar xf "$file")
    if [ -f "$aar/classes.jar" ]; then (cd "$T/aar-classes" && jar xf "$aar/classes.jar"); fi
    touch "$aar/.extracted"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    if [ ! -f "$aar/.fixed" ]; then
      # aapt 10 reads <id name=".."/> only as <item type="id" name=".."/>, and its framework
      # (API 29) has no android:lStar: that attribute stays unread, R gets the name below.
      find "$aar/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
      find "$aar/res" -name '*.xml' -exec sed -i -e 's# android:lStar="[^"]*"##g' {} +
      # nor aapt2's macros (expanded here), a format on a framework attribute in a styleable, a fraction in <dimen>
      sed -n 's#^[[:space:]]*<macro name="\([^"]*\)">\(.*\)</macro>#s|@macro/\1\\b|\2|g#p' "$aar"/res/values*/*.xml > "$aar/macros.sed" 2>/dev/null || true
      if [ -s "$aar/macros.sed" ]; then
        find "$aar/res" -name '*.xml' -exec sed -i -f "$aar/macros.sed" -e '/<macro name=/d' {} +
      fi
      find "$aar/res" -name '*.xml' -path '*/values*' -exec sed -i \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
        -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' {} +
      # nor ids that a layout uses before it defines them, nor the framework of API 30 and later
      find "$aar/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      find "$aar/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
      touch "$aar/.fixed"
    fi
    res_dirs+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
cp -r "$T/aar-classes" "$T/classes"
# packages whose R the project's code imports
while read -r pkg; do packages+=("$pkg"); done < <(awk '!/^[[:space:]]*#/ && NF { print $1 }' tools/r-packages.txt)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

rm -rf "$T/generated-sources/r" "$T/pinned-res"
mkdir -p "$T/generated-sources/r" "$T/pinned-res/values"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
link() {
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res -S "$T/pinned-res" "${res_dirs[@]}" "${assets[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra" --output-text-symbols "$T" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
}
# Resource ids: the numbers that the tree's R tables (R.java, R$type.java) give stay those
# names' ids. A first link lists the names defined; the second pins those of them that a table holds.
echo '<resources/>' > "$T/pinned-res/values/public.xml"
link
find src/main/java -name 'R.java' -o -name 'R$*.java' | while read -r table; do
  awk -v file="$(basename "$table")" '
    BEGIN { if (match(file, /^R\$[a-z]+/)) type = substr(file, 3, RLENGTH - 2) }
    /class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
    /static final int/ { line = $0; gsub(/.*int |;.*|[[:space:]]/, "", line); split(line, kv, "="); print type, kv[1], kv[2] }
  ' "$table"
done | sort -u | while read -r type name id; do printf '%s %s 0x%08x\n' "$type" "$name" "$id"; done > "$T/r-tables.txt"
{
  echo '<resources>'
  awk 'NR == FNR { defined[$2 " " $3] = 1; next }
       ($1 " " $2) in defined {
         printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, $2, $3
         # an id that only a layout defines comes too late for <public>
         if ($1 == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", $2
       }' "$T/R.txt" "$T/r-tables.txt"
  echo '</resources>'
} > "$T/pinned-res/values/public.xml"
link
# the AARs' classes read ColorStateListItem_android_lStar: it names the app's lStar attribute here
find "$T/generated-sources/r" -name R.java -exec sed -i \
  's#^\(\s*\)public static final int ColorStateListItem_lStar\s*=\s*\([0-9]*\);#&\n\1public static final int ColorStateListItem_android_lStar=\2;#' {} +

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jalrofen.together
PROPS
