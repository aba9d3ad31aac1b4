#!/usr/bin/env python3
"""Lays target/src-included: src/main/java less the files named in src/build/excluded.txt
(one path a line, from the project's root) and less the R$*.java pieces that aapt's R replaces;
clears target/classes, which the AARs' classes and then the compilers fill again."""
import os, shutil, sys
base, target = sys.argv[1], sys.argv[2]
src, out = os.path.join(base, 'src/main/java'), os.path.join(target, 'src-included')
with open(os.path.join(base, 'src/build/excluded.txt')) as f:
    excluded = {l.strip() for l in f if l.strip() and not l.startswith('#')}
shutil.rmtree(out, ignore_errors=True)
shutil.rmtree(os.path.join(target, 'classes'), ignore_errors=True)  # no stale classes of files now left out
# javac's record of its last run: it would delete the classes that Kotlin writes under names javac wrote before
shutil.rmtree(os.path.join(target, 'maven-status'), ignore_errors=True)
for d, _, files in os.walk(src):
    for name in files:
        path = os.path.join(d, name)
        rel = os.path.relpath(path, base)
        if rel in excluded or name.startswith('R$'):
            continue
        dest = os.path.join(out, os.path.relpath(path, src))
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        shutil.copy2(path, dest)
