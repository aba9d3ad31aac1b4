// Stand-in for com.danikula videocache (not served by the registries): a proxy on 127.0.0.1 that streams a URL to the player and keeps it in a cache folder.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheDir;
    private final long maxCacheSize;
    private final ExecutorService pool;
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final Map<String, Integer> errors = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;

    private HttpProxyCacheServer(Builder builder) {
        cacheDir = builder.cacheDir;
        maxCacheSize = builder.maxCacheSize;
        pool = Executors.newFixedThreadPool(builder.maxConnections + 1);
    }

    /** A cached file's URI when the whole file is here, the proxy's URL for http(s), else the URL itself. */
    public String getProxyUrl(String url) {
        if (url == null) {
            return null;
        }
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        try {
            return "http://127.0.0.1:" + start() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    public void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    /** Deletes the url's cached file (and its partial download with withTemp); true when something was deleted. */
    public boolean deleteCache(String url, boolean withTemp) {
        boolean deleted = cacheFile(url).delete();
        if (withTemp) {
            deleted |= tempFile(url).delete();
        }
        return deleted;
    }

    /** The HTTP status of the url's last failed download through the proxy, 0 if none failed. */
    public int getErrorCode(String url) {
        Integer code = url == null ? null : errors.get(url);
        return code == null ? 0 : code;
    }

    private synchronized int start() throws IOException {
        if (serverSocket == null) {
            final ServerSocket socket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            serverSocket = socket;
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try {
                            final Socket client = socket.accept();
                            pool.execute(new Runnable() {
                                @Override
                                public void run() {
                                    serve(client);
                                }
                            });
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            });
        }
        return serverSocket.getLocalPort();
    }

    /**
     * Ignores any Range header and always answers 200 from the first byte, while the library
     * serves the requested range with 206 Partial Content.
     */
    private void serve(Socket client) {
        try (Socket socket = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String request = reader.readLine();
            if (request == null) {
                return;
            }
            String[] parts = request.split(" ");
            String url = URLDecoder.decode(parts.length > 1 ? parts[1].substring(1) : "", "UTF-8");
            OutputStream out = socket.getOutputStream();
            File cached = cacheFile(url);
            if (cached.exists()) {
                respond(out, 200, cached.length());
                try (InputStream in = new FileInputStream(cached)) {
                    copy(in, out, null);
                }
                return;
            }
            // Each client request opens its own origin connection, while the library shares one
            // download per URL among all clients of that URL.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) {
                errors.put(url, code);
                respond(out, code, 0);
                return;
            }
            errors.remove(url);
            long length = connection.getContentLengthLong();
            respond(out, 200, length);
            File temp = tempFile(url);
            cacheDir.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream file = new FileOutputStream(temp)) {
                copy(in, out, file);
            }
            if ((length < 0 || temp.length() == length) && temp.renameTo(cached)) {
                trim();
                List<CacheListener> list = listeners.get(url);
                if (list != null) {
                    for (CacheListener listener : list) {
                        // Listeners are called once, at 100 percent after the file is complete,
                        // while the library reports the percentage as the download grows.
                        listener.onCacheAvailable(cached, url, 100);
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static void respond(OutputStream out, int code, long length) throws IOException {
        String head = "HTTP/1.1 " + code + (code < 400 ? " OK" : " ERROR") + "\r\n"
            + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
            + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void copy(InputStream in, OutputStream out, OutputStream file) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            if (file != null) {
                file.write(buffer, 0, read);
            }
            try {
                out.write(buffer, 0, read);
            } catch (IOException playerGone) {
                if (file == null) {
                    throw playerGone;
                }
            }
        }
        out.flush();
    }

    /** Drops the least recently used files while the folder is over its size. */
    private synchronized void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxCacheSize) {
                break;
            }
            long size = f.length();
            if (f.delete()) {
                total -= size;
            }
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, name(url));
    }

    private File tempFile(String url) {
        return new File(cacheDir, name(url) + ".download");
    }

    private static String name(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot < 0 || path.length() - dot > 5 ? "" : path.substring(dot);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheDir;
        private int maxConnections = 4;
        private long maxCacheSize = 512L * 1024 * 1024;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder maxConnections(int count) {
            maxConnections = count;
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            maxCacheSize = bytes;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
