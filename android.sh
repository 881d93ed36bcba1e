#!/usr/bin/env bash
# Run by the Maven build (process-sources): puts each AAR's classes.jar on its class path
# (compile scope into target/classes, test scope into target/test-classes), makes R and
# target/app.ap_ with Debian's aapt from the app's resources and the AARs', and builds the
# native stand-in from stubs/. $1 is the JDK's home.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/r $t/native $t/aar-res
res=() pkgs=()
for scope in compile test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in $t/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar) dir=$t/aar-res/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
    if [ $scope = compile ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/app.ap_
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" stubs/KGPinkSlow.c -o $t/native/libKGPinkSlow.so
