/*
 * Stand-in for the server of the editor's filter pack (its real server can't be had). It builds
 * filter_emoji.zip from plain placeholder images under the names the editor reads
 * (filter_emoji/filter/filter1..40.jpg; filter_emoji/emoji/ic_emoji, ic_emoji_hand, ic_emoji_animal,
 * ic_emoji_fd and ic_sticker PNGs; one listing file making the 329 files the viewer counts) and
 * serves it over HTTP on 127.0.0.1. Point the Remote Config key URL_FILTER at the base URL that
 * start returns (or that main prints).
 */
package filterserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class FilterPackServer {
    static final String[][] EMOJI = {{"ic_emoji", "57"}, {"ic_emoji_hand", "31"}, {"ic_emoji_animal", "77"}, {"ic_emoji_fd", "68"}, {"ic_sticker", "55"}};

    /** Starts serving on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public static String start(int port) throws IOException {
        final byte[] pack = buildPack();
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket, pack);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "filter-pack-server");
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    private static void answer(Socket socket, byte[] pack) throws IOException {
        InputStream in = socket.getInputStream();
        StringBuilder head = new StringBuilder();
        int c;
        while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) != -1) {
            head.append((char) c);
        }
        String[] requestLine = head.toString().split(" ");
        boolean found = requestLine.length > 1 && requestLine[0].equals("GET") && requestLine[1].endsWith("/filter_emoji.zip");
        byte[] body = found ? pack : "Not found".getBytes(StandardCharsets.US_ASCII);
        String header = (found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: "
                + (found ? "application/zip" : "text/plain") + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    /** The zip: folder entries first, so the app's unzip finds each parent folder made. */
    static byte[] buildPack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder listing = new StringBuilder();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String dir : new String[]{"filter_emoji/", "filter_emoji/filter/", "filter_emoji/emoji/"}) {
                zip.putNextEntry(new ZipEntry(dir));
                zip.closeEntry();
            }
            for (int i = 1; i <= 40; i++) {
                put(zip, listing, "filter_emoji/filter/filter" + i + ".jpg", image(Color.getHSBColor(i / 40f, 0.7f, 0.9f), false, false), "jpg");
            }
            int n = 0;
            for (String[] group : EMOJI) {
                boolean sticker = group[0].equals("ic_sticker");
                for (int i = 1; i <= Integer.parseInt(group[1]); i++, n++) {
                    put(zip, listing, "filter_emoji/emoji/" + group[0] + i + ".png", image(Color.getHSBColor((n * 0.618f) % 1f, 0.8f, 0.95f), true, !sticker), "png");
                }
            }
            zip.putNextEntry(new ZipEntry("filter_emoji/pack.txt"));
            zip.write(listing.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, StringBuilder listing, String name, BufferedImage image, String format) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        ImageIO.write(image, format, zip);
        zip.closeEntry();
        listing.append(name).append('\n');
    }

    /** A 96 px solid colour: a full square, or on a clear ground a round (emoji) or a
     * right triangle (sticker: its corner on the left, so a flip shows). */
    private static BufferedImage image(Color color, boolean clearGround, boolean round) {
        BufferedImage image = new BufferedImage(96, 96, clearGround ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        if (!clearGround) {
            g.fillRect(0, 0, 96, 96);
        } else if (round) {
            g.fillOval(4, 4, 88, 88);
        } else {
            g.fillPolygon(new int[]{8, 88, 8}, new int[]{8, 88, 88}, 3);
        }
        g.dispose();
        return image;
    }

    /** Runs the server alone: args[0] is the port (default 8090). */
    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8090));
        Thread.currentThread().join();
    }
}
