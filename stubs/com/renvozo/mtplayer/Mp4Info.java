// Part of the native player and video editor stand-ins: reads duration, size, rotation and tracks from the header boxes of an MP4 file or http(s) URL.
package com.renvozo.mtplayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class Mp4Info {
    public long durationMs;
    public int width;
    public int height;
    public int rotation;
    /** One entry a track: its handler ("vide", "soun"), codec fourcc, sample count and bytes. */
    public final List<Track> tracks = new ArrayList<>();

    public static final class Track {
        public String handler = "";
        public String codec;
        public long samples;
        public long bytes;
    }

    private Mp4Info() {
    }

    /** Returns null when the path or URL is no readable MP4 (no moov/mvhd box). */
    public static Mp4Info read(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            // A URL's source is fetched into a temporary file and read as a file is.
            File copy = null;
            try (InputStream in = new URL(path).openStream()) {
                copy = File.createTempFile("mp4info", ".mp4");
                Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return read(copy.getPath());
            } catch (IOException e) {
                return null;
            } finally {
                if (copy != null) {
                    copy.delete();
                }
            }
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        Mp4Info info = new Mp4Info();
        boolean found;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            found = info.walk(in, 0, in.length());
        } catch (IOException e) {
            return null;
        }
        return found ? info : null;
    }

    private boolean walk(RandomAccessFile in, long start, long end) throws IOException {
        boolean found = false;
        long pos = start;
        while (pos + 8 <= end) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            int type = in.readInt();
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                break;
            }
            String name = fourcc(type);
            long body = pos + header;
            switch (name) {
                case "trak":
                    tracks.add(new Track());
                    walk(in, body, pos + size);
                    break;
                case "moov":
                case "mdia":
                case "minf":
                case "stbl":
                    found |= walk(in, body, pos + size);
                    break;
                case "hdlr":
                    in.seek(body + 8);
                    track().handler = fourcc(in.readInt());
                    break;
                case "stsd":
                    in.seek(body + 12);
                    track().codec = fourcc(in.readInt());
                    break;
                case "stsz":
                    readStsz(in, body);
                    break;
                case "mvhd":
                    readMvhd(in, body);
                    found = true;
                    break;
                case "tkhd":
                    readTkhd(in, body);
                    break;
                default:
                    break;
            }
            pos += size;
        }
        return found;
    }

    private Track track() {
        if (tracks.isEmpty()) {
            tracks.add(new Track());
        }
        return tracks.get(tracks.size() - 1);
    }

    private static String fourcc(int type) throws IOException {
        return new String(new byte[]{(byte) (type >> 24), (byte) (type >> 16), (byte) (type >> 8), (byte) type}, "ISO-8859-1");
    }

    private void readStsz(RandomAccessFile in, long body) throws IOException {
        in.seek(body + 4);
        long sampleSize = in.readInt() & 0xffffffffL;
        long count = in.readInt() & 0xffffffffL;
        long bytes = sampleSize * count;
        if (sampleSize == 0) {
            for (long i = 0; i < count; i++) {
                bytes += in.readInt() & 0xffffffffL;
            }
        }
        track().samples = count;
        track().bytes = bytes;
    }

    /** The first track whose handler is the given one, or null. */
    public Track track(String handler) {
        for (Track track : tracks) {
            if (handler.equals(track.handler)) {
                return track;
            }
        }
        return null;
    }

    private void readMvhd(RandomAccessFile in, long body) throws IOException {
        in.seek(body);
        int version = in.readUnsignedByte();
        in.skipBytes(3);
        long timescale;
        long duration;
        if (version == 1) {
            in.skipBytes(16);
            timescale = in.readInt() & 0xffffffffL;
            duration = in.readLong();
        } else {
            in.skipBytes(8);
            timescale = in.readInt() & 0xffffffffL;
            duration = in.readInt() & 0xffffffffL;
        }
        durationMs = timescale == 0 ? 0 : duration * 1000 / timescale;
    }

    private void readTkhd(RandomAccessFile in, long body) throws IOException {
        in.seek(body);
        int version = in.readUnsignedByte();
        in.skipBytes(3);
        in.skipBytes(version == 1 ? 32 : 20);
        in.skipBytes(16);
        int[] matrix = new int[9];
        for (int i = 0; i < 9; i++) {
            matrix[i] = in.readInt();
        }
        int w = in.readInt() >>> 16;
        int h = in.readInt() >>> 16;
        // Only the video track has a picture size.
        if (w > 0 && h > 0 && width == 0) {
            width = w;
            height = h;
            int a = matrix[0];
            int b = matrix[1];
            if (a == 0 && b == 0x10000) {
                rotation = 90;
            } else if (a == -0x10000 && b == 0) {
                rotation = 180;
            } else if (a == 0 && b == -0x10000) {
                rotation = 270;
            }
        }
    }
}
