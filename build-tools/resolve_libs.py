#!/usr/bin/env python3
"""Resolves the library graph the way Gradle does and writes the flat list into libs/pom.xml.

Run only when a library is added or changed: python3 build-tools/resolve_libs.py
Roots come from build-tools/roots.txt (group:artifact:version[ test] a line). Rules: the highest
requested version of a module wins; a POM's dependencyManagement entries act as constraints on
modules that are in the graph; the file type is the POM's packaging (aar or jar); test, provided,
system and optional dependencies are left out. Each module then is a direct dependency of libs/
with every transitive dependency excluded.
"""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPOS = ["https://repo.maven.apache.org/maven2", "https://dl.google.com/dl/android/maven2"]
CACHE = os.path.expanduser("~/.m2/repository")

def fetch(g, a, v, ext):
    rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    local = os.path.join(CACHE, rel)
    if os.path.exists(local):
        return open(local, "rb").read()
    for repo in REPOS:
        try:
            data = urllib.request.urlopen(f"{repo}/{rel}", timeout=60).read()
            os.makedirs(os.path.dirname(local), exist_ok=True)
            open(local, "wb").write(data)
            return data
        except Exception:
            pass
    return None

def key(v):
    out = []
    for t in re.findall(r"\d+|[a-zA-Z]+", v):
        out.append((2, int(t), "") if t.isdigit() else (1 if t.lower() not in ("final", "ga", "release") else 3, 0, t.lower()))
    return out

def vmax(a, b):
    ka, kb = key(a), key(b)
    n = max(len(ka), len(kb))
    ka += [(1.5, 0, "")] * (n - len(ka)); kb += [(1.5, 0, "")] * (n - len(kb))
    return a if ka >= kb else b

def strip(tag):
    return tag.split("}")[-1]

SERVED = {}

def served(g, a, v):
    """The version itself where the registry serves it, else the nearest higher served one."""
    if (g, a) not in SERVED:
        found = set()
        for repo in REPOS:
            try:
                meta = urllib.request.urlopen(f"{repo}/{g.replace('.', '/')}/{a}/maven-metadata.xml", timeout=60).read()
                found |= set(re.findall(rb"<version>([^<]+)</version>", meta))
            except Exception:
                pass
        SERVED[(g, a)] = sorted((x.decode() for x in found), key=key)
    vs = SERVED[(g, a)]
    if not vs or v in vs:
        return v
    higher = [x for x in vs if vmax(x, v) == x]
    return higher[0] if higher else vs[-1]

class Pom:
    cache = {}
    def __init__(self, g, a, v):
        data = fetch(g, a, v, "pom")
        if data is None:
            v2 = served(g, a, v)
            data = fetch(g, a, v2, "pom") if v2 != v else None
            if data is not None:
                print(f"not served: {g}:{a}:{v}, took {v2}", file=sys.stderr)
                self.__dict__.update(Pom.get(g, a, v2).__dict__)
                return
        if data is None:
            raise FileNotFoundError(f"{g}:{a}:{v}")
        root = ET.fromstring(re.sub(rb'\sxmlns="[^"]+"', b"", data, count=1))
        self.props, self.mgmt, self.deps = {}, {}, []
        parent = root.find("parent")
        pp = None
        if parent is not None:
            pp = Pom.get(parent.findtext("groupId"), parent.findtext("artifactId"), parent.findtext("version"))
            self.props.update(pp.props); self.mgmt.update(pp.mgmt)
        self.g = root.findtext("groupId") or (parent.findtext("groupId") if parent is not None else g)
        self.v = root.findtext("version") or (parent.findtext("version") if parent is not None else v)
        self.packaging = root.findtext("packaging") or "jar"
        for p in root.findall("properties/*"):
            self.props[strip(p.tag)] = (p.text or "").strip()
        self.props.update({"project.groupId": self.g, "project.version": self.v, "pom.version": self.v,
                           "project.artifactId": a, "version": self.v, "groupId": self.g})
        for d in root.findall("dependencyManagement/dependencies/dependency"):
            dg, da, dv = (self.sub(d.findtext(x)) for x in ("groupId", "artifactId", "version"))
            if d.findtext("scope") == "import":
                try:
                    self.mgmt.update(Pom.get(dg, da, range_low(dv)).mgmt)
                except FileNotFoundError as e:
                    print("missing BOM", e, file=sys.stderr)
            else:
                self.mgmt[(dg, da)] = range_low(dv)
        for d in root.findall("dependencies/dependency"):
            scope = d.findtext("scope") or "compile"
            if scope not in ("compile", "runtime") or (d.findtext("optional") or "").strip() == "true":
                continue
            dg, da = self.sub(d.findtext("groupId")), self.sub(d.findtext("artifactId"))
            dv = self.sub(d.findtext("version")) or self.mgmt.get((dg, da))
            excl = {(e.findtext("groupId"), e.findtext("artifactId")) for e in d.findall("exclusions/exclusion")}
            self.deps.append((dg, da, range_low(dv), excl))
        self.own_mgmt = {k: v for k, v in self.mgmt.items() if pp is None or pp.mgmt.get(k) != v}
    def sub(self, s):
        if s is None:
            return None
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)
        return s.strip()
    @classmethod
    def get(cls, g, a, v):
        k = (g, a, v)
        if k not in cls.cache:
            cls.cache[k] = Pom(g, a, v)
        return cls.cache[k]

