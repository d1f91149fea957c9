package com.jalsania.ppp.det.fs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of the survey folder: survey archives (.sua) and survey exports. Entries are
 * stored flat, under the base names of their files.
 */
public final class ZipSupport {

    private ZipSupport() {
    }

    /**
     * Zips the given files into zipFile, each under its base name.
     */
    public static void zipFiles(String[] sourceFiles, String zipFile) throws IOException {
        try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String source : sourceFiles) {
                try (FileInputStream in = new FileInputStream(source)) {
                    addToZip(in, zout, new File(source).getName());
                }
            }
        }
    }

    /**
     * Adds what the stream holds as the entry entryName. Neither stream is closed.
     */
    public static void addToZip(InputStream in, ZipOutputStream zout, String entryName) throws IOException {
        zout.putNextEntry(new ZipEntry(entryName));
        in.transferTo(zout);
        zout.closeEntry();
    }

    /**
     * Writes the entry named entryName of zipFile to targetFile.
     *
     * @return false when the archive holds no such entry.
     */
    public static boolean uncompress(String entryName, String targetFile, String zipFile) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && new File(entry.getName()).getName().equals(entryName)) {
                    copy(zip, entry, new File(targetFile));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Extracts every file of zipFile into the folder targetDir, flat.
     *
     * @return false when the archive holds no file.
     */
    public static boolean uncompress(String targetDir, String zipFile) throws IOException {
        boolean any = false;
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    copy(zip, entry, new File(targetDir, new File(entry.getName()).getName()));
                    any = true;
                }
            }
        }
        return any;
    }

    private static void copy(ZipFile zip, ZipEntry entry, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
    }
}
