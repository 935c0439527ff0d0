#!/usr/bin/env python3
"""Writes the given list of source paths (relative to src/main/java, one a line, from stdin) as the compiler's
excludes in pom.xml, between the EXCLUDES-BEGIN and EXCLUDES-END markers."""
import re
import sys

paths = sorted({l.strip() for l in sys.stdin if l.strip()})
pom = open("pom.xml").read()
block = "\n".join("            <exclude>%s</exclude>" % p for p in paths)
pom = re.sub(r"(<!-- EXCLUDES-BEGIN -->\n).*?(\s*<!-- EXCLUDES-END -->)",
             lambda m: m.group(1) + block + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
