#!/usr/bin/env python3
"""Rewrites an AAR's res/ in place into forms that aapt v1 reads (aapt2 wrote them):
values: <id name="x"/> -> <item type="id" name="x"/>, <attr format=".." name="android:x"> -> no format;
other XML: "@id/x" -> "@+id/x"."""
import os, re, sys

for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        if not name.endswith('.xml'):
            continue
        path = os.path.join(root, name)
        with open(path, encoding='utf-8') as f:
            text = f.read()
        if os.path.basename(root).startswith('values'):
            new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', new)
            new = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', new)
        else:
            new = text.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)
