#!/usr/bin/env python3
"""Rewrites an unpacked AAR's res/ in place into the forms Debian's aapt (aapt1) reads:
<id name=x/> becomes <item type="id" name=x/>, an android: attribute loses the format it may not
redefine, a layout's @id/ becomes @+id/, a
percent dimen becomes a fraction item, and each <macro> (an aapt2 feature) is put in place of its @macro/ references.
Folders for API levels past 29, whose android: attributes the Debian framework-res lacks, are dropped."""
import os
import re
import shutil
import sys

res = sys.argv[1]
for folder in os.listdir(res):
    level = re.search(r"-v(\d+)$", folder)
    if level and int(level.group(1)) > 29:
        shutil.rmtree(os.path.join(res, folder))
files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith(".xml")]
macro = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
macros = {}
for path in files:
    with open(path, encoding="utf-8") as f:
        macros.update(macro.findall(f.read()))
for path in files:
    with open(path, encoding="utf-8") as f:
        text = f.read()
    new = macro.sub("", text)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
    new = new.replace('<attr name="android:lStar"/>', "")  # API 31; prepare.sh points its R field at lStar
    new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
    if "/layout" in path:  # aapt1 takes no @id/ ahead of its @+id/
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)
