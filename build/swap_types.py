#!/usr/bin/env python3
"""aapt 1 insists that the attr type is the package's first type (id 0x01), while the first commit's R classes
place anim at 0x01 and attr at 0x04. prepare.sh therefore runs aapt with those two type ids exchanged in
public.xml, and this script exchanges them back, in the built resource table, in every compiled XML file of the
package and in the R.java files aapt wrote: usage swap_types.py APK R_SOURCE_DIR."""
import os, re, struct, sys, zipfile

A, B = 0x01, 0x04


def swap_id(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (A, B):
        return (v & 0xff00ffff) | ((B if (v >> 16) & 0xff == A else A) << 16)
    return v


def swap_word(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def swap_value(buf, off):
    # Res_value: size(2) res0(1) dataType(1) data(4); references and attribute references carry ids.
    if buf[off + 3] in (0x01, 0x02, 0x07, 0x08):
        swap_word(buf, off + 4)


def fix_table(buf):
    _, header_size, _, _ = struct.unpack_from('<HHII', buf, 0)
    off = header_size
    while off < len(buf):
        ctype, chead, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:
            fix_package(buf, off, chead, csize)
        off += csize


def fix_package(buf, base, head, size):
    type_strings = struct.unpack_from('<I', buf, base + 268)[0]
    pool = base + type_strings
    offsets = pool + struct.unpack_from('<H', buf, pool + 2)[0]
    a = struct.unpack_from('<I', buf, offsets + 4 * (A - 1))[0]
    b = struct.unpack_from('<I', buf, offsets + 4 * (B - 1))[0]
    struct.pack_into('<I', buf, offsets + 4 * (A - 1), b)
    struct.pack_into('<I', buf, offsets + 4 * (B - 1), a)
    off = base + head
    while off < base + size:
        ctype, chead, csize = struct.unpack_from('<HHI', buf, off)
        if ctype in (0x0201, 0x0202):
            tid = buf[off + 8]
            buf[off + 8] = B if tid == A else A if tid == B else tid
        if ctype == 0x0201:
            count, start = struct.unpack_from('<II', buf, off + 12)
            for i in range(count):
                eoff = struct.unpack_from('<I', buf, off + chead + 4 * i)[0]
                if eoff == 0xffffffff:
                    continue
                e = off + start + eoff
                esize, flags = struct.unpack_from('<HH', buf, e)
                if flags & 0x0001:
                    swap_word(buf, e + 8)
                    n = struct.unpack_from('<I', buf, e + 12)[0]
                    m = e + esize
                    for _ in range(n):
                        swap_word(buf, m)
                        swap_value(buf, m + 4)
                        m += 12
                else:
                    swap_value(buf, e + esize)
        off += csize


def fix_xml(buf):
    off = struct.unpack_from('<H', buf, 2)[0]
    while off < len(buf):
        ctype, chead, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:
            for w in range(off + chead, off + csize, 4):
                swap_word(buf, w)
        elif ctype == 0x0102:
            ext = off + chead
            start, asize, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                swap_value(buf, ext + start + i * asize + 12)
        off += csize


def main(apk, rdir):
    tmp = apk + '.tmp'
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = bytearray(zin.read(info))
            if info.filename == 'resources.arsc':
                fix_table(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                fix_xml(data)
            zout.writestr(info, bytes(data))
    os.replace(tmp, apk)
    literal = re.compile(r'0x7f0([14])([0-9a-f]{4})')
    for root, _, files in os.walk(rdir):
        if 'R.java' in files:
            path = os.path.join(root, 'R.java')
            with open(path) as f:
                text = f.read()
            text = literal.sub(lambda m: '0x7f0%s%s' % ('4' if m.group(1) == '1' else '1', m.group(2)), text)
            with open(path, 'w') as f:
                f.write(text)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
