#!/usr/bin/env bash
# Builds the stand-in MediaPainter engine (stubs/mediapainter, JNI) for this host: <target>/native/libMediaPainter.so.
# Usage: native.sh <target dir> <java home>
set -euo pipefail
target=$1; jhome=$2
base=$(cd "$target/.." && pwd)
inc=$jhome/include
[ -f "$inc/jni.h" ] || inc=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")/include
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" "$base/stubs/mediapainter/MediaPainter.c" -o "$target/native/libMediaPainter.so"
