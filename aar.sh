#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project directory.
# Does for the AARs Maven resolved what the Android Gradle plugin would:
#   classes on the class paths, Jetifier for support-library AARs, and one aapt2 link of
#   all resources into a resources apk, with R.java for the app and for every library package.
# $1: jar whose resources.arsc aapt2 links against (android-all 14 = API 34)
# $2: class path of Jetifier
set -euo pipefail
ANDROID_JAR=$1 JETIFIER_CP=$2 T=${3:-target} LENIENT=${4:-false}  # $4 = true: a failing resource link is reported, not fatal (-Pall)
A=$T/aar APK=$T/aar/resources.ap_ GEN=$T/generated-sources/r
mkdir -p $A/flat $T/classes $T/test-classes $T/empty-sourcepath

aars() { tr ':' '\n' < "$1" | grep . || true; }  # dependency:build-classpath output, in class-path order

# 1. Unpack each AAR once. AARs built on the old support library (android.support.*) get
#    rewritten to AndroidX by Jetifier, as Gradle's android.enableJetifier would.
jetify=()
for aar in $(aars $A/main.txt) $(aars $A/test.txt); do
  d=$A/$(basename "$aar" .aar)
  [ -d "$d" ] && continue
  unzip -q "$aar" -d "$d"
  case "$aar" in */androidx/*|*/com/google/android/material/*) continue ;; esac
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -ac 'android/support/' > /dev/null; then
    jetify+=("$aar" "$d.jetified.aar")
  fi
done
if [ ${#jetify[@]} -gt 0 ]; then
  cat > $A/Jetify.java <<'EOF'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("deprecation")
class Jetify {  // args: in1 out1 in2 out2 ...
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (int i = 0; i < args.length; i += 2) files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        // config, reversed, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures, dataBinding
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null)
                .transform2(files, true, false);
    }
}
EOF
  java -cp "$JETIFIER_CP" $A/Jetify.java "${jetify[@]}"
  for ((i = 1; i < ${#jetify[@]}; i += 2)); do
    d=${jetify[i]%.jetified.aar}
    rm -rf "$d" && unzip -q "${jetify[i]}" -d "$d"
  done
fi

# 2. classes.jar and libs/*.jar of each AAR go into target/classes (on javac's class path and the
#    test class path), those of test-scope AARs (androidx.test:monitor ...) into target/test-classes.
unpack_classes() {  # $1: AAR list, $2: destination
  cmp -s "$1" "$2/.aars" && return 0
  for aar in $(aars "$1"); do
    for j in $A/$(basename "$aar" .aar)/classes.jar $A/$(basename "$aar" .aar)/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  cp "$1" "$2/.aars"
}
unpack_classes $A/main.txt $T/classes
unpack_classes $A/test.txt $T/test-classes

# 3. Compile each library's res/ once. Link order = overlay priority: Maven lists a library before
#    its dependencies, so go in reverse; the app's own resources come last and win.
overlays=()
declare -A rtxt  # library package -> its R.txt file(s)
for aar in $(aars $A/main.txt | tac); do
  name=$(basename "$aar" .aar)
  d=$A/$name
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ ! -f $A/flat/$name.zip ]; then
      # Debian's aapt2 (Android 10) predates <macro> (material 1.6+): expand @macro/x in place.
      if grep -qs '<macro ' "$d"/res/values*/*.xml; then
        sed -n 's#^[[:space:]]*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([^A-Za-z0-9_]\\)|\2\\1|g#p' \
          "$d"/res/values*/*.xml > "$d/macros.sed"
        grep -rl '@macro/' "$d/res" | xargs sed -i -f "$d/macros.sed"
        sed -i '/<macro /d' "$d"/res/values*/*.xml
      fi
      aapt2 compile --dir "$d/res" -o $A/flat/$name.zip
    fi
    overlays+=(-R $A/flat/$name.zip)
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    rtxt[$pkg]="${rtxt[$pkg]:-} $d/R.txt"
  fi
done

if [ ! -f $APK ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $A/main.txt -newer $APK -print -quit)" ]; then
  aapt2 compile --dir src/main/res -o $A/flat/app.zip || { [ "$LENIENT" = true ] || exit 1; exit 0; }
  rm -rf $GEN && mkdir -p $GEN
  aapt2 link -o $APK -I "$ANDROID_JAR" --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --auto-add-overlay "${overlays[@]}" -R $A/flat/app.zip \
    --java $GEN --output-text-symbols $A/R.txt 2> $A/link.log || { cat $A/link.log >&2; [ "$LENIENT" = true ] || exit 1; exit 0; }
  grep -v "Unknown chunk type '200'" $A/link.log >&2 || true  # android-all 14's table is newer than aapt2
  # The app's R (above) has every resource. Each library's R gets the symbols its R.txt lists,
  # with the ids of this link (what AGP does); far smaller than aapt2 --extra-packages.
  for pkg in "${!rtxt[@]}"; do
    mkdir -p $GEN/${pkg//.//}
    awk -v pkg="$pkg" '
      FNR == NR { full[$2 " " $3] = $0; next }
      !(($2 " " $3) in full) || (($2 " " $3) in done) { next }
      { done[$2 " " $3] = 1; line = full[$2 " " $3]; split(line, f, " ")
        val = line; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
        if (!(f[2] in body)) types[++n] = f[2]
        body[f[2]] = body[f[2]] "    public static final " f[1] " " f[3] " = " val ";\n" }
      END { printf "package %s;\n\npublic final class R {\n", pkg
            for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
            print "}" }' $A/R.txt ${rtxt[$pkg]} > $GEN/${pkg//.//}/R.java
  done
fi

# 4. Tell Robolectric where the binary resources are.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$(cd $(dirname $APK) && pwd)/$(basename $APK)
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.galderix.kit
EOF
