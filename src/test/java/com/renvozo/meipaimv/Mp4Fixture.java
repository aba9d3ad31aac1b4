/*
 * Builds a header-only MP4 in memory and writes it to the given file: ftyp, then moov holding mvhd
 * and a single trak. Each box body is assembled with DataOutputStream, which writes big-endian,
 * and then wrapped by box. Boxes are nested by joining their bytes with concat and wrapping the
 * result again. No mdat box is written, so the file carries metadata only.
 */
package com.renvozo.meipaimv;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes the header boxes of an MP4 (ftyp, moov with mvhd and one avc1 video track of 30 samples of 4096 bytes) for the tests. */
public final class Mp4Fixture {
    private Mp4Fixture() {
    }

    public static File write(File file, int durationMs, int width, int height, int rotation) throws IOException {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(mvhd);
        // The mvhd version/flags, creation time and modification time are zero; the timescale of
        // 1000 makes the duration count milliseconds, so 2500 means 2.5 s.
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(0);
        m.writeInt(1000);
        m.writeInt(durationMs);
        // The remaining 80 bytes (rate, volume, reserved words, matrix, pre_defined and next track
        // id) are left zero.
        m.write(new byte[80]);
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(tkhd);
        // tkhd version 0 with flags 3, which sets the track as enabled and in the movie.
        t.writeInt(3);
        // The first 20 zero bytes are creation time, modification time, track id, a reserved word
        // and duration; the next 16 cover reserved words, layer, alternate group and volume.
        t.write(new byte[20 + 16]);
        // 1.0 in 16.16 fixed point, used for the matrix's a, b, c and d.
        int one = 0x10000;
        // The rows give a, b, c, d for 0, 90, 180 and 270 degrees; for 90 that is a=0, b=1, c=-1,
        // d=0.
        int[][] matrices = {{one, 0, 0, one}, {0, one, -one, 0}, {-one, 0, 0, -one}, {0, -one, one, 0}};
        // A rotation of 270 picks row 270 / 90 % 4 = 3, and 360 wraps to row 0.
        int[] r = matrices[rotation / 90 % 4];
        // The matrix is written in file order a, b, u, c, d, v, x, y, w, with u, v, x and y zero.
        t.writeInt(r[0]);
        t.writeInt(r[1]);
        t.writeInt(0);
        t.writeInt(r[2]);
        t.writeInt(r[3]);
        t.writeInt(0);
        t.writeInt(0);
        t.writeInt(0);
        // w is 1.0 in the 2.30 fixed point that the matrix's last column uses.
        t.writeInt(0x40000000);
        // Width and height are 16.16 fixed point, so a width of 1920 is stored as 1920 << 16.
        t.writeInt(width << 16);
        t.writeInt(height << 16);
        // After 8 zero bytes of version/flags and pre_defined, the handler type vide marks the
        // track as video. The trailing zeros fill the reserved words and end an empty name.
        byte[] hdlr = box("hdlr", concat(new byte[8], "vide\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes("ISO-8859-1")));
        // Entry count 1, followed by a single avc1 sample entry whose 8-byte body is all zero.
        byte[] stsd = box("stsd", concat(new byte[]{0, 0, 0, 0, 0, 0, 0, 1}, box("avc1", new byte[8])));
        // stsz with a common sample size of 0x1000 = 4096 bytes and a sample count of 30.
        byte[] stsz = box("stsz", new byte[]{0, 0, 0, 0, 0, 0, 0x10, 0, 0, 0, 0, 30});
        byte[] stbl = box("stbl", concat(stsd, stsz));
        byte[] mdia = box("mdia", concat(hdlr, box("minf", stbl)));
        byte[] trak = box("trak", concat(box("tkhd", tkhd.toByteArray()), mdia));
        byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), trak));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(box("ftyp", "isom\0\0\0\0".getBytes("ISO-8859-1")));
            out.write(moov);
        }
        return file;
    }

    /**
     * The size field counts the 8-byte header too, so a 12-byte stsz body gives a 20-byte box.
     */
    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(body.length + 8);
        out.writeBytes(type);
        out.write(body);
        return bytes.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
