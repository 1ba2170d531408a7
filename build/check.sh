#!/usr/bin/env bash
# Compiles the whole tree into a private folder, beside any Maven build, and prints javac's errors.
# Needs one `mvn compile` before (target/aars, target/classpath.txt). Usage: build/check.sh [grep pattern]
root=$(cd "$(dirname "$0")/.." && pwd)
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
AARS=$root/target/aars "$root/build/prepare.sh" "$tmp" >/dev/null || exit 1
find "$root/src/main/java" "$root/stubs/java" "$tmp/generated-sources/r" -name '*.java' 2>/dev/null > "$tmp/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 10000 -XDshould-stop.ifError=FLOW -proc:none -d "$tmp/out" \
    -cp "$tmp/classes:$(cat "$root/target/classpath.txt")" @"$tmp/files" > "$tmp/log" 2>&1
rc=$?
if [ -n "${1:-}" ]; then grep -A3 -E "$1" "$tmp/log"; else cat "$tmp/log"; fi
grep -E '^[0-9]+ errors?$' "$tmp/log"
exit $rc