def range_low(v):
    if not v:
        return v
    m = re.match(r"^[\[(]([^,\])]*)", v)
    return m.group(1) if m else v

def resolve(roots):
    selected = {}
    for _ in range(30):
        requests, constraints, seen, queue = {}, {}, set(), []
        for g, a, v in roots:
            requests.setdefault((g, a), set()).add(v); queue.append(((g, a), frozenset()))
        order = []
        while queue:
            ga, excl = queue.pop(0)
            if ga in seen:
                continue
            seen.add(ga); order.append(ga)
            v = selected.get(ga) or max_of(requests[ga])
            try:
                pom = Pom.get(ga[0], ga[1], v)
            except FileNotFoundError as e:
                print("missing POM", e, file=sys.stderr); continue
            for k, cv in pom.own_mgmt.items():
                if cv and k[0].startswith(("androidx", "org.jetbrains.kotlin")):
                    constraints.setdefault(k, set()).add(cv)
            for dg, da, dv, dex in pom.deps:
                if (dg, da) in excl or dv is None:
                    continue
                requests.setdefault((dg, da), set()).add(dv)
                queue.append(((dg, da), excl | frozenset(dex)))
        new = {}
        for ga in order:
            vs = set(requests.get(ga, ())) | constraints.get(ga, set())
            new[ga] = max_of(vs)
        if new == selected:
            break
        selected = new
    return selected

def max_of(vs):
    out = None
    for v in vs:
        out = v if out is None else vmax(out, v)
    return out

def main():
    roots, test = [], set()
    for line in open(os.path.join(ROOT, "build-tools/roots.txt")):
        line = line.split("#")[0].split()
        if line:
            g, a, v = line[0].split(":"); roots.append((g, a, v))
            if "test" in line[1:]:
                test.add((g, a))
    sel = resolve(roots)
    main_sel = resolve([r for r in roots if (r[0], r[1]) not in test])
    rows = []
    for (g, a), v in sorted(sel.items()):
        try:
            pack = Pom.get(g, a, v).packaging
        except FileNotFoundError:
            continue
        if pack not in ("aar", "jar", "bundle"):
            continue
        pack = "jar" if pack == "bundle" else pack
        v = Pom.get(g, a, v).v
        scope = "test" if (g, a) not in main_sel else "compile"
        rows.append((g, a, v, pack, scope))
    deps = "\n".join(
        f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        + ("<type>aar</type><scope>provided</scope>" if p == "aar" else ("<scope>test</scope>" if s == "test" else ""))
        + ("<!-- test -->" if s == "test" and p == "aar" else "")
        + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        for g, a, v, p, s in rows)
    path = os.path.join(ROOT, "libs/pom.xml")
    text = open(path).read()
    text = re.sub(r"(<!-- BEGIN resolved -->\n).*?(\s*<!-- END resolved -->)", lambda m: m.group(1) + deps + m.group(2), text, flags=re.S)
    open(path, "w").write(text)
    print(f"{len(rows)} artifacts ({sum(1 for r in rows if r[3] == 'aar')} AARs)")

if __name__ == "__main__":
    main()
