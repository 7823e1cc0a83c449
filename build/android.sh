#!/usr/bin/env bash
# Called by Maven (pom.xml): "aapt" in generate-sources, "prune-binders" in generate-resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
aapt_step() {
  local FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
  if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    echo "android.sh: needs Debian's aapt: apt-get update && apt-get install -y aapt android-framework-res" >&2
    exit 1
  fi
  mkdir -p "$T/classes" "$T/generated-sources/r"
  local res=(-S src/main/res) pkgs=() aar d j
  for aar in "$T"/aar/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
    local has_res=""
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then has_res=1; res+=(-S "$d/res"); fi
    # a library with resources (or a non-empty R.txt) gets its own R class, same ids as the app's R
    local pkg; pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1 || true)"
    if [ -n "$pkg" ] && { [ -n "$has_res" ] || [ -s "$d/R.txt" ]; }; then pkgs+=("$pkg"); fi
  done
  local extra=()
  if [ ${#pkgs[@]} -gt 0 ]; then
    extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)")
  fi
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" "${extra[@]}"
}
prune_binders_step() {
  local gen="$T/generated-sources/butterknife" f rel
  [ -d "$gen" ] || return 0
  while IFS= read -r -d '' f; do
    rel="${f#"$gen"/}"
    if [ -f "src/main/java/$rel" ]; then rm -f "$f"; fi
  done < <(find "$gen" -name '*$$ViewBinder.java' -print0)
}
case "${1:-}" in
  aapt) aapt_step ;;
  prune-binders) prune_binders_step ;;
  *) echo "usage: $0 aapt|prune-binders" >&2; exit 2 ;;
esac
