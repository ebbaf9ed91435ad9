/*
 * Stand-in for the PDF SDK's page drawer (soldebex.PDF.PDFDraw), called members only: draws a
 * page through PDFBox at a resolution, or fitted into an image size, to an android Bitmap or to
 * a JPEG file.
 */
package soldebex.PDF;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import soldebex.Common.PDFNetException;
import soldebex.SDF.Obj;

public class PDFDraw {
    private double dpi = 72;
    private int width, height;

    public PDFDraw() throws PDFNetException {
    }

    public void setDPI(double dpi) throws PDFNetException {
        this.dpi = dpi;
    }

    /** The drawn image fits into width x height (the page keeps its shape). */
    public void setImageSize(int width, int height, boolean preserveAspectRatio) throws PDFNetException {
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap(Page page) throws PDFNetException {
        return toBitmap(draw(page));
    }

    /** Writes the page as an image file; format "JPEG" takes option "Quality" (0..100). */
    public void export(Page page, String filename, String format, Obj options) throws PDFNetException {
        BufferedImage image = draw(page);
        float quality = options != null ? (float) options.number("Quality", 80) / 100f : 0.8f;
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format.toLowerCase());
        if (!writers.hasNext()) {
            throw new PDFNetException("no writer for " + format);
        }
        ImageWriter writer = writers.next();
        try {
            File file = new File(filename);
            file.delete();
            ImageOutputStream out = ImageIO.createImageOutputStream(file);
            try {
                writer.setOutput(out);
                ImageWriteParam param = writer.getDefaultWriteParam();
                if (param.canWriteCompressed()) {
                    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    param.setCompressionQuality(quality);
                }
                writer.write(null, new IIOImage(image, null, null), param);
            } finally {
                out.close();
                writer.dispose();
            }
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
    }

    private BufferedImage draw(Page page) throws PDFNetException {
        float scale = (float) (dpi / 72);
        if (width > 0 && height > 0) {
            float[] size = page.doc.pageSize(page.number);
            scale = Math.min(width / size[0], height / size[1]);
        }
        return page.doc.render(page.number, scale);
    }

    /** The pixels of an image, copied into a Bitmap. */
    static Bitmap toBitmap(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
