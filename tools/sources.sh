#!/bin/bash
# The build's sources: a copy of src/main/java less the files that README.md lists as left out of
# the build (the lines between its left-out markers, "- `path`: why").   usage: sources.sh <target dir>
set -euo pipefail
T=$1; BASE=$(cd "$T/.." && pwd); OUT="$T/build-src"
rm -rf "$OUT"; mkdir -p "$OUT"; cp -r "$BASE/src/main/java/." "$OUT/"
sed -n '/<!-- left-out:start -->/,/<!-- left-out:end -->/s#^- `src/main/java/\([^`]*\)`.*#\1#p' "$BASE/README.md" \
  | while IFS= read -r f; do rm -f "$OUT/$f"; done
