/*
 * Separable blur. blurBitmap copies the bitmap into an int array, runs blurLine over each row,
 * then over each column of the row-blurred result, and writes the array back. blurLine keeps
 * running per-channel sums of a sliding window, so each output pixel costs a fixed number of
 * additions and subtractions.
 */
package com.bratavio.rabbit.app.core;

import android.graphics.Bitmap;

/**
 * Stack blur of bitmaps: every pixel becomes the average of its neighbours within the radius,
 * weighted by a triangle (the nearest count most), first along the rows and then along the
 * columns. The work per pixel does not grow with the radius.
 */
public class TutuFastBlur {

    private TutuFastBlur() {
    }

    /**
     * Returns a blurred copy of the bitmap (ARGB_8888); the given bitmap is left as it is. A radius
     * below 1 gives an unblurred copy. Pixels beyond the edges count as the edge pixel.
     */
    public static Bitmap blurBitmap(Bitmap sentBitmap, int radius) {
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == 0 || height == 0) {
            return bitmap;
        }
        // The whole image is held as one int per pixel during both passes.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // One buffer pair sized for the longer side serves both passes, and blurLine touches only
        // the first length entries.
        int[] line = new int[Math.max(width, height)];
        int[] blurred = new int[line.length];
        // Rows.
        for (int y = 0; y < height; y++) {
            // Each row is copied out because blurLine reads one array while writing a separate
            // one.
            System.arraycopy(pixels, y * width, line, 0, width);
            blurLine(line, blurred, width, radius);
            System.arraycopy(blurred, 0, pixels, y * width, width);
        }
        // Columns.
        for (int x = 0; x < width; x++) {
            // Columns are gathered with a stride of width, because pixels is stored row by row.
            for (int y = 0; y < height; y++) {
                line[y] = pixels[y * width + x];
            }
            blurLine(line, blurred, height, radius);
            for (int y = 0; y < height; y++) {
                pixels[y * width + x] = blurred[y];
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Blurs the first {@code length} colours of {@code in} into {@code out}. The stack holds the
     * 2r+1 pixels around the current one; the weighted sum moves one pixel on by dropping the left
     * half (sumOut) and adding the right half (sumIn) plus the entering pixel.
     */
    private static void blurLine(int[] in, int[] out, int length, int radius) {
        // div is the window size, and divSum is the total weight 1+2+...+(r+1)+...+2+1 = (r+1)².
        // Example: r=1 gives weights 1,2,1 and divSum 4.
        int div = radius + radius + 1;
        long divSum = (long) (radius + 1) * (radius + 1);
        int[] stack = new int[div];
        long[] sum = new long[4];
        long[] sumIn = new long[4];
        long[] sumOut = new long[4];
        int last = length - 1;

        // Builds the window for x=0. Indexes below 0 clamp to pixel 0, and on a line shorter than
        // the radius, indexes past the end clamp to the last pixel. The centre (i=0) goes into
        // sumOut, so sumOut is the left half with the centre and sumIn is the right half.
        for (int i = -radius; i <= radius; i++) {
            int pixel = in[Math.min(last, Math.max(i, 0))];
            stack[i + radius] = pixel;
            int weight = radius + 1 - Math.abs(i);
            for (int c = 0; c < 4; c++) {
                int value = channel(pixel, c);
                sum[c] += (long) value * weight;
                if (i > 0) {
                    sumIn[c] += value;
                } else {
                    sumOut[c] += value;
                }
            }
        }

        int stackPointer = radius;
        for (int x = 0; x < length; x++) {
            // Each channel average stays within 0..255 because the weights add up to divSum. Alpha
            // is shifted into the top byte.
            out[x] = (int) (sum[0] / divSum) << 24
                    | (int) (sum[1] / divSum) << 16
                    | (int) (sum[2] / divSum) << 8
                    | (int) (sum[3] / divSum);

            // The oldest pixel (x - radius) leaves, the pixel x + radius + 1 enters in its slot.
            int oldest = (stackPointer + radius + 1) % div;
            int leaving = stack[oldest];
            // Past the end, the entering pixel clamps to the last one, matching the edge rule used
            // for the first window.
            int entering = in[Math.min(x + radius + 1, last)];
            stack[oldest] = entering;
            for (int c = 0; c < 4; c++) {
                // Moving one step lowers each left-half weight by one and raises each right-half
                // weight by one. That is done by subtracting sumOut and adding sumIn after the
                // entering pixel has joined sumIn.
                sum[c] -= sumOut[c];
                sumOut[c] -= channel(leaving, c);
                sumIn[c] += channel(entering, c);
                sum[c] += sumIn[c];
            }

            // The next pixel moves from the right half to the left half.
            stackPointer = (stackPointer + 1) % div;
            // The new centre counts in sumOut from here on, keeping the split the next step relies
            // on.
            int centre = stack[stackPointer];
            for (int c = 0; c < 4; c++) {
                int value = channel(centre, c);
                sumOut[c] += value;
                sumIn[c] -= value;
            }
        }
    }

    /** Channel 0 alpha, 1 red, 2 green, 3 blue. */
    private static int channel(int pixel, int c) {
        // Example: c=1 shifts by 16 and masks, giving the RR byte of 0xAARRGGBB.
        return (pixel >>> (24 - 8 * c)) & 0xff;
    }
}
