#!/usr/bin/env python3
"""Developer aid: compiles the app and moves each source file that fails onto out-of-build.txt,
with its first errors as the reason, until what is left compiles. python3 build-tools/fixpoint.py"""
import os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, "out-of-build.txt")
GEN = "app/target/generated-sources/src/"
KT = re.compile(r"^\[ERROR\] file://.*?/" + re.escape(GEN) + r"(\S+?\.(?:kt|java)):\d+:\d+ (.*)$")
JAVA = re.compile(r"^\[ERROR\] .*?/" + re.escape(GEN) + r"(\S+?\.java):\[\d+,\d+\] (.*)$")

def read_list():
    out = {}
    if os.path.exists(LIST):
        for line in open(LIST):
            if line.strip() and not line.startswith("#"):
                p = line.split(None, 1)
                out[p[0]] = p[1].strip() if len(p) > 1 else ""
    return out

def reason(msgs):
    unresolved = []
    for m in msgs:
        u = re.match(r"Unresolved reference '([^']+)'|cannot find symbol", m)
        if u and u.group(1) and u.group(1) not in unresolved:
            unresolved.append(u.group(1))
    if unresolved:
        return "unresolved: " + ", ".join(unresolved[:4]) + (" ..." if len(unresolved) > 4 else "")
    return msgs[0][:100]

def main():
    extra = [a for a in sys.argv[1:] if a != "--all"]
    old = read_list()
    if "--all" in sys.argv:  # try every file again; those that still fail keep their reason
        write_list({f: r for f, r in old.items() if r.lower().startswith(("copy", "orphan"))})
    while True:
        shutil.rmtree(os.path.join(ROOT, "app/target/classes"), ignore_errors=True)
        r = subprocess.run(["mvn", "-B", "-o", "-q", "compile", "-pl", "app"] + extra, cwd=ROOT, capture_output=True, text=True)
        errs = {}
        for line in r.stdout.splitlines():
            m = KT.match(line) or JAVA.match(line)
            if m:
                errs.setdefault("src/main/java/" + m.group(1), []).append(m.group(2))
        if r.returncode == 0:
            print("compiles"); return
        if not errs:
            print(r.stdout[-3000:]); sys.exit(1)
        lst = read_list()
        if "--all" in sys.argv and any(f in old for f in errs):
            errs = {f: m for f, m in errs.items() if f in old}  # files that were in stay in
        for f, msgs in errs.items():
            keep = old.get(f, "").startswith(("waits on", "copy", "orphan"))
            lst[f] = old[f] if keep else reason(msgs)
        write_list(lst)
        print(f"{len(errs)} more files out ({len(lst)} in all)", flush=True)

def write_list(lst):
    with open(LIST, "w") as fh:
        fh.write("# Source files out of the build: path, then why. build-tools/BuildPrep.java leaves them out.\n")
        for f in sorted(lst):
            fh.write(f"{f}  {lst[f]}\n")

if __name__ == "__main__":
    main()
