#!/bin/bash
# Copies the main sources to the folder that kotlinc and javac compile, leaving out the files named after it
# (paths relative to the source folder; the exclusion list in pom.xml).
# usage: main-sources.sh <src-dir> <out-dir> [excluded-file ...]
set -euo pipefail
SRC=$1; OUT=$2; shift 2
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$SRC"/. "$OUT"/
for f in "$@"; do rm -f "$OUT/${f#EXCL:}"; done
