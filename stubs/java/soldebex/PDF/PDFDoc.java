/*
 * Stand-in for the PDF SDK's document (soldebex.PDF.PDFDoc), called members only, doing the work
 * through PDFBox once PDFNet is initialised: a file opened as it is, or, when encrypted, with the
 * password given to initStdSecurityHandler; pages drawn to images and their text read. Nothing in
 * the stand-in edits a document, so isModified() stays false.
 */
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import soldebex.Common.PDFNetException;

public class PDFDoc {
    private final File file;
    private PDDocument document;
    private PDFRenderer renderer;
    private final ReentrantLock lock = new ReentrantLock();
    private final Map<Integer, List<Word>> words = new HashMap<>();

    /** A word of a page, with its box in page units (origin top left). */
    static class Word {
        final String text;
        final float left, top, right, bottom;

        Word(String text, float left, float top, float right, float bottom) {
            this.text = text;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public PDFDoc(String path) throws PDFNetException {
        if (!PDFNet.initialized) {
            throw new PDFNetException("PDFNet is not initialised");
        }
        file = new File(path);
        if (!file.isFile()) {
            throw new PDFNetException("no such file: " + path);
        }
        try {
            open(PDDocument.load(file));
        } catch (InvalidPasswordException e) {
            // encrypted: opened by initStdSecurityHandler
        } catch (IOException e) {
            throw new PDFNetException("not a PDF: " + e.getMessage());
        }
    }

    private void open(PDDocument opened) {
        document = opened;
        renderer = new PDFRenderer(opened);
    }

    /** Opens an encrypted document with its password; false when the password does not open it. */
    public boolean initStdSecurityHandler(String password) throws PDFNetException {
        if (document != null) {
            return true;
        }
        if (password == null) {
            return false;
        }
        try {
            open(PDDocument.load(file, password));
            return true;
        } catch (InvalidPasswordException e) {
            return false;
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
    }

    public void lock() throws PDFNetException {
        lock.lock();
    }

    public void unlock() throws PDFNetException {
        lock.unlock();
    }

    public boolean isModified() throws PDFNetException {
        return false;
    }

    public void save(String path, long flags, Object progress) throws PDFNetException {
        try {
            opened().save(path);
        } catch (IOException e) {
            throw new PDFNetException(e.getMessage());
        }
    }

    public int getPageCount() throws PDFNetException {
        return opened().getNumberOfPages();
    }

    /** Page number 1..count. */
    public Page getPage(int number) throws PDFNetException {
        if (number < 1 || number > getPageCount()) {
            throw new PDFNetException("no page " + number);
        }
        return new Page(this, number);
    }

    private PDDocument opened() throws PDFNetException {
        if (document == null) {
            throw new PDFNetException("document is encrypted and not opened");
        }
        return document;
    }

    /** The page drawn at scale (1 = 72 dpi). */
    BufferedImage render(int number, float scale) throws PDFNetException {
        PDDocument doc = opened();
        synchronized (doc) {
            try {
                return renderer.renderImage(number - 1, scale, ImageType.RGB);
            } catch (IOException e) {
                throw new PDFNetException(e.getMessage());
            }
        }
    }

    /** Width and height of a page in page units. */
    float[] pageSize(int number) throws PDFNetException {
        PDDocument doc = opened();
        synchronized (doc) {
            org.apache.pdfbox.pdmodel.common.PDRectangle box = doc.getPage(number - 1).getCropBox();
            int rotation = doc.getPage(number - 1).getRotation();
            return rotation % 180 == 0 ? new float[]{box.getWidth(), box.getHeight()}
                    : new float[]{box.getHeight(), box.getWidth()};
        }
    }

    /** The words of a page, in reading order. */
    List<Word> words(int number) throws PDFNetException {
        PDDocument doc = opened();
        synchronized (doc) {
            List<Word> cached = words.get(number);
            if (cached != null) {
                return cached;
            }
            final List<Word> found = new ArrayList<>();
            try {
                PDFTextStripper stripper = new PDFTextStripper() {
                    @Override
                    protected void writeString(String text, List<TextPosition> positions) throws IOException {
                        super.writeString(text, positions);
                        // a word ends at a blank or at a gap wider than half a space
                        StringBuilder word = new StringBuilder();
                        float left = 0, top = 0, right = 0, bottom = 0;
                        for (TextPosition p : positions) {
                            String unicode = p.getUnicode();
                            boolean blank = unicode == null || unicode.trim().isEmpty();
                            boolean gap = word.length() > 0 && p.getXDirAdj() - right > p.getWidthOfSpace() / 2;
                            if ((blank || gap) && word.length() > 0) {
                                found.add(new Word(word.toString(), left, top, right, bottom));
                                word.setLength(0);
                            }
                            if (blank) {
                                continue;
                            }
                            if (word.length() == 0) {
                                left = p.getXDirAdj();
                                top = p.getYDirAdj() - p.getHeightDir();
                                bottom = p.getYDirAdj();
                            }
                            word.append(unicode);
                            right = p.getXDirAdj() + p.getWidthDirAdj();
                            top = Math.min(top, p.getYDirAdj() - p.getHeightDir());
                            bottom = Math.max(bottom, p.getYDirAdj());
                        }
                        if (word.length() > 0) {
                            found.add(new Word(word.toString(), left, top, right, bottom));
                        }
                    }
                };
                stripper.setSortByPosition(true);
                stripper.setStartPage(number);
                stripper.setEndPage(number);
                stripper.getText(doc);
            } catch (IOException e) {
                throw new PDFNetException(e.getMessage());
            }
            words.put(number, found);
            return found;
        }
    }
}
