#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: the Android part of the build that Maven has no plug-in for.

usage: resources.py <project dir> <target dir>

1. Unpacks the AARs that target/aars.txt lists (maven-dependency-plugin writes it): classes.jar and libs/*.jar go
   into target/classes (androidx.test's into target/test-classes), res/ is copied with the rewrites that aapt v1
   needs.
2. Pins resource ids: every `NAME = 0x7fTTEEEE;` in the code's resource constant classes becomes a <public> entry
   for the names that the res folders define, so the numbers in the code and the table agree.
3. Runs Debian's aapt v1 on src/main/res and the libraries' res into target/resources.ap_ and R.txt. aapt v1 needs
   attr at type 0x01, the code has anim there: the two types are traded while aapt runs and traded back in the
   table, in every binary XML of the package and in R.txt.
4. Writes the R classes (the app's, the other R packages the code imports, each library's own) and Robolectric's
   test_config.properties.
"""
import glob
import hashlib
import os
import re
import shutil
import struct
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

PROJECT, TARGET = sys.argv[1], sys.argv[2]
APP_PACKAGE = "com.welretix.tms.droid.tasker"
EXTRA_R_PACKAGES = ["app", "app.common.core", "com.google.android.m4b.maps"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
RES = os.path.join(PROJECT, "src/main/res")
MANIFEST = os.path.join(PROJECT, "src/main/AndroidManifest.xml")
JAVA = os.path.join(PROJECT, "src/main/java")
AARS = os.path.join(TARGET, "aars")
GEN = os.path.join(TARGET, "generated-sources/r")
PINS = os.path.join(TARGET, "res-pins")

# The type bytes the code's ids use (aapt2's order); anim and attr are traded while aapt v1 runs.
TYPE_BYTES = {0x01: "anim", 0x03: "array", 0x04: "attr", 0x08: "drawable", 0x09: "font", 0x0a: "id",
              0x0e: "menu", 0x10: "plurals", 0x11: "raw", 0x12: "string", 0x15: "xml"}
SWAP = {0x01: 0x04, 0x04: 0x01}
# The classes that hold resource ids by number.
CONSTANT_CLASSES = ["app/res/*.java", "app/resources/StringIds.java", "com/welretix/droid/nfc/ViewIds.java"] + [
    "com/welretix/tms/droid/tasker/%s.java" % n for n in (
        "ResourceIds", "StringIds", "DrawableResources", "AttrResourceIds", "AnimResources", "ArrayResources",
        "MenuResources", "FontResources", "PluralResources")]


def log(msg):
    print("[resources] " + msg, flush=True)


# ---------------------------------------------------------------- 1. AARs

def unpack_aars():
    listing = os.path.join(TARGET, "aars.txt")
    aars = [l.strip() for l in open(listing).read().replace(":", "\n").split("\n") if l.strip().endswith(".aar")]
    stamp = hashlib.sha1("\n".join(sorted(aars)).encode()).hexdigest()
    stamp_file = os.path.join(AARS, "stamp")
    libs = []
    fresh = os.path.exists(stamp_file) and open(stamp_file).read() == stamp \
        and os.path.isdir(os.path.join(TARGET, "classes/androidx"))
    if not fresh:
        shutil.rmtree(AARS, ignore_errors=True)
    os.makedirs(AARS, exist_ok=True)
    for aar in sorted(aars):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(AARS, name)
        test_only = "/androidx/test/" in aar
        if not fresh:
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            dest = os.path.join(TARGET, "test-classes" if test_only else "classes")
            jars = [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs/*.jar"))
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if member.endswith(".class") and not member.startswith("META-INF/"):
                                z.extract(member, dest)
            if os.path.isdir(os.path.join(out, "res")):
                fix_library_res(os.path.join(out, "res"), os.path.join(out, "res-fixed"))
        package = ET.parse(os.path.join(out, "AndroidManifest.xml")).getroot().get("package")
        libs.append((name, package, out, test_only))
    if not fresh:
        open(stamp_file, "w").write(stamp)
    return libs


def fix_library_res(src, dst):
    """The four rewrites that aapt v1 needs in library res made by newer tools."""
    shutil.copytree(src, dst)
    for path in glob.glob(os.path.join(dst, "values*/*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<font name="([^"]+)">(.*?)</font>', r'<item type="font" name="\1">\2</item>', new, flags=re.S)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
        new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
    for path in glob.glob(os.path.join(dst, "layout*/*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'"@id/', '"@+id/', text)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


# ---------------------------------------------------------------- 2. pinned ids

FILE_TYPES = {"anim", "animator", "color", "drawable", "font", "interpolator", "layout", "menu", "mipmap", "raw",
              "xml", "transition"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "bool": "bool", "integer": "integer", "plurals": "plurals", "array": "array", "string-array": "array",
              "integer-array": "array", "fraction": "fraction", "drawable": "drawable"}


def defined_resources(res_dirs):
    """(type, name) of every resource the res folders define; ids also where layouts and menus create them."""
    found = set()
    for res in res_dirs:
        for folder in glob.glob(os.path.join(res, "*")):
            kind = os.path.basename(folder).split("-")[0]
            if kind in FILE_TYPES:
                for f in os.listdir(folder):
                    found.add((kind, f.split(".")[0]))
            if kind in ("layout", "menu", "xml", "navigation"):
                for f in glob.glob(os.path.join(folder, "*.xml")):
                    for n in re.findall(r'"@\+id/([A-Za-z0-9_.]+)"', open(f, encoding="utf-8").read()):
                        found.add(("id", n))
            if kind == "values":
                for f in glob.glob(os.path.join(folder, "*.xml")):
                    try:
                        root = ET.parse(f).getroot()
                    except ET.ParseError:
                        continue
                    for el in root:
                        name = el.get("name")
                        if not name:
                            continue
                        if el.tag == "item" and el.get("type"):
                            found.add((el.get("type"), name))
                        elif el.tag in VALUE_TAGS:
                            found.add((VALUE_TAGS[el.tag], name))
                        elif el.tag == "declare-styleable":
                            for a in el.iter("attr"):
                                n = a.get("name")
                                if n and not n.startswith("android:") and (a.get("format") or len(a)):
                                    found.add(("attr", n))
    return {(t, n.replace(".", "_")) for t, n in found}


def code_ids():
    """name and value of each id constant in the code, by type; raises on a name or value given twice."""
    assign = re.compile(r"\b([A-Za-z_][A-Za-z0-9_]*)\s*=\s*(0[xX]7[fF][0-9a-fA-F]{6}|21[0-9]{8})\s*;")
    by_type = {}
    problems = []
    for pattern in CONSTANT_CLASSES:
        for path in sorted(glob.glob(os.path.join(JAVA, pattern))):
            for name, literal in assign.findall(open(path, encoding="utf-8").read()):
                value = int(literal, 0)
                kind = TYPE_BYTES.get((value >> 16) & 0xff)
                if kind is None or value >> 24 != 0x7f:
                    continue
                names = by_type.setdefault(kind, {})
                if names.get(name, value) != value:
                    problems.append("%s/%s: %s and %s (%s)" % (kind, name, hex(names[name]), hex(value), path))
                names[name] = value
    for kind, names in by_type.items():
        seen = {}
        for name, value in names.items():
            if value in seen:
                problems.append("%s: %s and %s share %s" % (kind, seen[value], name, hex(value)))
            seen[value] = name
    for p in problems:
        log("id conflict: " + p)
    return by_type


def write_pins(res_dirs):
    defined = defined_resources(res_dirs)
    ids = code_ids()
    os.makedirs(os.path.join(PINS, "values"), exist_ok=True)
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    pinned = 0
    for kind in sorted(ids):
        for name, value in sorted(ids[kind].items(), key=lambda e: e[1]):
            if (kind, name) not in defined:
                continue
            type_byte = (value >> 16) & 0xff
            value = (value & 0xff00ffff) | (SWAP.get(type_byte, type_byte) << 16)
            if kind == "id":
                lines.append('  <item type="id" name="%s"/>' % name)
            lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
            pinned += 1
    lines.append("</resources>")
    open(os.path.join(PINS, "values/public.xml"), "w").write("\n".join(lines) + "\n")
    log("pinned %d ids" % pinned)


# ---------------------------------------------------------------- 3. aapt and the type trade

def swap_id(v):
    if v >> 24 == 0x7f and ((v >> 16) & 0xff) in SWAP:
        return (v & 0xff00ffff) | (SWAP[(v >> 16) & 0xff] << 16)
    return v


def patch_value(buf, off):
    """Res_value at off: size u16, res0 u8, dataType u8, data u32."""
    data_type = buf[off + 3]
    if data_type in (0x01, 0x02, 0x07, 0x08):
        struct.pack_into("<I", buf, off + 4, swap_id(struct.unpack_from("<I", buf, off + 4)[0]))


def patch_u32(buf, off):
    struct.pack_into("<I", buf, off, swap_id(struct.unpack_from("<I", buf, off)[0]))


def swap_table(data):
    buf = bytearray(data)
    _, header_size, _ = struct.unpack_from("<HHI", buf, 0)
    pos = header_size
    out = bytearray(buf[:header_size])
    while pos < len(buf):
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        chunk = bytearray(buf[pos:pos + csize])
        if ctype == 0x0200:
            chunk = swap_package(chunk)
        out += chunk
        pos += csize
    struct.pack_into("<I", out, 4, len(out))
    return bytes(out)


def swap_package(pkg):
    _, header_size, size = struct.unpack_from("<HHI", pkg, 0)
    type_strings = struct.unpack_from("<I", pkg, 8 + 4 + 256)[0]
    # type names: the string at index id-1; trade the offsets of entries 0 and 3
    sp = type_strings
    sp_header = struct.unpack_from("<H", pkg, sp + 2)[0]
    count = struct.unpack_from("<I", pkg, sp + 8)[0]
    if count >= 4:
        a = struct.unpack_from("<I", pkg, sp + sp_header)[0]
        b = struct.unpack_from("<I", pkg, sp + sp_header + 12)[0]
        struct.pack_into("<I", pkg, sp + sp_header, b)
        struct.pack_into("<I", pkg, sp + sp_header + 12, a)
    pos = header_size
    head = bytearray(pkg[:header_size])
    pools = bytearray()
    groups = {}
    order = []
    while pos < size:
        ctype, chsize, csize = struct.unpack_from("<HHI", pkg, pos)
        chunk = bytearray(pkg[pos:pos + csize])
        if ctype in (0x0201, 0x0202):
            tid = SWAP.get(chunk[8], chunk[8])
            chunk[8] = tid
            if ctype == 0x0201:
                patch_type_chunk(chunk)
            if tid not in groups:
                groups[tid] = bytearray()
                order.append(tid)
            groups[tid] += chunk
        else:
            pools += chunk
        pos += csize
    out = head + pools
    for tid in sorted(order):
        out += groups[tid]
    struct.pack_into("<I", out, 4, len(out))
    return out


def patch_type_chunk(chunk):
    header_size = struct.unpack_from("<H", chunk, 2)[0]
    entry_count, entries_start = struct.unpack_from("<II", chunk, 12)
    flags = chunk[9]
    for i in range(entry_count):
        if flags & 0x01:  # sparse
            off = struct.unpack_from("<H", chunk, header_size + 4 * i + 2)[0] * 4
        else:
            off = struct.unpack_from("<I", chunk, header_size + 4 * i)[0]
            if off == 0xffffffff:
                continue
        e = entries_start + off
        esize, eflags = struct.unpack_from("<HH", chunk, e)
        if eflags & 0x0001:
            patch_u32(chunk, e + 8)  # parent
            count = struct.unpack_from("<I", chunk, e + 12)[0]
            m = e + esize
            for _ in range(count):
                patch_u32(chunk, m)
                patch_value(chunk, m + 4)
                m += 12
        else:
            patch_value(chunk, e + esize)


def swap_xml(data):
    buf = bytearray(data)
    if len(buf) < 8 or struct.unpack_from("<H", buf, 0)[0] != 0x0003:
        return data
    pos = struct.unpack_from("<H", buf, 2)[0]
    while pos < len(buf):
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:
            for off in range(pos + chsize, pos + csize, 4):
                patch_u32(buf, off)
        elif ctype == 0x0102:
            ext = pos + chsize
            start, asize, acount = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(acount):
                patch_value(buf, ext + start + i * asize + 12)
        elif ctype == 0x0104:
            patch_value(buf, pos + chsize + 4)
        pos += csize
    return bytes(buf)


def run_aapt(lib_res):
    os.makedirs(os.path.join(TARGET, "aapt"), exist_ok=True)
    raw_apk = os.path.join(TARGET, "aapt/resources-raw.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "-M", MANIFEST,
           "-I", FRAMEWORK, "-F", raw_apk, "-J", os.path.join(TARGET, "aapt"),
           "--output-text-symbols", os.path.join(TARGET, "aapt"), "-S", PINS]
    if os.path.isdir(RES):
        cmd += ["-S", RES]
    for res in lib_res:
        cmd += ["-S", res]
    assets = os.path.join(PROJECT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    errors = [l for l in result.stderr.splitlines() if "Invalid ID 0x00000000" not in l]
    if result.returncode != 0:
        sys.stderr.write("\n".join(errors) + "\n")
        sys.exit("aapt failed")
    apk = os.path.join(TARGET, "resources.ap_")
    with zipfile.ZipFile(raw_apk) as zin, zipfile.ZipFile(apk, "w") as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == "resources.arsc":
                data = swap_table(data)
            elif info.filename.endswith(".xml"):
                data = swap_xml(data)
            zout.writestr(info, data)
    symbols = []
    for line in open(os.path.join(TARGET, "aapt/R.txt")):
        line = re.sub(r"0x7f[0-9a-f]{6}", lambda m: "0x%08x" % swap_id(int(m.group(0), 16)), line)
        symbols.append(line.rstrip("\n"))
    open(os.path.join(TARGET, "R.txt"), "w").write("\n".join(symbols) + "\n")
    return symbols


# ---------------------------------------------------------------- 4. R classes

def parse_symbols(lines):
    table = {}
    for line in lines:
        parts = line.split(" ", 3)
        if len(parts) == 4:
            table.setdefault(parts[1], {})[parts[2]] = (parts[0], parts[3])
    return table


written = set()


def write_r(package, table, only=None):
    out = ["/* Written by build-tools/resources.py from aapt's R.txt. */", "package %s;" % package, "",
           "public final class R {"]
    for kind in sorted(table):
        entries = [(n, v) for n, v in sorted(table[kind].items()) if only is None or n in only.get(kind, ())]
        if not entries:
            continue
        out.append("  public static final class %s {" % kind)
        for name, (jtype, value) in entries:
            if jtype == "int[]":
                value = "{ " + value.strip("{} ").strip() + " }"
            out.append("    public static final %s %s = %s;" % (jtype, name, value))
        out.append("  }")
    out.append("}")
    folder = os.path.join(GEN, package.replace(".", "/"))
    os.makedirs(folder, exist_ok=True)
    path, text = os.path.join(folder, "R.java"), "\n".join(out) + "\n"
    if not os.path.exists(path) or open(path).read() != text:
        open(path, "w").write(text)
    written.add(path)


def main():
    libs = unpack_aars()
    lib_res = [os.path.join(out, "res-fixed") for _, _, out, test in libs
               if not test and os.path.isdir(os.path.join(out, "res-fixed"))]
    write_pins(([RES] if os.path.isdir(RES) else []) + lib_res)
    symbols = run_aapt(lib_res)
    table = parse_symbols(symbols)
    for package in [APP_PACKAGE] + EXTRA_R_PACKAGES:
        write_r(package, table)
    done = {APP_PACKAGE}
    for name, package, out, test in libs:
        rtxt = os.path.join(out, "R.txt")
        if package in done or not os.path.exists(rtxt):
            continue
        own = parse_symbols(open(rtxt).read().splitlines())
        write_r(package, table, {k: set(v) for k, v in own.items()})
        done.add(package)
    config = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)
    for path in glob.glob(os.path.join(GEN, "**/R.java"), recursive=True):
        if path not in written:
            os.remove(path)
    log("R classes for %d packages" % len(written))


main()
