package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server (see StubServer): the click-check picture. Three numbered targets
 * at random places on a noisy 789x462 background; the user taps them in the order 1, 2, 3.
 * Digits are drawn as strokes (seven segments), so no font needs to be installed.
 */
final class ClickPicture {

    static final int WIDTH = 789;
    static final int HEIGHT = 462;
    /** Radius of a drawn target. */
    static final int TARGET_RADIUS = 26;
    /** How far (in picture pixels) a tap may land from a target's centre and still count. */
    static final int TAP_RADIUS = 40;

    private static final int MARGIN = 45;
    private static final int MIN_DISTANCE = 110;

    /** Segments a..g of each digit: a top, b top right, c bottom right, d bottom, e bottom left, f top left, g middle. */
    private static final String[] SEGMENTS = {
            "abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg"
    };

    private ClickPicture() {
    }

    /**
     * Three target centres {x, y}, far enough apart and away from the edges.
     */
    static int[][] placeTargets(Random random) {
        int[][] targets = new int[3][];
        int placed = 0;
        while (placed < 3) {
            int x = MARGIN + random.nextInt(WIDTH - 2 * MARGIN);
            int y = MARGIN + random.nextInt(HEIGHT - 2 * MARGIN);
            boolean clear = true;
            for (int i = 0; i < placed; i++) {
                if (distance(x, y, targets[i][0], targets[i][1]) < MIN_DISTANCE) {
                    clear = false;
                    break;
                }
            }
            if (clear) {
                targets[placed++] = new int[]{x, y};
            }
        }
        return targets;
    }

    static double distance(int x1, int y1, int x2, int y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The PNG picture with targets[i] numbered i + 1.
     */
    static byte[] draw(int[][] targets, Random random) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setPaint(new GradientPaint(0, 0, pastel(random), WIDTH, HEIGHT, pastel(random)));
            g.fillRect(0, 0, WIDTH, HEIGHT);
            // Noise: translucent blobs and lines.
            for (int i = 0; i < 45; i++) {
                g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256), 40 + random.nextInt(60)));
                int r = 10 + random.nextInt(60);
                g.fillOval(random.nextInt(WIDTH) - r, random.nextInt(HEIGHT) - r, 2 * r, 2 * r);
            }
            for (int i = 0; i < 14; i++) {
                g.setColor(new Color(random.nextInt(256), random.nextInt(256), random.nextInt(256), 90));
                g.setStroke(new BasicStroke(1 + random.nextInt(3)));
                g.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT));
            }
            for (int i = 0; i < targets.length; i++) {
                drawTarget(g, targets[i][0], targets[i][1], i + 1);
            }
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Color pastel(Random random) {
        return new Color(150 + random.nextInt(100), 150 + random.nextInt(100), 150 + random.nextInt(100));
    }

    private static void drawTarget(Graphics2D g, int cx, int cy, int number) {
        int r = TARGET_RADIUS;
        g.setColor(new Color(230, 70, 50));
        g.fillOval(cx - r, cy - r, 2 * r, 2 * r);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(3));
        g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
        drawDigit(g, cx, cy, number % 10);
    }

    private static void drawDigit(Graphics2D g, int cx, int cy, int digit) {
        int w = 14;
        int h = 28;
        int left = cx - w / 2;
        int right = cx + w / 2;
        int top = cy - h / 2;
        int middle = cy;
        int bottom = cy + h / 2;
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        for (char s : SEGMENTS[digit].toCharArray()) {
            switch (s) {
                case 'a':
                    g.drawLine(left, top, right, top);
                    break;
                case 'b':
                    g.drawLine(right, top, right, middle);
                    break;
                case 'c':
                    g.drawLine(right, middle, right, bottom);
                    break;
                case 'd':
                    g.drawLine(left, bottom, right, bottom);
                    break;
                case 'e':
                    g.drawLine(left, middle, left, bottom);
                    break;
                case 'f':
                    g.drawLine(left, top, left, middle);
                    break;
                case 'g':
                    g.drawLine(left, middle, right, middle);
                    break;
                default:
                    break;
            }
        }
    }
}
