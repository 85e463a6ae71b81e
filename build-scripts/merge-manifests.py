#!/usr/bin/env python3
"""Merges the AARs' manifests into the app's (no manifest merger exists here): their permissions
and <application> children (services, providers, receivers, activities, meta-data) are added,
components of one name are joined (Firebase's ComponentDiscoveryService gathers its registrars),
${applicationId} is replaced and .Name made absolute.
usage: merge-manifests.py APP_MANIFEST OUT AAR_MANIFEST..."""
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', TOOLS[1:-1])

app = ET.parse(sys.argv[1])
root = app.getroot()
package = root.get('package')
application = root.find('application')


def clean(element, lib_package):
    for e in element.iter():
        for key in list(e.attrib):
            if key.startswith(TOOLS):
                del e.attrib[key]
                continue
            value = e.attrib[key].replace('${applicationId}', package)
            if key == A + 'name' and value.startswith('.'):
                value = lib_package + value
            e.attrib[key] = value
    return element


def find(parent, tag, name):
    for e in parent.findall(tag):
        if e.get(A + 'name') == name:
            return e
    return None


for path in sys.argv[3:]:
    lib = ET.parse(path).getroot()
    lib_package = lib.get('package')
    for permission in lib.findall('uses-permission'):
        if find(root, 'uses-permission', permission.get(A + 'name')) is None:
            root.insert(0, clean(permission, lib_package))
    lib_application = lib.find('application')
    if lib_application is None:
        continue
    for child in lib_application:
        clean(child, lib_package)
        same = find(application, child.tag, child.get(A + 'name'))
        if same is None:
            application.append(child)
        else:
            for sub in child:
                if sub.tag != 'meta-data' or find(same, 'meta-data', sub.get(A + 'name')) is None:
                    same.append(sub)

app.write(sys.argv[2], encoding='utf-8', xml_declaration=True)
