/*
 * Splits the unfetched part of a fragment into byte ranges of one million bytes. Fragments
 * reporting isFragmented get one range per remaining chunk, and all other fragments get a single
 * range from the downloaded count to the size.
 */
package com.galsavik.media.framework.services.external.download.service;

import com.galsavik.media.framework.services.external.download.model.FragmentedDownloadItem;

import java.util.ArrayList;

class RangeSplitter {

    static class ByteRange {
        long start;
        /**
         * An end of 0 marks a range that runs to the end of the file.
         */
        long end;

        public ByteRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    ArrayList<ByteRange> splitRanges(FragmentedDownloadItem.Fragment2 fragment) {
        ArrayList<ByteRange> list;
        if(supportsRanges(fragment)) {
            list = buildRanges(fragment);
        } else {
            list = new ArrayList<>();
            // Unlike chunked ranges, this single range uses the size itself as its end instead of
            // 0.
            list.add(new ByteRange(fragment.getDownloaded(), fragment.getSize()));
        }

        return list;
    }

    private boolean supportsRanges(FragmentedDownloadItem.Fragment2 fragment) {
        return fragment.isFragmented();
    }

    private ArrayList<ByteRange> buildRanges(FragmentedDownloadItem.Fragment2 fragment) {
        ArrayList<ByteRange> list = new ArrayList<>();
        long downloaded = fragment.getDownloaded();
        long fileSize = fragment.getSize();

        // A finished or overshooting fragment yields an empty list.
        if (downloaded >= fileSize) {
            return list;
        }

        // Example: size 2,500,000 and downloaded 1,200,000 give count 3. Chunk 0 is skipped, chunk
        // 1 starts at 1,200,000, and chunk 2 starts at 2,000,000 with end 0 (to the end of file).
        long rangeChunkSize = 1000000;
        long count = fileSize / rangeChunkSize;
        if (fileSize % rangeChunkSize > 0) {
            count++;
        }

        for (long i = 0; i < count; i++) {
            long start = i * rangeChunkSize;
            long end = start + rangeChunkSize - 1;
            // Only a chunk whose computed end passes the last byte gets end 0. With a size of
            // exactly 3,000,000 the last chunk keeps its end of 2,999,999.
            if(end >= fileSize) {
                end = 0;
            }

            // Chunks lying wholly below the downloaded count are skipped, and the chunk containing
            // it is trimmed to start there. An open-ended chunk with end 0 is never skipped, even
            // though 0 compares below downloaded.
            if(start < downloaded) {
                if(end != 0 && end < downloaded) {
                    continue;
                } else {
                    start = downloaded;
                }
            }
            list.add(new ByteRange(start, end));
        }
        return list;
    }
}
