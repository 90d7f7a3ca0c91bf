#!/usr/bin/env python3
"""Writes the R class of one library package, as the Android build does: the entries its R.txt
lists, with the values aapt gave them in the app's R.java.
usage: library-r.py <app R.java> <library R.txt> <package> <output folder>"""
import os
import re
import sys

app_r, r_txt, package, out = sys.argv[1:5]
values, kind = {}, None
text = open(app_r, encoding="utf-8").read()
for m in re.finditer(r"public static final class (\w+) \{|public static final int(\[\])? (\w+)\s*=\s*(\{[^}]*\}|0x[0-9a-f]+|\d+);", text):
    if m.group(1):
        kind = m.group(1)
    else:
        values[(kind, m.group(3))] = (m.group(2) or "", " ".join(m.group(4).split()))
# android:lStar (API 31) is not in the framework that aapt links against: read lStar's place instead
for key in [k for k in values if k[1].endswith("_lStar") and not k[1].endswith("_android_lStar")]:
    values.setdefault((key[0], key[1][:-len("lStar")] + "android_lStar"), values[key])
classes = {}
for line in open(r_txt, encoding="utf-8"):
    parts = line.split()
    if len(parts) >= 3 and (parts[1], parts[2]) in values:
        array, value = values[(parts[1], parts[2])]
        classes.setdefault(parts[1], []).append(f"        public static final int{array} {parts[2]} = {value};")
folder = os.path.join(out, *package.split("."))
os.makedirs(folder, exist_ok=True)
with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
    f.write(f"package {package};\n\npublic final class R {{\n")
    for kind, lines in classes.items():
        f.write(f"    public static final class {kind} {{\n" + "\n".join(lines) + "\n    }\n")
    f.write("}\n")
